/*
 * Encodes an authentication assertion as nested tag-length-value bytes: an outer 0x3E02 block that
 * holds a 0x3E04 signed-data block followed by a 0x2E06 signature block. Callers fill the fields
 * through the setters; encodeSignData produces only the signed-data block and needs no signature,
 * while encode wraps that block together with the signature. Both size their buffers from
 * computeSignDataLength, which also checks that the authentication mode matches whether a
 * transaction content hash is present. Each tag and each length takes 2 bytes, and all lengths are
 * held in shorts.
 */
package com.priralio.fido.asm.process.protocol;

import com.priralio.fido.util.TLVUtil;

public final class AuthAssertion {
    private Byte authenticationMode;
    private Short authenticatorVersion;
    private Short signatureAlgAndEncoding;
    private byte[] authnrNonce;
    private byte[] aaid;
    private byte[] finalChallenge;
    private byte[] trContentHash;
    private byte[] bioId;
    private byte[] keyId;
    private Integer signCounter;
    private byte[] signature;
    private byte[] signedData;

    // length of the signed data content, without its own tag and length header
    private short computeSignDataLength() throws Exception {
        short len = 0;

        // Mode 1 with a hash, or mode 2 without one, throws; other mode values pass this check. A
        // null authenticationMode throws NullPointerException on unboxing, and aaid, authnrNonce,
        // finalChallenge and keyId must also be set before their lengths are read.
        if ( ( authenticationMode == 1 && trContentHash != null ) ||
                ( authenticationMode == 2 && trContentHash == null ) ) {
            throw new Exception("authenticationMode와 trContentHash가 부합되지 않음");
        }

        //TAG_AAID (tag(2) + length(2))
        len += 2 + 2;
        len += aaid.length;

        //TAG_ASSERTION_INFO
        len += 2 + 2;
        // (AuthenticatorVersion(2) + AuthenticationMode(1) + SignatureAlgAndEncoding(2))
        len += 2 + 1 + 2;

        //TAG_AUTHNR_NONCE
        len += 2 + 2;
        len += authnrNonce.length;

        //TAG_FINAL_CHALLENGE
        len += 2 + 2;
        len += finalChallenge.length;

        //TAG_TR_CONTENT_HASH
        len += 2 + 2;
        // The hash tag and its length header are counted even when the hash is absent, matching
        // the zero-length entry that encodeSignData writes.
        if ( trContentHash != null ) {
            len += trContentHash.length;
        }

        //TAG_KEY_ID
        len += 2 + 2;
        len += keyId.length;

        //TAG_SIGN_COUNTER
        len += 2 + 2;
        len += 4; //sign counter

        // Example: a 9-byte aaid, 8-byte nonce, 32-byte challenge, no hash and 32-byte keyId give
        // 13 + 9 + 12 + 36 + 4 + 36 + 8 = 118, not counting the 4-byte 0x3E04 header.
        return len;
    }
    
    /**
     * Sums the signed-data block with its header and the signature block; with 118 content bytes
     * and a 64-byte signature this is 4 + 118 + 4 + 64 = 190, and encode adds 4 for the outer
     * header, 194 in all. signature must be set.
     */
    private short computeEncodedLength() throws Exception {
        short len = 0;

        // Begin TAG_SIGNATURE_DATA
        len += 2 + 2;
        //====================================
        len += computeSignDataLength();
        //====================================
        // End TAG_SIGNATURE_DATA

        // TAG_SIGNATURE
        len += 2 + 2;
        //====================================
        len += signature.length;
        //====================================

        return len;
    }

    public byte[] encode() throws Exception {
        byte[] bytes = null;
        int off;

        // Lengths are shorts, so the encoded content has to stay below 32768 bytes.
        short len = computeEncodedLength();
        
        bytes = new byte[len + 4];
        off = 0;

        //TAG_AUTH_ASSERTION
        TLVUtil.setTag((short) 0x3E02, bytes, off);
        off += 2;

        TLVUtil.setLength((short)len, bytes, off);
        off += 2;

        // The block is kept in signedData as a side effect, so after encode getSignedData returns
        // exactly the bytes embedded in the output.
        signedData = encodeSignData();

        //TAG_SIGNATURE_DATA
        TLVUtil.setValue(signedData, bytes, off);
        off += signedData.length;

        //TAG_SIGNATURE
        TLVUtil.setTag((short) 0x2E06, bytes, off);
        off += 2;

        TLVUtil.setLength((short)signature.length, bytes, off);
        off += 2;

        TLVUtil.setValue(signature, bytes, off);
        off += signature.length;

        return bytes;
    }

