/*
 * Listener that ignores request completion and passes each progress result string to the manager's
 * thread event onProgress.
 */
package com.obvatra.IFTCrypto;

class ThreadProgressListener
        implements InfoTecCoreCompelete {
    final iftThreadManager manager;

    ThreadProgressListener(iftThreadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRequestComplete(boolean success, String result) {
    }

    @Override
    public void onRequestProgress(int success, String result) {
        this.manager.mThreadEvent.onProgress(result);
    }
}
