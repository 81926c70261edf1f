package com.dalleria.mvaccine.crypto;

// DER reader and writer of the crypto package. Its static text methods stand in for the hidden-string
// decoder: they decode nothing and return their input unchanged.
public final class DerCodec {
    public static String decodeString(String s) {
        return s;
    }
    public static String unscrambleString(String s) {
        return s;
    }
    public static String decodeMessage(String s) {
        return s;
    }
    public static String decode(String s) {
        return s;
    }
    public static String resolveText(String s) {
        return s;
    }
    public static String parse(String s) {
        return s;
    }

    public int tagOf(byte b) {
        return b & 0xff;
    }

    // Reads the element at offset: headerSize = content length, tagNumber = low tag bits. A universal primitive
    // element is read whole (value = content, flags = its integer value, consumed = header and content); for a
    // constructed or context-specific one consumed covers the header only, so the caller steps into it.
    public TlvField readElement(byte[] data, int offset) throws AsnException {
        if (data == null || offset < 0 || offset + 2 > data.length) {
            throw new AsnException(decode(""));
        }
        TlvField field = new TlvField();
        int pos = offset;
        int tag = data[pos++] & 0xff;
        field.tagNumber = tag & 0x1f;
        int len = data[pos++] & 0xff;
        if (len == 0x80) {
            field.indefinite = true;
            len = data.length - pos;
        } else if (len > 0x80) {
            int n = len & 0x7f;
            if (n > 4 || pos + n > data.length) {
                throw new AsnException(decode(""));
            }
            len = 0;
            while (n-- > 0) {
                len = (len << 8) | (data[pos++] & 0xff);
            }
        }
        if (len < 0 || len > data.length - pos) {
            throw new AsnException(decode(""));
        }
        field.consumed = pos - offset;
        field.headerSize = len;
        if ((tag & 0xa0) == 0) {
            int skip = tag == 0x03 && len > 0 ? 1 : 0; // a BIT STRING's value leaves out its unused-bits octet
            field.headerSize = len - skip;
            field.value = new byte[len - skip];
            System.arraycopy(data, pos + skip, field.value, 0, len - skip);
            field.consumed += len;
            for (int i = 0; i < field.value.length && i < 4; i++) {
                field.flags = (field.flags << 8) | (field.value[i] & 0xff);
            }
        }
        return field;
    }

    // Reads a BOOLEAN: indefinite carries its value.
    public TlvField readIndefinite(byte[] data, int offset) throws AsnException {
        TlvField field = readElement(data, offset);
        field.indefinite = field.value.length > 0 && field.value[0] != 0;
        return field;
    }

    public int compareBytes(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        if (aOffset < 0 || bOffset < 0 || aOffset + length > a.length || bOffset + length > b.length) {
            return -1;
        }
        for (int i = 0; i < length; i++) {
            int d = (a[aOffset + i] & 0xff) - (b[bOffset + i] & 0xff);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    public int compareBytes(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return a.length - b.length;
        }
        return compareBytes(a, 0, b, 0, a.length);
    }

    public byte[] wrap(byte tag, byte[] content) {
        int len = content.length;
        int n = len < 0x80 ? 0 : len < 0x100 ? 1 : len < 0x10000 ? 2 : len < 0x1000000 ? 3 : 4;
        byte[] out = new byte[2 + n + len];
        out[0] = tag;
        out[1] = (byte) (n == 0 ? len : 0x80 | n);
        for (int i = 0; i < n; i++) {
            out[2 + i] = (byte) (len >>> (8 * (n - 1 - i)));
        }
        System.arraycopy(content, 0, out, 2 + n, len);
        return out;
    }

    public byte[] wrapSequence(byte[] content) {
        return wrap((byte) 0x30, content);
    }

    public byte[] wrapSet(byte[] content) {
        return wrap((byte) 0x31, content);
    }

    public byte[] wrapOctetString(byte[] content) {
        return wrap((byte) 0x04, content);
    }

    public byte[] wrapExplicit(byte[] content, byte tagNumber) {
        return wrap((byte) (0xa0 | tagNumber), content);
    }

    public byte[] wrapImplicit(byte[] content, byte tagNumber) {
        return wrap((byte) (0x80 | tagNumber), content);
    }

    public byte[] encodeInteger(int value) {
        java.math.BigInteger v = java.math.BigInteger.valueOf(value);
        return wrap((byte) 0x02, v.toByteArray());
    }
}
