/*
 * Posted when the modulus command returns null. It delivers the COMMON_FAIL_SET_KEY_FAIL bundle to
 * the callback with false, if present.
 */
package com.lorvadex.mobilesign.mobilesign;

class NotifyModulusNullRunnable implements Runnable {
    final ModulusResultDispatcher dispatcher;

    NotifyModulusNullRunnable(ModulusResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (dispatcher.callback != null) dispatcher.callback.onResult(dispatcher.resultBundle, false);
    }
}
