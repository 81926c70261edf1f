package zenvetia.core.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAPrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.pkcs.PKCS8EncryptedPrivateKey;
import zenvetia.core.crypto.x509.ExtensionFactory;
import zenvetia.core.crypto.x509.X509CertImpl;
import zenvetia.core.crypto.x509.ext.BasicConstraints;
import zenvetia.core.crypto.x509.ext.InhibitAnyPolicy;
import zenvetia.core.crypto.x509.ext.KeyUsage;
import zenvetia.core.javax.crypto.BadPaddingException;
import zenvetia.core.javax.crypto.Cipher;
import zenvetia.core.javax.crypto.MessageDigest;
import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.SecretKeyFactory;
import zenvetia.core.javax.crypto.Signature;
import zenvetia.core.javax.crypto.spec.IvParameterSpec;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;
import zenvetia.core.javax.crypto.spec.SecretKeySpec;
import zenvetia.core.provider.pbe.PBEKey;
import zenvetia.core.provider.rsa.RSAPrivateCrtKey;

public class ZenveTiaTest {
    private static final String P = "ZenveTia_advance";

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static SecretKey seedKey(byte[] raw) throws Exception {
        // as JCEBlockCipher builds its key
        return SecretKeyFactory.getInstance("SEED", P).generateSecret(new SecretKeySpec(raw, "SEED"));
    }

    @Test
    public void seedKnownVectorAndCbcRoundTrip() throws Exception {
        // RFC 4269 test vector: zero key, plaintext 00..0F
        Cipher ecb = Cipher.getInstance("SEED/ECB/NoPadding", P);
        ecb.init(Cipher.ENCRYPT_MODE, seedKey(new byte[16]));
        assertArrayEquals(hex("5EBAC6E0054E166819AFF1CC6D346CDB"), ecb.doFinal(hex("000102030405060708090A0B0C0D0E0F")));

        byte[] msg = "SEED in CBC mode with PKCS#5 padding, 47 bytes".getBytes("UTF-8");
        IvParameterSpec iv = new IvParameterSpec(hex("0F0E0D0C0B0A09080706050403020100"));
        Cipher enc = Cipher.getInstance("SEED/CBC/PKCS5", P);
        enc.init(Cipher.ENCRYPT_MODE, seedKey(hex("88E34F8F081779F1E9F394370AD40589")), iv);
        byte[] head = enc.update(msg, 0, 20);
        byte[] tail = enc.doFinal(msg, 20, msg.length - 20);
        byte[] ct = new byte[head.length + tail.length];
        System.arraycopy(head, 0, ct, 0, head.length);
        System.arraycopy(tail, 0, ct, head.length, tail.length);
        assertEquals(48, ct.length);

        Cipher dec = Cipher.getInstance("SEED/CBC/PKCS5", P);
        dec.init(Cipher.DECRYPT_MODE, seedKey(hex("88E34F8F081779F1E9F394370AD40589")), iv);
        assertArrayEquals(msg, dec.doFinal(ct));

        // a wrong key leaves the padding wrong
        dec.init(Cipher.DECRYPT_MODE, seedKey(new byte[16]), iv);
        try {
            dec.doFinal(ct);
            fail("wrong key decrypted");
        } catch (BadPaddingException expected) {
        }
        // a last byte of zero is no PKCS#5 padding
        dec = Cipher.getInstance("SEED/ECB/PKCS5", P);
        dec.init(Cipher.DECRYPT_MODE, seedKey(new byte[16]));
        try {
            dec.doFinal(ecb.doFinal(new byte[16]));
            fail("zero padding accepted");
        } catch (BadPaddingException expected) {
        }
        try {
            Cipher.getInstance("SEED/CBC/PKCS5", "BC");
            fail("other provider accepted");
        } catch (NoSuchProviderException expected) {
        }
    }

    @Test
    public void digestKnownVector() throws Exception {
        assertArrayEquals(hex("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD"),
                MessageDigest.getInstance("SHA256", P).digest("abc".getBytes("US-ASCII")));
        assertArrayEquals(hex("A9993E364706816ABA3E25717850C26C9CD0D89D"),
                MessageDigest.getInstance("SHA1", P).digest("abc".getBytes("US-ASCII")));
    }

    @Test
    public void rsaSignVerifyAndDecryptWithPkcs1Key() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        // the PKCS#1 key inside the PKCS#8 PrivateKeyInfo, as SGPKCS12 hands it over
        byte[] pkcs1 = ((OctetString) ((Sequence) Asn1Object.decode(kp.getPrivate().getEncoded())).getComponents().elementAt(2)).getOctets();
        RSAPrivateCrtKey priv = new RSAPrivateCrtKey(pkcs1);

        byte[] data = "to be signed".getBytes("UTF-8");
        Signature signer = Signature.getInstance("SHA256withRSA", P);
        signer.initSign(priv);
        signer.update(data);
        byte[] sig = signer.sign();

