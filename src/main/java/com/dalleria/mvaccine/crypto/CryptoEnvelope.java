/*
 * Prefixes data with fresh random material and hands the result to CmsSigner together with
 * payload; it also decrypts a Base64 reply using that material. encryptToText creates the nonce
 * and iv, so decrypt has them only after an encryptToText call on the same instance. payload comes
 * either from a file path or from a caller's array.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class CryptoEnvelope {
    public byte[] payload = null;
    private byte[] nonce = null;
    private byte[] iv = null;
    public byte[] sessionKey;

    public CryptoEnvelope(String str) throws IOException {
        this.payload = CertUtil.readFile(str);
    }

    /**
     * Decodes Base64 and decrypts with the iv and nonce kept from the last encryptToText. It then
     * drops as many trailing bytes as the last byte's value.
     */
    public byte[] decrypt(byte[] bArr) throws AsnException {
        byte[] decode = Base64Codec.decode(bArr);
        byte[] decryptCbc = new CbcCipher().decrypt(decode, this.iv, this.nonce);
        byte b = decryptCbc[decryptCbc.length - 1];
        // That value must be 0 to 16, and as a signed byte 0x80 and above read as negative and
        // throw; e.g. 32 decrypted bytes ending in 4 return the first 28.
        if (b < 0 || b > 16) {
            throw new AsnException(SecureChannel.unscrambleString(""));
        }
        byte[] bArr2 = new byte[decryptCbc.length - b];
        System.arraycopy(decryptCbc, 0, bArr2, 0, decryptCbc.length - b);
        return bArr2;
    }

    public String encryptToText(byte[] bArr) throws IOException, AsnException {
        return encryptToText(bArr, null);
    }

    public String encryptToText(byte[] bArr, byte[] bArr2) throws IOException, AsnException {
        if (bArr == null) {
            throw new AsnException(ErrorMessageStrings.resolveText(""));
        } else if (bArr2 == null || bArr2.length == 20) {
            RandomBlockGenerator rand = new RandomBlockGenerator();
            this.nonce = rand.randomBytes(16);
            this.iv = rand.randomBytes(16);
            if (bArr2 == null) {
                this.sessionKey = rand.randomBytes(20);
            } else {
                // The key is copied, so later changes to the caller's array leave sessionKey as it
                // was.
                this.sessionKey = new byte[bArr2.length];
                System.arraycopy(bArr2, 0, this.sessionKey, 0, bArr2.length);
            }
            // Layout is key at 0-19, iv at 20-35, nonce at 36-51 and data from 52, hence the extra
            // 52 bytes.
            byte[] bArr3 = new byte[(bArr.length + 52)];
            System.arraycopy(this.sessionKey, 0, bArr3, 0, 20);
            System.arraycopy(this.iv, 0, bArr3, 20, 16);
            System.arraycopy(this.nonce, 0, bArr3, 36, 16);
            System.arraycopy(bArr, 0, bArr3, 52, bArr.length);
            return new CmsSigner().signAsText(bArr3, this.payload);
        } else {
            throw new AsnException(SecureChannel.unscrambleString(""));
        }
    }

    public CryptoEnvelope(byte[] bArr) throws IOException {
        this.payload = bArr;
    }
}
