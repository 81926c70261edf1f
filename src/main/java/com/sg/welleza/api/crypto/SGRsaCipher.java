/*
 * Performs RSA encryption and decryption by choosing a backend RsaCipherSPI from the type string
 * of the private key or certificate passed to init, then forwarding update and doFinal calls to
 * that backend. Each init call replaces the stored backend, so init has to come before update or
 * doFinal. Private keys, certificates and public keys each follow their own selection path.
 * Several backends are created by class name through ClassUtil, so their classes need to exist
 * only at runtime. Only the algorithm field is handed to the backends; the provider name is stored
 * but not passed on.
 */
package com.sg.welleza.api.crypto;

import com.sg.welleza.api.crypto.impl.JCEWrapperRsaCipher;
import com.sg.welleza.api.crypto.impl.KMRsaCipherWrapper;
import com.sg.welleza.api.crypto.impl.NPKIRsaCipher;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.util.ClassUtil;

import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA 알고리즘의 constructor가 public이면서 기본값을 지원한다<br>
 * Provider="ZenveTia_advance", Algorithm="RSA"<br>
 */
public class SGRsaCipher {

	private String algorithm = "RSA";
	private String providerName = "ZenveTia_advance";
	/**
	 * Backend chosen by the latest init; it stays null until an init succeeds, so calling update
	 * or doFinal before init fails when they dereference it.
	 */
	private RsaCipherSPI spi;
	public static final int ENCRYPT_MODE = Cipher.ENCRYPT_MODE;
	public static final int DECRYPT_MODE = Cipher.DECRYPT_MODE;

	/** 지원되는 Cipher Algorithm 목록 */
	private static final String[] asCipherAlgo = new String[] {"RSA", "RSA-OAEPv2_1"};

	public SGRsaCipher() {
	}

	public SGRsaCipher(String algorithm) {
		this.algorithm = algorithm;
	}

	public SGRsaCipher(String algorithm, String providerName) {
		this(algorithm);
		this.providerName = providerName;
	}

	/**
	 * 개인키 유형에 맞는 SPI 구현을 선택한다.
	 * @throws SGCryptoException 개인키가 null인 경우
	 */
	private void initSpi(SGPrivateKey key) throws SGCryptoException {
		// A null key is rejected with a checked exception before getKeyType is called on it.
		if (key == null) {
			throw new SGCryptoException("private key cannot be null.");
		}

		// Types are matched with exact, case-sensitive equals, so a key type of "npki" falls
		// through to the final else and is rejected. "NPKI", "EPKI" and "RAW" all map to
		// NPKIRsaCipher, "JCE" and "KM" are constructed directly, and the remaining types are
		// loaded by class name.
		if (key.getKeyType().equals("NPKI")) {
			spi = new NPKIRsaCipher(algorithm);
		} else if (key.getKeyType().equals("EPKI")) {
			spi = new NPKIRsaCipher(algorithm);
		} else if (key.getKeyType().equals("RAW")) {
			spi = new NPKIRsaCipher(algorithm);
		} else if (key.getKeyType().equals("JCE")) {
			spi = new JCEWrapperRsaCipher(algorithm);
		} else if (key.getKeyType().equals("HSM")) {
			String className = "com.sg.welleza.api.crypto.impl.HSMRsaCipher";
			// ClassUtil.getInstance receives the class name and the algorithm, and its result is
			// cast to RsaCipherSPI, so the loaded class has to implement that interface.
			spi = (RsaCipherSPI) ClassUtil.getInstance(className, algorithm);
		} else if (key.getKeyType().equals("TZ")) {
			String className = "com.sg.welleza.api.crypto.impl.TZRsaCipher";
			spi = (RsaCipherSPI) ClassUtil.getInstance(className, algorithm);
		} else if (key.getKeyType().equals("NFC")) {
			String className = "com.sg.welleza.api.crypto.impl.NFCRsaCipher";
			spi = (RsaCipherSPI) ClassUtil.getInstance(className, algorithm);
		}  else if (key.getKeyType().equals("SS_TEE")) {
			String className = "com.samsung.android.pass.Operation.Cmp.Kica.TEERsaCipher";
			spi = (RsaCipherSPI) ClassUtil.getInstance(className, algorithm);
		} else if (key.getKeyType().equals("LUNA_HSM")) {
			String className = "com.ellazo.security.hsm.LunaHSMRsaCipher";
			spi = (RsaCipherSPI) ClassUtil.getInstance(className, algorithm);
		} else if (key.getKeyType().equals("GPKI")) {
			String className = "com.sg.welleza.api.crypto.impl.GPKIRsaCipher";
			spi = (RsaCipherSPI) ClassUtil.getInstance(className, algorithm);
		} else if (key.getKeyType().equals("BIO")) {
			String className = "com.sg.welleza.api.crypto.impl.BIORsaCipher";
			spi = (RsaCipherSPI) ClassUtil.getInstance(className, algorithm);
		} else if (key.getKeyType().equals("KM")) {
			spi = new KMRsaCipherWrapper(algorithm);
		} else {
			spi = null;
		}

		// An unknown key type ends here and throws an unchecked IllegalStateException, unlike the
		// checked exception used for a null key.
		if (spi == null) {
			throw new IllegalStateException("not supported key type: " + key.getKeyType());
		}
	}

