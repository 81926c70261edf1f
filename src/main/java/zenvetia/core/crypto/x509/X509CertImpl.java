package zenvetia.core.crypto.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1Exception2;

/**
 * An X.509 certificate read from its DER encoding; the fields come from the platform's X.509
 * parser (the SUN provider's, or the first that offers X.509).
 */
public class X509CertImpl extends X509Certificate {
	private final X509Certificate cert;

	public X509CertImpl(byte[] encoded) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(encoded));
		} catch (CertificateException e) {
			throw new Asn1Exception2("not an X.509 certificate: " + e.getMessage());
		}
	}

	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(); }
	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(date); }
	public int getVersion() { return cert.getVersion(); }
	public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
	public Principal getIssuerDN() { return cert.getIssuerDN(); }
	public Principal getSubjectDN() { return cert.getSubjectDN(); }
	public Date getNotBefore() { return cert.getNotBefore(); }
	public Date getNotAfter() { return cert.getNotAfter(); }
	public byte[] getTBSCertificate() throws java.security.cert.CertificateEncodingException { return cert.getTBSCertificate(); }
	public byte[] getSignature() { return cert.getSignature(); }
	public String getSigAlgName() { return cert.getSigAlgName(); }
	public String getSigAlgOID() { return cert.getSigAlgOID(); }
	public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
	public boolean[] getIssuerUniqueID() { return cert.getIssuerUniqueID(); }
	public boolean[] getSubjectUniqueID() { return cert.getSubjectUniqueID(); }
	public boolean[] getKeyUsage() { return cert.getKeyUsage(); }
	public int getBasicConstraints() { return cert.getBasicConstraints(); }
	public byte[] getEncoded() throws java.security.cert.CertificateEncodingException { return cert.getEncoded(); }
	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { cert.verify(key); }
	public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { cert.verify(key, sigProvider); }
	public String toString() { return cert.toString(); }
	public PublicKey getPublicKey() { return cert.getPublicKey(); }
	public boolean hasUnsupportedCriticalExtension() { return cert.hasUnsupportedCriticalExtension(); }
	public Set<String> getCriticalExtensionOIDs() { return cert.getCriticalExtensionOIDs(); }
	public Set<String> getNonCriticalExtensionOIDs() { return cert.getNonCriticalExtensionOIDs(); }
	public byte[] getExtensionValue(String oid) { return cert.getExtensionValue(oid); }
}
