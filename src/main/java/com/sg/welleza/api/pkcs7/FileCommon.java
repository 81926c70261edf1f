package com.sg.welleza.api.pkcs7;

import java.nio.ByteBuffer;

/**
 * Buffers of the PKCS#7 file encoder and decoder. A file starts with a reserved area of
 * empty.length bytes (the 4-byte size and the PKCS#7 structure, written last), then the
 * processed content.
 */
class FileCommon {
    /** The reserved head of a file. */
    protected final byte[] empty = new byte[16 * 1024];
    protected final ByteBuffer readBuffer = ByteBuffer.allocate(10000);
    protected final ByteBuffer writeBuffer = ByteBuffer.allocate(64 * 1024);

    /** Puts the bytes in the buffer and makes it ready to be written out. */
    protected ByteBuffer copyValue(byte[] value, ByteBuffer buffer) {
        buffer.clear();
        buffer.put(value == null ? new byte[0] : value);
        buffer.flip();
        return buffer;
    }

    /** Takes what was read into the buffer into b. */
    protected int readValue(ByteBuffer buffer, byte[] b) {
        buffer.flip();
        int n = Math.min(buffer.remaining(), b.length);
        buffer.get(b, 0, n);
        return n;
    }

    protected int readValue(ByteBuffer buffer, byte[] b, int offset, int length) {
        buffer.flip();
        buffer.get(b, offset, length);
        return length;
    }
}
