package com.quarira.transkey;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper extends StringDecoder {
	public static final String MAC_NAME = "HmacSHA1";

	// HMAC of the text under the first keyLen bytes of the key
	public static byte[] deriveBytes(String text, byte[] key, int keyLen) {
		try {
			Mac mac = Mac.getInstance(MAC_NAME);
			mac.init(new SecretKeySpec(key, 0, keyLen, MAC_NAME));
			return mac.doFinal(text.getBytes());
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static byte[] decode(String text, byte[] key, int keyLen) {
		return deriveBytes(text, key, keyLen);
	}
}
