/*
 * Builds and parses the byte messages of a client protocol. Outgoing requests start with a 21-byte
 * header, made of one carrier byte and a 20-byte space-padded device-id field, and most are passed
 * through the shared codec's seal. Incoming messages go through codec.open and are parsed into
 * this object's fields. A handshake builder (buildSecureHandshake or buildAltHandshake) derives
 * the AES key, IV and MAC key from 48 random bytes and sends those bytes encrypted under
 * serverKey, so loadKeyMaterial or parseStatus must fill serverKey first. Later calls
 * (handleResponse, processFrame, verifyResponse, buildSignedMessage) reuse the derived keys and
 * the parsed fields, so the calls depend on running in that order on one instance.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;

import java.io.IOException;

/**
 * Holds per-instance protocol state that the builders and parsers below read and write, so one
 * instance carries the keys and parsed material from one step to the next.
 */
public class SecureChannel3 {
    private static final String EMPTY_STRING = "";
    /**
     * Match the 32-byte long-key entry size copied in parseResponse cases 4 and 20, which write
     * the literal 32 rather than this constant.
     */
    private static final int LONG_LEN = 32;
    /**
     * Match the 20-byte short-key entry size copied in parseResponse cases 4 and 20, which write
     * the literal 20.
     */
    private static final int SHORT_LEN = 20;
    /**
     * Length-prefixed blocks parsed by parseResponse for types -1, 1, 2, 3, 17, 18 and 19;
     * buildSignedMessage signs blocks[0] or every block depending on messageType.
     */
    protected byte[][] blocks;
    /**
     * Entry count read from the first two bytes of the key table in loadKeyMaterial or
     * parseStatus; set to 0 when the table length is 0.
     */
    protected int blockCount;
    /**
     * Entry count taken from byte 2 of a type 17-20 response; buildSignedMessage loops over
     * exactly this many blocks or keys, and it also becomes the leading count byte of the signed
     * output.
     */
    protected int blockTotal;
    /**
     * Every seal, open, hmac, handshake and createHello call goes through this single instance.
     */
    private SecureChannel codec = new SecureChannel();
    /**
     * Bytes 16-31 of the deriveKeys output; stays all zero until a handshake builder has run.
     */
    private byte[] aesIv = new byte[16];
    /**
     * Bytes 0-15 of the deriveKeys output; encryptPayload and decryptPayload both depend on it, so
     * responses can only be decrypted after the matching handshake has been built.
     */
    private byte[] aesKey = new byte[16];
    /**
     * Starts at 0; buildSignedMessage sets -102 when signing or PIN authentication throws. It is
     * never reset back to 0 here.
     */
    protected int errorCode = 0;
    /**
     * Parallel to shortKeys: entry i in each array comes from the same response record, and
     * buildSignedMessage uses one array or the other depending on the certificate's modulus size.
     */
    protected byte[][] longKeys;
    /**
     * Bytes 32-51 of the deriveKeys output, used only by verifyResponse to recompute the MAC.
     */
    private byte[] macKey = new byte[20];
    /**
     * First byte of the opened frame in handleResponse or processFrame; it selects the layouts
     * used by both parseResponse and buildSignedMessage, so both switches must keep matching
     * cases.
     */
    protected byte messageType;
    /**
     * Filled by parseResult with the length-prefixed bytes that follow the two-byte length.
     */
    protected byte[] parsedResult;
    /**
     * The key bytes read by loadKeyMaterial or parseStatus; the handshake builders measure its
     * modulus and encrypt the random seed under it, so they fail if it is still null.
     */
    private byte[] serverKey;
    protected byte[][] shortKeys;
    /**
     * Raw key table copied from the opened message; only overwritten when the table length is
     * nonzero.
     */
    private byte[] tableData;
    /**
     * Table entries split by the ';'-counting loop in loadKeyMaterial and parseStatus.
     */
    protected byte[][] tableEntries;
    /**
     * Length-prefixed bytes that follow the blocks or keys for response types 3, 4, 19 and 20.
     */
    protected byte[] trailer;
    /**
     * Second length-prefixed field of the verifyResponse plaintext; it is stored before the MAC
     * check, so it stays set even when that check fails.
     */
    byte[] tokenB;
    /**
     * First byte of the key-material message; a value of 1 makes buildSignedMessage use
     * Pkcs1Signer.signWithHash, and any other value makes it use signOther.
     */
    protected byte version;

    /**
     * Last byte of the message opened in parseStatus.
     */
    private byte resultCode;

    /**
     * First length-prefixed field of the verifyResponse plaintext; buildSignedMessage takes its
     * own sessionId parameter instead of reading this field.
     */
    byte[] sessionId;
    /**
     * Length of serverKey as read from bytes 1-2 of the key-material message.
     */
    private int bodyLength;
    /**
     * Refreshed from DeviceInfo every time buildDeviceIdField runs.
     */
    private String deviceId;

    public SecureChannel3() {
    }

    /**
     * Collects device information from the context before any header is built.
     */
    public SecureChannel3(Context con) {
        DeviceInfo.collect(con);
    }

    /**
     * Collects device information using the supplied key as well as the context.
     */
    public SecureChannel3(String key, Context con) {
        DeviceInfo.collect(key, con);
    }

