/*
 * Carries the input of an authentication request: the appID, the key IDs to consider, the final
 * challenge string and any transactions. All fields start null, and the setters keep the given
 * references, so the arrays stay shared with the caller.
 */
package com.priralio.fido.asm.process.protocol;

public final class AuthenticateIn {
    private String appID;
    private String[] keyIDs;
    private String finalChallenge;
    private Transaction[] transaction;

    public AuthenticateIn() {

    }

    public String getAppID() {
        return appID;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public String[] getKeyIDs() {
        return keyIDs;
    }

    public Transaction[] getTransaction() {
        return transaction;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }

    public void setTransaction(Transaction[] transaction) {
        this.transaction = transaction;
    }
}
