/*
 * Posted after a non-null modulus result. On the handler's looper it delivers the bundle holding
 * publicKey to the callback with true, if one exists.
 */
package com.lorvadex.mobilesign.mobilesign;

class NotifyModulusSuccessRunnable implements Runnable {
    final ModulusResultDispatcher dispatcher;

    NotifyModulusSuccessRunnable(ModulusResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (dispatcher.callback != null) dispatcher.callback.onResult(dispatcher.resultBundle, true);
    }
}
