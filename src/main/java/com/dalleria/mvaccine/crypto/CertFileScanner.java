/*
 * Finds certificate files under the NPKI tree on external storage and wraps each one as a
 * CertificateValidity, optionally filtered by a policy list. Both public scans check the storage
 * state, call ensureDirs to create the fixed directory tree, then walk the USER folder of every
 * entry under the root through listCertsIn. listMatchingCerts then rereads each found certificate
 * and keeps those that matchesPolicy accepts. That check compares a policy name with the
 * certificate's code text and a byte pattern with its signer block. A file that fails to read or
 * parse is printed or traced and skipped, so one bad entry does not stop the scan.
 */
package com.dalleria.mvaccine.crypto;

import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class CertFileScanner implements NpkiPaths {

    public static Vector listCertFiles() throws AsnException {
        // The storage state must equal a decoded constant, or an AsnException is thrown before any
        // directory is touched.
        if (!Environment.getExternalStorageState().equals(ErrorMessageStrings.decode(""))) {
            throw new AsnException(DerCodec.decode(""));
        }
        // Runs before the root listing so the root has been created as a directory when File.list
        // is called on it.
        ensureDirs();
        Vector certIdx = new Vector();
        Vector certList = new Vector();
        // The root path is written here as a literal rather than through NPKI_ROOT_PATH, so
        // changing the constant alone does not move this scan. Entries come back in the
        // unspecified order of File.list.
        String[] dirs = new File("/sdcard/NPKI").list();
        for (int i = 0; i < dirs.length; i++) {
            // Each root entry is treated as an authority folder, and only its USER subfolder is
            // scanned. The path is a decoded prefix, the entry name, "/" and USER_DIR_NAME.
            Vector certs = listCertsIn(ErrorMessageStrings.decode("") + dirs[i] + "/" + USER_DIR_NAME);
            for (int j = 0; j < certs.size(); j++) {
                certIdx.addElement(certs.elementAt(j));
            }
        }
        // The result is one flat vector that holds the entries of every authority folder in turn.
        return certIdx;
    }

    /**
     * mkdir creates only the last path component, so each parent is listed before its children:
     * the root first, then each authority folder ahead of its USER folder.
     */
    public static void ensureDirs() {
        File f = new File(NPKI_ROOT_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(KISA_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(YESSIGN_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(YESSIGN_USER_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(SIGNKOREA_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(SIGNKOREA_USER_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(KICA_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(KICA_USER_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(CROSSCERT_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(CROSSCERT_USER_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(TRADESIGN_PATH);
        if (!f.exists()) f.mkdir();
        f = new File(TRADESIGN_USER_PATH);
        if (!f.exists()) f.mkdir();
        f = new File("");
        if (!f.exists()) f.mkdir();
        f = new File(NCASIGN_USER_PATH);
        if (!f.exists()) f.mkdir();
    }

    /**
     * Each entry name becomes the label dir + "/" + name, and the file at that label plus a
     * decoded suffix is read and wrapped together with the label. A directory that does not exist
     * yields an empty vector.
     */
    public static Vector listCertsIn(String dir) {
        File directory = new File(dir);
        Vector result = new Vector();
        if (directory.exists()) {
            String[] fileList = directory.list();
            int len = fileList.length;
            for (int i = 0; i < len; i++) {
                String label = dir + "/" + fileList[i];
                try {
                    byte[] certData = CertUtil.readFile(label + DerCodec.decode(""));
                    result.addElement(new CertificateValidity(certData, label));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
        return result;
    }

    public static Vector listMatchingCerts(KSHsmNet pol) throws AsnException {
        if (!Environment.getExternalStorageState().equals(DerCodec.decode(""))) {
            throw new AsnException(ErrorMessageStrings.decode(""));
        }
        ensureDirs();
        Vector certIdx = new Vector();
        Vector certList = new Vector();
        Vector result = new Vector();
        String[] dirs = new File("/sdcard/NPKI").list();
        for (int i = 0; i < dirs.length; i++) {
            Vector certs = listCertsIn(DerCodec.decode("") + dirs[i] + "/" + USER_DIR_NAME);
            for (int j = 0; j < certs.size(); j++) {
                certIdx.addElement(certs.elementAt(j));
            }
        }
        // This second pass reads each found certificate again, from its getLabel2 path plus a
        // suffix, to test it against the policy. A match is rebuilt from the file at the same
        // label plus another decoded suffix.
        for (int i = 0; i < certIdx.size(); i++) {
            CertificateValidity entry = (CertificateValidity) certIdx.elementAt(i);
            String label = entry.getLabel2();
            try {
                byte[] certData = CertUtil.readFile(label + ErrorMessageStrings.decode(""));
                if (matchesPolicy(certData, pol)) {
                    result.addElement(new CertificateValidity(CertUtil.readFile(label + DerCodec.decode("")), label));
                }
            } catch (Exception e) {
                // A failure on one entry only drops that entry.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * An empty policy list accepts every certificate. Otherwise each acceptable entry is a byte
     * string of the form name;pattern. The name must equal the certificate's code text plus a
     * suffix exactly, and CertUtil.matches must accept the pattern against the signer block. The
     * first entry that passes both tests returns true.
     */
    private static boolean matchesPolicy(byte[] signCert, KSHsmNet pol) throws AsnException, UnsupportedEncodingException {
        int nPolicy = pol.getNumberOfPolicy();
        Log.debug(DerCodec.decode("") + nPolicy);
        if (nPolicy == 0) {
            return true;
        }
        CertificateInfo hInfo = new CertificateInfo(signCert);
        byte[] signer = hInfo.blockA;
        String codeText = hInfo.getCodeText() + ErrorMessageStrings.decode("");
        byte[][] policies = pol.getAcceptablelist();
        for (int i = 0; i < nPolicy; i++) {
            // each policy entry is split at the first ';' (59)
            int delimiterOffset;
            for (delimiterOffset = 0; delimiterOffset < policies[i].length; delimiterOffset++) {
                if (policies[i][delimiterOffset] == 59) {
                    break;
                }
            }
            // Example: the entry "A;xyz" (5 bytes) stops the scan at offset 1, giving the name "A"
            // and a pattern of 5 - 1 - 1 = 3 bytes, "xyz".
            byte[] nameBytes = new byte[delimiterOffset];
            byte[] subjectBytes = new byte[policies[i].length - delimiterOffset - 1];
            System.arraycopy(policies[i], 0, nameBytes, 0, delimiterOffset);
            System.arraycopy(policies[i], delimiterOffset + 1, subjectBytes, 0, policies[i].length - delimiterOffset - 1);
            // The name bytes are decoded with the platform default charset before the comparison.
            String policyStr = new String(nameBytes);
            if (policyStr.compareTo(codeText) == 0) {
                if (CertUtil.matches(subjectBytes, signer)) {
                    return true;
                }
            }
        }
        return false;
    }
}
