package zenvetia.core.crypto.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1Exception2;

/**
 * An X.509 CRL read from its DER encoding; the fields come from the platform's X.509 parser.
 */
public class X509CRLImpl extends X509CRL {
	private final X509CRL crl;

	public X509CRLImpl(byte[] encoded) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			crl = (X509CRL) cf.generateCRL(new ByteArrayInputStream(encoded));
		} catch (CertificateException | CRLException e) {
			throw new Asn1Exception2("not an X.509 CRL: " + e.getMessage());
		}
	}

	public byte[] getEncoded() throws CRLException { return crl.getEncoded(); }
	public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { crl.verify(key); }
	public void verify(PublicKey key, String sigProvider) throws CRLException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { crl.verify(key, sigProvider); }
	public int getVersion() { return crl.getVersion(); }
	public Principal getIssuerDN() { return crl.getIssuerDN(); }
	public Date getThisUpdate() { return crl.getThisUpdate(); }
	public Date getNextUpdate() { return crl.getNextUpdate(); }
	public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) { return crl.getRevokedCertificate(serialNumber); }
	public Set<? extends X509CRLEntry> getRevokedCertificates() { return crl.getRevokedCertificates(); }
	public byte[] getTBSCertList() throws CRLException { return crl.getTBSCertList(); }
	public byte[] getSignature() { return crl.getSignature(); }
	public String getSigAlgName() { return crl.getSigAlgName(); }
	public String getSigAlgOID() { return crl.getSigAlgOID(); }
	public byte[] getSigAlgParams() { return crl.getSigAlgParams(); }
	public String toString() { return crl.toString(); }
	public boolean isRevoked(Certificate cert) { return crl.isRevoked(cert); }
	public boolean hasUnsupportedCriticalExtension() { return crl.hasUnsupportedCriticalExtension(); }
	public Set<String> getCriticalExtensionOIDs() { return crl.getCriticalExtensionOIDs(); }
	public Set<String> getNonCriticalExtensionOIDs() { return crl.getNonCriticalExtensionOIDs(); }
	public byte[] getExtensionValue(String oid) { return crl.getExtensionValue(oid); }
}