    /**
     * Writes the 0x3E04 block in a fixed order: AAID, assertion info, nonce, final challenge,
     * content hash, key ID and sign counter. It never reads signature, so it can run before one
     * exists; the buffer is the content length plus 4 header bytes.
     */
    public byte[] encodeSignData() throws Exception {
        byte[] value = null;
        int off = 0;

        short len = computeSignDataLength();

        value = new byte[len + 4];

        // TAG_SIGNATURE_DATA
        TLVUtil.setTag((short) 0x3E04, value, off);
        off += 2;

        TLVUtil.setLength(len, value, off);
        off += 2;

        // TAG_AAID
        TLVUtil.setTag((short) 0x2E0B, value, off);
        off += 2;

        TLVUtil.setLength((short)aaid.length, value, off);
        off += 2;

        // TAG_AAID_VALUE
        TLVUtil.setValue(aaid, value, off);
        off += aaid.length;

        // TAG_ASSERTION_INFO
        TLVUtil.setTag((short) 0x2E0E, value, off);
        off += 2;

        // AuthenticatorVersion(2) + AuthenticationMode(1)
        // + SignatureAlgAndEncoding(2)
        TLVUtil.setLength((short)(2 + 1 + 2), value, off);
        off += 2;

        TLVUtil.setShortValue(authenticatorVersion, value, off);
        off += 2;

        value[off++] = authenticationMode;

        TLVUtil.setShortValue(signatureAlgAndEncoding, value, off);
        off += 2;

        // TAG_AUTHNR_NONCE
        TLVUtil.setTag((short) 0x2E0F, value, off);
        off += 2;
        // authnrNonce 크기
        TLVUtil.setLength((short)authnrNonce.length, value, off);
        off += 2;

        // authnrNonce value
        TLVUtil.setValue(authnrNonce, value, off);
        off += authnrNonce.length;

        // TAG_FINAL_CHALLENGE
        TLVUtil.setTag((short) 0x2E0A, value, off);
        off += 2;
        // finalChallenge 크기
        TLVUtil.setLength((short)finalChallenge.length, value, off);
        off += 2;

        // finalChallenge value
        TLVUtil.setValue(finalChallenge, value, off);
        off += finalChallenge.length;

        // TAG_TR_CONTENT_HASH
        TLVUtil.setTag((short) 0x2E10, value, off);
        off += 2;

        // trContentHash가 존재하는 경우
        if ( trContentHash != null ) {
            // trContentHash 크기
            TLVUtil.setLength((short)trContentHash.length, value, off);
            off += 2;

            // trContentHash
            TLVUtil.setValue(trContentHash, value, off);
            off += trContentHash.length;
        } else {
            // Without a hash the tag is still written with length 0, so the tag is present in
            // every encoding.
            TLVUtil.setLength((short)0, value, off);
            off += 2;
        }

        // TAG_KEY_ID
        TLVUtil.setTag((short) 0x2E09, value, off);
        off += 2;

        // KEY_ID 크기
        TLVUtil.setLength((short)keyId.length, value, off);
        off += 2;

        // KEY_ID value
        TLVUtil.setValue(keyId, value, off);
        off += keyId.length;

        // TAG_SIGN_COUNTER
        TLVUtil.setTag((short) 0x2E0D, value, off);
        off += 2;
        // signCounter 크기
        TLVUtil.setLength((short)4, value, off);
        off += 2;

        // signCounter must be set; a null Integer throws NullPointerException when unboxed here.
        TLVUtil.setIntValue(signCounter, value, off);
        off += 4;

        return value;
    }

    
    public byte[] getAAID() {
        return aaid;
    }

    public Byte getAuthenticationMode() {
        return authenticationMode;
    }

    public Short getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public byte[] getAuthnrNonce() {
        return authnrNonce;
    }

    public byte[] getBioId() {
        return bioId;
    }

    public byte[] getFinalChallenge() {
        return finalChallenge;
    }

    public byte[] getKeyId() {
        return keyId;
    }

    public Integer getSignCounter() {
        return signCounter;
    }

    public byte[] getSignature() {
        return signature;
    }

    public Short getSignatureAlgAndEncoding() {
        return signatureAlgAndEncoding;
    }

    public byte[] getSignedData() {
        return signedData;
    }
    
    public byte[] getTrContentHash() {
        return trContentHash;
    }

    public void setAAID(byte[] AAID) {
        this.aaid = AAID;
    }

    public void setAuthenticationMode(Byte authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public void setAuthenticatorVersion(Short authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }

    public void setAuthnrNonce(byte[] authnrNonce) {
        this.authnrNonce = authnrNonce;
    }

    public void setBioId(byte[] bioId) {
        this.bioId = bioId;
    }

    public void setFinalChallenge(byte[] finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public void setSignCounter(Integer signCounter) {
        this.signCounter = signCounter;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setSignatureAlgAndEncoding(Short signatureAlgAndEncoding) {
        this.signatureAlgAndEncoding = signatureAlgAndEncoding;
    }

    public void setSignedData(byte[] signedData) {
        this.signedData = signedData;
    }

    public void setTrContentHash(byte[] trContentHash) {
        this.trContentHash = trContentHash;
    }
}
