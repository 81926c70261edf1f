package com.lorvadex.mobilesign.mobilesign;

/**
 * Runs on the handler's looper and passes the shared bundle with false; skipped without a callback.
 */
class NotifyInfoNullRunnable implements Runnable {
    final InfoResultDispatcher dispatcher;

    NotifyInfoNullRunnable(InfoResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (dispatcher.callback != null) dispatcher.callback.onResult(dispatcher.resultBundle, false);
    }
}
