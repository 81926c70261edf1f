/*
 * Implements a JCA certificate factory that reads each input stream fully into memory and hands
 * the bytes to the project's ASN.1 types. Single certificates and CRLs are parsed straight from
 * those bytes. The collection methods instead expect a PKCS#7 ContentInfo whose content type is
 * signedData, and take the certificates or CRLs out of its SignedData. Decoder and I/O failures
 * become the checked exception type each engine method declares, carrying only the cause's text.
 */
package zenvetia.core.crypto.x509;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.util.Collection;

import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.pkcs7.ContentInfo;
import zenvetia.core.crypto.pkcs7.SignedData;

public class X509CertificateFactory extends CertificateFactorySpi {

	@Override
    public CRL engineGenerateCRL(InputStream inStream) throws CRLException {

		byte data[]=null;
		try{		
			// The stream is read to its end, so the decoder sees the whole content.
			data = readFully(inStream);
			return new X509CRLImpl(data);
		}catch(IOException e){
			throw new CRLException(e.toString());
		}catch(Asn1Exception2 e){
			throw new CRLException(e.toString());
		}

	}

	@Override
    public Collection engineGenerateCRLs(InputStream inStream) throws CRLException {

		byte data[]=null;
		try{		
			data = readFully(inStream);

			ContentInfo ci = new ContentInfo(data);
			// A ContentInfo of any other content type is rejected before SignedData decoding is
			// tried. The inner content is re-encoded so SignedData receives a standalone DER
			// value.
			if(ci.getContentType().equals("1.2.840.113549.1.7.2") == false)
				throw new CRLException("Not a PKCS#7 SignedData");

			return new SignedData(ci.getContent().encode()).getCRLs();
		}catch(IOException e){
			throw new CRLException(e.toString());
		}catch(Asn1Exception2 e){
			throw new CRLException(e.toString());
		}

    }

    /**
     * Wraps the array in a stream so it follows the same read-and-decode path as the stream
     * overload.
     */
    public Certificate engineGenerateCertificate(byte b[]) throws CertificateException {
		return engineGenerateCertificate(new ByteArrayInputStream(b));
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. The stream is not closed here, and an
     * empty stream yields a zero-length array.
     */
    private static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buf[] = new byte[4096];
		int n;
		while((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
    }

	@Override
    public Collection engineGenerateCertificates(InputStream inStream) throws CertificateException {

		byte data[]=null;
		try{		
			data = readFully(inStream);

			ContentInfo ci = new ContentInfo(data);
			if(ci.getContentType().equals("1.2.840.113549.1.7.2") == false)
				throw new CertificateException("Not a PKCS#7 SignedData");

			return new SignedData(ci.getContent().encode()).getCertificates();
		}catch(IOException e){
			throw new CertificateException(e.toString());
		}catch(Asn1Exception2 e){
			throw new CertificateException(e.toString());
		}

    }

	@Override
    public Certificate engineGenerateCertificate(InputStream inStream) throws CertificateException {

		byte data[]=null;
		try{		
			data = readFully(inStream);

			return new X509CertImpl(data);
		}catch(Exception e){
			throw new CertificateException(e.toString());
		}

    }


}
