/*
 * Builds and checks PKCS#7/CMS SignerInfo structures for a signed-data message. getSignerInfo
 * either signs a DER set of contentType, messageDigest and signingTime attributes, or wraps a
 * signature supplied by the caller; an optional block cipher transforms the stored signature
 * bytes. verifySign walks the SignerInfos in order. A signer with signed attributes has its
 * messageDigest attribute compared with the digests from getDigestValues, and its signature
 * checked against the DER-encoded attributes using a certificate found by the signer identifier. A
 * signer without attributes uses a prepared verifier from verifierMap. Certificate lookup searches
 * the embedded certificate set first and customSignerCerts second, and the first signer that fails
 * stops verification with an SGPkcs7Exception.
 */
package com.sg.welleza.api.pkcs7;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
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
import com.ellazo.security.asn1.pkcs.PKCSObjectIdentifiers;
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

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SignedDataCommon extends SGPKCS7Data {
	
	/**
	 * Used only to report a successful verifySign at debug level.
	 */
	private static Logger log = LoggerFactory.getInstance().getLogger(SignedDataCommon.class);


	/**
	 * 서명 시 하위 서명자의 인증서를 명시적으로 지정하기 위한 데이터를 저장.
	 */
	protected SGCertificate[] customSignerCerts = null;


	/**
	 * 바이트 배열의 지정된 구간을 복사하여 반환함.
	 *
	 */
	public byte[] copyBytes(byte[] data, int offset, int size) {
		// offset + size must fit inside data, or System.arraycopy throws
		// IndexOutOfBoundsException; a size of 0 yields an empty array.
		byte[] ret = new byte[size];
		System.arraycopy(data, offset, ret, 0, size);
		return ret;
	}

	protected SGCertificate findCertificate(ASN1Set certificates, SignerInfo si)
			throws SGCryptoException{
		// A tagged SignerIdentifier is the subject-key-identifier choice and an untagged one is
		// IssuerAndSerialNumber; both lookups return null when nothing matches.
		if(si.getSID().isTagged()){
			return findCertificate(certificates, SubjectKeyIdentifier.getInstance(si.getSID().getId()));
		}else{
			return findCertificate(certificates, IssuerAndSerialNumber.getInstance(si.getSID().getId()));
		}
	}

	/**
	 * 여러개의 Certificate중 하나를 선택함.
	 * @throws SGPkcs7Exception
	 */
	protected SGCertificate getCertificate(ASN1Set certificates, IssuerAndSerialNumber signer) throws SGPkcs7Exception {
		// Each certificate is parsed in set order and its issuer and serial are rebuilt as an
		// IssuerAndSerialNumber, so the match is structural ASN.1 equality; the first match wins,
		// null means none, and parse errors are wrapped in SGPkcs7Exception.
		Enumeration en = certificates.getObjects();
		try{
			while (en.hasMoreElements()) {
				SGCertificate cert = SGCertificateFactory.getInstance().generateCertificate(
						((ASN1Object) en.nextElement()).getDEREncoded());
				IssuerAndSerialNumber c = new IssuerAndSerialNumber(
						(X509Name)cert.getX509Certificate().getIssuerDN(), cert.getX509Certificate().getSerialNumber());
				if (signer.equals(c)) {
					return cert;
				}
			}
		}catch(SGCryptoException e){
			throw new SGPkcs7Exception(e);
		}
		return null;
	}

	protected Map getDigestValues(Map digestMap) {
		// Keys stay the algorithm names used in digestMap, and each value is the final digest;
		// verifySign looks these up by the name OID.getAlgName gives for a signer's digest
		// algorithm.
		HashMap m = new HashMap();
		Set keySet = digestMap.keySet();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			String algName = (String)it.next();
			SGMessageDigest md = (SGMessageDigest)digestMap.get(algName);
			m.put(algName, md.digest());
		}
		return m;
	}

	/**
	 * @param keyIn 서명값에 적용할 블록 암호. null일 수 있음.
	 * @param cert 인증서. 서명자 정보를 나타냄.
	 * @param key 개인키. cert에 해당하는 개인키.
	 * @param signedAttrs messageDigest 속성에 들어갈 다이제스트 값.
	 * @param signBytes 이미 생성된 서명값. null이면 서명 속성을 만들어 새로 서명함.
	 * @return SignerInfo 객체.
	 */
	protected SignerInfo getSignerInfo(SGBlockCipher keyIn, SGCertificate cert, SGPrivateKey key, String digestAlgorithm, byte[] signedAttrs, byte[] signBytes) throws SGPkcs7Exception {
		SignerIdentifier signId = null;
		// For a RAW certificate the encoded bytes are read as a SubjectPublicKeyInfo, and the SHA1
		// of its public key bits becomes a subject key identifier, the same value the RAW branch
		// of the subject-key lookup computes; other certificates are identified by issuer and
		// serial.
		if(cert.getType().equalsIgnoreCase("RAW")){
			try {
				SubjectPublicKeyInfo subject = SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(cert.getEncoded()));
				SGMessageDigest md = new SGMessageDigest("SHA1");
				byte[] digest = md.digest(subject.getPublicKeyData().getBytes());
				signId = new SignerIdentifier(new DEROctetString(digest));
			} catch (SGCryptoException e) {
				throw new SGPkcs7Exception(e);
			}catch(IOException e){
				throw new SGPkcs7Exception("ASN1Object Memory Error", e);
			}
		}else{
			signId = new SignerIdentifier(P7Utillities.getIssuerAndSerialNumber(cert));
		}
		String keyAlg = cert.getKeyAlgorithm();

		AlgorithmIdentifier digAlgId = new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(digestAlgorithm)), new DERNull());

		SignerInfo signerInfo = null;
		// With no precomputed signature, the signature is made here over the signed attributes,
		// and signedAttrs supplies the messageDigest value.
		if(signBytes == null){
			ASN1Set signedAttrSet = null;
			DEREncodableVector v = new DEREncodableVector();
			v.add(new AttributeTypeAndValue(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(CMSObjectIdentifiers.data)));
			v.add(new AttributeTypeAndValue(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(signedAttrs))));
			v.add(new AttributeTypeAndValue(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new DERUTCTime(new Date()))));


			// The three attributes are: content type fixed to id-data, the caller's digest, and
			// the current time as UTCTime.
			signedAttrSet = new DERSet(v);
			byte[] signature = null;
			try {
				// The algorithm name joins the digest and key algorithm names, e.g. SHA1 and RSA
				// give SHA1withRSA; the signature covers the DER encoding of the attribute set,
				// which is the same byte form verifySign feeds its verifier; any failure becomes
				// signatureFail.
				SGSigner signer = new SGSigner(digestAlgorithm+"with"+keyAlg);
				signer.init(key, cert);
				signer.update(signedAttrSet.getDEREncoded());
				signature = signer.sign();
			} catch (Exception e) {
				throw new SGPkcs7Exception("sg.pkcs7.signatureFail", new Object[]{"SGSignedData"}, e);
			}
			try {
				// The encryption algorithm field holds only the key algorithm OID, which is why
				// verifySign prefixes the digest name when the name lacks WITH; with keyIn set,
				// the cipher's doFinal output is stored instead of the raw signature.
				signerInfo = new SignerInfo(signId, digAlgId,
						signedAttrSet,
						new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(keyAlg)), new DERNull()),
						new DEROctetString(keyIn != null ? keyIn.doFinal(signature) : signature), null);
			} catch (SGCryptoException e) {
				throw new SGPkcs7Exception(e);
			}
		}else{
		  	try {
		  		// A supplied signature gets no signed attributes, so on verification it follows
		  		// the verifierMap path.
		  		signerInfo = new SignerInfo(signId , digAlgId, null,
		  				new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(keyAlg)), new DERNull()),
				  		new DEROctetString(keyIn != null ? keyIn.doFinal(signBytes) : signBytes), null);
			} catch (SGCryptoException e) {
				throw new SGPkcs7Exception(e);
			}
		}

		return signerInfo;
	}

	protected void verifySign(SGBlockCipher keyIn, Map digestMap, Map verifierMap, ASN1Set certificates, ASN1Set sas) {
		try {
			// Digests are finalised once, before any signer is examined, and every signer is
			// compared against these same values.
			Map digestValues = getDigestValues(digestMap);
			Enumeration signersEnume = sas.getObjects();

			// These hold the first failure; the loop breaks on it, so later signers are not
			// checked.
			Exception occurX = null;
			SGPkcs7Exception occurT = null;

			while (signersEnume.hasMoreElements()) {
				SignerInfo signer = SignerInfo.getInstance(signersEnume.nextElement());
				try{
				    if(signer.getAuthenticatedAttributes() != null){
				    	byte[] digestedByte = null;
				    	Enumeration enumeration = signer.getAuthenticatedAttributes().getObjects();
				    	while(enumeration.hasMoreElements()){
				    		AttributeTypeAndValue a = AttributeTypeAndValue.getInstance(enumeration.nextElement());
				    		if(a.getType().equals(PKCSObjectIdentifiers.pkcs_9_at_messageDigest)){
				    			// Takes the first value in the attribute's set; if messageDigest
				    			// appears more than once, the last occurrence is used.
				    			digestedByte = ASN1OctetString.getInstance(ASN1Set.getInstance(a.getValue()).getObjectAt(0)).getOctets();
				    		}
				    	}
				    	// A missing attribute, or a digest algorithm absent from digestValues (get
				    	// returns null, which never equals the attribute bytes), fails like a
				    	// mismatch.
				    	if(digestedByte == null || !Arrays.equals((byte[])digestValues.get(OID.getAlgName(signer.getDigestAlgorithm().getObjectId().getId())), digestedByte)){
				    		throw new SGPkcs7Exception("sg.pkcs7.verifyFail");
				    	}

				    	String digestWithEncryptAlgorithm = OID.getAlgName(signer.getDigestEncryptionAlgorithm().getObjectId().getId());
						// A name that already contains WITH in any case is used as is; otherwise,
						// e.g. RSA with digest SHA1, it becomes SHA1withRSA.
						if(digestWithEncryptAlgorithm.toUpperCase().indexOf("WITH") < 0){
							digestWithEncryptAlgorithm = OID.getAlgName(signer.getDigestAlgorithm().getObjectId().getId()) + "with" + digestWithEncryptAlgorithm;
						}
				    	SGSignVerifier verifier = new SGSignVerifier(digestWithEncryptAlgorithm);
			    		verifier.init(findCertificate(certificates, signer));
			    		// The signature is checked over the DER-encoded attribute set, not over
			    		// the content.
			    		verifier.update(signer.getAuthenticatedAttributes().getDEREncoded());
			    		boolean result = false;
			    		boolean retried = false;
					    // Without a cipher, an exception thrown by verify counts as a failed
					    // check.
					    if(keyIn == null){
					    	try{
					    		result = verifier.verify(signer.getEncryptedDigest().getOctets());
					    	}catch(Exception e){
					    		// 검증 중 오류는 검증 실패로 처리함
					    		result = false;
					    	}
					    }
			    		else{
			    			// With a cipher, the decrypted value is tried first; if decryption or
			    			// verify throws, the raw octets are tried once, and any exception
			    			// there reaches the outer catch; a plain false also leads to one retry
			    			// with the raw octets.
			    			try{
			    				result = verifier.verify(keyIn.doFinal(signer.getEncryptedDigest().getOctets()));
			    			}catch(Exception e){
			    				result = verifier.verify(signer.getEncryptedDigest().getOctets());
			    				retried = true;
			    			}
			    			// 복호화한 값으로 실패하면 원래 값으로 한 번 더 검증함
			    			if(!result && !retried){
			    				result = verifier.verify(signer.getEncryptedDigest().getOctets());
			    			}
			    		}
				    	if(!result){
				    		throw new SGPkcs7Exception("sg.pkcs7.verifyFail");
				    	}
					    continue;
				    }

					// A signer without signed attributes needs an entry keyed by its
					// identifier (IssuerAndSerialNumber or subject key identifier). With no
					// entry, or a false result, it fails with verifyFail.
					SGSignVerifier verifier = (SGSignVerifier)verifierMap.get(signer.getSID().getId());
					boolean result = false;
					if(verifier != null){
						if(keyIn == null){
							result = verifier.verify(signer.getEncryptedDigest().getOctets());
						}
						else{
							// An exception from doFinal or verify here is caught below and wrapped
							// as verifyFail.
							result = verifier.verify(keyIn.doFinal(signer.getEncryptedDigest().getOctets()));
						}
						if(result)	continue;
					}

					throw new SGPkcs7Exception("sg.pkcs7.verifyFail");
				}catch(SGPkcs7Exception e){
					// SGPkcs7Exceptions keep their own message, while other exceptions are wrapped
					// in verifyFail after the loop.
					occurT = e;
				    break;
				}catch(Exception e){
					occurX = e;
				    break;
				}
			}
			if(occurT != null)
				throw occurT;
			if(occurX != null)
				throw new SGPkcs7Exception("sg.pkcs7.verifyFail", occurX);
		    if(log.isDebugEnabled())
				log.debug("signature verification successful!");
		} catch (Throwable t) {
			// This catch also receives the exceptions thrown just above and passes them on
			// unchanged through rethrowUnchecked, so callers can get a checked SGPkcs7Exception
			// although the method declares none.
			throw rethrowUnchecked(t);
		}
	}

	private SGCertificate findCertificate(ASN1Set certificates, IssuerAndSerialNumber signer) throws SGCryptoException {
		// The issuer name is rendered with X509Name.toString(true, DefaultSymbols) and
		// upper-cased, then compared as a string with each certificate's upper-cased getIssuerDN;
		// serials are compared as numbers, with the certificate's serial string parsed as decimal.
		String name = X509Name.getInstance(signer.getName()).toString(true, X509Name.DefaultSymbols).toUpperCase();
		BigInteger serialNumber = signer.getSerialNumber().getValue();
		// A null set skips straight to customSignerCerts.
		if(certificates != null && certificates.getObjects() != null){
			Enumeration en = certificates.getObjects();
			while (en.hasMoreElements()) {
				SGCertificate cert = SGCertificateFactory.getInstance().generateCertificate(
						((ASN1Object) en.nextElement()).getDEREncoded());
				if(cert.getIssuerDN().toUpperCase().equals(name) && serialNumber.compareTo(new BigInteger(cert.getSerialNumber())) == 0){
					return cert;
				}
			}
		}
		/**
		* 인증서가 ContentInfo에 포함되어 있지 않는 경우가 있으므로  
		* 서명자가 명시적으로 지정한 인증서 목록에서 해당되는 인증서를 검색함
		*/
		if(customSignerCerts != null){
			for(int i=0; i < customSignerCerts.length; i++){
				SGCertificate cert = customSignerCerts[i];
				// Custom certificates lacking an issuer DN or serial are skipped rather than
				// causing an error.
				if(cert.getIssuerDN() != null){
					if(cert.getIssuerDN().toUpperCase().equals(name) &&
								   cert.getSerialNumber() != null &&
								   serialNumber.compareTo(new BigInteger(cert.getSerialNumber())) == 0)
						return cert;
				}
			}
		}
		return null;
	}

	private SGCertificate findCertificate(ASN1Set certificates, SubjectKeyIdentifier signer) throws SGCryptoException {
		byte[] subjectKeyId = signer.getKeyIdentifier();
		if(certificates != null && certificates.getObjects() != null){
			Enumeration en = certificates.getObjects();
			while (en.hasMoreElements()) {
				SGCertificate cert = SGCertificateFactory.getInstance().generateCertificate(
						((ASN1Object) en.nextElement()).getDEREncoded());
				if(Arrays.equals(subjectKeyId, cert.getExtension().getSubjectKeyIdentifier())){
					return cert;
				}
			}
		}
		/**
		* 인증서가 ContentInfo에 포함되어 있지 않는 경우가 있으므로  
		* 서명자가 명시적으로 지정한 인증서 목록에서 해당되는 인증서를 검색함
		*/
		if(customSignerCerts != null){
			for(int i=0; i < customSignerCerts.length; i++){
				SGCertificate cert = customSignerCerts[i];
				boolean result = false;
				try{
					// A RAW custom certificate is matched by the SHA1 of its public key bits, the
					// identifier getSignerInfo writes for RAW; others use their subject key
					// identifier extension; a parse IOException becomes SGCryptoException.
					result =  Arrays.equals(subjectKeyId, 
							(cert.getType().equals("RAW") ? 
						    (new SGMessageDigest("SHA1")).digest(
				            SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(cert.getEncoded()))
				            .getPublicKeyData().getBytes()) : cert.getExtension().getSubjectKeyIdentifier()));
				}catch(IOException e){
					throw new SGCryptoException("Failed to parse the certificate",e);
				}
				if(result)
					return cert;
			}
		}
		return null;
	}

	/**
	 * 검사 예외를 throws 선언 없이 그대로 다시 던짐.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast targets an erased type variable, so it performs no runtime check and the
		// original Throwable is thrown; the RuntimeException return type only lets callers write
		// throw rethrowUnchecked(t), since the method never returns.
		throw (T) thrown;
	}
}
