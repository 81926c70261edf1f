/*
 * Manages a PKCS#12 key store of signing and key-management entries, each a private key plus a
 * certificate chain. The constructor creates an empty store, which load or setCertificate then
 * fills. Every getter finds its entry through getAlias, which picks the first certificate whose
 * key-usage bit matches the requested type and checks for a key with the password field that only
 * load and store set. Keys read out are rebuilt through SGPrivateKeyGenerator with their
 * id_randomNum attribute. Keys written in carry that value as a PKCS#12 bag attribute.
 */
package com.sg.welleza.api.pkcs12;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodableVector;
import com.ellazo.security.asn1.DERSequence;
import com.ellazo.security.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.Attribute;
import com.ellazo.security.certpath.CertPathCollector;
import org.bouncycastle.jce.interfaces.PKCS12BagAttributeCarrier;
import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.SGPrivateKeyGenerator;
import com.sg.welleza.api.key.impl.NPKICertificate;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;
import com.sg.welleza.api.util.PEMUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import zenvetia.core.provider.rsa.RSAPrivateCrtKey;

public class SGPKCS12 {
    /**
     * Type codes accepted by getAlias and setCertificate; any other value makes getAlias return
     * null and setCertificate throw IllegalArgumentException.
     */
    public static final int SIGN_CERT = 0;
    public static final int KM_CERT   = 1;

    /**
     * RSA key factory from the same provider as the store, used by setCertificate to rebuild keys
     * as provider objects before storing them.
     */
    KeyFactory keyFactory = null;
    private KeyStore store = null;
    /**
     * Store password from the last load or store call; getAlias uses it to test whether an alias
     * holds a key. Null until one of those runs.
     */
    private char[] password = null;

    public SGPKCS12() throws SGCryptoException {
        try {
            store = KeyStore.getInstance("PKCS12-3DES-40RC2", "KICA");
            // KeyStore requires load before any other call; loading a null stream initialises an
            // empty store.
            store.load(null, null);
            keyFactory = KeyFactory.getInstance("RSA", "KICA");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new SGCryptoException(e);
        } catch (java.security.NoSuchProviderException e) {
            throw new SGCryptoException(e);
        } catch (java.security.KeyStoreException e) {
            throw new SGCryptoException(e);
        } catch (java.security.cert.CertificateException e) {
            throw new SGCryptoException(e);
        } catch (java.io.IOException e) {
            throw new SGCryptoException(e);
        }
    }

    /**
     * Same as the no-argument constructor followed by loading the file at the given path.
     */
    public SGPKCS12(String file, String password) throws SGCryptoException, IOException {
        this();
        load(file, password);
    }

    /**
     * Takes the bytes of the first id_randomNum attribute with a non-null first value from the
     * key's PKCS#8 attributes and builds an RSA CRT key from the inner key encoding. Both go with
     * the password to SGPrivateKeyGenerator; without such an attribute, only the password is
     * passed. Parsing failures become SGCryptoException.
     */
    private byte [] toEncryptedPrivateKey(PrivateKey privKey, String password) throws SGCryptoException {
        byte [] random  = null;
        RSAPrivateCrtKey rsaPrivKey = null;
        try {
            PrivateKeyInfo privKeyInfo  = PrivateKeyInfo.getInstance(ASN1Object.fromByteArray(privKey.getEncoded()));
            if (privKeyInfo.getAttributes() != null) {
                for (Enumeration e = privKeyInfo.getAttributes().getObjects(); e.hasMoreElements();) {
                    Attribute tmpAttr   = Attribute.getInstance(e.nextElement());
                    if (tmpAttr.getAttrType().equals(KISAObjectIdentifiers.id_randomNum) && tmpAttr.getAttrValues() != null && tmpAttr.getAttrValues().getObjectAt(0) != null) {
                        random  = DERBitString.getInstance(tmpAttr.getAttrValues().getObjectAt(0)).getBytes();
                        break;
                    }
                }
            }
            rsaPrivKey  = new RSAPrivateCrtKey(privKeyInfo.getPrivateKey().getDEREncoded());
        } catch (Exception e) {
            throw new SGCryptoException(e);
        }
        SGPrivateKeyGenerator generator = new SGPrivateKeyGenerator(rsaPrivKey);
        return (random != null ? generator.generate(password, random) : generator.generate(password)).getEncoded();
    }

