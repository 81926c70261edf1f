/*
 * Plain holder for a long timeout and a boolean flag, with no logic.
 */
package com.obvatra.IFTCrypto;

class ResultHolder {
    public long timeoutMillis;
    public boolean timedOut;
}
