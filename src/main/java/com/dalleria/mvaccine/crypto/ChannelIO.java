// I/O channel to an external storage. Its static text methods stand in for the hidden-string decoder:
// they decode nothing and return their input unchanged.
package com.dalleria.mvaccine.crypto;

public final class ChannelIO {
    public static String unscrambleString(String s) {
        return s;
    }
    public static String decode(String s) {
        return s;
    }
    public static String get(String s) {
        return s;
    }
    public static String decodeString(String s) {
        return s;
    }

    // The I/O channel to an external storage: frames are written to and read from the file at path.
    private final java.io.RandomAccessFile file;
    public final int slot;
    public final String label;

    public ChannelIO(String path, int slot, String label, int mode) throws java.io.IOException {
        this.file = new java.io.RandomAccessFile(path, mode == 0 ? "r" : "rw");
        this.slot = slot;
        this.label = label;
    }

    public void readFully(byte[] buffer) throws java.io.IOException {
        file.readFully(buffer);
    }

    public void writeFully(byte[] data) throws java.io.IOException {
        file.write(data);
    }

    public void close() throws CryptoException {
        try {
            file.close();
        } catch (java.io.IOException e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
