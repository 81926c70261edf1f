/*
 * Builds and parses nested DER structures for two flows: an RSA-signed message and a message
 * encrypted with a CbcCipher and 16-byte block padding. Signing runs buildSignedMessage,
 * wrapPacket, buildPacket, encryptPacket, then buildEnvelope(text, certText, keyText). Encryption
 * runs buildEncryptedMessage, buildFullMessageWithKey, wrapBody, then buildCiphertext. Decryption
 * walks the same encrypted layout from decryptMessage down to unpadAndDecrypt, using readElement
 * and byte-prefix checks, and recovers iv with the static sessionKey. The iv and randomKey fields
 * carry state between steps, so both the builders and the parsers depend on their call order.
 */
package com.dalleria.mvaccine.crypto;

public class CryptoSession {
    /**
     * Static, so a key set through setSessionKey is shared by every CryptoSession instance and is
     * the key readIv decrypts with. It stays null until setSessionKey runs.
     */
    private static RsaKey sessionKey;
    /**
     * Set by encryptWithNewIv when building and by readIv when parsing. padAndEncrypt and
     * unpadAndDecrypt pass it to CbcCipher, so it must be set before either of them runs.
     */
    private byte[] iv = null;
    /**
     * Set by buildRandomHeader or readSessionKey and passed to CbcCipher together with iv.
     */
    private byte[] randomKey = null;

    /**
     * Milliseconds spent in PinChecker.authenticate during the last buildSignedMessage call.
     */
    public long elapsedMillis = 0L;
    /**
     * Shared DER helper. Several methods declare a local variable named codec that hides this
     * field, which is why they call this.codec.
     */
    public DerCodec codec = new DerCodec();
    /**
     * A nonzero value makes buildPacket include the certificate block. It starts at 1 and is
     * changed by enableIv and disableIv.
     */
    int ivEnabled = 1;
    /**
     * Filled from PinChecker.getSession in buildSignedMessage. getCipherInfo throws while it is
     * null.
     */
    ServerResponse cipherInfo;
    /**
     * Output of unpadAndDecrypt, which decryptMessage returns.
     */
    public byte[] plainText;


    /**
     * Puts INTEGER 0, the encodeSegments block read from the certificate bytes in body,
     * KEY_ALGORITHM and the RSA-encrypted iv in that order, then applies wrapSequence. As a side
     * effect it replaces iv with fresh random bytes, and later padAndEncrypt calls use that new
     * value.
     */
    public byte[] buildEnvelope(byte[] body) throws AsnException{
        byte[] statusMarker = buildTagHeader(0);
        byte[] issuerBlock = encodeSegments(body);
        byte[] fixedPrefix = ByteConstants.KEY_ALGORITHM;
        byte[] encBlock = encryptWithNewIv(body);

        byte[] envelope = new byte[statusMarker.length + issuerBlock.length + fixedPrefix.length + encBlock.length];
        int position = 0;
        System.arraycopy(statusMarker, 0, envelope, position,  statusMarker.length);
        position += statusMarker.length;
        System.arraycopy(issuerBlock, 0, envelope, position,  issuerBlock.length);
        position += issuerBlock.length;
        System.arraycopy(fixedPrefix, 0, envelope, position,  fixedPrefix.length);
        position += fixedPrefix.length;
        System.arraycopy(encBlock, 0, envelope, position,  encBlock.length);

        return codec.wrapSequence(envelope);
    }

    public byte[] encryptWithNewIv(byte[] message) throws AsnException {
        this.iv = new RandomBlockGenerator().randomBytes(16);
        // The message bytes are parsed as a certificate to get the public key that the new iv is
        // encrypted under.
        BigIntKeyParser publicKey = new CertificateInfo(message).openReader();
        byte[] encrypted = new RsaPkcsCodec().encryptPublic(publicKey, this.iv);
        return codec.wrapOctetString(encrypted);
    }

