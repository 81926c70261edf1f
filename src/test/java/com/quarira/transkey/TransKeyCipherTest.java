package com.quarira.transkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class TransKeyCipherTest {
	// a key block as TransKeyCtrl seals it (SEED under the secure key) is opened by the app's cipher under the same key
	@Test
	public void sealedBlocksOpenUnderTheSecureKeyOnly() {
		byte[] key = "0123456789abcdef".getBytes();
		TransKeyCipher keypad = new TransKeyCipher("SEED");
		keypad.setSecureKey(key);
		byte[] end = new byte[16];
		byte[] sealed = keypad.encryptData(end, 16);
		assertFalse(Arrays.equals(end, sealed));
		assertArrayEquals(end, keypad.decryptData(sealed, 16));

		StringBuilder hex = new StringBuilder();
		for (byte b : sealed) hex.append(String.format("%02x", b));
		TransKeyCipher app = new TransKeyCipher("SEED");
		app.setSecureKey(key);
		assertTrue(app.getDecryptCipherData(hex.toString(), new byte[1]));
		app.setSecureKey("fedcba9876543210".getBytes());
		assertFalse(Arrays.equals(end, app.decryptData(sealed, 16)));
	}
}
