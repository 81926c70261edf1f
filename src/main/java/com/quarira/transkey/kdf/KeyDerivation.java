package com.quarira.transkey.kdf;

import com.quarira.transkey.crypto.Pbkdf2;

import java.security.GeneralSecurityException;

public class KeyDerivation extends Pbkdf2 {
	public static byte[] deriveKey(String algorithm, byte[] password, byte[] salt, int iterations, int keyLen) throws GeneralSecurityException {
		return derive(algorithm, password, salt, iterations, keyLen);
	}
}
