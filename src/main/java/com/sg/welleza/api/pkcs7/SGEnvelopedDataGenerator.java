/*
 * Builds a CMS EnvelopedData wrapped in a ContentInfo. The content is encrypted with an
 * SGBlockCipher under a symmetric secret key, and that key's bytes are RSA-encrypted once for each
 * recipient certificate. Calls must run in this order: a constructor, then one of the init methods
 * to set the mode and key, then addRecipient for each reader, then update and doFinal to stream
 * the content, and finally getEncoded or getEncodedString. In ATTACHED mode the ciphertext is
 * gathered in an internal buffer and embedded; in DETACHED mode it goes back to the caller and the
 * encoding carries only the algorithm and the wrapped keys.
 */
package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import com.ellazo.security.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import com.ellazo.security.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGRsaCipher;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.crypto.SGSecretKeyFactory;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.impl.RAWCertificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ContentInfo =
 * {@link SGEnvelopedDataGenerator}.getEncodedString()
 */
public class SGEnvelopedDataGenerator implements DataGenerator {

	/**
	 * Modes for init(type): ATTACHED keeps ciphertext inside the generator for embedding, while
	 * DETACHED hands it back from update and doFinal.
	 */
	public static final int ATTACHED = 0;
	public static final int DETACHED = 1;

	private int type = ATTACHED;
	private List recipients;
	/**
	 * Collects ciphertext across update and doFinal calls in ATTACHED mode only; getEncoded embeds
	 * it whole and reset empties it.
	 */
	private ByteArrayOutputStream contents = new ByteArrayOutputStream();
	/**
	 * This field and recipientInfos are set by getEncoded and stay null until then; each
	 * getEncoded call rebuilds both.
	 */
	private EncryptedContentInfo encryptedContentInfo;

	private ASN1Set recipientInfos;

	private SGBlockCipher cipher = null;

	/**
	 * Set by init. getEncoded puts its IV into the algorithm parameters and RSA-wraps its key
	 * bytes, so it must be non-null by then.
	 */
	private SGSecretKey secretKey;

	private String algorithm;

	public SGEnvelopedDataGenerator() {
		cipher = new SGBlockCipher();
		// The algorithm name is read back from the cipher's default rather than given by the
		// caller.
		algorithm = cipher.getAlgorithm();
		recipients = new ArrayList();
	}

	public SGEnvelopedDataGenerator(String algorithm) {
		this.cipher = new SGBlockCipher(algorithm);
		this.algorithm = algorithm;
		recipients = new ArrayList();
	}

	/**
	 * 수신자를 추가한다.
	 *
	 * @param recipient
	 */
	public void addRecipient(SGCertificate recipient) {
		recipients.add(recipient);
	}

