/*
 * Builds and checks PKCS#7/CMS SignerInfo structures for PDF signatures. On the signing side,
 * getSignerInfo picks a signer identifier from the certificate. It then either signs a DER set of
 * signed attributes or wraps an already computed signature value, and can pass the result through
 * a block cipher. On the checking side, verifySign walks each SignerInfo and compares its
 * messageDigest attribute with the supplied digest. It finds the signer's certificate through
 * findCertificate and the two lookup helpers, then verifies the signature over the DER-encoded
 * attributes. The customSignerCerts field is the state shared by both lookup helpers, searched
 * after the certificates embedded in the message.
 */
package com.ellazo.pdf.api.pkcs7;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import lombok.SneakyThrows;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import com.ellazo.security.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import com.ellazo.security.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGSignVerifier;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.pkcs7.P7Utillities;
import com.sg.welleza.api.pkcs7.SGPKCS7Data;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SGPDFSignedDataCommon extends SGPKCS7Data
{
	private static Logger logger = LoggerFactory.getInstance().getLogger( SGPDFSignedDataCommon.class );

	/**
	 * Extra certificates searched only after the embedded certificate set yields no match, by both
	 * lookup helpers; null skips this fallback.
	 */
	protected SGCertificate[] customSignerCerts = null;

	@SneakyThrows
	private SGCertificate findCertificateByIssuerAndSerial(ASN1Set newContainedCerts, IssuerAndSerialNumber iasn )
	{
		// The issuer name is rendered reversed with the default symbols and uppercased. A
		// certificate matches only if cert.getIssuerDN(), uppercased, yields this exact string.
		String selectIssuerDN = X509Name.getInstance( iasn.getName() ).toString( true, X509Name.DefaultSymbols )
				.toUpperCase();
		BigInteger selectSerialNumber = iasn.getSerialNumber().getValue();
		if( newContainedCerts != null && newContainedCerts.getObjects() != null )
		{
			Enumeration objEnumeration = newContainedCerts.getObjects();
			while( objEnumeration.hasMoreElements() )
			{
				// Each set element is re-encoded to DER and parsed into a certificate on every
				// lookup, so a malformed element ends the search with an exception.
				SGCertificate cert = SGCertificateFactory.getInstance().generateCertificate(
						((ASN1Object)objEnumeration.nextElement()).getDEREncoded() );

				if( cert.getIssuerDN().toUpperCase().equals( selectIssuerDN )
						&& selectSerialNumber.compareTo( new BigInteger( cert.getSerialNumber() ) ) == 0 )
				{
					return cert;
				}
			}
		}
		if( customSignerCerts != null )
		{
			for( int i = 0; i < customSignerCerts.length; i++ )
			{
				SGCertificate cert = customSignerCerts[i];
				// Unlike the embedded certificates, custom certificates with a null issuer DN or
				// serial are skipped instead of failing.
				if( cert.getIssuerDN() != null && cert.getIssuerDN().toUpperCase().equals( selectIssuerDN )
						&& cert.getSerialNumber() != null
						&& selectSerialNumber.compareTo( new BigInteger( cert.getSerialNumber() ) ) == 0 )
				{
					return cert;
				}
			}
		}
		return null;
	}

	/**
	 * Matches the subject key identifier bytes from a SignerInfo against each embedded
	 * certificate's extension, then against the custom certificates. Returns the first match or
	 * null.
	 */
	private SGCertificate findCertificateByKeyIdentifier(ASN1Set newContainedCerts, SubjectKeyIdentifier skIdentifier )
			throws SGCryptoException
	{
		byte[] keyIdentifier = skIdentifier.getKeyIdentifier();
		if( newContainedCerts != null && newContainedCerts.getObjects() != null )
		{
			Enumeration objEnumeration = newContainedCerts.getObjects();
			while( objEnumeration.hasMoreElements() )
			{
				SGCertificate cert = SGCertificateFactory.getInstance().generateCertificate(
						((ASN1Object)objEnumeration.nextElement()).getDEREncoded() );

				if( java.util.Arrays.equals( keyIdentifier, cert.getExtension()
						.getSubjectKeyIdentifier() ) )
				{
					return cert;
				}
			}
		}
		if( customSignerCerts != null )
		{
			for( int i = 0; i < customSignerCerts.length; i++ )
			{
				SGCertificate cert = customSignerCerts[i];
				try
				{
					// A RAW custom certificate has no extensions, so its identifier is the SHA-1
					// of its public key bits. This is the same value getSignerInfo stores as the
					// signer identifier for RAW certificates.
					byte[] certKeyIdentifier =

					cert.getType().equals( "RAW" ) ? new SGMessageDigest( "SHA1" ).digest(
							SubjectPublicKeyInfo.getInstance( ASN1Object.fromByteArray( cert.getEncoded() ) )
									.getPublicKeyData()
									.getBytes() ) : cert.getExtension().getSubjectKeyIdentifier();

					if( java.util.Arrays.equals( keyIdentifier, certKeyIdentifier ) )
					{
						return cert;
					}
				}
				catch( IOException e )
				{
					// A RAW encoding that is not a valid SubjectPublicKeyInfo aborts the whole
					// search.
					throw new SGCryptoException( "Failed to parse the certificate", e );
				}
			}
		}
		return null;
	}

	/**
	 * Returns a new array holding len bytes of source starting at start. A range past the end of
	 * source throws ArrayIndexOutOfBoundsException, and len 0 gives an empty array.
	 */
	public byte[] copyBytes(byte[] source, int start, int len )
	{
		byte[] data = new byte[len];
		System.arraycopy( source, start, data, 0, len );
		return data;
	}

	protected SGCertificate findCertificate(ASN1Set certSet, SignerInfo signerInfo )
			throws SGCryptoException
	{
		// A tagged signer identifier is the subjectKeyIdentifier choice; an untagged one is
		// IssuerAndSerialNumber.
		if( signerInfo.getSID()
				.isTagged() )
		{
			return findCertificateByKeyIdentifier( certSet, SubjectKeyIdentifier.getInstance( signerInfo.getSID()
					.getId() ) );
		}
		return findCertificateByIssuerAndSerial( certSet, IssuerAndSerialNumber.getInstance( signerInfo.getSID()
				.getId() ) );
	}

	/**
	 * Matches by structural equality of IssuerAndSerialNumber. The issuer DN returned by the X509
	 * certificate must be an X509Name, or the cast throws ClassCastException.
	 */
	protected SGCertificate getCertificate(ASN1Set certSet, IssuerAndSerialNumber issuerAndSerialNumber )
			throws SGPkcs7Exception
	{
		for( java.util.Enumeration e = certSet.getObjects(); e.hasMoreElements(); )
		{
			try
			{
				SGCertificate cert = SGCertificateFactory.getInstance().generateCertificate(
						((ASN1Object)e.nextElement()).getDEREncoded() );
				if( issuerAndSerialNumber.equals( new IssuerAndSerialNumber( (X509Name)cert.getX509Certificate()
						.getIssuerDN(), cert.getX509Certificate()
						.getSerialNumber() ) ) )
				{
					return cert;
				}
			}
			catch( SGCryptoException e1 )
			{
				throw new SGPkcs7Exception( e1 );
			}
		}
		return null;
	}

	/**
	 * Finishes each digest with digest(), so every SGMessageDigest must already have been fed the
	 * content. Returns a new map from the same algorithm names to the resulting digest bytes.
	 */
	protected Map getDigestValues(Map digests )
	{
		Map digestValues = new HashMap();
		for( Iterator i = digests.keySet().iterator(); i.hasNext(); )
		{
			String digestAlg = (String)i.next();
			SGMessageDigest digest = (SGMessageDigest)digests.get( digestAlg );
			digestValues.put( digestAlg, digest.digest() );
		}
		return digestValues;
	}

	/**
	 * Builds a SignerInfo in one of two modes. With signedValue null, the method creates the
	 * signed attributes (content type, message digest, signing time), signs them and may attach
	 * unauthenticatedAttr as an unsigned attribute. Otherwise signedValue becomes the signature as
	 * is, with no signed or unsigned attributes, and unauthenticatedAttr is ignored.
	 */
	protected SignerInfo getSignerInfo(SGBlockCipher blockCipher, SGCertificate signerCert, SGPrivateKey signerKey,
			String digestAlg, byte[] digestValue, byte[] signedValue, byte[] unauthenticatedAttr )
			throws SGPkcs7Exception
	{
		SGSigner signer = null;
		SignerIdentifier signerIdentifier = null;
		// RAW certificates carry only a public key, so the identifier is the SHA-1 of the key bits
		// rather than issuer and serial number.
		if( signerCert.getType().equalsIgnoreCase( "RAW" ) )
		{
			try
			{
				byte[] publicKey = SubjectPublicKeyInfo.getInstance( ASN1Object.fromByteArray( signerCert.getEncoded() ) )
						.getPublicKeyData()
						.getBytes();
				signerIdentifier = new SignerIdentifier( new DEROctetString( new SGMessageDigest( "SHA1" ).digest( publicKey ) ) );
			}
			catch( SGCryptoException e )
			{
				throw new SGPkcs7Exception( e );
			}
			catch( IOException e )
			{
				throw new SGPkcs7Exception( "ASN1Object Memory Error", e );
			}
		}
		else
		{
			signerIdentifier = new SignerIdentifier( P7Utillities.getIssuerAndSerialNumber( signerCert ) );
		}
		String encryptionAlg = signerCert.getKeyAlgorithm();
		// The digest AlgorithmIdentifier carries explicit NULL parameters; OID.getAlgOid maps the
		// name, for example "SHA256", to its object identifier.
		AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier( new DERObjectIdentifier( OID.getAlgOid( digestAlg ) ),
				new DERNull() );
		if( signedValue == null )
		{
			byte[] signature = null;

			DEREncodableVector signedAttributes = new DEREncodableVector();
			signedAttributes.add( new AttributeTypeAndValue( PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(
					CMSObjectIdentifiers.data ) ) );
			signedAttributes.add( new AttributeTypeAndValue( PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(
					new DEROctetString( digestValue ) ) ) );
			// Signing time is taken from the local clock at the moment the SignerInfo is built.
			DERUTCTime derutcTime = new DERUTCTime( new Date() );
			signedAttributes.add( new AttributeTypeAndValue( PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(
					derutcTime ) ) );
			DERSet attributeSet = new DERSet( signedAttributes );
			try
			{
				// The signature algorithm is composed from the names, for example "SHA256" and
				// "RSA" give "SHA256withRSA".
				signer = new SGSigner( digestAlg + "with" + encryptionAlg );
				signer.init( signerKey, signerCert );
				// The signature covers the DER encoding of the attribute SET. verifySign feeds
				// exactly getAuthenticatedAttributes().getDEREncoded(), so both sides must encode
				// the same SET.
				signer.update( attributeSet.getDEREncoded() );
				signature = signer.sign();
			}
			catch( Exception e )
			{
				Object[] args =

				{ "SGSignedData" };
				throw new SGPkcs7Exception(

						"sg.pkcs7.signatureFail", args, e );
			}
			DERSet attrUnauth = null;
			if( unauthenticatedAttr != null )
			{
				DEREncodableVector unSignedAttributes = new DEREncodableVector();
				// The supplied bytes are stored as the octet-string value of a signature
				// time-stamp token attribute.
				unSignedAttributes.add( new AttributeTypeAndValue( PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
						new DERSet( new DEROctetString( unauthenticatedAttr ) ) ) );
				attrUnauth = new DERSet( unSignedAttributes );
			}
			try
			{
				return new SignerInfo( signerIdentifier, digestAlgorithm, attributeSet, new AlgorithmIdentifier( new DERObjectIdentifier(
						OID.getAlgOid( encryptionAlg ) ), new DERNull() ),
						new DEROctetString( ( blockCipher != null ) ? blockCipher.doFinal( signature ) : signature ),
						attrUnauth );
			}
			catch( SGCryptoException e )
			{
				throw new SGPkcs7Exception( e );
			}
		}
		try
		{
			return new SignerInfo( signerIdentifier, digestAlgorithm, null, new AlgorithmIdentifier( new DERObjectIdentifier(
					OID.getAlgOid( encryptionAlg ) ), new DERNull() ),
					new DEROctetString( ( blockCipher != null ) ? blockCipher.doFinal( signedValue ) : signedValue ),
					null );
		}
		catch( SGCryptoException e )
		{
			throw new SGPkcs7Exception( e );
		}
	}

	/**
	 * Returns normally only if every SignerInfo passes; an empty signerInfos set passes. Failures
	 * are SGPkcs7Exception thrown through rethrowUnchecked, so the first bad signer stops the loop
	 * although no checked exception is declared.
	 */
	protected void verifySign(SGBlockCipher blockCipher, byte[] digestValue, Map verifierCache,
			ASN1Set newContainedCerts, ASN1Set signerInfos )
	{
		for( Enumeration e = signerInfos.getObjects(); e.hasMoreElements(); )
		{
			SignerInfo signerInfo = SignerInfo.getInstance( e.nextElement() );

			try
			{
				if( signerInfo.getAuthenticatedAttributes() != null )
				{
					byte[] messageDigest = null;
					// If several messageDigest attributes are present, the last one read is used.
					for( final Enumeration ie = signerInfo.getAuthenticatedAttributes()
							.getObjects(); ie.hasMoreElements(); )
					{
						AttributeTypeAndValue attr = AttributeTypeAndValue.getInstance( ie.nextElement() );
						if( attr.getType()
								.equals( PKCSObjectIdentifiers.pkcs_9_at_messageDigest ) )
						{
							messageDigest = ASN1OctetString.getInstance( ASN1Set.getInstance( attr.getValue() )
									.getObjectAt( 0 ) )
									.getOctets();
						}
					}
					// A missing messageDigest attribute fails the same way as a digest that
					// differs from digestValue.
					if( messageDigest == null || !java.util.Arrays.equals( digestValue, messageDigest ) )
					{
						throw new SGPkcs7Exception( "sg.pkcs7.verifyFail" );
					}
					String signAlg = OID.getAlgName( signerInfo.getDigestEncryptionAlgorithm()
							.getObjectId()
							.getId() );
					// Some signature OIDs name only the key algorithm, for example "RSA". The
					// digest name is then prefixed, giving e.g. "SHA256withRSA", so SGSignVerifier
					// receives a combined name.
					if( signAlg.toUpperCase()
							.indexOf( "WITH" ) < 0 )
					{
						signAlg = OID.getAlgName( signerInfo.getDigestAlgorithm()
								.getObjectId()
								.getId() )
								+ "with" + signAlg;
					}
					SGSignVerifier verifier = new SGSignVerifier( signAlg );
					verifier.init( findCertificate( newContainedCerts, signerInfo ) );
					verifier.update( signerInfo.getAuthenticatedAttributes()
							.getDEREncoded() );

					boolean signcheck = false;
					// set when the raw signature was already tried after the cipher failed
					boolean retried = false;
					try
					{
						// The cipher-processed signature is tried first. If the cipher or the
						// verify call throws and a cipher is present, the raw octets are tried
						// once instead. If no cipher is present, the result stays false and
						// verification fails.
						signcheck = verifier.verify( ( blockCipher == null ) ? signerInfo.getEncryptedDigest()
								.getOctets() : blockCipher.doFinal( signerInfo.getEncryptedDigest()
								.getOctets() ) );
					}
					catch( Exception ex )
					{
						if( blockCipher != null )
						{
							signcheck = verifier.verify( signerInfo.getEncryptedDigest()
									.getOctets() );
							retried = true;
						}
					}
					// The first verify consumed the fed attributes, so checking the raw octets
					// after a false result needs a fresh verifier fed the attributes again.
					if( blockCipher != null && !signcheck && !retried )
					{
						verifier = new SGSignVerifier( signAlg );
						verifier.init( findCertificate( newContainedCerts, signerInfo ) );
						verifier.update( signerInfo.getAuthenticatedAttributes()
								.getDEREncoded() );
						signcheck = verifier.verify( signerInfo.getEncryptedDigest()
								.getOctets() );
					}
					if( !signcheck )
					{
						throw new SGPkcs7Exception( "sg.pkcs7.verifyFail" );
					}
				}
				else
				{
					// Without signed attributes the signature is over the content itself, so a
					// verifier already fed that content must be cached under the signer's
					// identifier (IssuerAndSerialNumber or subject key identifier). A missing entry
					// fails verification.
					SGSignVerifier signVerifier = (SGSignVerifier)verifierCache.get( signerInfo.getSID()
							.getId() );
					if( signVerifier == null
							|| !signVerifier.verify( ( blockCipher == null ) ? signerInfo.getEncryptedDigest()
									.getOctets() : blockCipher.doFinal( signerInfo.getEncryptedDigest()
									.getOctets() ) ) )
					{
						throw new SGPkcs7Exception( "sg.pkcs7.verifyFail" );
					}
				}
			}
			catch( SGPkcs7Exception e1 )
			{
				// SGPkcs7Exception passes through unchanged, while any other failure, such as
				// parsing, cipher or lookup errors, is wrapped as a verifyFail.
				throw rethrowUnchecked( e1 );
			}
			catch( Exception e1 )
			{
				throw rethrowUnchecked( new SGPkcs7Exception(

				"sg.pkcs7.verifyFail", e1 ) );
			}
		}
		// Logged only after every SignerInfo has passed.
		if( logger.isDebugEnabled() )
		{
			logger.debug( "signature verification successful!" );
		}
	}

	/**
	 * Like the other overload, except that the signed attributes carry a signingCertificateV2
	 * attribute instead of a signing time. No unsigned attributes are ever added, so the result
	 * depends only on the inputs and not on the clock.
	 */
	protected SignerInfo getSignerInfo(SGBlockCipher blockCipher, SGCertificate signerCert, SGPrivateKey signerKey,
			String digestAlg, byte[] digestValue, byte[] signedValue )
			throws SGPkcs7Exception
	{
		SGSigner signer = null;
		SignerIdentifier signerIdentifier = null;
		if( signerCert.getType().equalsIgnoreCase( "RAW" ) )
		{
			try
			{
				byte[] publicKey = SubjectPublicKeyInfo.getInstance( ASN1Object.fromByteArray( signerCert.getEncoded() ) )
						.getPublicKeyData()
						.getBytes();
				signerIdentifier = new SignerIdentifier( new DEROctetString( new SGMessageDigest( "SHA1" ).digest( publicKey ) ) );
			}
			catch( SGCryptoException e )
			{
				throw new SGPkcs7Exception( e );
			}
			catch( IOException e )
			{
				throw new SGPkcs7Exception( "ASN1Object Memory Error", e );
			}
		}
		else
		{
			signerIdentifier = new SignerIdentifier( P7Utillities.getIssuerAndSerialNumber( signerCert ) );
		}
		String encryptionAlg = signerCert.getKeyAlgorithm();
		AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier( new DERObjectIdentifier( OID.getAlgOid( digestAlg ) ),
				new DERNull() );
		if( signedValue == null )
		{
			byte[] signature = null;

			DEREncodableVector signedAttributes = new DEREncodableVector();
			signedAttributes.add( new AttributeTypeAndValue( PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(
					CMSObjectIdentifiers.data ) ) );
			signedAttributes.add( new AttributeTypeAndValue( PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(
					new DEROctetString( digestValue ) ) ) );

			// The signer certificate is encoded into the signingCertificateV2 attribute, which
			// binds that certificate into the signed data.
			SGPDFSignerCertV2 signingCertV2 = new SGPDFSignerCertV2( signerCert );
			signedAttributes.add( new AttributeTypeAndValue( PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(
					signingCertV2.doEncode() ) ) );
			DERSet attributeSet = new DERSet( signedAttributes );
			try
			{
				signer = new SGSigner( digestAlg + "with" + encryptionAlg );
				signer.init( signerKey, signerCert );
				signer.update( attributeSet.getDEREncoded() );
				signature = signer.sign();
			}
			catch( Exception e )
			{
				Object[] args =

				{ "SGSignedData" };
				throw new SGPkcs7Exception(

				"sg.pkcs7.signatureFail", args, e );
			}

			try
			{
				return new SignerInfo( signerIdentifier, digestAlgorithm, attributeSet, new AlgorithmIdentifier( new DERObjectIdentifier(
						OID.getAlgOid( encryptionAlg ) ), new DERNull() ),
						new DEROctetString( ( blockCipher != null ) ? blockCipher.doFinal( signature ) : signature ), null );
			}
			catch( SGCryptoException e )
			{
				throw new SGPkcs7Exception( e );
			}

		}
		try
		{
			return new SignerInfo( signerIdentifier, digestAlgorithm, null, new AlgorithmIdentifier( new DERObjectIdentifier(
					OID.getAlgOid( encryptionAlg ) ), new DERNull() ),
					new DEROctetString( ( blockCipher != null ) ? blockCipher.doFinal( signedValue ) : signedValue ), null );
		}
		catch( SGCryptoException e )
		{
			throw new SGPkcs7Exception( e );
		}
	}

	// Throws a checked exception without declaring it in the caller's signature.
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown ) throws T
	{
		// Because of erasure the cast is unchecked, so the original exception is thrown unchanged
		// even if checked. The method never returns, and its RuntimeException return type lets
		// callers write throw before the call so the compiler treats the path as ending.
		throw (T)thrown;
	}

}