    /*
        키 스토어를 바이트 배열로 인코딩
     */
    public byte [] encode(String password) throws java.io.IOException {
        // Unlike getEncoded, this writes through the KeyStore directly and leaves the password
        // field unchanged; password must not be null.
        java.io.ByteArrayOutputStream tempStream = new java.io.ByteArrayOutputStream();
        try {
            store.store(tempStream, password.toCharArray());
        } catch (java.security.KeyStoreException  e) {
            // Checked store errors are rethrown as IOException with only the message; the original
            // exception is not attached.
            throw new IOException(e.getMessage());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage());
        } catch (java.security.cert.CertificateException e) {
            throw new IOException(e.getMessage());
        }
        return tempStream.toByteArray();
    }

    /*
        인증서 종류별 별칭을 반환한다.
     */
    public String getAlias(int certType) {
        // Walks aliases in store order and returns at the first certificate whose key usage has
        // bit 0 (digitalSignature) for SIGN_CERT or bit 2 (keyEncipherment) for KM_CERT.
        // Certificates without a key-usage extension are skipped. Key-store errors escape as
        // IllegalStateException carrying only the message.
        try {
            for (Enumeration<String> e = store.aliases(); e.hasMoreElements();) {
                String currentAlias                     = e.nextElement();
                X509Certificate currentX509Certificate  = (X509Certificate)store.getCertificate(currentAlias);
                boolean [] keyUsage         = currentX509Certificate.getKeyUsage();
                if (certType == SIGN_CERT && keyUsage != null && keyUsage[0]) {
                    // If the matching alias holds no key, the alias that getCertificateAlias finds
                    // for the same certificate is returned instead, which can name a different
                    // entry.
                    return (store.getKey (currentAlias, password) == null) ? store.getCertificateAlias(currentX509Certificate) : currentAlias;

                }
                else if (certType == KM_CERT && keyUsage != null && keyUsage[2]) {
                    return (store.getKey (currentAlias, password) == null) ? store.getCertificateAlias(currentX509Certificate) : currentAlias;
                }
            }
        }
        catch (UnrecoverableKeyException e) { throw new IllegalStateException(e.getMessage()); }
        catch (KeyStoreException e) { throw new IllegalStateException(e.getMessage()); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e.getMessage()); }
        // Reached when no certificate matches the type, including an empty store or an unknown
        // certType.
        return null;
    }


    /*
        CA 인증서 체인
     */
    public byte[] getCaPubs() throws SGCertificateException {
        // Always the signing entry's CA chain, whatever other types are stored.
        String certAlias = this.getAlias(SIGN_CERT);
        if (certAlias == null) {
            return  null;
        }

        Certificate[] certChain = null;
        try {
            // 인증서 체인을 얻어 온다.
            certChain = store.getCertificateChain(certAlias);
        } catch (KeyStoreException e) {
            throw new SGCertificateException(e);
        }

        // 저장 된 certificate가 없는 경우 null 반환
        if (certChain == null) {
            return null;
        }

        DEREncodableVector derVector = new DEREncodableVector();
        try {
            // Index 0, the user certificate, is left out, and the rest are added from the last
            // index down. Example: chain [user, sub-CA, root] encodes as SEQUENCE {root, sub-CA};
            // a one-certificate chain gives an empty SEQUENCE.
            for(int i=certChain.length-1 ; i>0 ; i--) {
                derVector.add(ASN1Object.fromByteArray(certChain[i].getEncoded()));
            }
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new SGCertificateException( "CertificateEncodingException", e);
        } catch (IOException e) {
            throw new SGCertificateException( "IOException", e);
        }
        return new DERSequence(derVector).getDEREncoded();
    }

    /*
        지정된 타입의 사용자 인증서를 반환
     */
    public SGCertificate getCertificate(int certType) throws SGCertificateException, SGPKCS12Exception {
        byte [] certBytes = getCertificateBytes(certType);
        // Wraps the DER of the matching certificate as an NPKICertificate; null when no
        // certificate of that type is found.
        return ((certBytes == null) ? null : new NPKICertificate(certBytes)) ;
    }

    /*
        지정된 인증서 종류의 사용자 인증서를 반환 , 정보는 byte 형태로 반환
     */
    public byte[] getCertificateBytes(int certType) throws SGPKCS12Exception {
        String certAlias = null;
        if ((certAlias = getAlias(certType)) == null) {
            return null;
        }
        try {
            if (store.getCertificate(certAlias) == null) {
                return null;
            }
            else {
                return this.store.getCertificate(certAlias).getEncoded();
            }
        }
        catch (java.security.cert.CertificateEncodingException e) {
            throw new SGPKCS12Exception(e);
        }
        catch (KeyStoreException e) { throw new SGPKCS12Exception(e); }
    }

    /*
        키 종류에 따른 사용자 인증서 체인의 반환( 사용자 인증서 + CA 인증서 )
     */
    public SGCertificate[] getCertificateChain(int certType) throws SGCertificateException {
        String certAlias = this.getAlias(certType);
        if (certAlias == null) {
            return  null;
        }

        Certificate[] certChain = null;
        try {
            // 인증서 체인을 얻어 온다.
            certChain = store.getCertificateChain(certAlias);
        }
        catch (KeyStoreException e) {
            throw new SGCertificateException(e);
        }

        // 저장 된 certificate 가 없는 경우 null 반환
        if (certChain == null) {
            return null;
        }

        try {
            // Unlike getCaPubs, the user certificate at index 0 is included and store order is
            // kept.
            SGCertificate[] sgCertChain = new SGCertificate[certChain.length];
            for(int i=0; i < sgCertChain.length; i++) {
                sgCertChain[i] = new NPKICertificate(certChain[i].getEncoded());
            }
            return sgCertChain;
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new SGCertificateException(e);
        }
    }

    /**
     * Goes through store(OutputStream, String), so it also replaces the password field with this
     * password.
     */
    public byte[] getEncoded(String password) throws java.io.IOException {
        java.io.ByteArrayOutputStream tempStream = new java.io.ByteArrayOutputStream();

        store(tempStream, password);

        return tempStream.toByteArray();
    }

    /*
        지정된 키 용도의 PrivateKey를 반환
     */
    public PrivateKey getKey(int certType, String password) {
        String certAlias = this.getAlias(certType);
        if (certAlias == null) {
            return null;
        }
        try {
            // Unlocks the key with the caller's password, not with the password field.
            return (PrivateKey)store.getKey(certAlias, password.toCharArray());
        } catch (UnrecoverableKeyException e) {
            // Key-store errors are printed and end as a null return, the same value a missing type
            // gives.
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
        지정된 키 용도의 사용자 개인키 반환
     */
    public SGPrivateKey getPrivateKey(int certType, String password) throws SGCryptoException {
        byte [] encodedPrivKey = getPrivateKeyBytes(certType, password);
        // The key bytes come from toEncryptedPrivateKey and are wrapped with the type and password
        // as an NPKIPrivateKey.
        return ((encodedPrivKey == null) ? null : new NPKIPrivateKey(encodedPrivKey, certType, password));
    }

    /*
        지정된 키 용도의 사용자 개인키 정보(encoded byte[])를 반환
     */
    public byte [] getPrivateKeyBytes(int certType, String password) throws SGCryptoException {
        PrivateKey privKey = getKey(certType, password);
        if (privKey == null) {
            return null;
        }
        // The same password both unlocks the stored key and is passed on to the generator.
        return toEncryptedPrivateKey(privKey, password);
    }

    /*
        키 스토어를 로딩한다.
     */
    public void load(String file, String password) throws java.io.IOException {
        java.io.InputStream is = null;
        try {
            is = new java.io.FileInputStream(file);
            load(is, password);
        } finally {
            // The stream is closed whether loading succeeds or fails; an error from close itself
            // is ignored, so it cannot replace a load error.
            if (is != null) {
                try { is.close(); } catch (java.io.IOException e) {};
            }
        }
    }

    public void load(byte [] bytes, String password) throws java.io.IOException {
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(bytes);

        load(bais, password);
    }

    public void load(InputStream stream, String password) throws java.io.IOException {
        // Saved before loading, so the password field holds this value even when the load below
        // fails.
        this.password   = password.toCharArray();

        try {
            store.load(stream, password.toCharArray());
        }catch (CertificateException e) {
            throw new IOException(e.getMessage());
        }catch (NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage());
        }
    }

    /*
        키 스토어를 저장
     */
    public void store(String file, String password) throws java.io.IOException {
        java.io.OutputStream os = null;

        try {
            os = new java.io.FileOutputStream(file);

            store(os, password);
        }
        finally {
            // Closed on every path; errors from close are ignored.
            if (os != null) {
                try { os.close(); } catch (java.io.IOException e) {};
            }
        }
    }

    public void store(OutputStream stream, String password) throws java.io.IOException {
        // The password given here becomes the password field, which later getAlias calls use to
        // probe key entries.
        this.password   = password.toCharArray();

        try {
            store.store(stream, password.toCharArray());
        }catch (KeyStoreException e) {
            throw new IOException(e.getMessage());
        }catch (NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage());
        }catch (CertificateException e) {
            throw new IOException(e.getMessage());
        }
    }

    public String toString(String password) throws java.io.IOException {
        // Writing the store with this password also updates the password field; the bytes are then
        // wrapped in PEM armour with PKCS12 markers.
        return PEMUtil.toPEM(getEncoded(password), "-----BEGIN PKCS12-----", "-----END PKCS12-----");
    }

    public void setCertificate(int certType, SGCertificate[] certs, SGPrivateKey privKey) throws SGPKCS12Exception {
        String certAlias = null;

        // Each type has one fixed alias, so a second call for the same type overwrites the earlier
        // entry through setKeyEntry.
        if (certType == KM_CERT) {
            certAlias   = "01000000";
        }
        else if (certType == SIGN_CERT) {
            certAlias   = "02000000";
        }
        else {
            throw new IllegalArgumentException("Illegal Certificate Type: type(" + certType + ")");
        }

        // certs is used as the whole chain in the given order, so the user certificate must come
        // first as KeyStore expects.
        Certificate[] certChain = new Certificate[certs.length];
        for (int i = 0; i < certs.length; i++) {
            certChain[i] = certs[i].getX509Certificate();
        }

        try {
            PrivateKey jcePrivKey = null;
            try {
                // privKey must be an NPKIPrivateKey; its PKCS#8 encoding is rebuilt through
                // keyFactory, and the cast below needs the result to accept PKCS#12 bag
                // attributes.
                NPKIPrivateKey sgPrivKey = (NPKIPrivateKey)privKey;
                jcePrivKey = keyFactory.generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(sgPrivKey.getPrivateKey().getEncoded()));
                // The random number travels with the key as a BIT STRING bag attribute under
                // id_randomNum.
                if (privKey.getRandom() != null) {
                    ((PKCS12BagAttributeCarrier)jcePrivKey).setBagAttribute(KISAObjectIdentifiers.id_randomNum, new DERBitString(privKey.getRandom()));
                }
            }
            catch (java.security.spec.InvalidKeySpecException e) {
                throw new SGPKCS12Exception(e);
            }
            // The entry is protected with the key's own password, which may differ from the
            // password later used to write the file.
            this.store.setKeyEntry(certAlias, jcePrivKey, privKey.getPassword().toCharArray(), certChain);
        }
        catch (KeyStoreException e) {
            throw new SGPKCS12Exception(e);
        }
    }

    // SGPKCS12Exception is thrown from here without being declared.
    public void setCertificate(int certType, SGCertificate cert, SGPrivateKey privKey) {
        try {
            String certAlias = null;

            if (certType == KM_CERT) {
                certAlias   = "01000000";
            }
            else if (certType == SIGN_CERT) {
                certAlias   = "02000000";
            }
            else {
                throw new IllegalArgumentException("Illegal Certificate Type: type(" + certType + ")");
            }

            try {
                CertPathCollector collector = new CertPathCollector();
                // Here the chain is collected from the single certificate instead of being
                // supplied by the caller; cert must be an NPKICertificate.
                java.util.List certPath = collector.setCert(1, ((NPKICertificate)cert).getX509Certificate());

                Certificate[] certChain = new Certificate[certPath.size()];
                certPath.toArray(certChain);

                PrivateKey jcePrivKey = null;
                try {
                    NPKIPrivateKey sgPrivKey = (NPKIPrivateKey)privKey;
                    jcePrivKey = keyFactory.generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(sgPrivKey.getPrivateKey().getEncoded()));
                    if (privKey.getRandom() != null) {
                        ((PKCS12BagAttributeCarrier)jcePrivKey).setBagAttribute(KISAObjectIdentifiers.id_randomNum, new DERBitString(privKey.getRandom()));
                    }
                }
                catch (java.security.spec.InvalidKeySpecException e) {
                    throw new SGPKCS12Exception(e);
                }
                this.store.setKeyEntry(certAlias, jcePrivKey, privKey.getPassword().toCharArray(), certChain);
            }
            catch (CertPathBuilderException e) {
                throw new SGPKCS12Exception(e);
            }
            catch (KeyStoreException e) {
                throw new SGPKCS12Exception(e);
            }
        }
        catch (Throwable t) {
            // Rethrows whatever was caught unchanged, including the IllegalArgumentException
            // above, without wrapping.
            throw sneakyThrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so any checked
     * Throwable is thrown as is; the return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
