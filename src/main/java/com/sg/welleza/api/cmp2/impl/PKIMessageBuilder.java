package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import com.ellazo.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import com.ellazo.security.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.x509.X509Name;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds a protected PKIMessage (RFC 4210): the header from the setters, the body, and the
 * protection, either PasswordBasedMac keyed by the shared secret (the authorization code or the
 * session key) or the sender's signature.
 */
public class PKIMessageBuilder {
    /** PasswordBasedMac (1.2.840.113533.7.66.13) parameters: SHA-1 one-way function, HMAC-SHA1 MAC. */
    public static final String OID_PBM = "1.2.840.113533.7.66.13";
    static final String OID_SHA1 = "1.3.14.3.2.26";
    static final String OID_HMAC_SHA1 = "1.3.6.1.5.5.8.1.2";
    static final int PBM_ITERATIONS = 1024;

    private final String referNumber;
    private final String secret;
    private DEREncodable sender = emptyName();
    private DEREncodable recipient = emptyName();
    private Date messageTime;
    private byte[] senderKID;
    private byte[] senderNonce;
    private byte[] recipNonce;
    private PKIBody body;

    public PKIMessageBuilder(String referNumber, String secret) {
        this.referNumber = referNumber;
        this.secret = secret;
    }

    static DEREncodable emptyName() {
        return new DERTaggedObject(true, 4, new DERSequence(new ASN1EncodableVector()));
    }

    /** A directoryName; a blank name stands for "not known". */
    public void setSender(String name) {
        this.sender = name == null || name.trim().length() == 0 ? emptyName() : new DERTaggedObject(true, 4, new X509Name(name));
    }

    /** The subject of the sender's certificate. */
    public void setSender(SGCertificate cert) {
        try {
            this.sender = new DERTaggedObject(true, 4, ASN1Object.fromByteArray(cert.getX509Certificate().getSubjectX500Principal().getEncoded()));
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public void setRecipient(String name) {
        this.recipient = name == null || name.trim().length() == 0 ? emptyName() : new DERTaggedObject(true, 4, new X509Name(name));
    }

    public void setMessageTime(Date messageTime) {
        this.messageTime = messageTime;
    }

    public void setSenderKID(byte[] senderKID) {
        this.senderKID = senderKID;
    }

    public void setSenderNonce(byte[] senderNonce) {
        this.senderNonce = senderNonce;
    }

    public void setRecipientNonce(byte[] recipNonce) {
        this.recipNonce = recipNonce;
    }

    public void setBody(PKIBody body) {
        this.body = body;
    }

    public String getReferNumber() {
        return referNumber;
    }

    DERSequence header(DEREncodable protectionAlg) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(2));
        v.add(sender);
        v.add(recipient);
        if (messageTime != null) v.add(new DERTaggedObject(true, 0, new DERGeneralizedTime(messageTime)));
        v.add(new DERTaggedObject(true, 1, protectionAlg));
        if (senderKID != null) v.add(new DERTaggedObject(true, 2, new DEROctetString(senderKID)));
        if (senderNonce != null) v.add(new DERTaggedObject(true, 5, new DEROctetString(senderNonce)));
        if (recipNonce != null) v.add(new DERTaggedObject(true, 6, new DEROctetString(recipNonce)));
        return new DERSequence(v);
    }

    static DERSequence algorithm(String oid, DEREncodable params) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERObjectIdentifier(oid));
        if (params != null) v.add(params);
        return new DERSequence(v);
    }

    static PKIMessage message(DERSequence header, PKIBody body, byte[] protection) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(header);
        v.add(body);
        v.add(new DERTaggedObject(true, 0, new DERBitString(protection)));
        return PKIMessage.getInstance(new DERSequence(v));
    }

    static byte[] protectedPart(DERSequence header, DEREncodable body) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(header);
        v.add(body);
        return new DERSequence(v).getDEREncoded();
    }

    /** The PasswordBasedMac of RFC 4210 5.1.3.1: key = SHA1^n(secret || salt), HMAC-SHA1. */
    static byte[] pbm(String secret, byte[] salt, int iterations, byte[] data) throws InvalidKeyException {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(secret.getBytes("UTF-8"));
            byte[] key = sha1.digest(salt);
            for (int i = 1; i < iterations; i++) {
                key = sha1.digest(key);
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return mac.doFinal(data);
        } catch (InvalidKeyException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Protects with PasswordBasedMac (the given OID names it). */
    public PKIMessage generate(DERObjectIdentifier protectionOid) throws SGException, InvalidKeyException {
        if (secret == null) {
            throw new SGCryptoException("sg.cmp.noSecret");
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        ASN1EncodableVector p = new ASN1EncodableVector();
        p.add(new DEROctetString(salt));
        p.add(algorithm(OID_SHA1, null));
        p.add(new DERInteger(PBM_ITERATIONS));
        p.add(algorithm(OID_HMAC_SHA1, new DERNull()));
        DERSequence header = header(algorithm(protectionOid.getId(), new DERSequence(p)));
        return message(header, body, pbm(secret, salt, PBM_ITERATIONS, protectedPart(header, body)));
    }

    static String signatureName(String oid) {
        return "1.2.840.113549.1.1.5".equals(oid) ? "SHA1withRSA" : "1.2.840.113549.1.1.11".equals(oid) ? "SHA256withRSA" : null;
    }

    /** Protects with the sender's signature (the OID names sha1WithRSA or sha256WithRSA). */
    public PKIMessage generate(DERObjectIdentifier protectionOid, SGPrivateKey key) throws SGException, InvalidKeyException {
        if (key == null) {
            throw new InvalidKeyException("private key is null");
        }
        if (signatureName(protectionOid.getId()) == null) {
            throw new SGCryptoException("sg.common.noSuchAlgorithm");
        }
        DERSequence header = header(algorithm(protectionOid.getId(), new DERNull()));
        SGSigner signer = new SGSigner(signatureName(protectionOid.getId()));
        signer.init(key);
        signer.update(protectedPart(header, body));
        return message(header, body, signer.sign());
    }
}
