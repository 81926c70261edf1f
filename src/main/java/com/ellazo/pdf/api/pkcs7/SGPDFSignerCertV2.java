package com.ellazo.pdf.api.pkcs7;

import com.sg.welleza.api.key.SGCertificate;
import lombok.SneakyThrows;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

import java.security.MessageDigest;

/**
 * The signing-certificate-v2 attribute (RFC 5035) of a signer: one ESSCertIDv2 with the SHA-256
 * hash of the certificate (the default hash, so no algorithm is written) and its issuer and
 * serial number.
 */
public class SGPDFSignerCertV2
{
	private final SigningCertificateV2 signingCertificate;

	@SneakyThrows
	public SGPDFSignerCertV2( SGCertificate signerCert )
	{
		byte[] encoded = signerCert.getEncoded();
		X509CertificateStructure cert = X509CertificateStructure.getInstance( ASN1Object.fromByteArray( encoded ) );
		byte[] certHash = MessageDigest.getInstance( "SHA-256" ).digest( encoded );
		IssuerSerial issuerSerial = new IssuerSerial( new GeneralNames( new GeneralName( cert.getIssuer() ) ),
				cert.getSerialNumber() );
		signingCertificate = new SigningCertificateV2( new ESSCertIDv2[] { new ESSCertIDv2( null, certHash, issuerSerial ) } );
	}

	public DEREncodable doEncode()
	{
		return signingCertificate;
	}
}