	@Override
	public byte[] doFinal() throws SGPkcs7Exception {
		try {
			// Flushes whatever the cipher still holds. In ATTACHED mode the result is buffered and
			// null is returned, so callers must not use the return value in that mode.
			byte[] encrypted = cipher.doFinal();

			if (type == ATTACHED) {
				contents.write(encrypted);
				return null;
			} else {
				return encrypted;
			}
		} catch (SGCryptoException e) {
			throw new SGPkcs7Exception(
					"sg.pkcs7.sysmetricKeyEncryptionFail", e);
		} catch (SGException e) {
			throw new SGPkcs7Exception(
			"sg.pkcs7.sysmetricKeyEncryptionFail", e);
		} catch (IOException e) {
			throw new SGPkcs7Exception(
			"sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
	}

	@Override
	public byte[] doFinal(byte[] data) throws SGPkcs7Exception {
		// A null array fails here with NullPointerException before the cipher is touched.
		return doFinal(data, 0, data.length);
	}

	@Override
	public byte[] doFinal(byte[] data, int offset, int length) throws SGPkcs7Exception {
		try {
			byte[] encrypted = cipher.doFinal(data, offset, length);

			if (type == ATTACHED) {
				contents.write(encrypted);
				return null;
			} else {
				return encrypted;
			}
		} catch (SGCryptoException e) {
			throw new SGPkcs7Exception(
					"sg.pkcs7.sysmetricKeyEncryptionFail", e);
		} catch (SGException e) {
			throw new SGPkcs7Exception(
			"sg.pkcs7.sysmetricKeyEncryptionFail", e);
		} catch (IOException e) {
			throw new SGPkcs7Exception(
			"sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
	}

	@Override
	public byte[] getEncoded() throws SGPkcs7Exception {
		EnvelopedData envData;

		AlgorithmIdentifier algIdentifier;
		try {
			// The parameters are the IV as an OCTET STRING. Any failure here, including a null
			// secretKey when init was never called, is reported as an encoding failure.
			algIdentifier = new AlgorithmIdentifier(
                    new DERObjectIdentifier(cipher.getAlgorithmOID()),
                    new DEROctetString(secretKey.getIv()));
		} catch (Exception e) {
			Object[] arg = {"SGEnvelopedData"};
			throw new SGPkcs7Exception("sg.pkcs7.encodeingFail", arg, e);
		}

		// In DETACHED mode the encrypted content is left out, so readers must get the ciphertext
		// from wherever the caller stored it.
		encryptedContentInfo = new EncryptedContentInfo(
				CMSObjectIdentifiers.data,
				algIdentifier,
				(type == ATTACHED) ? new DEROctetString(contents.toByteArray()) : null);

		// Wraps the raw key for the current recipient list; with no recipients the set is empty.
		recipientInfos = getRecipientInfos(secretKey.getKey());

		// No originator info and no unprotected attributes are included.
		envData = new EnvelopedData(null, recipientInfos, encryptedContentInfo, null);

		ContentInfo contentInfo = new ContentInfo(CMSObjectIdentifiers.envelopedData, envData);

		// Because the fields are rebuilt on each call, getEncoded can run again, for example after
		// more recipients are added, reusing the same key and buffered ciphertext.
		return contentInfo.getDEREncoded();
	}

	/**
	 * @return Returns the encodedString.
	 */
	public String getEncodedString() throws SGPkcs7Exception {
		return P7Utillities.toPEM(getEncoded());
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public SGCertificate getRecipient(int index) {
		return (SGCertificate) recipients.get(index);
	}

	/**
	 * For a RAWCertificate, the encoded bytes are parsed as a SubjectPublicKeyInfo and a subject
	 * key identifier is derived from that key. Any other certificate is named by issuer and serial
	 * number, which needs getIssuerDN to return an X509Name, or the cast throws
	 * ClassCastException.
	 */
	RecipientIdentifier getRecipientIdentifier(SGCertificate cert)
			throws SGCryptoException {

		RecipientIdentifier recid;

		if (cert instanceof RAWCertificate) {
			try {
				SubjectPublicKeyInfo pubKeyInfo = SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(cert.getEncoded()));
				SubjectKeyIdentifier subjectKeyIdentifier = SubjectKeyIdentifier.getInstance(pubKeyInfo);
				recid = RecipientIdentifier.getInstance(ASN1OctetString.getInstance(subjectKeyIdentifier.getDERObject()));
			} catch (IOException e) {
				// getRecipientInfos turns this into an SGPkcs7Exception.
				throw new SGCryptoException("Failed to parse the certificate of recipient.", e);
			}
		} else {
	        recid = RecipientIdentifier.getInstance(
	        		new IssuerAndSerialNumber(
	        		(X509Name)cert.getX509Certificate().getIssuerDN(),
	        				cert.getX509Certificate().getSerialNumber()));
		}

		return recid;
	}

	public ASN1Set getRecipientInfos() {
		return recipientInfos;
	}

	/**
	 * Returns the live list, so changes by the caller alter whom getEncoded wraps the key for;
	 * reset swaps in a new list.
	 */
	public List getRecipientList() {
		return recipients;
	}

	/**
	 * 컨텐츠를 암호화하기 위한 대칭키를 생성한다.
	 *
	 * @throws SGPkcs7Exception
	 */
	public void init() throws SGPkcs7Exception {
		// Uses ATTACHED mode with a freshly generated secret key from the factory.
		init(ATTACHED);
	}

	public void init(int type) throws SGPkcs7Exception {
		init(type, SGSecretKeyFactory.getInstance().generate(16, 16));
	}

	/**
	 * Must run before update, doFinal or getEncoded. It stores the mode and key and initialises
	 * the cipher with that key, so all later calls use it.
	 */
	public void init(int type, SGSecretKey secretKey) throws SGPkcs7Exception {
		this.type = type;
		this.secretKey = secretKey;

		try {
			cipher.init(1, secretKey);
		} catch (SGCryptoException e) {
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		} catch (SGException e) {
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
	}

	/**
	 * 모든 필드를 초기화한다.
	 */
	public void reset() {
		// After reset, secretKey is null, so init must run again before more data or encoding.
		type = ATTACHED;
		recipients = new ArrayList();
		contents.reset();
		cipher.reset();
		secretKey = null;
		encryptedContentInfo = null;
		recipientInfos = null;
	}

	@Override
	public String toString() {
		try {
			// Any encoding failure, such as calling this before init, surfaces as an
			// IllegalStateException.
			return P7Utillities.toPEM(getEncoded());
		} catch (SGPkcs7Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}

	@Override
	public byte[] update(byte[] data) throws SGPkcs7Exception,
			CloneNotSupportedException {
		return update(data, 0, data.length);
	}

	@Override
	public byte[] update(byte[] data, int offset, int length)
			throws SGPkcs7Exception, CloneNotSupportedException {
		try {
			// Takes whatever ciphertext the cipher produces for this chunk; in ATTACHED mode it is
			// appended to contents and null is returned.
			byte[] encrypted = cipher.update(data, offset, length);

			if (type == ATTACHED) {
				contents.write(encrypted);
				return null;
			} else {
				return encrypted;
			}
		} catch (SGCryptoException e) {
			throw new SGPkcs7Exception(
					"sg.pkcs7.sysmetricKeyEncryptionFail", e);
		} catch (SGException e) {
			throw new SGPkcs7Exception(
			"sg.pkcs7.sysmetricKeyEncryptionFail", e);
		} catch (IOException e) {
			throw new SGPkcs7Exception(
			"sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
	}

	/**
	 * One RSA cipher is reused and re-initialised with each recipient's certificate in list order.
	 * Each entry pairs that recipient's identifier, rsaEncryption and the encrypted key. A null
	 * RSA result aborts the whole set, and an SGCryptoException, including a certificate parse
	 * failure, becomes an SGPkcs7Exception without its cause.
	 */
	private ASN1Set getRecipientInfos(byte[] key) throws SGPkcs7Exception {
		ASN1EncodableVector v = new ASN1EncodableVector();
		try {
			SGRsaCipher rsa = new SGRsaCipher("RSA");

			for (int i=0;i < recipients.size(); i++) {
				AlgorithmIdentifier algIdentifier = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
				rsa.init((SGCertificate) recipients.get(i));

				byte[] kt = rsa.doFinal(key);
				if (kt != null) {
					RecipientInfo info = new RecipientInfo(new KeyTransRecipientInfo(
							getRecipientIdentifier((SGCertificate) recipients.get(i)),
							algIdentifier,
							new DEROctetString(kt)));

					v.add(info);
				} else {
					throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail");
				}
			}
			return new DERSet(v);
		} catch (SGCryptoException e) {
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail");
		}
	}
}
