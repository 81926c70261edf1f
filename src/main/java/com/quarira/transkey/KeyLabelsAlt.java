package com.quarira.transkey;

public class KeyLabelsAlt extends CipherHelper {
	public static byte[] computeMac(String text, byte[] key, int keyLen) {
		return deriveBytes(text, key, keyLen);
	}
}
