package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertArrayEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.Test;

public class CryptoSessionTest {

    private static DERSequence sequence(ASN1Encodable... items) {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        for (ASN1Encodable item : items) {
            vector.add(item);
        }
        return new DERSequence(vector);
    }

    // The recipient's RSA-encrypted value is the content key; the cipher parameter sent in the clear is the IV.
    @Test
    public void envelopedContentIsReadWithTheKeyEncryptedToTheRecipient() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] contentKey = new byte[16];
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(contentKey);
        new SecureRandom().nextBytes(iv);
        byte[] plain = "a message longer than one block".getBytes("UTF-8");

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(contentKey, "AES"), new IvParameterSpec(iv));
        DERSequence recipient = sequence(new DERInteger(0), sequence(), new DEROctetString(rsa.doFinal(contentKey)));
        DERSequence content = sequence(sequence(new DEROctetString(iv)),
                new DERTaggedObject(false, 0, new DEROctetString(aes.doFinal(plain))));
        byte[] message = sequence(new DERTaggedObject(true, 0,
                sequence(new DERInteger(0), new DERSet(recipient), content))).getEncoded();

        CryptoSession reader = new CryptoSession();
        reader.setSessionKey(PrivateKeyInfo.getInstance(ASN1Object.fromByteArray(pair.getPrivate().getEncoded()))
                .getPrivateKey().getEncoded());
        assertArrayEquals(plain, reader.decryptMessage(message));
    }
}
