/*
 * Runnable that builds an iftCoreEnV2 from the manager's context and listener plus its engine id,
 * runs startEngine on its input, and passes the result to the manager's onComplete with totCount
 * and the count after incrementing it.
 */
package com.obvatra.IFTCrypto;

class EngineStartTask
        implements Runnable {
    final iftThreadManager manager;
    final int engineId;

    final String input;

    EngineStartTask(iftThreadManager manager, int engineId, String input) {
        this.manager = manager;
        this.engineId = engineId;
        this.input = input;
    }

    @Override
    public void run() {
        String result = new iftCoreEnV2(this.manager.mContext, this.manager.mListener, this.engineId).startEngine(this.input);
        this.manager.mThreadEvent.onComplete(this.manager.totCount, ++this.manager.count, result);
    }
}
