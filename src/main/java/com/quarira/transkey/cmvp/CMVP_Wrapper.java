package com.quarira.transkey.cmvp;

import com.quarira.transkey.SeedEngine;

import java.security.SecureRandom;

// the validated crypto module's entry: SEED under the given key, keys and numbers from a strong generator
public class CMVP_Wrapper {
	private static CMVP_Wrapper instance;
	private final SecureRandom random = new SecureRandom();

	public static synchronized CMVP_Wrapper getInstance() {
		if (instance == null) instance = new CMVP_Wrapper();
		return instance;
	}

	public byte[] GenerateSecureKey() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return key;
	}

	public int getRandomIntData(int bound) {
		return random.nextInt(bound);
	}

	public byte[] encryptData(byte[] data, int len, byte[] key) {
		return crypt(true, data, len, key);
	}

	public byte[] decryptData(byte[] data, int len, byte[] key) {
		return crypt(false, data, len, key);
	}

	private byte[] crypt(boolean encrypt, byte[] data, int len, byte[] key) {
		SeedEngine engine = new SeedEngine();
		engine.setKey(key);
		byte[] out = new byte[len];
		if (encrypt) engine.encryptBlocks(new byte[0], data, len, out);
		else engine.decryptBlocks(new byte[0], data, len, out);
		return out;
	}
}
