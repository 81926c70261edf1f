/*
 * Creates SGSecretKey values from random bytes, Key objects or byte ranges. It converts them to
 * and from a DER SEQUENCE of context-tagged OCTET STRINGs, with tag 0 for the key and tag 1 for
 * the IV. wrap encodes a key in that form and RSA-encrypts it with a certificate through
 * SGRsaCipher. A single lazily created instance is reached through getInstance, which SGSecretKey
 * uses for its own encoding and wrapping.
 */
package com.sg.welleza.api.crypto;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DEROctetString;
import com.ellazo.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import com.sg.welleza.api.key.SGCertificate;

import java.io.IOException;
import java.security.Key;

/**
 * 본 클래스는 대칭키 생성 및 서비스와 관련한 클래스이다.
 */
public class SGSecretKeyFactory {

	private SGRandom random = new SGRandom();
	private static SGSecretKeyFactory instance = null;

	private SGSecretKeyFactory() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	static public synchronized SGSecretKeyFactory getInstance() {
		if (instance == null) {
			instance = new SGSecretKeyFactory();
		}
		return instance;
	}

	public SGSecretKey generate(int keyLength, int ivLength) {
		byte[] key = random.generate(keyLength);
		byte[] iv = random.generate(ivLength);

		return generate(key, iv);
	}

	/**
	 * 키와 IV를 태그 0, 1의 OCTET STRING으로 담은 DER SEQUENCE로 인코딩한다.
	 */
	public byte[] translate(SGSecretKey secretKey) {

		DEREncodableVector v = new DEREncodableVector();

		// Null parts are left out rather than encoded as empty. A key with a null IV becomes a
		// one-element sequence, and translate(byte[]) decodes it back with iv null.
		if (secretKey.getKey() != null) {
			// Generated secret key
			v.add(new DERTaggedObject(0, new DEROctetString(secretKey.getKey())));
		}
		if (secretKey.getIv() != null) {
			// Iv for Generated the secret key
			v.add(new DERTaggedObject(1, new DEROctetString(secretKey.getIv())));
		}

		return new DERSequence(v).getDEREncoded();
	}

	public byte[] wrap(SGCertificate cert, SGSecretKey secretKey) {
		SGRsaCipher cipher = new SGRsaCipher("RSA");
		cipher.init(cert);
		// The plaintext being encrypted is the DER structure, not the raw key bytes, so getting
		// the key back takes a decrypt followed by translate(byte[]).
		return cipher.doFinal(translate(secretKey));
	}

	public SGSecretKey generate(Key key) {
		return generate(key.getEncoded(), null);
	}

	public SGSecretKey generate(Key key, byte[] iv) {
		return generate(key.getEncoded(), iv);
	}

	public SGSecretKey generate(int keyLength) {
		return generate(random.generate(keyLength), null);
	}

	public SGSecretKey generate(byte[] key, byte[] iv) {
		return new SGSecretKey(key, iv);
	}

	public SGSecretKey generate(byte[] key) {
		return generate(key, null);
	}

	public SGSecretKey generate(byte[] key, int offset, int length) {
		byte[] skey = new byte[length];
		// Copies length bytes starting at offset. For example, offset 16 and length 16 on a
		// 32-byte array take the second half; a range outside the array makes arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(key, offset, skey, 0, length);
		return generate(skey);
	}

	public SGSecretKey translate(byte[] encoded) {
		byte[] key = null;
		byte[] iv = null;

		try {
			ASN1Sequence s = ASN1Sequence.getInstance(ASN1Object.fromByteArray(encoded));

			// Elements tagged other than 0 or 1 are skipped. If a tag repeats, the last one wins,
			// and a missing tag leaves its field null.
			for (int i = 0; i < s.size(); ++i) {
				ASN1TaggedObject t = ASN1TaggedObject.getInstance(s.getObjectAt(i));
				if (t.getTagNo() == 0) {
					// Get the secret key
					key = ASN1OctetString.getInstance(t.getObject()).getOctets();
				} else if (t.getTagNo() == 1) {
					// Get the iv
					iv = ASN1OctetString.getInstance(t.getObject()).getOctets();
				}
			}
		} catch(IOException error) {
			// Only IOException is converted here. Any other exception raised while reading the
			// structure passes through unchanged.
			throw new IllegalArgumentException("Illegal encoded key data: " + error.getMessage());
		}

		return new SGSecretKey(key, iv);
	}
}
