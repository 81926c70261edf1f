package com.solrelia.smartmedic;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

public final class CheckIntegrity {
    static final String LIST = "integrity.properties";

    // every engine file named in the integrity list of the files dir must still have its recorded SHA-256
    public static boolean verify(Context context, boolean checkIntegrity) throws Exception {
        if (!checkIntegrity) return true;
        File dir = context.getFilesDir();
        File list = new File(dir, LIST);
        if (!list.exists()) return true;
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(list)) {
            props.load(in);
        }
        for (String name : props.stringPropertyNames()) {
            File f = new File(dir, name);
            if (!f.exists() || !sha256(f).equalsIgnoreCase(props.getProperty(name))) return false;
        }
        return true;
    }

    static String sha256(File f) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
