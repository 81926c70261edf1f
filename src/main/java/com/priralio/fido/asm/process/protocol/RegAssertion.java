/*
 * Builds the tag-length-value byte encoding of a registration assertion from fields stored one by
 * one through setters. encode() writes an outer element whose value is the kRD element from
 * encodeKrd(), followed by one of two attestation elements chosen by attestationBasicFull: the
 * full one, with a signature and one element per certificate, or the surrogate one, with only the
 * signature. Each encoder first asks its matching length method for the size of its value. It then
 * allocates that size plus four bytes for its own tag and length, and writes at a running offset.
 * Every field those methods read must be set before encoding, and when attestationBasicFull is
 * true, certificates must not be null.
 */
package com.priralio.fido.asm.process.protocol;

import com.priralio.fido.util.TLVUtil;

public final class RegAssertion {

    private byte[] aaid;
    private Byte authenticationMode;
    private Short authenticatorVersion;
    private byte[] bioId;
    private byte[][] certificates;
    private byte[] finalChallenge;
    private byte[] keyId;
    /**
     * Replaced by encode() with the bytes encodeKrd() builds, so a value given to setkRD lasts
     * only until the next encode().
     */
    private byte[] kRD;
    private Integer regCounter;
    private byte[] publicKey;
    private Short publicKeyAlgAndEncoding;
    private Integer signCounter;
    private byte[] signature;
    private Short signatureAlgAndEncoding;

    /**
     * True selects the full element (signature plus certificate chain); false selects the
     * surrogate element (signature only).
     */
    private boolean attestationBasicFull;

    // Every TLV element takes a 2-byte tag and a 2-byte length in front of its value.
    private short fullLength() throws Exception {
        // Value size of the full element. A 64-byte signature and certificates of 500 and 600
        // bytes give 68 + 504 + 604 = 1176.
        short length = 0;

        length += 2;
        length += 2;
        length += signature.length;

        // An empty certificate array adds nothing, which leaves only the signature element.
        for (byte[] cert : certificates) {
            length += 2;
            length += 2;
            length += cert.length;
        }

        return length;
    }

    private short surrogateLength() throws Exception {
        // The surrogate value holds only the signature element, so a 64-byte signature gives 68.
        short length = 0;

        length += 2;
        length += 2;
        length += signature.length;

        return length;
    }

    private short krdLength() throws Exception {
        // Sums six elements in the order encodeKrd writes them. A 9-byte aaid, 32-byte challenge,
        // 32-byte keyId and 65-byte public key give 13 + 11 + 36 + 36 + 12 + 69 = 177.
        int length = 0;

        length += 2;
        length += 2;
        length += aaid.length;

        length += 2;
        length += 2;
        // The fixed 7 is the 2-byte authenticator version, the 1-byte mode and the two 2-byte
        // algorithm codes that encodeKrd writes.
        length += 7;

        length += 2;
        length += 2;
        length += finalChallenge.length;

        length += 2;
        length += 2;
        length += keyId.length;

        length += 2;
        length += 2;
        // The fixed 8 is the two 4-byte counters.
        length += 8;

        length += 2;
        length += 2;
        length += publicKey.length;

        // Narrowed to short because each length field is written as a short.
        return (short) length;
    }

    private short encodedLength() throws Exception {
        // Counts the whole kRD element (krdLength plus its own 4 header bytes) and the whole
        // attestation element. The branch must match the one encode() takes, or the buffer size
        // will not fit what is written.
        short length = 0;

        length += 2;
        length += 2;
        length += krdLength();

        if (attestationBasicFull) {
            length += 2;
            length += 2;
            length += fullLength();
        } else {
            length += 2;
            length += 2;
            length += surrogateLength();
        }

        return length;
    }

    private byte[] encodeFull() throws Exception {
        short length = fullLength();
        // The four extra bytes hold this element's own tag and length in front of the value that
        // fullLength counted.
        byte[] buf = new byte[length + 4];
        int offset = 0;

        TLVUtil.setTag((short) 15879, buf, offset);
        offset += 2;
        TLVUtil.setLength(length, buf, offset);
        offset += 2;

        // The signature element comes first and the certificates follow, in the same order
        // fullLength counts them.
        TLVUtil.setTag((short) 11782, buf, offset);
        offset += 2;
        TLVUtil.setLength((short) signature.length, buf, offset);
        offset += 2;
        TLVUtil.setValue(signature, buf, offset);
        offset += signature.length;

        // Each certificate gets its own element under the same tag, in array order.
        for (byte[] cert : certificates) {
            TLVUtil.setTag((short) 11781, buf, offset);
            offset += 2;
            TLVUtil.setLength((short) cert.length, buf, offset);
            offset += 2;
            TLVUtil.setValue(cert, buf, offset);
            offset += cert.length;
        }

        return buf;
    }

    private byte[] encodeSurrogate() throws Exception {
        // Same layout as encodeFull without the certificates, under a different outer tag.
        short length = surrogateLength();
        byte[] buf = new byte[length + 4];
        int offset = 0;

        TLVUtil.setTag((short) 15880, buf, offset);
        offset += 2;
        TLVUtil.setLength(length, buf, offset);
        offset += 2;

        TLVUtil.setTag((short) 11782, buf, offset);
        offset += 2;
        TLVUtil.setLength((short) signature.length, buf, offset);
        offset += 2;
        TLVUtil.setValue(signature, buf, offset);
        offset += signature.length;

        return buf;
    }

