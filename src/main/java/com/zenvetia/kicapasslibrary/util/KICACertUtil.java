package com.zenvetia.kicapasslibrary.util;

import android.content.Context;

import com.sg.welleza.api.crypto.SGBase64;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.SGPrivateKeyGenerator;
import com.veltavio.secure.simplestore.SimpleStore;
import com.zenvetia.kicapasslibrary.jsonObject.CertificateInfo;

/**
 * Access to the stored signing certificate and the re-encryption of its private key.
 */
public class KICACertUtil {

    /** The secure store holding the certificate and the encrypted private key. */
    public static SimpleStore getInstance(Context context) {
        return new SimpleStore(context);
    }

    /** The stored signing certificate, or null when none is stored. */
    public SGCertificate getCertificate(Context context) {
        byte[] signCert = getInstance(context).Get(PassDefine.KEY_WB_SignCert);
        if (signCert == null || signCert.length == 0) {
            return null;
        }
        try {
            return SGCertificateFactory.getInstance().generateCertificate(signCert);
        } catch (Exception e) {
            PassLog.e("stored certificate unreadable : " + e.getMessage());
            return null;
        }
    }

    /** The stored signing certificate's details, or null when none is stored. */
    public CertificateInfo getCertificateInfo(Context context) {
        SGCertificate cert = getCertificate(context);
        if (cert == null) {
            return null;
        }
        CertificateInfo info = new CertificateInfo();
        info.setSubjectDN(cert.getSubjectDN());
        info.setIssuerDN(cert.getIssuerDN());
        info.setSerialNo(cert.getSerialNumber());
        info.setStartDttm(PassUtil.getDate(cert.getStartDate()));
        info.setEndDttm(PassUtil.getDate(cert.getEndDate()));
        info.setVersion(String.valueOf(cert.getVersion()));
        info.setSignAlgorithm(cert.getSigAlgName());
        info.setPublicKey(SGBase64.encode(cert.getX509Certificate().getPublicKey().getEncoded()).replaceAll("\n", ""));
        return info;
    }

    /** The private key encrypted under a new password (keeping its VID random), or null on failure. */
    public byte[] encryptKey(SGPrivateKey pri, String newPassword) {
        try {
            SGPrivateKeyGenerator generator = new SGPrivateKeyGenerator(pri.getPrivateKey());
            return (pri.getRandom() != null ? generator.generate(newPassword, pri.getRandom()) : generator.generate(newPassword)).getEncoded();
        } catch (Exception e) {
            PassLog.e("encryptKey fail : " + e.getMessage());
            return null;
        }
    }
}