        Signature verifier = Signature.getInstance("SHA256withRSA", P);
        verifier.initVerify(kp.getPublic());
        verifier.update(data);
        assertTrue(verifier.verify(sig));
        verifier.update("tampered".getBytes("UTF-8"));
        assertFalse(verifier.verify(sig));

        Cipher rsa = Cipher.getInstance("RSA", P);
        rsa.init(1, kp.getPublic());
        byte[] ct = rsa.doFinal(data);
        rsa.init(2, priv);
        assertArrayEquals(data, rsa.doFinal(ct));
    }

    @Test
    public void npkiEncryptedPrivateKeyOpensWithItsPassword() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        byte[] salt = hex("0102030405060708");
        Cipher pbe = Cipher.getInstance("PBEwithSHA1andSEED-CBC2", P);
        pbe.init(Cipher.ENCRYPT_MODE, new PBEKey("secret12".getBytes()), new PBEParameterSpec(salt, 2048));
        byte[] encrypted = pbe.doFinal(kp.getPrivate().getEncoded());
        // EncryptedPrivateKeyInfo with pbeWithSHA1AndSEED-CBC, as in a signPri.key file
        Sequence params = new Sequence();
        params.addComponent(new OctetString(salt));
        params.addComponent(new IntegerValue(2048));
        Sequence alg = new Sequence();
        alg.addComponent(new ObjectIdentifier("1.2.410.200004.1.15"));
        alg.addComponent(params);
        Sequence epki = new Sequence();
        epki.addComponent(alg);
        epki.addComponent(new OctetString(encrypted));

        PKCS8EncryptedPrivateKey key = new PKCS8EncryptedPrivateKey(epki.encode());
        key.decrypt("secret12");
        assertEquals(((RSAPrivateKey) kp.getPrivate()).getPrivateExponent(), ((RSAPrivateKey) key.getPrivateKey()).getPrivateExponent());
        try {
            new PKCS8EncryptedPrivateKey(epki.encode()).decrypt("wrong");
            fail("wrong password opened the key");
        } catch (Exception expected) {
        }
    }

    @Test
    public void certificateAndExtensionsParse() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        g.setSerialNumber(BigInteger.valueOf(4242));
        g.setIssuerDN(new X509Principal("CN=Test CA,O=Test,C=KR"));
        g.setSubjectDN(new X509Principal("CN=Test CA,O=Test,C=KR"));
        g.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        g.setPublicKey(kp.getPublic());
        g.setSignatureAlgorithm("SHA256withRSA");
        g.addExtension(X509Extensions.BasicConstraints, true, new org.bouncycastle.asn1.x509.BasicConstraints(0));
        g.addExtension(X509Extensions.KeyUsage, true, new org.bouncycastle.asn1.x509.KeyUsage(
                org.bouncycastle.asn1.x509.KeyUsage.keyCertSign | org.bouncycastle.asn1.x509.KeyUsage.digitalSignature));
        byte[] der = g.generate(kp.getPrivate()).getEncoded();

        // the provider's certificate factory
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", ZenveTia.getProviderName())
                .generateCertificate(new ByteArrayInputStream(der));
        assertTrue(cert instanceof X509CertImpl);
        assertEquals(BigInteger.valueOf(4242), cert.getSerialNumber());
        cert.verify(kp.getPublic());

        // the ASN.1 decoder keeps the encoding, and re-encodes a rebuilt tree the same
        assertArrayEquals(der, Asn1Object.decode(der).encode());
        Sequence rebuilt = new Sequence();
        for (Object c : ((Sequence) Asn1Object.decode(der)).getComponents()) rebuilt.addComponent((Asn1Object) c);
        assertArrayEquals(der, rebuilt.encode());

        BasicConstraints bc = (BasicConstraints) ExtensionFactory.getExtension("2.5.29.19", cert);
        assertTrue(bc.isCaCert());
        assertEquals("CA", bc.getSubjectType());
        String usage = ExtensionFactory.getExtension("2.5.29.15", cert).toString();
        assertTrue(usage.contains("DIGITAL SIGNATURE") && usage.contains("KEY CERT SIGN") && !usage.contains("CRL SIGN"));
        assertEquals(null, ExtensionFactory.getExtension("2.5.29.17", cert));
    }

    @Test
    public void basicConstraintsOfCaWithoutOrZeroPathLength() throws Exception {
        // cA TRUE alone, as a root CA carries it
        assertEquals("ROOTCA", new BasicConstraints(new BasicConstraints(false, true, -1).encode()).getSubjectType());
        // pathLenConstraint 0 is kept
        assertEquals(0, new BasicConstraints(new BasicConstraints(false, true, 0).encode()).getPathLenConstraint());
    }

    @Test
    public void inhibitAnyPolicyReadsItsSkipCerts() throws Exception {
        // extnValue holds InhibitAnyPolicy ::= SkipCerts, an INTEGER
        Sequence ext = new Sequence();
        ext.addComponent(new ObjectIdentifier("2.5.29.54"));
        ext.addComponent(new OctetString(new IntegerValue(2).encode()));
        assertEquals(2, new InhibitAnyPolicy(ext.encode()).getInhibitAnyPolicy());
    }
}