    public byte[] buildEncryptedMessage(byte[] plaintext, byte[] keyText) throws AsnException {
        // Both inputs are required. A null input raises AsnException before any random state is
        // generated.
        if (plaintext == null) {
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        if (keyText == null) {
            throw new AsnException(DerCodec.decodeMessage(""));
        }

        // Output is ENVELOPED_TYPE followed by the inner structure under wrapExplicit tag 0, all
        // inside one wrapSequence. readPrefix checks for this same prefix when parsing.
        byte[] ivContainer = ByteConstants.ENVELOPED_TYPE;
        // keyText here is the certificate bytes whose public key encrypts the iv, passed through
        // wrapBody to buildEnvelope.
        byte[] ciphertext = buildFullMessageWithKey(plaintext, keyText);
        byte[] wrappedBlock = codec.wrapExplicit(ciphertext, (byte) 0);

        byte[] payload = new byte[ivContainer.length + wrappedBlock.length];
        System.arraycopy(ivContainer, 0, payload, 0, ivContainer.length);
        System.arraycopy(wrappedBlock, 0, payload, ivContainer.length, wrappedBlock.length);

        return codec.wrapSequence(payload);
    }

    public byte[] wrapBody(byte[] data) throws AsnException {
        byte[] packet = buildEnvelope(data);
        byte[] encodedPacket = codec.wrapSet(packet);
        return encodedPacket;
    }

    /**
     * Signer block: INTEGER 1, issuer data from certText, DIGEST_ALGORITHM, KEY_ALGORITHM, and the
     * signature over text made with the private key parsed from keyText.
     */
    public byte[] buildEnvelope(byte[] text, byte[] certText, byte[] keyText) throws AsnException {
        byte[] first = buildDefaultHeader();
        byte[] second = encodeSegments(certText);
        byte[] third = ByteConstants.DIGEST_ALGORITHM;
        byte[] fourth = ByteConstants.KEY_ALGORITHM;
        byte[] fifth = buildTaggedBlock(text, keyText);
        byte[] combined = new byte[first.length + second.length + third.length + fourth.length + fifth.length];

        int position = 0;
        System.arraycopy(first, 0, combined, position, first.length);
        position += first.length;
        System.arraycopy(second, 0, combined, position, second.length);
        position += second.length;
        System.arraycopy(third, 0, combined, position, third.length);
        position += third.length;
        System.arraycopy(fourth, 0, combined, position, fourth.length);
        position += fourth.length;
        System.arraycopy(fifth, 0, combined, position, fifth.length);

        return codec.wrapSequence(combined);
    }


    public byte[] buildDefaultHeader() {
        // One-byte INTEGER 1, used as the version in the signed structures. The encrypted
        // structures use buildTagHeader(0) instead.
        return buildTagHeader(1);
    }


    public byte[] buildCiphertext(byte[] data) throws AsnException{
        byte[] dataType = ByteConstants.DATA_TYPE;
        // buildRandomHeader must run before padAndEncrypt because it sets randomKey, which the
        // encryption reads, so the order of these two lines matters.
        byte[] encIv = buildRandomHeader();
        byte[] unpad = padAndEncrypt(data);
        // Layout is DATA_TYPE, then the algorithm block holding randomKey, then the tagged
        // ciphertext. skipBlock, readSessionKey and unpadAndDecrypt read it back in the same
        // order.
        byte[] ciphertext = new byte[dataType.length + encIv.length + unpad.length];
        System.arraycopy(dataType, 0, ciphertext, 0, dataType.length);
        System.arraycopy(encIv, 0, ciphertext, dataType.length, encIv.length);
        System.arraycopy(unpad, 0, ciphertext, dataType.length + encIv.length, unpad.length);
        return codec.wrapSequence(ciphertext);
    }


    // Decrypt 寫的
    public int unpadAndDecrypt(byte[] data, int offset) throws AsnException{
        int start = offset;
        // The ciphertext is taken as the headerSize bytes that start right after this element's
        // consumed bytes. The count returned covers consumed only.
        TlvField valGroup = codec.readElement(data, offset);
        offset += valGroup.consumed;

        // This local CbcCipher named codec hides the DER field for the rest of the method.
        CbcCipher codec = new CbcCipher();
        byte[] cipherText = new byte[valGroup.headerSize];
        System.arraycopy(data, offset, cipherText, 0, valGroup.headerSize);
        byte[] decCipherText = codec.decrypt(cipherText, this.iv, randomKey);
        // Padding rule: the last byte gives the pad length, which must be 1 to 16 and no longer
        // than the data. An empty result yields 0 and is rejected.
        int padCount = decCipherText.length > 0 ? decCipherText[decCipherText.length - 1] & 0xFF : 0;
        if(padCount < 1 || padCount > 16 || padCount > decCipherText.length){
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        // Each pad byte is XORed with padCount and ORed into padMismatch, so every pad byte is
        // checked with no early exit. For a tail of 03 03 03 the result is 0, and three bytes are
        // dropped.
        int padMismatch = 0;
        for (int i = decCipherText.length - padCount; i < decCipherText.length; i++) {
            padMismatch |= (decCipherText[i] & 0xFF) ^ padCount;
        }
        if(padMismatch != 0){
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        byte[] originMessage = new byte[decCipherText.length - padCount];
        System.arraycopy(decCipherText, 0, originMessage, 0, decCipherText.length - padCount);
        plainText = originMessage;
        return offset - start;
    }


    // encrypt 寫的
    public byte[] padAndEncrypt(byte[] data) throws AsnException {
        int blockSize = 16;
        // Padding always adds 1 to 16 bytes. A 20-byte input gets 12 bytes of value 12, giving 32
        // bytes. An input of exactly 16 bytes gets a full extra block of 16s.
        int lastBlockLength = data.length % blockSize;
        int padding = blockSize - lastBlockLength;
        byte[] paddedData = new byte[data.length + padding];

        System.arraycopy(data, 0, paddedData, 0, data.length);
        for (int i = data.length; i < data.length+padding; i++) {
            paddedData[i] = (byte) padding;
        }

        CbcCipher codec = new CbcCipher();
        // iv and randomKey must already be set (see buildCiphertext). The result is wrapped with
        // wrapImplicit tag 0.
        byte[] ciphertext = codec.encrypt(paddedData, this.iv, this.randomKey);
        return this.codec.wrapImplicit(ciphertext, (byte) 0);
    }

    // 대충 감싸주는 태그 함수
    public byte[] buildIvHeader() {
        // Output is 0x31 (the DER SET tag), a fixed length byte 0x0B, then DIGEST_ALGORITHM.
        // Because the length byte is fixed, the encoding only matches when that constant is 11
        // bytes long.
        byte[] ivIndicator = ByteConstants.DIGEST_ALGORITHM;
        byte[] message = ivIndicator;

        byte[] encapsulated = new byte[2 + message.length];
        encapsulated[0] = 0x31;
        encapsulated[1] = 0x0B;
        System.arraycopy(message, 0, encapsulated, 2, message.length);

        return encapsulated;
    }

    public byte[] buildPacket(byte[] data, byte[] secret, byte[] keyText) throws AsnException {
        // Layout in order: version 1, the digest set, the content block holding data, the optional
        // certificates under wrapExplicit tag 0, and the signer set from encryptPacket.
        byte[] version = buildDefaultHeader();
        byte[] digestSet = buildIvHeader();
        byte[] contentInfo = wrapWithTag(data);
        byte[] certificates;
        int certLength;
        // the certificate block is only included while ivEnabled is set
        if (ivEnabled != 0) {
            certificates = codec.wrapExplicit(secret, (byte) 0);
            certLength = certificates.length;
        } else {
            certificates = null;
            certLength = 0;
        }
        // Signs data with keyText and attaches issuer data taken from secret, the certificate
        // bytes.
        byte[] signerInfos = encryptPacket(data, secret, keyText);
        byte[] packet = new byte[version.length + digestSet.length + contentInfo.length + certLength + signerInfos.length];

        int pos = 0;
        System.arraycopy(version, 0, packet, pos, version.length);
        pos += version.length;
        System.arraycopy(digestSet, 0, packet, pos, digestSet.length);
        pos += digestSet.length;
        System.arraycopy(contentInfo, 0, packet, pos, contentInfo.length);
        pos += contentInfo.length;
        // certificates is null when the block is disabled, so the copy is guarded by certLength.
        if (certLength != 0) {
            System.arraycopy(certificates, 0, packet, pos, certificates.length);
            pos += certLength;
        }
        System.arraycopy(signerInfos, 0, packet, pos, signerInfos.length);

        return codec.wrapSequence(packet);
    }

    public byte[] encodeSegments(byte[] data) throws AsnException {
        byte[] unsignedPayload = null;
        byte[] signedPayload = null;
        byte[] encryptedPayload = null;
        // Concatenates the certificate's salt bytes and raw digest as returned by CertificateInfo,
        // then applies wrapSequence once. The intermediate variables all refer to the same array.
        CertificateInfo certInfo = new CertificateInfo(data);
        byte[] salt = certInfo.getSaltBytes();
        byte[] certDigest = certInfo.getRawDigest();
        unsignedPayload = new byte[salt.length + certDigest.length];

        System.arraycopy(salt, 0, unsignedPayload, 0, salt.length);
        System.arraycopy(certDigest, 0, unsignedPayload, salt.length, certDigest.length);

        signedPayload = unsignedPayload;

        encryptedPayload = codec.wrapSequence(signedPayload);
        byte[] buffer = encryptedPayload;

        return buffer;
    }

    public byte[] buildTaggedBlock(byte[] data, byte[] keyText)  throws AsnException {

        // keyText is parsed into an RsaKey, and the signature over data is wrapped as an octet
        // string. The local RsaPkcsCodec hides the DER field, hence this.codec.
        RsaKey privateKey = new RsaKey(keyText);
        RsaPkcsCodec codec = new RsaPkcsCodec();
        byte[] sign = codec.signWithPrivateKey(privateKey, data);
        sign = this.codec.wrapOctetString(sign);
        return sign;
    }

    public byte[] buildTagHeader(int value) {
        // DER INTEGER with a fixed one-byte length, so value is cast to a single byte. 0 and 1
        // encode as-is, while 256 would encode as 0.
        byte[] header = new byte[3];
        header[0] = 2; // tag
        header[1] = 1; // length

        header[2] = (byte) value;
        byte[] message = header;


        return message;
    }

    public void setSessionKey(byte[] keyText) throws AsnException {
        // Writes the static key, so the change applies to every instance. It must happen before
        // decryptMessage reaches readIv.
        sessionKey = new RsaKey(keyText);
    }

    public void enableIv(){
        this.ivEnabled = 1;
    }

    public void disableIv(){
        this.ivEnabled = 0;
    }

    public byte[] buildFullMessageWithKey(byte[] serialized, byte[] randomKey) throws AsnException {
        // Order matters: wrapBody generates and stores iv before buildCiphertext encrypts with it.
        // Swapping these calls would encrypt with a stale or unset iv.
        byte[] first = buildTagHeader(0);
        byte[] second = wrapBody(randomKey);
        byte[] third = buildCiphertext(serialized);
        byte[] envelope = new byte[first.length + second.length + third.length];

        int pos = 0;
        System.arraycopy(first, 0, envelope, pos, first.length);
        pos += first.length;
        System.arraycopy(second, 0, envelope, pos, second.length);
        pos += second.length;
        System.arraycopy(third, 0, envelope, pos, third.length);

        int length = third.length;

        return codec.wrapSequence(envelope);
    }

    public byte[] buildSignedMessage(byte[] data, byte[] certText, byte[] encryptedKey, String password) throws AsnException {
        // password is converted with the platform default charset before the null checks, so a
        // null password fails here with NullPointerException.
        byte[] passwordBytes = password.getBytes();
        if (data == null) {
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        if (certText == null) {
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        if (encryptedKey == null) {
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        PinChecker decryptor = new PinChecker();
        // Only the authenticate call is timed. Its result, keyText, is the private key used for
        // signing.
        long startTime = System.currentTimeMillis();
        byte[] keyText = decryptor.authenticate(encryptedKey, passwordBytes);
        elapsedMillis = System.currentTimeMillis() - startTime;
        cipherInfo = decryptor.getSession();
        return wrapPacket(data, certText, keyText);
    }

    public byte[] wrapPacket(byte[] patchEnvelope, byte[] text, byte[] keyText) throws AsnException {
        // Outer layer: SIGNED_TYPE followed by the packet under wrapExplicit tag 0, wrapped once
        // more with wrapSequence.
        byte[] first = ByteConstants.SIGNED_TYPE;
        byte[] second = buildPacket(patchEnvelope, text, keyText);
        second = codec.wrapExplicit(second, (byte) 0);
        byte[] third = new byte[first.length + second.length];

        int pos = 0;
        System.arraycopy(first, 0, third, pos, first.length);
        pos += first.length;
        System.arraycopy(second, 0, third, pos, second.length);

        third = this.codec.wrapSequence(third);

        return third;
    }

    public byte[] buildRandomHeader() {
        byte[] first = ByteConstants.CIPHER_ALGORITHM;
        // A new 16-byte randomKey is drawn on each call. It is also written into the output as an
        // octet string after CIPHER_ALGORITHM, which is where readSessionKey reads it back.
        byte[] keyMaterial = new RandomBlockGenerator().randomBytes(16);
        this.randomKey = keyMaterial;
        byte[] second = this.codec.wrapOctetString(keyMaterial);
        byte[] third = new byte[first.length + second.length];

        int pos = 0;
        System.arraycopy(first, 0, third, pos, first.length);
        pos += first.length;
        System.arraycopy(second, 0, third, pos, second.length);

        third = this.codec.wrapSequence(third);

        return third;
    }

    public byte[] encryptPacket(byte[] serialized, byte[] patchEnvelope, byte[] plaintext) throws AsnException{
        // Builds the signer block through buildEnvelope(text, certText, keyText) and wraps it with
        // wrapSet.
        byte[] envelope = buildEnvelope(serialized, patchEnvelope, plaintext);
        envelope = codec.wrapSet(envelope);
        return envelope;
    }

    public byte[] decryptMessage(byte[] message) throws AsnException {
        // Steps into the outer element, checks ENVELOPED_TYPE, then requires the next element to
        // have tagNumber 0 before descending. The returned value is the plainText set by
        // unpadAndDecrypt during this walk.
        int offset = codec.readElement(message, 0).consumed;
        offset += readPrefix(message, offset);

        TlvField content = codec.readElement(message, offset);
        if (content.tagNumber != 0) {
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        readSessionKeyLength(message, offset + content.consumed);
        return plainText;
    }

    public int skipSection(byte[] data, int offset) throws AsnException{
        // Adds only the consumed count of the element at offset, not its headerSize as
        // decryptSection does.
        int start = offset;
        TlvField valGroup = codec.readElement(data, offset);
        offset += valGroup.consumed;
        return offset - start;
    }

    public int readIntValue(byte[] data, int offset) throws AsnException {
        // Returns the flags field of the element at offset, the same field expectTag compares.
        return codec.readElement(data, offset).flags;
    }

    public byte[] wrapWithTag(byte[] keyText) {
        // DATA_TYPE followed by keyText as an octet string under wrapExplicit tag 0, all inside
        // one wrapSequence. buildPacket uses this for its content block.
        byte[] first = ByteConstants.DATA_TYPE;
        byte[] second = this.codec.wrapOctetString(keyText);
        second = this.codec.wrapExplicit(second, (byte) 0);
        byte[] third = new byte[first.length + second.length];

        int pos = 0;
        System.arraycopy(first, 0, third, pos, first.length);
        pos += first.length;
        System.arraycopy(second, 0, third, pos, second.length);

        third = this.codec.wrapSequence(third);

        return third;
    }

    public int readTrailer(byte[] data, int offset) throws AsnException {
        int start = offset;
        // Steps over one wrapper element's consumed bytes, then parses the block inside through
        // readTrailerLength.
        TlvField valGroup1 = codec.readElement(data, offset);
        offset += valGroup1.consumed;
        offset += readTrailerLength(data, offset);
        return offset - start;
    }

    public int readTrailerLength(byte[] data, int offset) throws AsnException {
        int start = offset;
        // Expected order: header, an element whose flags equal 0, one element skipped whole, the
        // KEY_ALGORITHM bytes, then the encrypted iv. This matches what buildEnvelope(byte[])
        // writes.
        TlvField valGroup = codec.readElement(data, offset);
        offset += valGroup.consumed;
        offset += expectTag(data, offset, 0);
        offset += decryptSection(data, offset);

        if(this.codec.compareBytes(data, offset, ByteConstants.KEY_ALGORITHM, 0, ByteConstants.KEY_ALGORITHM.length) != 0){
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        offset += ByteConstants.KEY_ALGORITHM.length;

        offset += readIv(data, offset);
        return offset - start;
    }

    public int readIv(byte[] data, int offset) throws AsnException {
        int start = offset;

        TlvField valGroup1 = codec.readElement(data, offset);
        offset += valGroup1.consumed;

        // sessionKey must be set with setSessionKey first. The element's value is RSA-decrypted
        // with it to recover iv.
        if(this.sessionKey == null){
            throw new AsnException(DerCodec.decodeMessage(""));
        }

        // getKey
        RsaPkcsCodec encDecrypt = new RsaPkcsCodec();
        byte[] decryptCiphertext = encDecrypt.decryptPrivate(this.sessionKey, valGroup1.value);
        iv = decryptCiphertext;
        return offset - start;
    }

    public int decryptSection(byte[] data, int offset) throws AsnException {
        int start = offset;

        TlvField valGroup3 = codec.readElement(data, offset);
        offset += valGroup3.consumed;
        // Adding both consumed and headerSize moves past the whole element, so its contents are
        // skipped unread.
        offset += valGroup3.headerSize;

        return offset - start;
    }

    public int readSessionKey(byte[] data, int offset) throws AsnException {
        int start = offset;
        // Steps into a wrapper, checks CIPHER_ALGORITHM, then copies the next element's value into
        // randomKey, matching what buildRandomHeader writes.
        TlvField valGroup2T4 = codec.readElement(data, offset);
        offset += valGroup2T4.consumed;

        if(this.codec.compareBytes(data, offset, ByteConstants.CIPHER_ALGORITHM, 0, ByteConstants.CIPHER_ALGORITHM.length) != 0){
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        offset += ByteConstants.CIPHER_ALGORITHM.length;

        TlvField valGroup3 = codec.readElement(data, offset);
        offset += valGroup3.consumed;

        this.randomKey = new byte[valGroup3.headerSize];
        System.arraycopy(valGroup3.value, 0, this.randomKey, 0, valGroup3.headerSize);

        return offset - start;
    }

    public int readPrefix(byte[] data, int offset) throws AsnException {
        int start = offset;

        // Compares the raw bytes at offset and returns the constant's length when they match.
        if(this.codec.compareBytes(data, offset, ByteConstants.ENVELOPED_TYPE, 0, ByteConstants.ENVELOPED_TYPE.length) != 0){
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        offset += ByteConstants.ENVELOPED_TYPE.length;

        return offset - start;
    }

    public ServerResponse getCipherInfo() throws AsnException {
        // Throws AsnException until buildSignedMessage has stored a session.
        if (this.cipherInfo == null) {
            throw new AsnException(DerCodec.decodeMessage(""));
        } else {
            return this.cipherInfo;
        }
    }

    public int skipBlock(byte[] data, int offset) throws AsnException {
        int start = offset;

        // Checks DATA_TYPE, then reads randomKey and decrypts the ciphertext in that order, since
        // unpadAndDecrypt needs randomKey to be set.
        TlvField valGroup1T0 = this.codec.readElement(data, offset);
        offset += valGroup1T0.consumed;

        if(this.codec.compareBytes(data, offset, ByteConstants.DATA_TYPE, 0, ByteConstants.DATA_TYPE.length) != 0){
            throw new AsnException(DerCodec.decodeMessage(""));
        }
        offset += ByteConstants.DATA_TYPE.length;

        offset += readSessionKey(data, offset);
        offset += unpadAndDecrypt(data, offset);
        return offset - start;
    }

    public int expectTag(byte[] data, int offset, int s0) throws AsnException {
        int start = offset;
        TlvField valGroup = codec.readElement(data, offset);

        // Throws unless the element's flags equal s0. On success it returns the element's consumed
        // count.
        if (valGroup.flags != s0) {
            throw new AsnException(DerCodec.decodeMessage(""));
        }

        offset += valGroup.consumed;

        return offset - start;
    }

    public int readSessionKeyLength(byte[] data, int offset) throws AsnException {

        int start = offset;

        // Walk order: wrapper, an element with flags 0, the readTrailer block holding the
        // encrypted iv, then skipBlock for randomKey and the ciphertext. iv must be recovered
        // before skipBlock decrypts.
        TlvField valGroup1 = codec.readElement(data, offset);
        offset += valGroup1.consumed;

        offset += this.expectTag(data, offset, 0);
        offset += this.readTrailer(data, offset);
        offset += skipBlock(data, offset);

        return offset - start;
    }
}
