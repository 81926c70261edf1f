/*
 * Static helpers that build byte-array identifiers: an access token hashed from four inputs, a
 * caller ID hashed from an app's signing certificate, and a fixed persona ID. Both hashing helpers
 * return null when their try blocks fail instead of throwing.
 */
package com.priralio.fido.asm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.priralio.fido.util.ByteUtil;
import com.priralio.fido.util.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class ASMUtility {

    private static final String logTag = "ASMUtility";

    /**
     * Concatenates the four arrays in the given order and hashes the result, so swapping or
     * changing any argument changes the token; returns null if hashing throws.
     */
    public static byte[] generateKHAccessToken(byte[] tcDisplayPNGCharacteristics,
            byte[] assertionScheme, byte[] appId, byte[] callerId) {
        byte[] khAccessToken = null;

        byte[] rawKHAccessToken = ByteUtil.mergeMultipleByteArray(tcDisplayPNGCharacteristics,
                assertionScheme, appId, callerId);

        try {
            khAccessToken = CryptoUtil.hashWithSHA256(rawKHAccessToken);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        return khAccessToken;
    }

    /**
     * Looks up the uid of the context's own package, takes the first package sharing that uid, and
     * hashes the DER encoding of that package's first signing certificate with SHA-1, giving 20
     * bytes.
     */
    public static byte[] getCallerID(Context context) {
        byte[] signatureHash = null;
        int uid = -1;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            uid = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            Log.getStackTraceString(e);
            return null;
        }
        // A shared uid can map to several packages and only the first is used below; a null list
        // ends with a null result.
        String packages[] = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null) {
            return signatureHash;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packages[0], PackageManager.GET_SIGNATURES);
            Signature sig = packageInfo.signatures[0];
            byte[] signatureBytes = sig.toByteArray();
            ByteArrayInputStream is = new ByteArrayInputStream(signatureBytes);
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X509")
                    .generateCertificate(is);
            // The digest covers the certificate re-encoded by getEncoded, not the raw signature
            // bytes read above.
            signatureHash = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
        } catch (Exception e) {
            Log.getStackTraceString(e);
            return signatureHash;
        }

        return signatureHash;
    }

    /**
     * Ignores the context and returns the same bytes on every call, encoded with the platform
     * default charset.
     */
    public static byte[] getPersonaId(Context context) {
        String personaID = "defaultUser";
        return personaID.getBytes();
    }

}