    public byte[] encode() throws Exception {
        // The kRD and attestation parts are each complete elements with their own headers, so they
        // are copied directly after the outer header.
        short length = encodedLength();
        byte[] buf = new byte[length + 4];
        int offset = 0;

        TLVUtil.setTag((short) 15873, buf, offset);
        offset += 2;
        TLVUtil.setLength(length, buf, offset);
        offset += 2;

        // Side effect: the kRD field now holds these bytes, and getkRD() returns them.
        kRD = encodeKrd();
        TLVUtil.setValue(kRD, buf, offset);
        offset += kRD.length;

        // The offset is not advanced after this element because it is the last one.
        if (attestationBasicFull) {
            TLVUtil.setValue(encodeFull(), buf, offset);
        } else {
            TLVUtil.setValue(encodeSurrogate(), buf, offset);
        }

        return buf;
    }

    public byte[] encodeKrd() throws Exception {
        // Writes, in order: aaid, the 7-byte fixed block, the final challenge, keyId, the counters
        // and the public key.
        short length = krdLength();
        byte[] buf = new byte[length + 4];
        int offset = 0;

        TLVUtil.setTag((short) 15875, buf, offset);
        offset += 2;
        TLVUtil.setLength(length, buf, offset);
        offset += 2;

        TLVUtil.setTag((short) 11787, buf, offset);
        offset += 2;
        TLVUtil.setLength((short) aaid.length, buf, offset);
        offset += 2;
        TLVUtil.setValue(aaid, buf, offset);
        offset += aaid.length;

        TLVUtil.setTag((short) 11790, buf, offset);
        offset += 2;
        TLVUtil.setLength((short) 7, buf, offset);
        offset += 2;
        TLVUtil.setShortValue(authenticatorVersion, buf, offset);
        offset += 2;
        // authenticationMode is a Byte and is unboxed here, so a null value throws
        // NullPointerException. The same holds for the Short and Integer fields written below.
        buf[offset] = authenticationMode;
        offset += 1;
        TLVUtil.setShortValue(signatureAlgAndEncoding, buf, offset);
        offset += 2;
        TLVUtil.setShortValue(publicKeyAlgAndEncoding, buf, offset);
        offset += 2;

        TLVUtil.setTag((short) 11786, buf, offset);
        offset += 2;
        TLVUtil.setLength((short) finalChallenge.length, buf, offset);
        offset += 2;
        TLVUtil.setValue(finalChallenge, buf, offset);
        offset += finalChallenge.length;

        TLVUtil.setTag((short) 11785, buf, offset);
        offset += 2;
        TLVUtil.setLength((short) keyId.length, buf, offset);
        offset += 2;
        TLVUtil.setValue(keyId, buf, offset);
        offset += keyId.length;

        TLVUtil.setTag((short) 11789, buf, offset);
        offset += 2;
        TLVUtil.setLength((short) 8, buf, offset);
        offset += 2;

        // signCounter is written before regCounter, each in 4 bytes.
        TLVUtil.setIntValue(signCounter, buf, offset);
        offset += 4;
        TLVUtil.setIntValue(regCounter, buf, offset);
        offset += 4;

        TLVUtil.setTag((short) 11788, buf, offset);
        offset += 2;
        TLVUtil.setLength((short) publicKey.length, buf, offset);
        offset += 2;
        TLVUtil.setValue(publicKey, buf, offset);
        offset += publicKey.length;

        return buf;
    }


    public byte[] getAAID() {
        // Returns the stored array itself, so changes made through the result show up in the next
        // encode().
        return this.aaid;
    }

    public Byte getAuthenticationMode() {
        return authenticationMode;
    }

    public Short getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public byte[] getBioId() {
        return bioId;
    }

    public byte[][] getCertificates() {
        return certificates;
    }

    public byte[] getFinalChallenge() {
        return finalChallenge;
    }

    public byte[] getKeyId() {
        return keyId;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public Short getPublicKeyAlgAndEncoding() {
        return publicKeyAlgAndEncoding;
    }

    public Integer getRegCounter() {
        return regCounter;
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

    public byte[] getkRD() {
        // Holds what encode() built last, or what setkRD stored if encode() has not run since.
        return this.kRD;
    }

    public boolean isAttestationBasicFull() {
        return attestationBasicFull;
    }


    //region{setter}

    public void setAAID(byte[] v) {
        // Stores the reference as given; krdLength reads its length later, so it must not be null
        // when encoding.
        this.aaid = v;
    }

    public void setAttestationBasicFull(boolean attestationBasicFull) {
        this.attestationBasicFull = attestationBasicFull;
    }

    public void setAuthenticationMode(Byte authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public void setAuthenticatorVersion(Short authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }

    public void setBioId(byte[] bioId) {
        this.bioId = bioId;
    }

    public void setCertificates(byte[][] certificates) {
        this.certificates = certificates;
    }

    public void setFinalChallenge(byte[] finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setPublicKeyAlgAndEncoding(Short publicKeyAlgAndEncoding) {
        this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding;
    }

    public void setRegCounter(Integer regCounter) {
        this.regCounter = regCounter;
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

    public void setkRD(byte[] v) {
        this.kRD = v;
    }
    //endregion{setter}
}
