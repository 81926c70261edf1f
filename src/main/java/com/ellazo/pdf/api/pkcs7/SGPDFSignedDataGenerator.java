/*
 * Builds a DER-encoded CMS SignedData wrapped in a signedData ContentInfo, for signing PDF data in
 * one of four modes picked by init. In modes 0 and 1, input passes through a message digest, and
 * that hash (or one given through updatePdfHash) goes to getSignerInfo. In modes 2 and 3, input is
 * fed to one SGSigner per signer, whose signature goes to getSignerInfo. Modes 0 and 2 also buffer
 * the input and embed it as the encapsulated content. Calls must run init, then
 * addSignerCertificate, then update or doFinal, then getEncoded, which builds the structure once
 * and caches it.
 */
package com.ellazo.pdf.api.pkcs7;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import com.ellazo.security.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGCertificateSet;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.pkcs7.DataGenerator;
import com.sg.welleza.api.pkcs7.P7Utillities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

public class SGPDFSignedDataGenerator extends SGPDFSignedDataCommon implements DataGenerator
{
    /**
     * Mode 0 is the default; reset puts it back to 0. Modes 0 and 1 digest the input and modes 2
     * and 3 sign it directly; 0 and 2 also keep it for embedding.
     */
    private int mode = 0;

    /**
     * Filled only in modes 0 and 2; its bytes become the encapsulated content octet string.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Index i lines up with index i of signers only when every certificate was added after init(2)
     * or init(3).
     */
    private List signerCertificates = new ArrayList();

    private SGMessageDigest digest = null;

    /**
     * Created by the first addSignerCertificate call made while in mode 2 or 3; stays null in
     * modes 0 and 1.
     */
    private List signers = null;

    /**
     * Once set, later updates no longer change what getEncoded returns.
     */
    private byte[] encoded = null;
    
    /**
     * If updatePdfHash has set this, it wins over the digest computed in buildSignedData.
     */
    private byte[] pdfHash = null;

	private String algorithm;

    public SGPDFSignedDataGenerator()
    {
    	this("SHA1");
    }

    public SGPDFSignedDataGenerator(String algorithm)
    {
    	super();

		this.algorithm = algorithm;
	}

    public void addSignerCertificate(SGCertificateSet signerCertificate)
    {
        this.signerCertificates.add(signerCertificate);

        if (this.mode == 2 || mode == 3) {
            if (signers == null) {
                signers = new ArrayList();
            }

            // The signer is created and initialised here, so the mode must be 2 or 3 before the
            // certificate is added. The name joins the digest and key algorithm, e.g. "SHA256" and
            // "RSA" give "SHA256withRSA".
            SGSigner signer = new SGSigner(algorithm + "with" + signerCertificate.getSignCertificate().getKeyAlgorithm());
            signer.init(signerCertificate.getSignPrivateKey(), signerCertificate.getSignCertificate());
            signers.add(signer);
        }
    }
    
    byte[] buildSignedData() throws SGPkcs7Exception
    {
		if (digest != null)
		{
			// The digest is finished whenever it exists; if pdfHash was already set, this result
			// is dropped.
			byte[] contentHash = digest.digest();
			if (pdfHash == null)
			{
				pdfHash = contentHash;
			}
		}

        byte[] content = buffer.toByteArray();
        SGCertificateSet signCert = null;
        ContentInfo contentInfo = null;
        DEREncodableVector signerInfoVector = new DEREncodableVector();

        try {
            DEREncodableVector certVector = new DEREncodableVector();
            for (int i = 0; i < signerCertificates.size(); i++) {
                signCert = (SGCertificateSet) signerCertificates.get(i);

                // Certificates of type "RAW", built from a bare public key by the PublicKey
                // overload, are kept out of the certificates set but still get a signer info.
                if (!signCert.getSignCertificate().getType().equalsIgnoreCase("RAW"))
                {
					certVector.add(ASN1Object.fromByteArray(signCert.getSignCertificate().getEncoded()));
				}

                try {
                    byte[] signBuffer = null;

                    // In modes 0 and 1 signBuffer stays null, so the signer info rests on pdfHash.
                    // In modes 2 and 3 it holds the signature over the streamed data.
                    if (mode == 2 || mode == 3) {
                        signBuffer = ((SGSigner) signers.get(i)).sign();
                    }

					signerInfoVector.add(getSignerInfo(null, signCert.getSignCertificate(), signCert
																													.getSignPrivateKey(), algorithm, pdfHash, signBuffer));
                } catch (SGCryptoException e) {
                    throw new SGPkcs7Exception(e);
                } catch (SGException e) {
                    throw new SGPkcs7Exception(e);
                }
            }
            
            // One digest-algorithm entry with NULL parameters, shared by every signer.
            ASN1Set digAlg = new DERSet(new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(algorithm)), new DERNull()));

