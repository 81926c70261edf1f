// Stand-in for the certificate authority's CMP service (RFC 4210 over HTTP): issues real X.509 certificates for the keys in ir requests, signed by a CA key made at start, and revokes them on rr.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1GeneralizedTime;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.cmp.CMPCertificate;
import org.spongycastle.asn1.cmp.CertOrEncCert;
import org.spongycastle.asn1.cmp.CertRepMessage;
import org.spongycastle.asn1.cmp.CertResponse;
import org.spongycastle.asn1.cmp.CertifiedKeyPair;
import org.spongycastle.asn1.cmp.ErrorMsgContent;
import org.spongycastle.asn1.cmp.PBMParameter;
import org.spongycastle.asn1.cmp.PKIBody;
import org.spongycastle.asn1.cmp.PKIConfirmContent;
import org.spongycastle.asn1.cmp.PKIFreeText;
import org.spongycastle.asn1.cmp.PKIHeader;
import org.spongycastle.asn1.cmp.PKIHeaderBuilder;
import org.spongycastle.asn1.cmp.PKIMessage;
import org.spongycastle.asn1.cmp.PKIStatus;
import org.spongycastle.asn1.cmp.PKIStatusInfo;
import org.spongycastle.asn1.cmp.ProtectedPart;
import org.spongycastle.asn1.cmp.RevDetails;
import org.spongycastle.asn1.cmp.RevRepContentBuilder;
import org.spongycastle.asn1.cmp.RevReqContent;
import org.spongycastle.asn1.crmf.CertReqMessages;
import org.spongycastle.asn1.crmf.CertReqMsg;
import org.spongycastle.asn1.crmf.POPOSigningKey;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.BasicConstraints;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.ExtensionsGenerator;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.KeyUsage;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CmpCa implements HttpHandler {
    /** The path the CA answers on; the client's CA address is the server's base URL plus this. */
    public static final String PATH = "/cmp";
    private static final ASN1ObjectIdentifier PBM = new ASN1ObjectIdentifier("1.2.840.113533.7.66.13");
    private static final AlgorithmIdentifier SHA256_RSA = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE);
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    /** What the registration authority handed out: the authorization code and subject of a reference number. */
    private static final class Registration {
        final String authCode;
        final X500Name subject;
        boolean issued;

        Registration(String authCode, String subjectDN) {
            this.authCode = authCode;
            this.subject = new X500Name(subjectDN);
        }
    }

    private static final Map<String, Registration> registrations = new ConcurrentHashMap<>();
    /** Serial numbers issued, with their reference number; the revoked ones are kept apart. */
    private static final Map<BigInteger, String> issued = new ConcurrentHashMap<>();
    private static final Map<BigInteger, Date> revoked = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static KeyPair caKeys;
    private static Certificate caCert;

    private CmpCa() {
    }

    /** Makes the CA key and certificate (once) and mounts the CA on the stand-in server; returns the CA's URL. */
    public static synchronized String start() {
        if (caKeys == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                caKeys = g.generateKeyPair();
                X500Name name = new X500Name("CN=Stand-in CA,OU=AccreditedCA,O=KICA,C=KR");
                caCert = certificate(name, name, caKeys.getPublic().getEncoded(), true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        StandInServer.addContext(PATH, new CmpCa());
        return StandInServer.start() + PATH;
    }

    /** Registers a reference number and authorization code for the subject (what the issue-token service does). */
    public static void register(String referenceNumber, String authCode, String subjectDN) {
        registrations.put(referenceNumber, new Registration(authCode, subjectDN));
    }

    /** The CA revokes a certificate on its own (its holder reported it through another channel): no CMP request from the app. */
    public static void revoke(BigInteger serial) {
        revoked.putIfAbsent(serial, new Date());
    }

    public static boolean isRevoked(BigInteger serial) {
        return revoked.containsKey(serial);
    }

    private static Certificate certificate(X500Name issuer, X500Name subject, byte[] spki, boolean ca) throws Exception {
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(new BigInteger(63, random)));
        tbs.setSignature(SHA256_RSA);
        tbs.setIssuer(issuer);
        tbs.setSubject(subject);
        long now = System.currentTimeMillis();
        tbs.setStartDate(new Time(new Date(now - 60_000)));
        tbs.setEndDate(new Time(new Date(now + (ca ? 10 : 1) * YEAR)));
        SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(spki);
        tbs.setSubjectPublicKeyInfo(info);
        ExtensionsGenerator ext = new ExtensionsGenerator();
        ext.addExtension(Extension.subjectKeyIdentifier, false, new DEROctetString(
                MessageDigest.getInstance("SHA-1").digest(info.getPublicKeyData().getBytes())));
        ext.addExtension(Extension.keyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign
                : KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        if (ca) {
            ext.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        }
        tbs.setExtensions(ext.generate());
        byte[] toSign = tbs.generateTBSCertificate().getEncoded(ASN1Encoding.DER);
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(caKeys.getPrivate());
        s.update(toSign);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs.generateTBSCertificate());
        v.add(SHA256_RSA);
        v.add(new DERBitString(s.sign()));
        return Certificate.getInstance(new DERSequence(v));
    }

    static byte[] pbm(String secret, byte[] salt, int iterations, byte[] data) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(secret.getBytes("UTF-8"));
        byte[] key = sha1.digest(salt);
        for (int i = 1; i < iterations; i++) {
            key = sha1.digest(key);
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(data);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            answer = answer(PKIMessage.getInstance(body.toByteArray()));
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pkixcmp");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static PKIStatusInfo rejection(String why) {
        return new PKIStatusInfo(PKIStatus.rejection, new PKIFreeText(why));
    }

    private byte[] answer(PKIMessage request) throws Exception {
        PKIHeader header = request.getHeader();
        String refNo = header.getSenderKID() == null ? null : new String(header.getSenderKID().getOctets(), "UTF-8");
        Registration registration = refNo == null ? null : registrations.get(refNo);
        if (registration == null) {
            return reply(header, null, new PKIBody(PKIBody.TYPE_ERROR, new ErrorMsgContent(rejection("unknown reference number"))));
        }
        if (!macValid(request, registration.authCode)) {
            return reply(header, registration.authCode, new PKIBody(PKIBody.TYPE_ERROR, new ErrorMsgContent(rejection("bad message protection"))));
        }
        PKIBody body = request.getBody();
        switch (body.getType()) {
            case PKIBody.TYPE_INIT_REQ:
                return reply(header, registration.authCode, issue(refNo, registration, CertReqMessages.getInstance(body.getContent())));
            case PKIBody.TYPE_REVOCATION_REQ:
                return reply(header, registration.authCode, revoke(refNo, RevReqContent.getInstance(body.getContent())));
            case PKIBody.TYPE_CONFIRM:
                return reply(header, registration.authCode, new PKIBody(PKIBody.TYPE_CONFIRM, new PKIConfirmContent()));
            default:
                return reply(header, registration.authCode, new PKIBody(PKIBody.TYPE_ERROR,
                        new ErrorMsgContent(rejection("unsupported message type " + body.getType()))));
        }
    }

    private static boolean macValid(PKIMessage request, String secret) throws Exception {
        AlgorithmIdentifier alg = request.getHeader().getProtectionAlg();
        if (alg == null || !PBM.equals(alg.getAlgorithm()) || request.getProtection() == null) {
            return false;
        }
        PBMParameter p = PBMParameter.getInstance(alg.getParameters());
        byte[] expected = pbm(secret, p.getSalt().getOctets(), p.getIterationCount().getValue().intValue(),
                new ProtectedPart(request.getHeader(), request.getBody()).getEncoded(ASN1Encoding.DER));
        return MessageDigest.isEqual(expected, request.getProtection().getBytes());
    }

    private PKIBody issue(String refNo, Registration registration, CertReqMessages requests) throws Exception {
        CertReqMsg[] msgs = requests.toCertReqMsgArray();
        CertResponse[] responses = new CertResponse[msgs.length];
        synchronized (registration) {
            for (int i = 0; i < msgs.length; i++) {
                ASN1Integer id = msgs[i].getCertReq().getCertReqId();
                byte[] spki = msgs[i].getCertReq().getCertTemplate().getPublicKey().getEncoded(ASN1Encoding.DER);
                if (registration.issued) {
                    responses[i] = new CertResponse(id, rejection("reference number already used"));
                } else if (!popValid(msgs[i], spki)) {
                    responses[i] = new CertResponse(id, rejection("bad proof of possession"));
                } else {
                    Certificate cert = certificate(caCert.getSubject(), registration.subject, spki, false);
                    issued.put(cert.getSerialNumber().getValue(), refNo);
                    responses[i] = new CertResponse(id, new PKIStatusInfo(PKIStatus.granted),
                            new CertifiedKeyPair(new CertOrEncCert(new CMPCertificate(cert))), null);
                }
            }
            registration.issued = true;
        }
        return new PKIBody(PKIBody.TYPE_INIT_REP, new CertRepMessage(new CMPCertificate[] {new CMPCertificate(caCert)}, responses));
    }

    /** POPOSigningKey over the DER SubjectPublicKeyInfo, made with the requested key. */
    private static boolean popValid(CertReqMsg msg, byte[] spki) {
        try {
            POPOSigningKey pop = POPOSigningKey.getInstance(msg.getPopo().getObject());
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki));
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(key);
            s.update(spki);
            return s.verify(pop.getSignature().getBytes());
        } catch (Exception e) {
            return false;
        }
    }

    private PKIBody revoke(String refNo, RevReqContent requests) {
        RevRepContentBuilder rep = new RevRepContentBuilder();
        for (RevDetails details : requests.toRevDetailsArray()) {
            BigInteger serial = details.getCertDetails().getSerialNumber().getValue();
            if (!refNo.equals(issued.get(serial))) {
                rep.add(rejection("unknown certificate"));
            } else if (revoked.putIfAbsent(serial, new Date()) != null) {
                rep.add(rejection("certificate already revoked"));
            } else {
                rep.add(new PKIStatusInfo(PKIStatus.granted));
            }
        }
        return new PKIBody(PKIBody.TYPE_REVOCATION_REP, rep.build());
    }

    /** The answer: the request's sender nonce echoed, protected by the same shared secret (or unprotected when there is none). */
    private static byte[] reply(PKIHeader request, String secret, PKIBody body) throws Exception {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        PKIHeaderBuilder h = new PKIHeaderBuilder(PKIHeader.CMP_2000,
                new GeneralName(caCert.getSubject()), request.getSender());
        h.setMessageTime(new ASN1GeneralizedTime(new Date()));
        h.setSenderNonce(nonce);
        if (request.getSenderNonce() != null) {
            h.setRecipNonce(request.getSenderNonce());
        }
        if (secret == null) {
            return new PKIMessage(h.build(), body).getEncoded(ASN1Encoding.DER);
        }
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        h.setProtectionAlg(new AlgorithmIdentifier(PBM, new PBMParameter(salt,
                new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26")), 1024,
                new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.6.1.5.5.8.1.2"), DERNull.INSTANCE))));
        PKIHeader header = h.build();
        byte[] mac = pbm(secret, salt, 1024, new ProtectedPart(header, body).getEncoded(ASN1Encoding.DER));
        return new PKIMessage(header, body, new DERBitString(mac)).getEncoded(ASN1Encoding.DER);
    }
}
