/*
 * Tests whether any of several filesystem paths exists, where each path is kept as hex text of AES
 * ciphertext and decrypted just before the check with a key held in decrypt. Around this sit hex
 * conversion helpers and AES encrypt and decrypt wrappers; encryptHex depends on md5 having been
 * called first, since only md5 sets md5Hex.
 */
package com.talsara.safer;

import java.io.File;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class CryptoUtil2 {

	private static String detectedPath;
	private static String md5Hex;

	private static final String HEX_DIGITS = "0123456789ABCDEF";

	private static String encodedFilePaths[] = new String[] { "1A8B9A9372B61FB8775D0E467DE84E8F",
			"575C7405B848D4BFA022A89C76578D1A",
			"1FA626AD8FEC8ACBABCCE730D38A3FC0",
			"07912360514117278B964073DDC799CB",
			"10A254F41BEBE41FEBF1C3337BFA4635C9227A4534FD399AFA67D551BEB34975"
	};

	private static String encodedDirPaths[] = new String[] {
			"3FFAE09988E018EE669DE5278841D9A9A21F375D321B376068F11CE5ADFE12D1" + "DAD581AA144CDC036D723E8F6C237ECC",
			"60DDD52884CE454D9FE1AFEF00EBF38B3A38C51A089CC490DC987D9A6D1C935D" };

	/**
	 * Hex-decodes both the key and the ciphertext, decrypts, and builds the text with the platform
	 * default charset; a bad key, bad padding or malformed input throws.
	 */
	public static String decrypt(String encrypted) throws Exception {
		String masterKey = "5B4449B22F0D6FC3848C3DF145BC0872";
		byte[] key = hexToBytes(masterKey);
		byte[] orig = decryptAes(key, hexToBytes(encrypted));
		return new String(orig);
	}

	public static String toHex(byte[] in) {
		if (in == null)
			return "";

		StringBuffer buf = new StringBuffer(2 * in.length);

		for (int i = 0; i < in.length; i++) {
			appendHexByte(buf, in[i]);
		}

		return buf.toString();
	}

	private static void appendHexByte(StringBuffer buf, byte ch) {
		// The mask is needed because >> keeps the sign: for byte -1 the shift gives -1, and & 0xF
		// turns it into 15, written as F, so -1 becomes "FF".
		int byteCh1 = (ch >> 4) & 0xF; // high nibble
		buf.append(HEX_DIGITS.charAt(byteCh1));
		int byteCh2 = ch & 0xF; // low nibble
		buf.append(HEX_DIGITS.charAt(byteCh2));
	}


	/**
	 * Files are tried first, then directories, stopping at the first one found; detectedPath is
	 * left holding the last path tried. Any exception, including a failed decryption, counts as
	 * detected.
	 */
	static final boolean isDetected() {
		boolean detected = false;

		try {
			for (String mFilePath : encodedFilePaths) {
				detectedPath = decrypt(mFilePath);

				detected = new File(detectedPath).isFile();
				if (detected) {
					LogHelper.logDebug("Detect file : " + detectedPath);
					break;
				}
			}

			if (!detected) {
				for (String mDirPath : encodedDirPaths) {
					detectedPath = decrypt(mDirPath);

					detected = new File(detectedPath).isDirectory();
					if (detected)
						break;
				}
			}
		} catch (Exception e) {
			LogHelper.logDebug("Detect Exception :" + e.toString());
			detected = true;
			e.printStackTrace();
		}

		return detected;
	}

	// AES DECRYPTION
	private static byte[] decryptAes(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// "AES" alone leaves mode and padding to the provider's default.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	public static String encryptHex(String data) throws Exception {
		// md5Hex is null until md5 has run, and hexToBytes then throws a NullPointerException.
		byte[] encrypted = encryptAes(hexToBytes(md5Hex), data.getBytes());
		return toHex(encrypted);
	}

	private static byte[] encryptAes(byte[] key, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] md5(String clear) throws Exception {
		MessageDigest m = MessageDigest.getInstance("MD5");
		byte[] digest = m.digest(clear.getBytes());
		md5Hex = toHex(digest);
		return digest;
	}

	/**
	 * Only converts hex to bytes and bytes to text; no cipher is involved.
	 */
	public static String decryptHex(String encrypted) {
		byte[] orig = hexToBytes(encrypted);
		return new String(orig);
	}

	// Converters
	public static byte[] hexToBytes(String str) {
		// Two characters make one byte, so "1A2B" gives 0x1A and 0x2B and a trailing odd character
		// is ignored; "FF" parses to 255 and byteValue wraps it to -1.
		int len = str.length() / 2;
		byte[] buf = new byte[len];
		for (int i = 0; i < len; i++) {
			buf[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
		}

		return buf;
	}

	public static String stringToHex(String raw) {
		byte[] strBytes = raw.getBytes();
		return toHex(strBytes);
	}
}
