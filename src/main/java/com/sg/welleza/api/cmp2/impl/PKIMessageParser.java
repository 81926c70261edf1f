package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import com.ellazo.security.asn1.DERSequence;
import com.ellazo.security.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIHeader;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.Signature;

/**
 * Reads the CA's answer to a request: checks that it answers this request (the recipient nonce
 * is the request's sender nonce), checks its protection (PasswordBasedMac with the user's shared
 * secret, or the CA's signature with the issuer certificate), and turns an error message into
 * an exception.
 */
public class PKIMessageParser {
    private final UserInfo userInfo;
    private SGCertificate issuerCert;
    private PKIMessage request;
    private ASN1Sequence message;
    private PKIMessage parsed;
    private String secret;

    public PKIMessageParser(UserInfo userInfo) {
        this.userInfo = userInfo;
        this.secret = userInfo == null ? null : userInfo.getAuthCode();
    }

    public void setIssuerCert(SGCertificate issuerCert) {
        this.issuerCert = issuerCert;
    }

    public void setRequestMessage(PKIMessage request) {
        this.request = request;
    }

    /** The shared secret of the MAC when it is not the authorization code (the session key). */
    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void parse(byte[] response) throws IOException {
        message = ASN1Sequence.getInstance(ASN1Object.fromByteArray(response));
        parsed = PKIMessage.getInstance(message);
    }

    public PKIHeader getHeader() {
        return parsed.getHeader();
    }

    public PKIBody getBody() {
        return PKIBody.getInstance(message.getObjectAt(1));
    }

    static DEREncodable headerField(ASN1Sequence header, int tag) {
        for (int i = 3; i < header.size(); i++) {
            DEREncodable o = header.getObjectAt(i);
            if (o instanceof ASN1TaggedObject && ((ASN1TaggedObject) o).getTagNo() == tag) {
                return ((ASN1TaggedObject) o).getObject();
            }
        }
        return null;
    }

    public void verify() throws SGException {
        ASN1Sequence header = ASN1Sequence.getInstance(message.getObjectAt(0));
        if (request != null) {
            ASN1Sequence reqHeader;
            try {
                reqHeader = ASN1Sequence.getInstance(ASN1Sequence.getInstance(ASN1Object.fromByteArray(request.getDEREncoded())).getObjectAt(0));
            } catch (IOException e) {
                throw new SGCryptoException("sg.cmp.invalidRequest", e);
            }
            DEREncodable sent = headerField(reqHeader, 5);
            DEREncodable echoed = headerField(header, 6);
            if (sent != null && (echoed == null || !java.util.Arrays.equals(
                    ASN1OctetString.getInstance(sent).getOctets(), ASN1OctetString.getInstance(echoed).getOctets()))) {
                throw new SGCryptoException("sg.cmp.invalidRecipNonce");
            }
        }
        DEREncodable protectionAlg = headerField(header, 1);
        DEREncodable protection = null;
        for (int i = 2; i < message.size(); i++) {
            DEREncodable o = message.getObjectAt(i);
            if (o instanceof ASN1TaggedObject && ((ASN1TaggedObject) o).getTagNo() == 0) {
                protection = ((ASN1TaggedObject) o).getObject();
            }
        }
        if (protectionAlg == null || protection == null) {
            throw new SGCryptoException("sg.cmp.unprotectedMessage");
        }
        ASN1Sequence alg = ASN1Sequence.getInstance(protectionAlg);
        String oid = DERObjectIdentifier.getInstance(alg.getObjectAt(0)).getId();
        byte[] value = DERBitString.getInstance(protection).getBytes();
        byte[] part = PKIMessageBuilder.protectedPart(new DERSequence(headerVector(header)), message.getObjectAt(1));
        boolean ok;
        try {
            if (PKIMessageBuilder.OID_PBM.equals(oid)) {
                ASN1Sequence p = ASN1Sequence.getInstance(alg.getObjectAt(1));
                byte[] salt = ASN1OctetString.getInstance(p.getObjectAt(0)).getOctets();
                int iterations = DERInteger.getInstance(p.getObjectAt(2)).getValue().intValue();
                ok = MessageDigest.isEqual(value, PKIMessageBuilder.pbm(secret, salt, iterations, part));
            } else if (PKIMessageBuilder.signatureName(oid) != null && issuerCert != null) {
                Signature s = Signature.getInstance(PKIMessageBuilder.signatureName(oid));
                s.initVerify(issuerCert.getX509Certificate().getPublicKey());
                s.update(part);
                ok = s.verify(value);
            } else {
                throw new SGCryptoException("sg.cmp.unknownProtection");
            }
        } catch (SGException e) {
            throw e;
        } catch (Exception e) {
            throw new SGCryptoException("sg.cmp.protectionFail", e);
        }
        if (!ok) {
            throw new SGCryptoException("sg.cmp.invalidProtection");
        }
        if (getBody().getTagNo() == PKIMessageType.ERROR) {
            // ErrorMsgContent ::= SEQUENCE { pKIStatusInfo, errorCode INTEGER OPTIONAL, ... }
            new PKIStatusInfoParser(PKIStatusInfo.getInstance(
                    ASN1Sequence.getInstance(getBody().getBody()).getObjectAt(0))).verity();
            throw new SGException("sg.cmp.errorMessage");
        }
    }

    static ASN1EncodableVector headerVector(ASN1Sequence header) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i < header.size(); i++) {
            v.add(header.getObjectAt(i));
        }
        return v;
    }
}
