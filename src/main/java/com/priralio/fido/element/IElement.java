/*
 * Defines the operations every storage backend offers. These cover usability and per-index
 * registration state, key-pair generation and deletion, authentication and attestation signing,
 * and PIN verification and change. They also cover app IDs, key IDs, versions, algorithm mode,
 * public keys, registration and sign counters, and remaining PIN tries. ElementManager treats each
 * backend and its API proxy through this one type.
 */
package com.priralio.fido.element;

public interface IElement {
    /**
     * Results and progress messages are delivered through the callback, not as a return value.
     */
    void prepare(IElementCallback callback);

    void setUsableState(boolean b);

    boolean isUsableState();

    boolean getRegisterState(int index) throws Exception;

    void setRegisterState(int index, boolean b);

    byte[] authSign(int index, byte[] dataForSign, byte[] keyID) throws Exception;

    byte[] attesSign(int index, byte[] dataForSign, byte[] attestationKeyID) throws Exception;

    void genAuthKeyPair(int index, byte[] keyID) throws Exception;

    boolean verifyPin(int index, byte[] userPin) throws Exception;

    boolean internalChangePin(int index, byte[] oldPin, byte[] newPin) throws Exception;

    boolean changePin(int index, byte[] oldPin, byte[] newPin) throws Exception;

    boolean deleteAuthKey(int index) throws Exception;

    boolean deleteAuthKey(int index, byte[] keyID);

    boolean deleteAuthKeyAll();

    void deleteAuthKeyPair(int index);

    void deleteAuthKeyPairAll();

    void clear();

    boolean isExistAuthKey(int index);

    byte[] getKeyId(int index) throws Exception;

    void setAppID(int index, String facetID, byte[] keyID) throws Exception;

    String getAppID(int index) throws Exception;

    ElementType getType();

    void setVersion(int version, int mode) throws Exception;

    int getVersion(int index) throws Exception;

    byte getAlgMode();

    byte[] getPublicKey(int mode) throws Exception;

    int getRegCount(int mode) throws Exception;

    int getSignCount(int mode) throws Exception;

    int getPinTryRemain(int index) throws Exception;
}
