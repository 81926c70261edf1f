// Stand-in for the device's Android Keystore (the "AndroidKeyStore" JCA provider that Android installs in every process and Robolectric lacks): keys live in process memory, with Android's algorithm names on top of the JDK's.
package host;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public final class AndroidKeyStoreProvider extends Provider {
    /** alias -> {key, certificate or null, creation date} */
    private static final Map<String, Object[]> ENTRIES = new ConcurrentHashMap<>();

    /** Installs the provider first in line, as Android does at process start; idempotent. */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.insertProviderAt(new AndroidKeyStoreProvider(), 1);
        }
    }

    private AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in");
        String me = AndroidKeyStoreProvider.class.getName();
        put("KeyStore.AndroidKeyStore", me + "$Store");
        put("KeyPairGenerator.RSA", me + "$RsaGenerator");
        put("KeyPairGenerator.EC", me + "$EcGenerator");
        put("KeyGenerator.AES", me + "$AesGenerator");
        put("KeyGenerator.HmacSHA256", me + "$HmacGenerator");
        put("Signature.SHA256withRSA/PSS", me + "$Sha256RsaPss");
        put("Cipher.RSA/ECB/OAEPWithSHA-256AndMGF1Padding", me + "$RsaOaepSha256");
        put("Cipher.AES/CBC/PKCS7Padding", me + "$AesCbcPkcs7");
    }

    private static void store(String alias, Key key, PublicKey publicKey) {
        ENTRIES.put(alias, new Object[]{key, publicKey == null ? null : new KeyCertificate(publicKey), new Date()});
    }

    /** The certificate of a generated key pair: it carries the public key. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
        @Override public void verify(PublicKey key) throws SignatureException { throw new SignatureException("not signed"); }
        @Override public void verify(PublicKey key, String sigProvider) throws SignatureException { throw new SignatureException("not signed"); }
        @Override public String toString() { return "KeyCertificate " + publicKey; }
        @Override public PublicKey getPublicKey() { return publicKey; }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { Object[] e = ENTRIES.get(alias); return e == null ? null : (Key) e[0]; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { Certificate c = engineGetCertificate(alias); return c == null ? null : new Certificate[]{c}; }
        @Override public Certificate engineGetCertificate(String alias) { Object[] e = ENTRIES.get(alias); return e == null ? null : (Certificate) e[1]; }
        @Override public Date engineGetCreationDate(String alias) { Object[] e = ENTRIES.get(alias); return e == null ? null : (Date) e[2]; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, new Object[]{key, chain == null || chain.length == 0 ? null : chain[0], new Date()});
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { ENTRIES.put(alias, new Object[]{null, cert, new Date()}); }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { Object[] e = ENTRIES.get(alias); return e != null && e[0] != null; }
        @Override public boolean engineIsCertificateEntry(String alias) { Object[] e = ENTRIES.get(alias); return e != null && e[0] == null; }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Object[]> e : ENTRIES.entrySet()) if (cert.equals(e.getValue()[1])) return e.getKey();
            return null;
        }
        /** Like Android's, entries are read without a password (the JDK's default asks for one). */
        @Override public java.security.KeyStore.Entry engineGetEntry(String alias, java.security.KeyStore.ProtectionParameter param) {
            Object[] e = ENTRIES.get(alias);
            if (e == null) return null;
            if (e[0] instanceof PrivateKey && e[1] != null) return new java.security.KeyStore.PrivateKeyEntry((PrivateKey) e[0], new Certificate[]{(Certificate) e[1]});
            if (e[0] instanceof javax.crypto.SecretKey) return new java.security.KeyStore.SecretKeyEntry((javax.crypto.SecretKey) e[0]);
            return e[1] != null ? new java.security.KeyStore.TrustedCertificateEntry((Certificate) e[1]) : null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /** Key pair generation from a KeyGenParameterSpec or KeyPairGeneratorSpec naming the alias. */
    abstract static class PairGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private final int defaultSize;
        private String alias;
        private int keySize;
        private AlgorithmParameterSpec spec;

        PairGenerator(String algorithm, int defaultSize) {
            this.algorithm = algorithm;
            this.defaultSize = defaultSize;
        }

        @Override public void initialize(int keysize, SecureRandom random) { keySize = keysize; }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            if (params instanceof KeyGenParameterSpec) {
                KeyGenParameterSpec p = (KeyGenParameterSpec) params;
                alias = p.getKeystoreAlias();
                keySize = p.getKeySize();
                spec = p.getAlgorithmParameterSpec();
            } else if (params instanceof KeyPairGeneratorSpec) {
                KeyPairGeneratorSpec p = (KeyPairGeneratorSpec) params;
                alias = p.getKeystoreAlias();
                keySize = p.getKeySize();
                spec = p.getAlgorithmParameterSpec();
            } else {
                spec = params;
            }
        }

        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, algorithm.equals("EC") ? "SunEC" : "SunRsaSign");
                if (spec != null) generator.initialize(spec);
                else generator.initialize(keySize > 0 ? keySize : defaultSize);
                KeyPair pair = generator.generateKeyPair();
                if (alias != null) store(alias, pair.getPrivate(), pair.getPublic());
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class RsaGenerator extends PairGenerator { public RsaGenerator() { super("RSA", 2048); } }
    public static final class EcGenerator extends PairGenerator { public EcGenerator() { super("EC", 256); } }

    abstract static class SecretGenerator extends KeyGeneratorSpi {
        private final String algorithm;
        private final int defaultSize;
        private String alias;
        private int keySize;

        SecretGenerator(String algorithm, int defaultSize) {
            this.algorithm = algorithm;
            this.defaultSize = defaultSize;
        }

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keysize, SecureRandom random) { keySize = keysize; }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            if (!(params instanceof KeyGenParameterSpec)) throw new IllegalArgumentException("KeyGenParameterSpec required");
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            keySize = ((KeyGenParameterSpec) params).getKeySize();
        }

        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance(algorithm, "SunJCE");
                generator.init(keySize > 0 ? keySize : defaultSize);
                SecretKey key = generator.generateKey();
                if (alias != null) store(alias, key, null);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class AesGenerator extends SecretGenerator { public AesGenerator() { super("AES", 256); } }
    public static final class HmacGenerator extends SecretGenerator { public HmacGenerator() { super("HmacSHA256", 256); } }

    /** Android's SHA256withRSA/PSS: MGF1 with SHA-256 and a 32-byte salt. */
    public static final class Sha256RsaPss extends SignatureSpi {
        private final Signature pss;

        public Sha256RsaPss() throws Exception {
            pss = Signature.getInstance("RSASSA-PSS", "SunRsaSign");
            pss.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        }

        @Override protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException { pss.initVerify(publicKey); }
        @Override protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException { pss.initSign(privateKey); }
        @Override protected void engineUpdate(byte b) throws SignatureException { pss.update(b); }
        @Override protected void engineUpdate(byte[] b, int off, int len) throws SignatureException { pss.update(b, off, len); }
        @Override protected byte[] engineSign() throws SignatureException { return pss.sign(); }
        @Override protected boolean engineVerify(byte[] sigBytes) throws SignatureException { return pss.verify(sigBytes); }
        @Override @Deprecated protected void engineSetParameter(String param, Object value) { throw new UnsupportedOperationException(); }
        @Override @Deprecated protected Object engineGetParameter(String param) { throw new UnsupportedOperationException(); }
    }

    /** A cipher handed on to a JDK one, with the defaults Android gives it. */
    abstract static class DelegatingCipher extends CipherSpi {
        private final Cipher cipher;

        DelegatingCipher(String transformation) throws Exception {
            cipher = Cipher.getInstance(transformation, "SunJCE");
        }

        /** Parameters used when the caller gives none. */
        AlgorithmParameterSpec defaults(Key key) { return null; }

        @Override protected void engineSetMode(String mode) { }
        @Override protected void engineSetPadding(String padding) { }
        @Override protected int engineGetBlockSize() { return cipher.getBlockSize(); }
        @Override protected int engineGetOutputSize(int inputLen) { return cipher.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return cipher.getIV(); }
        @Override protected AlgorithmParameters engineGetParameters() { return cipher.getParameters(); }
        @Override protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                if (defaults(key) != null) cipher.init(opmode, key, defaults(key), random);
                else cipher.init(opmode, key, random);
            } catch (java.security.InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            if (params == null) engineInit(opmode, key, random); else cipher.init(opmode, key, params, random);
        }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            if (params == null) engineInit(opmode, key, random); else cipher.init(opmode, key, params, random);
        }
        @Override protected byte[] engineUpdate(byte[] input, int off, int len) { return cipher.update(input, off, len); }
        @Override protected int engineUpdate(byte[] input, int off, int len, byte[] out, int outOff) throws javax.crypto.ShortBufferException { return cipher.update(input, off, len, out, outOff); }
        @Override protected byte[] engineDoFinal(byte[] input, int off, int len) throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException { return cipher.doFinal(input, off, len); }
        @Override protected int engineDoFinal(byte[] input, int off, int len, byte[] out, int outOff) throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException { return cipher.doFinal(input, off, len, out, outOff); }
    }

    /** With a key of the key store, Android's OAEP with SHA-256 keeps MGF1 on SHA-1 unless told otherwise. */
    public static final class RsaOaepSha256 extends DelegatingCipher {
        public RsaOaepSha256() throws Exception { super("RSA/ECB/OAEPWithSHA-256AndMGF1Padding"); }
        @Override AlgorithmParameterSpec defaults(Key key) {
            for (Object[] e : ENTRIES.values()) {
                if (e[0] == key || (e[1] instanceof KeyCertificate && ((KeyCertificate) e[1]).publicKey == key)) {
                    return new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
                }
            }
            return null;
        }
    }

    /** PKCS7 padding is PKCS5 padding for AES's 16-byte blocks. */
    public static final class AesCbcPkcs7 extends DelegatingCipher {
        public AesCbcPkcs7() throws Exception { super("AES/CBC/PKCS5Padding"); }
    }
}
