/*
 * Builds byte messages from three length-prefixed parts: a trailing digest from CertificateInfo, a
 * second block such as a ServerResponse signature, and optional masked text. The overloads only
 * gather these inputs and pass them to buildMessage.
 */
package com.dalleria.mvaccine.crypto;

public final class PacketBuilder {
    public byte[] xorPad(byte[] bArr) {
        byte[] bArr2 = {};
        byte[] bArr3 = new byte[bArr.length];
        int i = 0;
        for (int i2 = 0; i2 < bArr.length; i2++) {
            if (i >= 16) {
                i = 0;
            }
            bArr3[i2] = (byte) (bArr[i2] ^ bArr2[i]);
            i++;
        }
        return bArr3;
    }

    // Layout: length-prefixed first block, length-prefixed second block, then the
    // length-prefixed masked text or a single zero byte.
    public byte[] buildMessage(byte[] bArr, byte[] bArr2, String str) throws AsnException {
        // The size is both blocks plus three bytes, two prefixes and the closing byte, plus
        // str.length() when text is given; e.g. 32- and 64-byte blocks without text give 99 bytes.
        int length;
        int length2;
        if (str == null) {
            length = bArr.length + 3;
            length2 = bArr2.length;
        } else {
            length = (bArr.length + 3) + bArr2.length;
            length2 = str.length();
        }
        byte[] bArr3 = new byte[length + length2];
        // Prefixes keep only the low 8 bits, so a block of 300 bytes records 44.
        bArr3[0] = (byte) (bArr.length & 255);
        System.arraycopy(bArr, 0, bArr3, 1, bArr.length);
        int position = 1 + bArr.length;
        bArr3[position] = (byte) bArr2.length;
        position++;
        System.arraycopy(bArr2, 0, bArr3, position, bArr2.length);
        int length3 = position + bArr2.length;
        if (str != null) {
            byte[] encryptString = xorPad(str.getBytes());
            bArr3[length3] = (byte) (encryptString.length & 255);
            System.arraycopy(encryptString, 0, bArr3, length3 + 1, encryptString.length);
        } else {
            bArr3[length3] = (byte) 0;
        }
        return bArr3;
    }

    public byte[] buildFromInfo(CertificateInfo info, byte[] bArr, String str) throws AsnException {
        return buildMessage(info.getTrailingDigest(), bArr, str);
    }

    /**
     * Passes no text, so the message ends in the single zero byte.
     */
    public byte[] buildFromResponse(byte[] bArr, ServerResponse response) throws AsnException {
        return buildFromResponse(bArr, response, null);
    }

    public byte[] buildFromResponse(byte[] bArr, ServerResponse response, String str) throws AsnException {
        // bArr is parsed as a CertificateInfo only to take its trailing digest.
        byte[] trailingDigest = new CertificateInfo(bArr).getTrailingDigest();
        byte[] signature = response.getSignature();
        return buildMessage(trailingDigest, signature, str);
    }
}
