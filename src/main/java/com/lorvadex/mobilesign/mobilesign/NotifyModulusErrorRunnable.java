/*
 * Posted by ModulusResultDispatcher.OnError once the bundle holds the mapped code. It delivers
 * that bundle to the callback with false, if present.
 */
package com.lorvadex.mobilesign.mobilesign;

class NotifyModulusErrorRunnable implements Runnable {
    final ModulusResultDispatcher dispatcher;

    NotifyModulusErrorRunnable(ModulusResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (dispatcher.callback != null) dispatcher.callback.onResult(dispatcher.resultBundle, false);
    }
}
