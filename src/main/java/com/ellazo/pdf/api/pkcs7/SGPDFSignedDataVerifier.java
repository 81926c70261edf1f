/*
 * Decodes a CMS SignedData and checks its signatures through verifySign from the common base, in
 * an attached flow (type 0) or a detached flow (type 1). In the attached flow, update buffers the
 * whole PKCS#7. verify then decodes it, builds digests and verifiers, and hashes the embedded
 * content itself. In the detached flow, the PKCS#7 arrives through initDetached or
 * setDetachedData. The signed data is then streamed through update, and the last array given to
 * update(byte[]) becomes the hash checked by verify. Once decoded, the structure can gain signers
 * through addSigner, be re-encoded by getEncoded, and report certificates, signing times and
 * time-stamp tokens through getSignatureInfos.
 */
package com.ellazo.pdf.api.pkcs7;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;
import com.ellazo.security.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import com.ellazo.security.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGSignVerifier;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.pkcs7.DataParser;
import com.sg.welleza.api.pkcs7.P7Utillities;
import com.sg.welleza.api.pkcs7.SGPKCS7Data;
import com.sg.welleza.api.pkcs7.SGSignatureInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public class SGPDFSignedDataVerifier extends SGPDFSignedDataCommon implements DataParser
{
    private static Logger logger = LoggerFactory.getInstance().getLogger(SGPDFSignedDataVerifier.class);
	
	/**
	 * 0 means attached and 1 detached; set by initAttached, initDetached or init.
	 */
	protected int type = 0;

    private SignedData signedData = null;

    /** The embedded content of the decoded signed data. */
    private byte[] contentData = null;

    /**
     * In type 0, holds the encoded PKCS#7 until verify decodes it.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Built from digestMap's values, so their order follows HashMap iteration, not signer order.
     */
    private SGMessageDigest[] digests = null;

    /**
     * Keyed by digest algorithm name, holding one digest per algorithm.
     */
    private HashMap digestMap = null;

    /**
     * Keyed by signer identifier and passed to verifySign.
     */
    private HashMap verifierMap = null;

    private SGSignVerifier[] verifiers = null;
    
    /**
     * The hash handed to verifySign: set by update(byte[]), and in type 0 overwritten in verify.
     */
    private byte[] hash = null;
    
    /**
     * Signer infos without authenticated attributes get a signature verifier keyed by their
     * identifier (issuer and serial number, or subject key identifier). Those with attributes get
     * a message digest keyed by algorithm name, so signers sharing an algorithm share one digest.
     */
    private void prepareVerifiers() throws SGPkcs7Exception
    {
        this.verifierMap = new HashMap();
        this.digestMap = new HashMap();

        SGSignVerifier verifier = null;
        SGCertificate signerCert = null;

        Enumeration signerInfos = signedData.getSignerInfos().getObjects();
        SignerInfo signerInfo = null;
        SGMessageDigest digest = null;
        try {
            while (signerInfos.hasMoreElements()) {
                signerInfo = SignerInfo.getInstance(signerInfos.nextElement());


                if (signerInfo.getAuthenticatedAttributes() == null) {
                    signerCert = findCertificate(signedData.getCertificates(), signerInfo);

                    if (signerCert == null) {
                        // The message reads the identifier as issuer and serial number and prints
                        // the serial as an int.
                        throw new SGPkcs7Exception("cannot find certificate with (issuer = "
                                + IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()).getName().toString()
                                + ", sn = "
                                + IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()).getSerialNumber()
                                        .getValue().intValue());
                    }

                    // The name joins the digest name looked up from the OID with the certificate's
                    // key algorithm, e.g. "SHA256" and "RSA" give "SHA256withRSA".
                    verifier = new SGSignVerifier(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()) + "with" + signerCert.getKeyAlgorithm());
                    try {
                        verifier.init(signerCert);
                    } catch ( RuntimeException e ) {
                        throw new SGPkcs7Exception(e);
                    }

                    verifierMap.put(signerInfo.getSID().getId(), verifier);
                } else {
                    digest = new SGMessageDigest(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()));

                    // A later signer with the same algorithm replaces the earlier digest, so one
                    // digest serves them all.
                    digestMap.put(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()), digest);
                }
            }
        } catch (SGCryptoException e) {
            throw new SGPkcs7Exception("sg.pkcs7.verifyFail", e);
        }

        digests = new SGMessageDigest[digestMap.size()];
        digestMap.values().toArray(digests);

        verifiers = new SGSignVerifier[verifierMap.size()];
        verifierMap.values().toArray(verifiers);
    }

	/**
	 * Appends a signer to the already decoded structure, so doDecode or verify must have run
	 * first. When the existing signer has a messageDigest attribute, the new signer info reuses
	 * that value, recomputing it only if sigAlgorithm names another algorithm. Otherwise the
	 * embedded content is signed directly.
	 */
	public void addSigner(SGCertificate signer, SGPrivateKey signPriv, String sigAlgorithm) throws SGPkcs7Exception
	{
		try
		{
			String digestAlgorithm = sigAlgorithm;


			ASN1Set digestAlgs = signedData.getDigestAlgorithms();
			ASN1Set certificates = signedData.getCertificates();
			ASN1Set signerInfos = signedData.getSignerInfos();
			
			byte[] digestValue = null;
			SignerInfo si = null;
			// Only the first signer info with authenticated attributes is read; the break ends the
			// loop after it, whether or not it had a messageDigest.
			for (Enumeration e = signedData.getSignerInfos().getObjects(); e.hasMoreElements();)
			{
				si = SignerInfo.getInstance(e.nextElement());
				if (si.getAuthenticatedAttributes() != null)
				{
					for (Enumeration eu = si.getAuthenticatedAttributes().getObjects(); eu.hasMoreElements();)
					{
						Attribute authattr = Attribute.getInstance(eu.nextElement());
						if (authattr.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_messageDigest))
						{
							ASN1Set attrValues = authattr.getAttrValues();
							ASN1OctetString as = ASN1OctetString.getInstance(attrValues.getObjectAt(0));
							digestValue = as.getOctets();
						}
					}
					break;
				}
			}
			// With no messageDigest to reuse, the content itself must be signed, so detached
			// messages are rejected.
			if ( digestValue == null ) {
				if ( contentData == null ) {
					throw new IllegalStateException("Detached Message is not support!");
				}
				
				// The first listed digest algorithm overrides sigAlgorithm; sigAlgorithm is used
				// only when the set is empty.
				if ( digestAlgs.size() > 0 ) {
					digestAlgorithm = OID.getAlgName(AlgorithmIdentifier.getInstance(digestAlgs.getObjectAt(0)).getObjectId().getId());
				}
				
				SGSigner sign = new SGSigner(digestAlgorithm + "with" + signer.getKeyAlgorithm());
				sign.init(signPriv, signer);
				sign.update(contentData);

				signerInfos = add(signerInfos, getSignerInfo(null, signer, signPriv, digestAlgorithm, null, sign.sign()));

			} else {
				if ( sigAlgorithm != null )
				{
					// A different algorithm needs a fresh digest of the content; an equal one
					// reuses the existing messageDigest value as it is.
					if ( sigAlgorithm.equals(OID.getAlgName(si.getDigestAlgorithm().getObjectId().getId())) == false )
					{
						if ( contentData == null ) {
							throw new IllegalStateException("Detached Message is not support!");
						}
						
						SGMessageDigest mDigest = new SGMessageDigest(sigAlgorithm);
						mDigest.update(contentData);
						digestValue = mDigest.digest();
					}
				}
				else
				{
					// A null sigAlgorithm takes the existing signer's algorithm and its digest
					// value.
					digestAlgorithm = OID.getAlgName(si.getDigestAlgorithm().getObjectId().getId());
				}

				signerInfos = add(signerInfos, getSignerInfo(null, signer, signPriv, digestAlgorithm, digestValue, null));
			}

			// The new certificate is appended. The digestAlgorithms set is carried over unchanged
			// into the rebuilt SignedData.
			certificates = add(certificates, ASN1Object.fromByteArray(signer.getEncoded()));

			signedData = new SignedData(digestAlgs, signedData.getEncapContentInfo(), certificates, signedData.getCRLs(), signerInfos);
			
       }
       catch (Exception e)
       {
           // Every exception, including the IllegalStateException for detached messages, leaves as
           // an SGPkcs7Exception.
           throw new SGPkcs7Exception("sg.pkcs7.verificationFail", new Object[]{"SGSignedData"}, e);
       }
   }

	public void doDecode(byte[] pkcs7) throws SGPkcs7Exception
	{
		SGPKCS7Data p7d = SGPKCS7Data.getContentInfo(pkcs7);

		signedData = SignedData.getInstance(p7d.getContent());

		// With no encapsulated content (detached), contentData keeps its earlier value; reset
		// clears it.
		if ( signedData.getEncapContentInfo().getContent() != null )
		{
			if ( signedData.getEncapContentInfo().getContent() instanceof ASN1OctetString )
			{
				contentData = ASN1OctetString.getInstance( signedData.getEncapContentInfo().getContent()).getOctets();
			}
			else
			{
				try
				{
					// Content that is not an octet string is kept as its DER encoding.
					contentData = signedData.getEncapContentInfo().getContent().getDERObject().getEncoded();
				}
				catch ( IOException e )
				{					
					throw new SGPkcs7Exception("Failed to parse the content data in the signed data.", e);
				}
			}
		} 
    }

    @Override
    public byte[] doFinal() throws SGPkcs7Exception
    {
        return verify();
    }

	public byte[] getContent()
	{
		return contentData;
	}

	/** The set with one more element (a new set: the parsed one is left as it is). */
	private static ASN1Set add(ASN1Set set, DEREncodable element)
	{
		DEREncodableVector v = new DEREncodableVector();
		// A null set counts as empty, giving a set with just the new element.
		for (Enumeration e = set == null ? null : set.getObjects(); e != null && e.hasMoreElements();)
			v.add((DEREncodable) e.nextElement());
		v.add(element);
		return new DERSet(v);
	}

    @Override
    public byte[] getEncoded()
    {
        // Needs doDecode (directly or through verify or initDetached) first; after addSigner, this
        // encodes the extended structure.
        if (signedData == null) {
            throw new IllegalStateException("is not verified SignedData.");
        }

        return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getDEREncoded();
    }
    
	/**
	 * Lets the SGPkcs7Exception thrown inside leave without a throws clause.
	 */
	@SneakyThrows
	public List getSignatureInfos()
	{
        Enumeration signerInfos = signedData.getSignerInfos().getObjects();

        SignerInfo signerInfo = null;

        List signatureInfos = new ArrayList();
        
		while ( signerInfos.hasMoreElements() )
		{
			signerInfo = SignerInfo.getInstance( signerInfos.nextElement() );
			// A tagged identifier is a subject key identifier, which this method rejects.
			if ( signerInfo.getSID().isTagged() )
			{
				throw	new SGPkcs7Exception( "not supported signed message because SignerIdentifier is not IssuerAndSerialNumber!" );
			}
			
			SGCertificate signerCert;

			try
			{
				signerCert = findCertificate(	signedData.getCertificates() , signerInfo );
			}
			catch( SGCryptoException e )
			{
				throw	new SGPkcs7Exception( "Failed to find the certificate to have signed.", e );
			}
			
			com.sg.welleza.api.pkcs7.SGSignatureInfo	signatureInfo = null;
			
			if ( signerInfo.getAuthenticatedAttributes() != null )
			{
				Enumeration authAttrs = signerInfo.getAuthenticatedAttributes().getObjects();
				AttributeTypeAndValue tav = null;
				
				while ( authAttrs.hasMoreElements() )
				{
					// Each attribute is read as a type and value pair whose value is the SET of
					// values. If several signingTime attributes appear, the last one wins.
					tav = AttributeTypeAndValue.getInstance(authAttrs.nextElement() );
					
					if ( tav.getType().equals(PKCSObjectIdentifiers.pkcs_9_at_signingTime) )
					{
						signatureInfo = new com.sg.welleza.api.pkcs7.SGSignatureInfo( signerCert,
								DERUTCTime.getInstance(ASN1Set.getInstance(tav.getValue()).getObjectAt(0)).getTime());
					}
				}
			}
			
			// A time-stamp token is recorded only when a signing time was found, because
			// signatureInfo is still null otherwise.
			if( signerInfo.getUnauthenticatedAttributes() != null && signatureInfo != null )
			{
				Enumeration unAuthAttrs = signerInfo.getUnauthenticatedAttributes().getObjects();
				AttributeTypeAndValue tav = null;
				
				while ( unAuthAttrs.hasMoreElements() )
				{
					tav = AttributeTypeAndValue.getInstance( unAuthAttrs.nextElement() );
					
					if ( tav.getType().equals(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken) )
					{
						signatureInfo.setUnAuthenticatedAttr(
							ASN1OctetString.getInstance(
									ASN1Set.getInstance(tav.getValue()).getObjectAt(0)).getOctets());
					}
				}
			}
			
			if( signatureInfo == null )
			{
				// Signers without a signing time still get an entry, with a null time.
				signatureInfo = new com.sg.welleza.api.pkcs7.SGSignatureInfo( signerCert, null);
			}
			
			signatureInfos.add( signatureInfo );
		}
		
		return signatureInfos;
	}

    public SignedData getSignedData()
    {
        return signedData;
    }

    public void init(int type)
    {
		init( type, null );
    }
    
	public void initAttached()
	{
		type = 0;
	}
	
	/**
	 * Decodes and prepares at once, so later updates stream straight into the digests and
	 * verifiers.
	 */
	public void initDetached( byte[] pkcs7 ) throws SGPkcs7Exception
	{
		type = 1;
		doDecode( pkcs7 );
		
		prepareVerifiers();
	}
   
	public void reset()
	{
		// Type, verifiers, verifierMap and hash keep their values; the next decode rebuilds the
		// maps.
		buffer.reset();

        signedData = null;
        contentData = null;
        digests = null;
        digestMap = null;
    }
    
	@Override
	public void setDetachedData( byte[] pkcs7 ) throws SGPkcs7Exception
	{
		// Only the detached flow takes the PKCS#7 separately from the data.
		if ( type != 1 )
		{
			throw	new IllegalStateException("Not detached type!");
		}
		
		doDecode(pkcs7);
		
		prepareVerifiers();
	}

	@Override
	public String toString()
	{
		return P7Utillities.toPEM(getEncoded());
	}
    
    @Override
    public byte[] update(byte[] data) throws SGPkcs7Exception
    {
        // For type 1 the last array passed here (the PDF hash) is handed to verifySign as the hash;
        // type 0 replaces it with the embedded content's digest in verify.
        this.hash = data;
        return update(data, 0, data.length);
    }

	public byte[] verify() throws SGPkcs7Exception
	{
		if ( type == 0 )
		{
			// In type 0 the buffered bytes are the PKCS#7 itself; buffer is emptied once it is
			// decoded.
			doDecode( buffer.toByteArray() );
			buffer.reset();
			
			prepareVerifiers();

            if (contentData == null)
			{
				throw new IllegalArgumentException("Illegal SignedData: Content is null!!");
			}

            if (this.digests != null)
			{
                // The embedded content's digest is the hash the signers' messageDigest must match.
                for (int index = 0; index < this.digests.length; index++)
				{
                    hash = digests[index].digest(contentData);
                }
            }

            if (this.verifiers != null)
			{
                try
				{
                    for (int index = 0; index < this.verifiers.length; index++)
					{
                        verifiers[index].update(contentData);
                    }
                }
				catch ( RuntimeException e )
				{
                    throw new SGPkcs7Exception(e);
				}
            }
        }
		
		// In type 1, hash is the last array passed to update(byte[]), not the state of the
		// streamed digests.
		verifySign( null
				, hash
				, this.verifierMap
				, signedData.getCertificates()
				, signedData.getSignerInfos()
				);
		
		if ( type == 0 )
		{
			// The attached flow returns the embedded content; the detached flow returns an empty
			// array.
			return contentData;
		}
		else
		{
			return new byte[0];
		}
	}
    
	@Override
	public byte[] doFinal(byte[] data) throws SGPkcs7Exception
	{
		return update(data);
	}
	
	@Override
	public byte[] update(byte[] data, int offset, int size) throws SGPkcs7Exception
	{
		// Type 0 only collects the PKCS#7 bytes and returns an empty array; verify processes them.
		if ( type == 0 )
		{
			buffer.write(data, offset, size);
			return		new byte[0];
		}
		else
		{
			// If setDetachedData has not run, digests and verifiers are null and the data is only
			// copied.
			if ( this.digests != null )
			{
				for ( int index = 0; index < this.digests.length; index++ )
				{
					this.digests[index].update( data, offset, size);
				}
			}

			if ( this.verifiers != null )
			{
				try
				{
					for ( int index = 0; index < this.verifiers.length; index++ )
					{
						this.verifiers[index].update( data, offset, size);
					}
				}
				catch ( SGCryptoException e )
				{
					throw new SGPkcs7Exception(e);
				}
				catch ( SGException e )
				{
					throw new SGPkcs7Exception(e);
				}
			}
			
			byte[] out = new byte[size];
			System.arraycopy( data, offset, out, 0, size );
			return	out;
		}
	}

	@Override
	public byte[] doFinal(byte[] data, int offset, int size) throws SGPkcs7Exception
	{
		return update(data, offset, size);
	}

	public void init(int type, SGCertificate[] signerCerts)
	{
		this.type = type;
		// customSignerCerts is the base class's field; init(int) stores null there.
		this.customSignerCerts = signerCerts;
	}
	
	/**
	 * Runs the attached flow end to end, so a detached PKCS#7 fails in verify because it has no
	 * content.
	 */
	public static List getSignatureInfos( byte[] pkcs7 ) throws SGPkcs7Exception
	{
		SGPDFSignedDataVerifier sd = new SGPDFSignedDataVerifier();
		sd.initAttached();
		sd.update( pkcs7 );
		sd.verify();
		
		return	sd.getSignatureInfos();
	}
	

	public void addSigner(SGCertificate signer, SGPrivateKey signPriv) throws SGPkcs7Exception
	{
		// A null algorithm makes addSigner reuse the existing signer's digest algorithm.
		addSigner(signer, signPriv, null);
	}
}
