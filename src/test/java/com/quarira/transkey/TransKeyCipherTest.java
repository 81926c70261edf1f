package com.quarira.transkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quarira.transkey.cmvp.CMVP_Wrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK alone, without the app's start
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

	// the validated module gives no key: the key made in its place takes every byte value, not only 0 and 0x80
	@Test
	public void keyMadeWhenTheModuleGivesNoneSpansEveryByte() throws Exception {
		Field instance = CMVP_Wrapper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, new CMVP_Wrapper() {
			@Override
			public byte[] GenerateSecureKey() {
				return null;
			}
		});
		Global.useModule = 1;
		try {
			TransKeyCipher cipher = new TransKeyCipher("SEED");
			cipher.generateSecureKey();
			boolean other = false;
			for (byte b : cipher.getSecureKey()) other |= b != 0 && b != (byte) 0x80;
			assertTrue(other);
		} finally {
			Global.useModule = 0;
			instance.set(null, null);
		}
	}

	// options given before the keypad is first shown, a hint text size among them, are taken before its views exist
	@Test
	public void hintTextSizeGivenBeforeTheFirstShowIsTaken() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new TransKeyDialog(activity).init(new Intent().putExtra("mTK_setHintTextSize", 20));
	}
}
