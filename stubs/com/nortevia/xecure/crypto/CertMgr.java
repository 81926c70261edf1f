// Stand-in for the Xecure crypto core's certificate manager: lists, checks and imports NPKI certificates (signCert.der + password-encrypted PKCS#8 signPri.key) under the media folders the core config names.
package com.nortevia.xecure.crypto;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CertMgr {
    /** Results: 0 done; otherwise the certificate was not found, the password was wrong, or a file could not be used. */
    public static final int OK = 0, NOT_FOUND = -1, WRONG_PASSWORD = -2, BAD_FILE = -3;
    private static final CertMgr instance = new CertMgr();
    /** media id (101 SD card, 1401 app data, ...) -> NPKI root folder */
    private final Map<Integer, String> roots = new TreeMap<>();

    public static CertMgr getInstance() {
        return instance;
    }

    public synchronized void setMediaRoot(int mediaId, String path) {
        roots.put(mediaId, path);
    }

    /** The media of a type (an id ending in 00, e.g. 100) whose folder exists, tab separated. */
    public synchronized String getMediaList(int mediaType, int arg1, int arg2) {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<Integer, String> media : roots.entrySet()) {
            if (media.getKey() / 100 == mediaType / 100 && new File(media.getValue()).isDirectory()) {
                list.append(list.length() == 0 ? "" : "\t").append(media.getKey());
            }
        }
        return list.toString();
    }

    /**
     * The user certificates of a medium as
     * {@code <certs><media id=".."><cert><v>status</v><v>policy</v><v>subject</v><v>issuer</v><v>notAfter</v></cert>..</media></certs>}:
     * status 0 valid, 1 expiring within 30 days, 2 expired; notAfter yyyy-MM-dd.
     */
    public synchronized String getCertTree(int mediaId, int certType, int searchCondition, int fields, String arg1, String arg2) {
        StringBuilder xml = new StringBuilder("<certs><media id=\"" + mediaId + "\">");
        for (File dir : userDirs(mediaId)) {
            try {
                X509Certificate cert = read(new File(dir, "signCert.der"));
                long left = cert.getNotAfter().getTime() - System.currentTimeMillis();
                String status = left < 0 ? "2" : left < TimeUnit.DAYS.toMillis(30) ? "1" : "0";
                xml.append("<cert>");
                for (String v : new String[]{status, policy(cert), dir.getName(), cert.getIssuerX500Principal().getName(),
                        new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(cert.getNotAfter())}) {
                    xml.append("<v>").append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</v>");
                }
                xml.append("</cert>");
            } catch (Exception e) {
                // not a certificate folder
            }
        }
        return xml.append("</media></certs>").toString();
    }

    public synchronized String getPolicyIDWithSubjectDN(int mediaId, int certType, String subjectDN) {
        File dir = find(mediaId, subjectDN);
        try {
            return dir == null ? "" : policy(read(new File(dir, "signCert.der")));
        } catch (Exception e) {
            return "";
        }
    }

    /** Checks the password by decrypting the certificate's private key. */
    public synchronized int verifyPassword(int mediaId, int certType, String subjectDN, String password) {
        File dir = find(mediaId, subjectDN);
        if (dir == null || password == null) {
            return NOT_FOUND;
        }
        try {
            EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(Files.readAllBytes(new File(dir, "signPri.key").toPath()));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(info.getAlgName());
            info.getKeySpec(factory.generateSecret(new PBEKeySpec(password.toCharArray())));
            return OK;
        } catch (Exception e) {
            return WRONG_PASSWORD;
        }
    }

    /** Stores a certificate and key (and the KM pair, when given) as root/o/USER/subject/ on the medium. */
    public synchronized int importCert(int mediaId, String arg1, String arg2, String arg3,
                                       String signCertPath, String signKeyPath, String kmCertPath, String kmKeyPath) {
        String root = roots.get(mediaId);
        try {
            byte[] der = Files.readAllBytes(Paths.get(signCertPath));
            String subject = subject(read(der));
            int o = subject.indexOf("o="), c = subject.indexOf(",c=");
            if (root == null || o < 0 || c < o) {
                return BAD_FILE;
            }
            File dir = new File(root, subject.substring(o + 2, c) + "/USER/" + subject);
            dir.mkdirs();
            Files.write(new File(dir, "signCert.der").toPath(), der);
            Files.write(new File(dir, "signPri.key").toPath(), Files.readAllBytes(Paths.get(signKeyPath)));
            if (kmCertPath != null && kmKeyPath != null) {
                Files.write(new File(dir, "kmCert.der").toPath(), Files.readAllBytes(Paths.get(kmCertPath)));
                Files.write(new File(dir, "kmPri.key").toPath(), Files.readAllBytes(Paths.get(kmKeyPath)));
            }
            return OK;
        } catch (Exception e) {
            return BAD_FILE;
        }
    }

    private File[] userDirs(int mediaId) {
        String root = roots.get(mediaId);
        java.util.List<File> dirs = new java.util.ArrayList<>();
        File[] orgs = root == null ? null : new File(root).listFiles();
        if (orgs != null) {
            for (File org : orgs) {
                File[] users = new File(org, "USER").listFiles(File::isDirectory);
                if (users != null) {
                    java.util.Arrays.sort(users);
                    dirs.addAll(java.util.Arrays.asList(users));
                }
            }
        }
        return dirs.toArray(new File[0]);
    }

    private File find(int mediaId, String subjectDN) {
        for (File dir : userDirs(mediaId)) {
            if (dir.getName().equals(subjectDN)) {
                return dir;
            }
        }
        return null;
    }

    private static X509Certificate read(File file) throws Exception {
        return read(Files.readAllBytes(file.toPath()));
    }

    private static X509Certificate read(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /** The subject as the NPKI folder names it: RFC 2253 with lower-case attribute names, e.g. cn=A,ou=B,o=C,c=kr. */
    private static String subject(X509Certificate cert) {
        StringBuilder out = new StringBuilder();
        for (String rdn : cert.getSubjectX500Principal().getName().split(",(?=[A-Za-z.0-9]+=)")) {
            int eq = rdn.indexOf('=');
            out.append(out.length() == 0 ? "" : ",").append(rdn.substring(0, eq).toLowerCase(Locale.ROOT)).append(rdn.substring(eq));
        }
        return out.toString();
    }

    /** The first policy OID of the certificatePolicies extension, or "". */
    private static String policy(X509Certificate cert) {
        byte[] ext = cert.getExtensionValue("2.5.29.32");
        if (ext == null) {
            return "";
        }
        for (int i = 0; i + 1 < ext.length; i++) {
            if (ext[i] == 0x06 && ext[i + 1] > 0 && i + 2 + ext[i + 1] <= ext.length) {
                StringBuilder oid = new StringBuilder();
                int first = ext[i + 2] & 0xff;
                oid.append(first / 40).append('.').append(first % 40);
                long value = 0;
                for (int j = i + 3; j < i + 2 + ext[i + 1]; j++) {
                    value = (value << 7) | (ext[j] & 0x7f);
                    if ((ext[j] & 0x80) == 0) {
                        oid.append('.').append(value);
                        value = 0;
                    }
                }
                return oid.toString();
            }
        }
        return "";
    }
}