    /**
     * Stretches the seed by chaining three digests: d1 = digest(seed), d2 = digest(d1), d3 =
     * digest(d2). Twenty bytes of each are concatenated into a 60-byte buffer, which is then split
     * into aesKey = bytes 0-15, aesIv = bytes 16-31 and macKey = bytes 32-51; bytes 52-59 are not
     * used. The method always returns 1, and both callers ignore the value.
     */
    private int deriveKeys(byte[] aByte) {
        Sha1 sha1;
        byte[] ba1;
        byte[] ba2;
        byte[] ba3;
        byte[] ba;
        sha1 = new Sha1();
        ba1 = sha1.digest(aByte);
        ba2 = sha1.digest(ba1);
        ba3 = sha1.digest(ba2);
        ba = new byte[60];
        System.arraycopy(ba1, 0, ba, 0, 20);
        System.arraycopy(ba2, 0, ba, 20, 20);
        System.arraycopy(ba3, 0, ba, 40, 20);
        System.arraycopy(ba, 0, this.aesKey, 0, 16);
        System.arraycopy(ba, 16, this.aesIv, 0, 16);
        System.arraycopy(ba, 32, this.macKey, 0, 20);
        return 1;
    }

    /**
     * Builds the 21-byte prefix: byte 0 is the carrier code and bytes 1-20 are the device-id
     * field. Each call re-reads the phone number through buildDeviceIdField.
     */
    private byte[] buildHeader() {
        byte auByte[] = buildDeviceIdField();
        byte[] ba = new byte[21];
        ba[0] = DeviceInfo.getCarrierCode();
        System.arraycopy(auByte, 0, ba, 1, 20);
        return ba;
    }

    /**
     * Appends l padding bytes, each holding the value l, where l = 16 - (length % 16) and so
     * ranges from 1 to 16. For example, 20 bytes give 20 % 16 = 4 and l = 12, producing 32 bytes
     * that end in twelve 0x0C bytes. An input that is already a multiple of 16 gains a full block
     * of sixteen 0x10 bytes. The result is null if the cipher throws.
     */
    private byte[] encryptPayload(byte[] plaintext) {
        int l = 16 - (plaintext.length % 16);
        byte[] padded = new byte[l + plaintext.length];
        System.arraycopy(plaintext, 0, padded, 0, plaintext.length);
        for (int l1 = 0; l1 < l; l1++) {
            padded[l1 + plaintext.length] = (byte) l;
        }

        byte[] ret = null;
        try {
            CbcCipher enc = new CbcCipher();
            ret = enc.encrypt(padded, this.aesKey, this.aesIv);
        } catch (Exception e) {
            e.toString();
        }
        return ret;
    }

    /**
     * Returns the plaintext with its padding still attached; callers rely on their own length
     * prefixes to ignore the tail. Cipher exceptions are rethrown as AsnException. A last byte
     * above 16 only triggers a log line, and because byte values are signed, a last byte of 0x80
     * or higher reads as negative and is not logged.
     */
    private byte[] decryptPayload(byte[] ciphertext) throws AsnException {
        byte[] ret = null;
        try {
            CbcCipher dec = new CbcCipher();
            ret = dec.decrypt(ciphertext, this.aesKey, this.aesIv);
            if (ret == null) return null;
        } catch (Exception e) {
            throw new AsnException(e.toString());
        }


        if (ret[ret.length - 1] > 16)
            Log.debug(BigIntKeyParser.decodeString(EMPTY_STRING));

        return ret;
    }

