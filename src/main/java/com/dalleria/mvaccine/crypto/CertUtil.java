package com.dalleria.mvaccine.crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.CRC32;

// File and byte helpers of the certificate store.
public final class CertUtil {
    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static void writeFile(String path, byte[] data, boolean append) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        }
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static char[] convert(byte[] data, int length) {
        return new String(data, 0, length, StandardCharsets.UTF_8).toCharArray();
    }

    public static int checksum(byte[] first, byte[] second) {
        CRC32 crc = new CRC32();
        crc.update(first);
        crc.update(second);
        return (int) crc.getValue();
    }

    public static boolean matches(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    // Constant-time comparison of a received value with the computed one.
    public static boolean verifySignature(byte[] received, byte[] computed) {
        return MessageDigest.isEqual(received, computed);
    }
}
