/*
 * Reads and writes the DER envelope around an encrypted ServerResponse. parseEncrypted walks it in
 * order: readMode identifies the scheme from marker bytes in ByteConstants. For modes 4 and 15,
 * readParams fills iv and iterations. For mode 13, skipHeader, skipTagType and readKey fill iv,
 * iterations, keyBytes and version. decryptPayload then hands these public fields to PaddedCipher.
 * buildEncrypted goes the other way and always emits the derived-IV scheme with a fresh random
 * salt. Each reader returns the number of bytes it consumed, and the caller adds that to its
 * position.
 */
package com.dalleria.mvaccine.crypto;

public class CipherEnvelope {
    public DerCodec reader;
    /**
     * Scheme chosen by readMode (13, 4 or 15); the constructor defaults to 15 with 1024
     * iterations, which is what buildBody encodes.
     */
    public int mode;
    public int iterations;
    public int version;
    public byte[] keyBytes;
    public byte[] iv;
    public int kdfMode;

    public CipherEnvelope() {
        this.reader = new DerCodec();
        this.mode = 15;
        this.iterations = 1024;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Parses the mode-13 parameters: after the enclosing element, skipTagType reads the
     * key-derivation part and readKey the encryption part, and the returned count covers all
     * three.
     */
    public int skipHeader(byte[] encrypted, int pos) throws AsnException {
        int posStart = pos;
        pos += this.reader.readElement(encrypted, pos).consumed;
        pos += skipTagType(encrypted, pos);
        pos += readKey(encrypted, pos);
        return pos - posStart;
    }

    public byte[] decryptPayload(byte[] encrypted, int pos, byte[] uniqueKey) throws AsnException {
        byte[] payload = this.reader.readElement(encrypted, pos).value;
        // Modes 4 and 15 use the SHA-1 chain in PaddedCipher.deriveKey with this.iv as salt. Mode
        // 13 uses the PBKDF2 path in decrypt with the first 16 bytes of keyBytes as key, so
        // keyBytes shorter than 16 bytes makes the PaddedCipher constructor throw.
        switch (this.mode) {
            case 4:
            case 15:
                Log.debug(ChannelIO.unscrambleString(""), ChannelIO.unscrambleString(""));
                PaddedCipher cbc = new PaddedCipher();
                cbc.setVersion(this.mode);
                // Returns null rather than throwing when the plaintext does not start with 0x30 or
                // its padding bytes disagree.
                return cbc.decryptQuiet(payload, uniqueKey, this.iv, this.iterations);
            case PaddedCipher.VERSION_13 /*13*/:
                Log.debug(ChannelIO.unscrambleString(""), ChannelIO.unscrambleString(""));
                PaddedCipher caps = new PaddedCipher(this.keyBytes);
                caps.setVersion(this.version);
                return caps.decrypt(payload, uniqueKey, this.iv, this.iterations);
            default:
                throw new AsnException(ChannelIO.unscrambleString(""));
        }
    }

    public int readParams(byte[] encrypted, int pos) throws AsnException {
        int posStart = pos;
        pos += this.reader.readElement(encrypted, pos).consumed;
        TlvField iv = this.reader.readElement(encrypted, pos);
        this.iv = iv.value;
        pos += iv.consumed;
        TlvField iterations = this.reader.readElement(encrypted, pos);
        // The iteration count comes from the element's flags field, not from its value bytes.
        this.iterations = iterations.flags;
        pos += iterations.consumed;
        return pos - posStart;
    }

    public int readKey(byte[] encrypted, int pos) throws AsnException {
        int posStart = pos;
        pos += this.reader.readElement(encrypted, pos).consumed;
        TlvField field = this.reader.readElement(encrypted, pos);
        byte[] markerBytes = field.value;
        pos += field.consumed;
        // Each marker is compared with the constant starting at the constant's index 2, over
        // markerBytes.length bytes; version 4 or 15 later selects the key schedule in
        // PaddedCipher.
        if (this.reader.compareBytes(markerBytes, 0, ByteConstants.SCHEME_FIXED_IV, 2, markerBytes.length) == 0) {
            this.version = 4;
        } else if (this.reader.compareBytes(markerBytes, 0, ByteConstants.SCHEME_DERIVED_IV, 2, markerBytes.length) == 0) {
            this.version = 15;
        } else {
            throw new AsnException(ChannelIO.unscrambleString(""));
        }
        TlvField keyField = this.reader.readElement(encrypted, pos);
        this.keyBytes = keyField.value;
        pos += keyField.consumed;
        return pos - posStart;
    }

    public int readMode(byte[] encrypted, int pos) throws AsnException {
        int posStart = pos;
        pos += this.reader.readElement(encrypted, pos).consumed;
        TlvField field = this.reader.readElement(encrypted, pos);
        byte[] markerBytes = field.value;
        pos += field.consumed;
        // Any marker other than the three known schemes raises AsnException, and the mode set here
        // decides which parameter layout is read next.
        if (this.reader.compareBytes(markerBytes, 0, ByteConstants.SCHEME_PBES2, 2, markerBytes.length) == 0) {
            this.mode = 13;
            pos += skipHeader(encrypted, pos);
        } else if (this.reader.compareBytes(markerBytes, 0, ByteConstants.SCHEME_FIXED_IV, 2, markerBytes.length) == 0) {
            this.mode = 4;
            pos += readParams(encrypted, pos);
        } else if (this.reader.compareBytes(markerBytes, 0, ByteConstants.SCHEME_DERIVED_IV, 2, markerBytes.length) == 0) {
            this.mode = 15;
            pos += readParams(encrypted, pos);
        } else {
            throw new AsnException(ChannelIO.unscrambleString(""));
        }
        return pos - posStart;
    }

    public byte[] buildHeader() throws AsnException {
        // Always writes the derived-IV marker bytes as stored in ByteConstants, followed by the
        // parameter sequence, so parsing the output yields mode 15.
        byte[] cryptoTypeOid = ByteConstants.SCHEME_DERIVED_IV;
        byte[] params = buildBody();
        byte[] merged = new byte[(cryptoTypeOid.length + params.length)];
        System.arraycopy(cryptoTypeOid, 0, merged, 0, cryptoTypeOid.length);
        System.arraycopy(params, 0, merged, cryptoTypeOid.length, params.length);
        return this.reader.wrapSequence(merged);
    }

    public int skipTagType(byte[] encrypted, int pos) throws AsnException {
        int posStart = pos;
        pos += this.reader.readElement(encrypted, pos).consumed;
        TlvField field = this.reader.readElement(encrypted, pos);
        byte[] markerBytes = field.value;
        pos += field.consumed;
        // Only the PBKDF2 marker is accepted; its salt and count land in iv and iterations through
        // readParams.
        if (this.reader.compareBytes(markerBytes, 0, ByteConstants.KDF_PBKDF2, 2, markerBytes.length) != 0) {
            throw new AsnException(ChannelIO.unscrambleString(""));
        }
        this.kdfMode = 12;
        pos += readParams(encrypted, pos);
        return pos - posStart;
    }

    public byte[] decryptWith(byte[] input, byte[] saltValue) throws AsnException {
        // Encrypts input with a default PaddedCipher (version 15) using this.iv as salt.
        // PaddedCipher.encrypt zeroes that salt array afterwards, so this.iv holds zeros once this
        // returns.
        byte[] crypted = new PaddedCipher().encrypt(input, saltValue, this.iv, this.iterations);
        byte[] envelope = this.reader.wrapOctetString(crypted);
        return envelope;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public byte[] buildBody() throws AsnException {
        // Draws a new 8-byte random salt on every call, replacing whatever readParams stored.
        this.iv = new RandomBlockGenerator().randomBytes(8);
        byte[] ivTlv = this.reader.wrapOctetString(this.iv);
        byte[] iterationsTlv = this.reader.encodeInteger(this.iterations);
        byte[] merged = new byte[(ivTlv.length + iterationsTlv.length)];
        System.arraycopy(ivTlv, 0, merged, 0, ivTlv.length);
        System.arraycopy(iterationsTlv, 0, merged, ivTlv.length, iterationsTlv.length);
        return this.reader.wrapSequence(merged);
    }

    public byte[] buildEncrypted(byte[] seedValue, byte[] sessionBytes, byte[] saltValue) throws AsnException {
        // The header must be built first, because buildBody sets the iv that decryptWith then uses
        // as salt. sessionBytes is the key material for the cipher, while saltValue only goes into
        // the message.
        byte[] header = buildHeader();
        ServerResponse keyInfo = new ServerResponse();
        byte[] blob = keyInfo.buildMessage(seedValue, saltValue);
        byte[] encrypted = decryptWith(blob, sessionBytes);
        byte[] merged = new byte[(header.length + encrypted.length)];
        System.arraycopy(header, 0, merged, 0, header.length);
        System.arraycopy(encrypted, 0, merged, header.length, encrypted.length);
        return this.reader.wrapSequence(merged);
    }

    public ServerResponse parseEncrypted(byte[] encrypted, byte[] uniqueKey) throws AsnException {
        // Advances by the consumed count reported for the element at offset 0; readMode then sets
        // mode and parameters, and decryption starts at the position it returns.
        int pos = 0 + this.reader.readElement(encrypted, 0).consumed;
        pos += readMode(encrypted, pos);
        byte[] deciphered = decryptPayload(encrypted, pos, uniqueKey);
        // A null from the cipher means the plaintext failed its 0x30 or padding check, and it is
        // passed on as null rather than as an exception.
        if (deciphered == null) {
            Log.debug(ChannelIO.unscrambleString(""), ChannelIO.unscrambleString(""));
            return null;
        }
        return new ServerResponse(deciphered);
    }
}