    /**
     * Splits the decrypted plaintext by messageType, reading every length as two big-endian bytes;
     * for example, 0x01 0x2C means 300. A length larger than the remaining data makes arraycopy
     * throw. For any type not listed, the fields keep their earlier values.
     */
    private void parseResponse(byte[] data) {
        Log.debug(EMPTY_STRING, new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(data).toString());
        switch (this.messageType) {
            // Type 0xFF (read as the signed byte -1) holds one block whose length sits at bytes
            // 0-1.
            case -1: {
                this.blocks = new byte[1][];
                int len1 = ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);
                this.blocks[0] = new byte[len1];
                System.arraycopy(data, 2, this.blocks[0], 0, len1);
                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.blocks).toString());
                break;
            }
            // Type 3 holds one block followed directly by a length-prefixed trailer.
            case 3: {
                this.blocks = new byte[1][];
                int offset = 0;
                int len2 = ((data[offset++] & 0xFF) << 8) + (data[offset++] & 0xFF);
                this.blocks[0] = new byte[len2];
                System.arraycopy(data, offset, this.blocks[0], 0, len2);
                offset += len2;
                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(this.blocks).toString());

                int trailerLen = ((data[offset++] & 0xFF) << 8) + (data[offset++] & 0xFF);
                this.trailer = new byte[trailerLen];
                System.arraycopy(data, offset, this.trailer, 0, trailerLen);
                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.trailer).toString());
                break;

            }
            // Fixed layout: bytes 0-1 are skipped, the short key is bytes 2-21, the long key is
            // bytes 22-53, the trailer length is bytes 54-55 and the trailer starts at byte 56.
            case 4: {
                this.shortKeys = new byte[1][];
                this.longKeys = new byte[1][];
                this.shortKeys[0] = new byte[20];
                this.longKeys[0] = new byte[32];
                System.arraycopy(data, 2, this.shortKeys[0], 0, 20);
                System.arraycopy(data, 22, this.longKeys[0], 0, 32);

                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(this.shortKeys).toString());
                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.longKeys).toString());
                int trailerLen2 = ((data[54] & 0xFF) << 8) + (data[55] & 0xFF);
                this.trailer = new byte[trailerLen2];
                System.arraycopy(data, 56, this.trailer, 0, trailerLen2);
                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(this.trailer).toString());
                break;
            }
            // Bytes 0-1 are skipped and byte 2 is an unsigned block count from 0 to 255; the
            // blocks follow from byte 3. For example, a count of 2 with lengths 5 and 7 uses bytes
            // 3-4 and 5-9 for the first block, then 10-11 and 12-18 for the second.
            case 17: {

                this.blocks = new byte[this.blockTotal = data[2] & 0xFF][];

                int offset2 = 3;
                int blockLen;

                for (int i = 0; i < this.blockTotal; ++i) {
                    blockLen = ((data[offset2++] & 0xff) << 8) + (data[offset2++] & 0xff);
                    this.blocks[i] = new byte[blockLen];
                    System.arraycopy(data, offset2, this.blocks[i], 0, blockLen);
                    offset2 += blockLen;
                }

                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.blocks).toString());
                break;
            }

            case 1:
            case 2: {
                this.blocks = new byte[1][];
                int len = 0;
                len = ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);
                this.blocks[0] = new byte[len];
                System.arraycopy(data, 2, this.blocks[0], 0, len);
                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.blocks).toString());
                break;
            }
            // Same layout as type 17.
            case 18: {

                this.blocks = new byte[this.blockTotal = data[2] & 0xFF][];

                int offset2 = 3;
                int blockLen;

                for (int i = 0; i < this.blockTotal; ++i) {
                    blockLen = ((data[offset2++] & 0xff) << 8) + (data[offset2++] & 0xff);
                    this.blocks[i] = new byte[blockLen];
                    System.arraycopy(data, offset2, this.blocks[i], 0, blockLen);
                    offset2 += blockLen;
                }

                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.blocks).toString());
                break;

            }
            // Same block layout as type 17, followed by a trailer whose two-byte length sits right
            // after the last block.
            case 19: {
                this.blocks = new byte[this.blockTotal = data[2] & 0xFF][];
                int offset2 = 3;
                int blockLen = 0;
                for (int blockIndex = 0; blockIndex < this.blockTotal; ++blockIndex) {
                    blockLen = ((data[offset2++] & 0xFF) << 8) + (data[offset2++] & 0xFF);
                    this.blocks[blockIndex] = new byte[blockLen];
                    System.arraycopy(data, offset2, this.blocks[blockIndex], 0, blockLen);
                    offset2 += blockLen;
                }

                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(this.blocks).toString());

                int trailerLen3 = ((data[offset2] & 0xFF) << 8) + (data[offset2 + 1] & 0xFF);
                this.trailer = new byte[trailerLen3];
                System.arraycopy(data, offset2 + 2, this.trailer, 0, trailerLen3);
                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.trailer).toString());
                break;

            }
            // Each record is 54 bytes: 2 skipped bytes, a 20-byte short key and a 32-byte long
            // key. With a count of 3 the records fill bytes 3-164, and the trailer length is read
            // at bytes 165-166.
            case 20: {
                this.blockTotal = data[2] & 0xFF;
                this.shortKeys = new byte[this.blockTotal][];
                this.longKeys = new byte[this.blockTotal][];

                int offset3 = 3;
                for (int i = 0; i < this.blockTotal; ++i) {
                    offset3 += 2;
                    this.shortKeys[i] = new byte[20];
                    this.longKeys[i] = new byte[32];
                    System.arraycopy(data, offset3, this.shortKeys[i], 0, 20);
                    offset3 += 20;
                    System.arraycopy(data, offset3, this.longKeys[i], 0, 32);
                    offset3 += 32;
                }


                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(this.shortKeys).toString());
                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.longKeys).toString());

                int trailerLen = ((data[offset3++] & 0xFF) << 8) + (data[offset3++] & 0xFF);
                this.trailer = new byte[trailerLen];
                System.arraycopy(data, offset3, this.trailer, 0, trailerLen);
                Log.debug(EMPTY_STRING, new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(this.trailer).toString());
                break;
            }
        }
    }

    /**
     * Same as buildSecureHandshake except that the tag byte is 78. The key size is 128 bytes when
     * the server key has at most 33 modulus words and 256 otherwise. A nonzero native result is
     * only logged, and the message is still built. For a 128-byte key the sealed input is 21 + 3 +
     * 128 + 1 + 32 = 185 bytes, because the 20-byte device field pads to 32.
     */
    protected byte[] buildAltHandshake() throws IOException, AsnException {
        byte[] header = buildHeader();
        RandomBlockGenerator gen = new RandomBlockGenerator();
        byte[] generate = gen.randomBytes(48);
        deriveKeys(generate);

        boolean b = new BigIntKeyParser(this.serverKey).modulusWords <= 33;
        int keySize = b ? 128 : 256;
        byte[] out = new byte[keySize];
        int res = KSNative.nativeEmeEncrypt(out, this.serverKey, this.serverKey.length, generate, generate.length);
        if (res != 0) {
            Log.error(BigIntKeyParser.decodeString(EMPTY_STRING));
        }

        byte[] payload = encryptPayload(buildDeviceIdField());
        // Sized as keySize + 24 + 1 + payload: 21 header bytes, 3 bytes of tag and key size, the
        // encrypted seed, 1 payload-length byte and the payload.
        byte[] message = new byte[keySize + 24 + 1 + payload.length];
        System.arraycopy(header, 0, message, 0, header.length);
        int pos = 0 + header.length;
        message[pos++] = 78;
        message[pos++] = (byte) (keySize >> 8 & 0xff);
        message[pos++] = (byte) (keySize & 0xff);

        System.arraycopy(out, 0, message, pos, keySize);
        // A single length byte is enough here because the encrypted 20-byte device field is always
        // 32 bytes long.
        message[pos + keySize] = (byte) payload.length;
        System.arraycopy(payload, 0, message, pos + keySize + 1, payload.length);
        byte[] finalMsg = this.codec.seal(message);

        return finalMsg;
    }

    /**
     * Seals only the 21-byte header; buildHeaderOnly and buildPlainMessage produce the same bytes.
     */
    protected byte[] buildDefaultRequest() throws IOException, AsnException {
        byte[] header = this.buildHeader();
        byte[] finalMsg = this.codec.seal(header);
        return finalMsg;
    }

    /**
     * Appends a fixed suffix to the text, converts it with CertUtil.toBytes and encrypts it with
     * the session keys. The sealed layout is header, two-byte ciphertext length, then ciphertext.
     * A handshake builder must have run first, or encryption uses all-zero keys.
     */
    protected byte[] buildEncryptedText(String plainText) throws IOException, AsnException {
        byte[] header = buildHeader();
        byte[] textBytes = CertUtil.toBytes(new StringBuilder().insert(0, plainText).append(ErrorMessageStrings.get(EMPTY_STRING)).toString());
        byte[] payload = encryptPayload(textBytes);
        byte[] message = new byte[header.length + payload.length + 2];
        System.arraycopy(header, 0, message, 0, header.length);
        int pos = 0 + header.length;
        message[pos++] = (byte) (payload.length >> 8 & 0xff);
        message[pos++] = (byte) (payload.length & 0xff);
        System.arraycopy(payload, 0, message, pos, payload.length);
        byte[] finalMsg = this.codec.seal(message);
        return finalMsg;
    }

    /**
     * Byte 0 of the opened frame is the type, bytes 1-2 are skipped and the rest is ciphertext.
     * Because the type is stored only after decryption succeeds, a decryption failure leaves the
     * previous messageType in place.
     */
    protected void handleResponse(byte[] encryptedMsg) throws IOException, AsnException {
        byte[] opened = this.codec.open(encryptedMsg);
        byte[] payload = new byte[opened.length - 3];
        System.arraycopy(opened, 3, payload, 0, opened.length - 3);
        byte[] decrypted = decryptPayload(payload);
        messageType = (byte) (opened[0] & 0xff);
        parseResponse(decrypted);
        Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(decrypted).toString());
    }

    /**
     * Does the same work as handleResponse, with extra logging of the opened frame and the type.
     */
    protected void processFrame(byte[] encryptedMsg) throws IOException, AsnException {
        byte[] opened = this.codec.open(encryptedMsg);
        byte[] payload = new byte[opened.length - 3];
        Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(opened).toString());
        System.arraycopy(opened, 3, payload, 0, opened.length - 3);
        byte[] decrypted = decryptPayload(payload);
        messageType = (byte) (opened[0] & 0xff);
        Log.debug(EMPTY_STRING, new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(messageType).toString());
        parseResponse(decrypted);
        Log.debug(EMPTY_STRING, new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(decrypted).toString());
    }

    /**
     * Sends the text without encryption: header, two-byte length, then the bytes from
     * String.getBytes in the platform default charset. The constant 23 is the 21 header bytes plus
     * the 2 length bytes, so "abc" gives 26 bytes. A null message sends the header with a zero
     * length.
     */
    protected byte[] buildStringMessage(String message) throws IOException, AsnException {
        byte[] header = buildHeader();
        byte[] finalMsg = null;
        byte[] finalPayload = null;
        if (message != null) {
            byte[] messageBytes = message.getBytes();
            Log.debug(new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(message).toString());
            Log.debug(new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(header.length).toString());
            int finalLen = messageBytes.length + 23;
            finalPayload = new byte[finalLen];
            System.arraycopy(header, 0, finalPayload, 0, header.length);
            int offset = 0 + header.length;
            finalPayload[offset++] = (byte) (messageBytes.length >> 8 & 0xff);
            finalPayload[offset++] = (byte) (messageBytes.length & 0xff);
            System.arraycopy(messageBytes, 0, finalPayload, offset, messageBytes.length);
            Log.debug(new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(finalPayload.length - 23).toString());
            Log.debug(new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(finalLen).toString());
            finalMsg = this.codec.seal(finalPayload);
        } else {
            Log.debug(new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(message).toString());
            Log.debug(new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(header.length).toString());
            finalPayload = new byte[23];
            System.arraycopy(header, 0, finalPayload, 0, header.length);
            int offset = 0 + header.length;
            finalPayload[offset++] = 0;
            finalPayload[offset++] = 0;
            finalMsg = this.codec.seal(finalPayload);
        }
        return finalMsg;
    }

    /**
     * Returns the codec's hello message, which involves no header or session keys.
     */
    protected byte[] buildEmptyRequest() throws IOException, AsnException {
        byte[] message = this.codec.createHello();
        return message;
    }

    /**
     * Copies the length-prefixed bytes that follow bytes 0-1 of the opened data into parsedResult;
     * the method either returns 0 or throws.
     */
    protected int parseResult(byte[] data) throws IOException, AsnException, Exception {
        byte[] opened = this.codec.open(data);
        int len = ((opened[0] & 0xff) << 8) + (opened[1] & 0xff);
        this.parsedResult = new byte[len];
        System.arraycopy(opened, 2, this.parsedResult, 0, len);
        return 0;
    }

    /**
     * Skips 2 bytes of the opened frame and decrypts the rest. Expected plaintext: two-byte length
     * and sessionId, two-byte length and tokenB, one-byte MAC length and the MAC. The MAC is
     * recomputed with macKey over the first 4 + len1 + len2 bytes; for example, len1 16 and len2 8
     * give 28 bytes, with the MAC length byte at offset 28. Returns 0 on a match and -105 on a
     * mismatch.
     */
    protected int verifyResponse(byte[] decipherText) throws IOException, AsnException, Exception {

        byte[] opened = this.codec.open(decipherText);
        byte[] payload = new byte[opened.length - 2];
        System.arraycopy(opened, 2, payload, 0, opened.length - 2);
        byte[] decrypted = this.decryptPayload(payload);

        int offset = 0;
        int len1 = (((decrypted[offset++] & 0xff) << 8)) + (decrypted[offset++] & 0xff);
        this.sessionId = new byte[len1];
        System.arraycopy(decrypted, offset, this.sessionId, 0, len1);
        offset += len1;
        int len2 = ((decrypted[offset++] & 0xff) << 8) + (decrypted[offset++] & 0xff);

        this.tokenB = new byte[len2];
        System.arraycopy(decrypted, offset, this.tokenB, 0, len2);
        offset += len2;
        int len3 = (decrypted[offset++] & 0xff);
        byte[] hmac = new byte[len3];
        System.arraycopy(decrypted, offset, hmac, 0, len3);
        // the MAC covers both length-prefixed fields
        int totalLen = 2 + len1 + 2 + len2;
        byte[] hmacInput = new byte[totalLen];
        System.arraycopy(decrypted, 0, hmacInput, 0, totalLen);
        byte[] computed = this.codec.hmac(this.macKey, hmacInput);

        // Compared with equalBytes, which also returns false when the two lengths differ.
        if (!this.equalBytes(hmac, computed)) {
            return -105;
        }
        return 0;

    }

    /**
     * Seals arbitrary bytes with the codec, with no header added.
     */
    protected byte[] wrap(byte[] sessionId) throws IOException, AsnException {
        byte[] retrieved = this.codec.seal(sessionId);
        return retrieved;
    }

    /**
     * Converts the password plus a fixed suffix to bytes twice, once as rawBytes and once as
     * content, which hold the same data. Signs the parsed material chosen by messageType, then
     * authenticates the PIN and encrypts the combined result under the session keys. Any signing
     * or PIN exception sets errorCode to -102 and returns null. An unlisted messageType leaves
     * signedData null, so the method returns null without changing errorCode.
     */
    protected byte[] buildSignedMessage(String password, byte[] sessionId) throws IOException, AsnException, Exception {
        byte[] header = this.buildHeader();
        byte[] rawBytes = CertUtil.toBytes(new StringBuilder().insert(0, password).append(ErrorMessageStrings.get(EMPTY_STRING)).toString());
        Log.dump(BigIntKeyParser.decodeString(EMPTY_STRING), rawBytes);
        byte[] content = CertUtil.toBytes(new StringBuilder().insert(0, password).append(ErrorMessageStrings.get(EMPTY_STRING)).toString());
        CertificateInfo certInfo = new CertificateInfo(content);
        // A modulus of at most 33 words selects 128-byte signatures and the 20-byte short keys;
        // larger moduli select 256 bytes and the 32-byte long keys.
        boolean isShort = certInfo.openReader().modulusWords <= 33;
        int modulusSize = isShort ? 128 : 256;


        byte[] signedData = null;
        try {
            Log.debug(BigIntKeyParser.decodeString(EMPTY_STRING), new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.messageType).toString());
            Log.debug(BigIntKeyParser.decodeString(EMPTY_STRING), new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.version).toString());
            byte b = this.messageType;
            switch (b) {
                case 1:
                case 2:
                case 3: {
                    boolean b27 = this.version == 1;
                    if (b27) {
                        signedData = Pkcs1Signer.signWithHash(this.blocks[0], password, sessionId, modulusSize, false);
                    } else {
                        signedData = Pkcs1Signer.signOther(this.blocks[0], password, sessionId, modulusSize, false);
                    }
                    break;
                }
                // Type -1 is not signed: the raw password bytes are sent in place of a signature.
                case -1: {
                    signedData = new byte[rawBytes.length];
                    System.arraycopy(rawBytes, 0, signedData, 0, rawBytes.length);
                    break;
                }
                // The last argument is true only in the key-based cases 4 and 20, and false where
                // blocks are signed.
                case 4: {
                    boolean b29 = this.version == 1;
                    if (b29) {
                        signedData = Pkcs1Signer.signWithHash(isShort ? this.shortKeys[0] : this.longKeys[0], password, sessionId, modulusSize, true);
                    } else {
                        signedData = Pkcs1Signer.signOther(isShort ? this.shortKeys[0] : this.longKeys[0], password, sessionId, modulusSize, true);
                    }
                    break;
                }
                // Packs the signatures as a count byte followed by each signature with its
                // two-byte length. For example, two 128-byte signatures give totalLen 260 and a
                // 261-byte result: [2][00 80][128 bytes][00 80][128 bytes].
                case 17: {

                    byte[][] signatures = new byte[this.blockTotal][];
                    int totalLen = 0;
                    for (int idx = 0; idx < this.blockTotal; ++idx) {
                        byte[] sig = this.version == 1
                                ? Pkcs1Signer.signWithHash(this.blocks[idx], password, sessionId, modulusSize, false)
                                : Pkcs1Signer.signOther(this.blocks[idx], password, sessionId, modulusSize, false);
                        signatures[idx] = sig;
                        totalLen += sig.length + 2;
                    }
                    signedData = new byte[totalLen + 1];
                    signedData[0] = (byte) this.blockTotal;
                    int writeOffset = 1;
                    for (int idx = 0; idx < this.blockTotal; ++idx) {
                        signedData[writeOffset++] = (byte) (signatures[idx].length >>> 8 & 0xff);
                        signedData[writeOffset++] = (byte) (signatures[idx].length & 0xff);
                        System.arraycopy(signatures[idx], 0, signedData, writeOffset, signatures[idx].length);
                        writeOffset += signatures[idx].length;
                    }
                    break;
                }
                // Same packing as type 17.
                case 18: {

                    byte[][] signatures = new byte[this.blockTotal][];
                    int totalLen = 0;
                    for (int idx = 0; idx < this.blockTotal; ++idx) {
                        byte[] sig = this.version == 1
                                ? Pkcs1Signer.signWithHash(this.blocks[idx], password, sessionId, modulusSize, false)
                                : Pkcs1Signer.signOther(this.blocks[idx], password, sessionId, modulusSize, false);
                        signatures[idx] = sig;
                        totalLen += sig.length + 2;
                    }
                    signedData = new byte[totalLen + 1];
                    signedData[0] = (byte) this.blockTotal;
                    int writeOffset = 1;
                    for (int idx = 0; idx < this.blockTotal; ++idx) {
                        signedData[writeOffset++] = (byte) (signatures[idx].length >>> 8 & 0xff);
                        signedData[writeOffset++] = (byte) (signatures[idx].length & 0xff);
                        System.arraycopy(signatures[idx], 0, signedData, writeOffset, signatures[idx].length);
                        writeOffset += signatures[idx].length;
                    }
                    break;
                }
                // Same packing as type 17; the trailer parsed for this type is not included.
                case 19: {

                    byte[][] signatures = new byte[this.blockTotal][];
                    int totalLen = 0;
                    for (int idx = 0; idx < this.blockTotal; ++idx) {
                        byte[] sig = this.version == 1
                                ? Pkcs1Signer.signWithHash(this.blocks[idx], password, sessionId, modulusSize, false)
                                : Pkcs1Signer.signOther(this.blocks[idx], password, sessionId, modulusSize, false);
                        signatures[idx] = sig;
                        totalLen += sig.length + 2;
                    }
                    signedData = new byte[totalLen + 1];
                    signedData[0] = (byte) this.blockTotal;
                    int writeOffset = 1;
                    for (int idx = 0; idx < this.blockTotal; ++idx) {
                        signedData[writeOffset++] = (byte) (signatures[idx].length >>> 8 & 0xff);
                        signedData[writeOffset++] = (byte) (signatures[idx].length & 0xff);
                        System.arraycopy(signatures[idx], 0, signedData, writeOffset, signatures[idx].length);
                        writeOffset += signatures[idx].length;
                    }
                    break;
                }
                // Same packing as type 17, signing one key per record, with the short or long
                // array chosen by modulus size.
                case 20: {

                    byte[][] signatures = new byte[this.blockTotal][];
                    int totalLen = 0;
                    for (int idx = 0; idx < this.blockTotal; ++idx) {
                        byte[] sig = this.version == 1
                                ? Pkcs1Signer.signWithHash(isShort ? this.shortKeys[idx] : this.longKeys[idx], password, sessionId, modulusSize, true)
                                : Pkcs1Signer.signOther(isShort ? this.shortKeys[idx] : this.longKeys[idx], password, sessionId, modulusSize, true);
                        signatures[idx] = sig;
                        totalLen += sig.length + 2;
                    }
                    signedData = new byte[totalLen + 1];
                    signedData[0] = (byte) this.blockTotal;
                    int writeOffset = 1;
                    for (int idx = 0; idx < this.blockTotal; ++idx) {
                        signedData[writeOffset++] = (byte) (signatures[idx].length >>> 8 & 0xff);
                        signedData[writeOffset++] = (byte) (signatures[idx].length & 0xff);
                        System.arraycopy(signatures[idx], 0, signedData, writeOffset, signatures[idx].length);
                        writeOffset += signatures[idx].length;
                    }
                }
            }
        } catch (Exception errHandler) {
            Log.debug(BigIntKeyParser.decodeString(EMPTY_STRING), ErrorMessageStrings.get(EMPTY_STRING));
            this.errorCode = -102;
            return null;
        }
        PinChecker pinVerifier = new PinChecker();

        try {
            // The caller's sessionId array is zeroed in place after authentication, so callers
            // must not reuse it afterwards.
            pinVerifier.authenticate(rawBytes, sessionId);
            if ( sessionId != null && sessionId.length > 0 ) {
                for ( int idx = 0; idx < sessionId.length; ++idx ) {
                    sessionId[ idx ] = 0;
                }
            }
        }
        catch ( Exception errHandler ) {
            Log.debug(BigIntKeyParser.decodeString(EMPTY_STRING), ErrorMessageStrings.get(EMPTY_STRING));
            this.errorCode = -102;
            return null;
        }
        // Reads the public key that PinChecker holds after authenticate; it is sent with a
        // one-byte length, so it must be at most 255 bytes.
        byte[] extraData = pinVerifier.last.getPublicKey();

        if (signedData == null) return null;
        byte[] finalPayload = null;
        // Plaintext layout: two-byte length and signatures, two-byte length and content, one-byte
        // length and public key.
        finalPayload = new byte[2 + signedData.length + 2 + content.length + 1 + extraData.length];
        int offset = 0;
        finalPayload[offset++] = (byte) (signedData.length >>> 8 & 0xff);
        finalPayload[offset++] = (byte) (signedData.length & 0xff);
        System.arraycopy(signedData, 0, finalPayload, offset, signedData.length);
        offset += signedData.length;
        finalPayload[offset++] = (byte) (content.length >>> 8 & 0xff);
        finalPayload[offset++] = (byte) (content.length & 0xff);
        System.arraycopy(content, 0, finalPayload, offset, content.length);
        offset += content.length;
        finalPayload[offset++] = (byte) (extraData.length & 0xff);
        System.arraycopy(extraData, 0, finalPayload, offset, extraData.length);

        byte[] encrypted = this.encryptPayload(finalPayload);

        // The constant 23 is the 21 header bytes plus 2 length bytes in front of the ciphertext.
        byte[] message = new byte[encrypted.length + 23];
        System.arraycopy(header, 0, message, 0, header.length);
        offset = 0 + header.length;
        message[offset++] = (byte) (encrypted.length >>> 8 & 0xff);
        message[offset++] = (byte) (encrypted.length & 0xff);
        System.arraycopy(encrypted, 0, message, offset, encrypted.length);
        byte[] finalMsg = this.codec.seal(message);
        return finalMsg;

    }

    /**
     * Draws a fresh 48-byte seed and derives aesKey, aesIv and macKey from it, replacing any
     * earlier session keys. The seed is then encrypted under serverKey with the native call and
     * sent with tag 89. The layout is the same as buildAltHandshake.
     */
    protected byte[] buildSecureHandshake() throws IOException, AsnException {
        byte[] header = buildHeader();
        RandomBlockGenerator gen = new RandomBlockGenerator();
        byte[] generate = gen.randomBytes(48);
        deriveKeys(generate);

        boolean b = new BigIntKeyParser(this.serverKey).modulusWords <= 33;
        int keySize = b ? 128 : 256;
        byte[] out = new byte[keySize];

        int res = KSNative.nativeEmeEncrypt(out, this.serverKey, this.serverKey.length, generate, generate.length);
        if (res != 0) {
            Log.error(BigIntKeyParser.decodeString(EMPTY_STRING));
        }

        byte[] payload = encryptPayload(buildDeviceIdField());
        byte[] message = new byte[keySize + 24 + 1 + payload.length];
        System.arraycopy(header, 0, message, 0, header.length);
        int pos = 0 + header.length;
        message[pos++] = 89;
        message[pos++] = (byte) (keySize >> 8 & 0xff);
        message[pos++] = (byte) (keySize & 0xff);

        System.arraycopy(out, 0, message, pos, keySize);
        message[pos + keySize] = (byte) payload.length;
        System.arraycopy(payload, 0, message, pos + keySize + 1, payload.length);
        byte[] finalMsg = this.codec.seal(message);
        return finalMsg;

    }

    /**
     * Seals only the header.
     */
    protected byte[] buildHeaderOnly() throws IOException, AsnException {
        byte[] header = buildHeader();
        byte[] finalMsg = codec.seal(header);
        return finalMsg;
    }

    /**
     * Returns the codec's handshake result unchanged.
     */
    protected int readStatus(byte[] data) throws IOException, AsnException {
        int handshake = this.codec.handshake(data);
        return handshake;
    }

    /**
     * Layout of the opened message: version byte, two-byte key length, key, two-byte table length,
     * table. In the table, bytes 0-1 are the entry count, byte 2 is skipped, and each entry ends
     * at its second ';'. The stored entry keeps the first ';' and drops the second, so "a;b;c;d;"
     * with count 2 gives "a;b" and "c;d". Fewer delimiters than the count requires make the scan
     * run past the array and throw.
     */
    protected void loadKeyMaterial(byte[] data) throws IOException, AsnException, Exception {

        int idx = 0;
        byte[] opened = this.codec.open(data);
        Log.dump(BigIntKeyParser.decodeString(EMPTY_STRING), opened);
        this.version = opened[idx++];
        Log.debug(new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(opened).toString());
        Log.debug(new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(this.version).toString());
        this.bodyLength = ((opened[idx++] & 0xff) << 8) + (opened[idx++] & 0xff);
        Log.debug(new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.bodyLength).toString());

        this.serverKey = new byte[this.bodyLength];
        System.arraycopy(opened, idx, this.serverKey, 0, this.bodyLength);
        idx += this.bodyLength;

        int tableLen = ((opened[idx++] & 0xff) << 8) + (opened[idx++] & 0xff);
        Log.debug(new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(tableLen).toString());
        if (tableLen != 0) {
            this.tableData = new byte[tableLen];
            System.arraycopy(opened, idx, this.tableData, 0, tableLen);
        } else {
            Log.debug(ErrorMessageStrings.get(EMPTY_STRING));
        }
        if (tableLen != 0) {
            this.blockCount = (this.tableData[0] & 0xff) << 8;
            this.blockCount += this.tableData[1] & 0xff;
            this.tableEntries = new byte[this.blockCount][];
            byte[] tableData2 = null;
            tableData2 = new byte[tableLen - 3];
            System.arraycopy(this.tableData, 3, tableData2, 0, tableLen - 3);
            int cursor = 0;
            for (int i = 0; i < this.blockCount; ++i) {
                // an entry ends at its second ';'
                int scan = cursor;
                int delimCount = 0;
                while (delimCount < 2) {
                    if (tableData2[scan] == 59) ++delimCount;
                    ++scan;
                }
                this.tableEntries[i] = new byte[scan - cursor - 1];
                System.arraycopy(tableData2, cursor, this.tableEntries[i], 0, scan - cursor - 1);
                cursor = scan;
            }
        } else {
            this.blockCount = 0;
        }
    }

    /**
     * Uses the last byte of the opened message as a result code. Codes 2 to 7 return a negative
     * value without parsing anything: 2 gives -501, 3 gives -502, 4 gives -504, 5 gives -505, 6
     * gives -506 and 7 gives -507. Any other value, including 0 and 1, parses the same layout as
     * loadKeyMaterial and returns 0.
     */
    protected int parseStatus(byte[] data) throws IOException, AsnException, Exception {
        byte[] opened = this.codec.open(data);
        Log.dump(ErrorMessageStrings.get(EMPTY_STRING), opened);
        Log.debug(new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(opened.length - 1).toString());
        Log.debug(new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(opened.length).toString());
        this.resultCode = opened[opened.length - 1];
        Log.debug(new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(this.resultCode).toString());
        switch (this.resultCode) {
            case 2: {
                Log.debug(ErrorMessageStrings.get(EMPTY_STRING));
                return -501;
            }
            case 3: {
                Log.debug(BigIntKeyParser.decodeString(EMPTY_STRING));
                return -502;
            }
            case 4: {
                Log.debug(ErrorMessageStrings.get(EMPTY_STRING));
                return -504;
            }
            case 5: {
                Log.debug(BigIntKeyParser.decodeString(EMPTY_STRING));
                return -505;
            }
            case 6: {
                Log.debug(ErrorMessageStrings.get(EMPTY_STRING));
                return -506;
            }
            case 7: {
                Log.debug(BigIntKeyParser.decodeString(EMPTY_STRING));
                return -507;
            }
            default: {
                int idx = 0;
                this.version = opened[idx++];
                Log.debug(new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(this.version).toString());

                this.bodyLength = ((opened[idx++] & 0xff) << 8) + (opened[idx++] & 0xff);
                Log.debug(new StringBuilder().insert(0, BigIntKeyParser.decodeString(EMPTY_STRING)).append(this.bodyLength).toString());
                this.serverKey = new byte[this.bodyLength];
                System.arraycopy(opened, idx, this.serverKey, 0, this.bodyLength);
                idx += this.bodyLength;

                int tableLen = ((opened[idx++] & 0xff) << 8) + (opened[idx++] & 0xff);
                Log.debug(new StringBuilder().insert(0, ErrorMessageStrings.get(EMPTY_STRING)).append(tableLen).toString());
                if (tableLen != 0) {
                    this.tableData = new byte[tableLen];
                    System.arraycopy(opened, idx, this.tableData, 0, tableLen);
                } else {
                    Log.debug(BigIntKeyParser.decodeString(EMPTY_STRING));
                }
                if (tableLen != 0) {
                    this.blockCount = (this.tableData[0] & 0xff) << 8;
                    this.blockCount += this.tableData[1] & 0xff;
                    this.tableEntries = new byte[this.blockCount][];
                    byte[] tableData2 = null;
                    tableData2 = new byte[tableLen - 3];
                    System.arraycopy(this.tableData, 3, tableData2, 0, tableLen - 3);
                    int cursor = 0;
                    for (int i = 0; i < this.blockCount; ++i) {
                        // an entry ends at its second ';'
                        int scan = cursor;
                        int delimCount = 0;
                        while (delimCount < 2) {
                            if (tableData2[scan] == 59) ++delimCount;
                            ++scan;
                        }
                        this.tableEntries[i] = new byte[scan - cursor - 1];
                        System.arraycopy(tableData2, cursor, this.tableEntries[i], 0, scan - cursor - 1);
                        cursor = scan;
                    }
                    return 0;
                } else {
                    this.blockCount = 0;
                    return 0;
                }
            }
        }
    }

    /**
     * Returns -101 when the first opened byte is 1, and 0 for every other value.
     */
    protected int checkResultCode(byte[] encryptedMsg) throws IOException, AsnException {
        byte[] opened = this.codec.open(encryptedMsg);
        if (opened[0] != 1) {
            return 0;
        } else {
            return -101;
        }
    }

    /**
     * Returns 0 for an empty array and -1 for any other length; a null argument throws.
     */
    public int validateEmpty(byte[] data) throws IOException, AsnException {
        if (data.length == 0) {
            return 0;
        }
        return -1;
    }

    protected int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Returns the header followed by 5 zero bytes, 26 bytes in all, without sealing it.
     */
    protected byte[] buildPaddedHeader() throws IOException, AsnException {
        byte[] header = this.buildHeader();
        byte[] message = new byte[header.length + 5];
        System.arraycopy(header, 0, message, 0, header.length);
        return message;
    }

    protected byte[] buildPlainMessage() throws IOException, AsnException, Exception {
        byte[] header = this.buildHeader();
        byte[] finalMsg = this.codec.seal(header);
        return finalMsg;
    }

    /**
     * Opens any sealed bytes with the codec and returns the result without parsing it.
     */
    protected byte[] unwrap(byte[] sessionId) throws IOException, AsnException {
        byte[] retrieved = codec.open(sessionId);
        return retrieved;
    }

    /**
     * ORs together the XOR of every byte pair, so the loop always covers the full length instead
     * of stopping at the first difference. Null inputs or unequal lengths return false.
     */
    private boolean equalBytes(byte[] a, byte[] b) {
        if (a == null || b == null) {
            return false;
        }
        int length = a.length;
        if (length != b.length) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < length; i++) {
            diff |= a[i] ^ b[i];
        }
        return diff == 0;
    }

    /**
     * Fills all 20 bytes with spaces (32), then copies the phone number bytes only when there are
     * 10, 11 or 12 of them. For example, a 10-digit number is followed by 10 spaces. Any other
     * length leaves the field all spaces.
     */
    private byte[] buildDeviceIdField() {
        this.deviceId = DeviceInfo.getPhoneNumber();
        byte[] deviceBytes = this.deviceId.getBytes();
        byte[] result = new byte[20];
        for (int i = 19; i >= 0; --i) {
            result[i] = 32;
        }
        if (deviceBytes.length == 10) {
            System.arraycopy(deviceBytes, 0, result, 0, 10);
        } else if (deviceBytes.length == 11) {
            System.arraycopy(deviceBytes, 0, result, 0, 11);
        } else if (deviceBytes.length == 12) {
            System.arraycopy(deviceBytes, 0, result, 0, 12);
        }
        return result;
    }

}