	/**
	 * 인증서 유형에 맞는 SPI 구현을 선택한다.
	 */
	private void initSpi(SGCertificate certificate) {
		// The certificate mapping differs from the key mapping: a "RAW" certificate uses
		// JCEWrapperRsaCipher while a RAW key uses NPKIRsaCipher, and "HSM" certificates use
		// NPKIRsaCipher. A null certificate throws NullPointerException at getType.
		if (certificate.getType().equals("NPKI")) {
			spi = new NPKIRsaCipher(algorithm);
		} else if (certificate.getType().equals("RAW")) {
			spi = new JCEWrapperRsaCipher(algorithm);
		} else if (certificate.getType().equals("HSM")) {
			spi = new NPKIRsaCipher(algorithm);
		} else if (certificate.getType().equals("GPKI")) {
			String className = "com.sg.welleza.api.crypto.impl.GPKIRsaCipher";
			spi = (RsaCipherSPI) ClassUtil.getInstance(className, algorithm);
		} else if (certificate.getType().equals("BIO")) {
			String className = "com.sg.welleza.api.crypto.impl.BIORsaCipher";
			spi = (RsaCipherSPI) ClassUtil.getInstance(className, algorithm);
		} else {
			spi = null;
		}

		if (spi == null) {
			throw new IllegalStateException("not supported key type: " + certificate.getType());
		}
	}

	/**
	 * 현재 설정된 algorithm 값이 지원 목록에 있는지 체크한다.
	 * @return boolean
	 */
	private boolean isValidAlgorithm(String algorithm1) {
		boolean boolFound = false;
		// Compares the instance's algorithm field with every listed name and keeps scanning after
		// a match. The result is true if any entry is equal.
		for (int i=0; i < asCipherAlgo.length; i++ ) {
		  if (algorithm.equals(asCipherAlgo[i])) {
		    boolFound = true;
		  }
		}
		return boolFound;
	}

	public byte[] doFinal(byte[] data) {
		// Treats the whole array as input, from offset 0 for data.length bytes.
		return spi.engineDoFinal(data, 0, data.length);
	}

	public byte[] doFinal(byte[] data, int offset, int length) {
		return spi.engineDoFinal(data, offset, length);
	}

	public byte[] update(byte[] data) throws SGCryptoException {
		return spi.engineUpdate(data, 0, data.length);
	}

	public byte[] update(byte[] data, int offset, int length) throws SGCryptoException {
		return spi.engineUpdate(data, offset, length);
	}

	public void init(SGCertificate certificate) {
		initSpi(certificate);
		// initSpi must run first because it replaces spi. engineInit then binds the certificate to
		// the new backend.
		spi.engineInit(certificate);
	}

	public void init(SGPrivateKey key) throws SGCryptoException {
		initSpi(key);
		spi.engineInit(key);
	}

	public void init(int mode, SGPrivateKey key) throws SGCryptoException {
		initSpi(key);
		// mode is passed through unchanged; ENCRYPT_MODE and DECRYPT_MODE above carry the
		// javax.crypto.Cipher values.
		spi.engineInit(mode, key);
	}

	public void init(PublicKey key) throws SGCryptoException {
		// A bare public key always gets NPKIRsaCipher, with no type-based selection.
		spi = new NPKIRsaCipher(algorithm);
		spi.engineInit(key);
	}
}
