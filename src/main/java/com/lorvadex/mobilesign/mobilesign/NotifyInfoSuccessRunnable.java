/*
 * Posted by InfoResultDispatcher after a non-null result. On the handler's looper it hands the
 * shared bundle to the callback with true, if one exists.
 */
package com.lorvadex.mobilesign.mobilesign;

class NotifyInfoSuccessRunnable implements Runnable {
    final InfoResultDispatcher dispatcher;

    NotifyInfoSuccessRunnable(InfoResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (dispatcher.callback != null) dispatcher.callback.onResult(dispatcher.resultBundle, true);
    }
}