			// only modes 0 and 2 keep the buffered content inside the signed data
			if (this.mode != 0 && this.mode != 2)
			{
				contentInfo = new ContentInfo(CMSObjectIdentifiers.data, null);
			}
			else
			{
				contentInfo = new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(content));
			}

            SignedData signedData = new SignedData(digAlg,
                    contentInfo, new DERSet(certVector), null, new DERSet(signerInfoVector));
            return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getDEREncoded();

        } catch (IOException e) {
            throw new SGPkcs7Exception(e.getMessage());
        }
    }

    @Override
    public byte[] doFinal(byte[] data) throws SGPkcs7Exception
    {
        // The doFinal variants only update; the structure itself comes from getEncoded.
        return update(data);

    }

    @Override
    public byte[] getEncoded() throws SGPkcs7Exception
    {
        if (encoded == null) {
            encoded = buildSignedData();
        }

        return encoded;
    }

    public String getEncodedString() throws SGPkcs7Exception
    {
        return P7Utillities.toPEM(getEncoded());
    }

    public void init(int mode) throws SGPkcs7Exception
    {
        this.mode = mode;

        // Only modes 0 and 1 get a digest; in modes 2 and 3, update feeds the signers instead.
        if (mode == 0 || mode == 1) {
            try {
                digest = new SGMessageDigest(algorithm);

            } catch (SGCryptoException e) {
                throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
            }
        }
    }

	public void reset()
	{
		// Only the mode and buffer are cleared; certificates, signers, digest, pdfHash and the
		// cached encoding keep their values.
		mode = 0;
		buffer.reset();
	}
    
    @Override
    public byte[] update(byte[] data) throws SGPkcs7Exception
    {
        return update(data, 0, data.length);
    }
    
    public byte[] updatePdfHash(byte[] data) throws SGPkcs7Exception
    {
    	// The given bytes become the signed hash and also pass through update, so they are
    	// buffered in mode 0 and fed to the digest.
    	pdfHash = data;
    	
        return update(data, 0, data.length);
    }

    @Override
    public byte[] doFinal(byte[] data, int offset, int size) throws SGPkcs7Exception
    {
        return update(data, offset, size);
    }

    @Override
    public byte[] update(byte[] data, int offset, int size) throws SGPkcs7Exception
    {
        if ((mode == 0) || mode == 2) {
            buffer.write(data, offset, size);
        }

        // modes 2 and 3 feed the signers directly, the others the digest
        if (((mode == 2) || (mode == 3))) {
            try {
                for (int i = 0; i < signers.size(); i++) {
                    ((SGSigner) signers.get(i)).update(data, offset, size);
                }
            } catch (SGCryptoException e) {
                throw new SGPkcs7Exception(e);
            }
        } else {
            this.digest.update(copyBytes(data, offset, size));
        }

        // The result is a copy of the processed slice, not a signature; e.g. offset 2 and size 3
        // return the bytes at positions 2 to 4.
        byte[] copyData = new byte[size];
        System.arraycopy(data, offset, copyData, 0, size);
        return copyData;
    }

	@Override
	public byte[] doFinal()
	{

		// Returns an empty array and finishes nothing.
		return new byte[0];
	}

    public void init() throws SGPkcs7Exception
    {
        init(0);
    }

	public void addSignerCertificate(SGCertificate signCert, SGPrivateKey signPrivateKey) throws SGCryptoException
	{
		if (signCert == null || signPrivateKey == null)
		{
			throw new SGCryptoException("Certificate is NULL");
		}

		SGCertificateSet signerCertificate = new SGCertificateSet();
		signerCertificate.setSignCertificate(signCert);
		signerCertificate.setSignPrivateKey(signPrivateKey);

		addSignerCertificate(signerCertificate);
	}
    
	public void addSignerCertificate(PublicKey signCert, SGPrivateKey signPrivateKey) throws SGCryptoException
	{
		if (signCert == null || signPrivateKey == null)
		{
			throw new SGCryptoException("Certificate is NULL");
		}

		// The public key's encoding is wrapped as a "RAW" certificate, so it follows the normal
		// signer path. buildSignedData leaves it out of the certificates set.
		SGCertificate sgCert = SGCertificateFactory.getInstance("RAW").generateCertificate(signCert.getEncoded());

		addSignerCertificate(sgCert, signPrivateKey);
	}
}
