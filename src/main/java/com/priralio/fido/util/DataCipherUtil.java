/*
 * Encrypts and decrypts strings with a Tink AEAD whose AES128-EAX keyset is stored in shared
 * preferences and wrapped by an Android Keystore master key. If the constructor fails, the error
 * is swallowed and aead stays null, so later calls to encrypt and decrypt return an empty string.
 * Ciphertext travels as URL-safe Base64 without padding or line breaks, so decrypt only accepts
 * text in that form made with the same keyset.
 */
package com.priralio.fido.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.nio.charset.StandardCharsets;

public class DataCipherUtil {
	private static final String	TAG				= DataCipherUtil.class.getSimpleName();

	/**
	 * Every call passes this empty associated data; changing it makes existing ciphertext fail
	 * authentication on decrypt.
	 */
	private byte[]				associatedData	= new byte[0];

	private static final String	PREF_NAME			= "pass_by_u_pref";
	private static final String	KEYSET_NAME			= "pass_by_u_keyset";
	private static final String	MASTER_KEY_URI		= "android-keystore://pass_by_u_master_key";

	private Aead				aead;

	public DataCipherUtil(@NonNull Context context) {
		try {
			// Registers Tink's AEAD key types, which must happen before the keyset manager can
			// create or load an AEAD keyset.
			AeadConfig.register();

			// Loads the keyset from the named preferences, or creates one from the template the
			// first time.
			AndroidKeysetManager manager =
				new AndroidKeysetManager.Builder()
					.withSharedPref(context, KEYSET_NAME, PREF_NAME)
					.withKeyTemplate(AeadKeyTemplates.AES128_EAX)
					.withMasterKeyUri(MASTER_KEY_URI)
					.build();

			this.aead = manager.getKeysetHandle().getPrimitive(Aead.class);
		} catch (Throwable e) {
			Log.getStackTraceString(e);

		}
	}

	private byte[] decodeBase64(@NonNull String base64String) {
		return Base64.decode(base64String, android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);

	}

	private String encodeBase64(@NonNull byte[] bytes) {
		return Base64.encodeToString(bytes, android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);

	}

	public String decrypt(String encryptString) throws Exception {
		byte[] decryptedBytes = null;

		// Null or empty input returns an empty string before any decoding.
		if (TextUtils.isEmpty(encryptString)) {
			return "";
		}

		byte[] byteToDecrypt = decodeBase64(encryptString);

		if (aead != null) {
			// Tink rejects altered data or data made with another key by throwing, and that
			// exception passes straight to the caller.
			decryptedBytes = aead.decrypt(byteToDecrypt, associatedData);
		}

		// An empty plaintext is returned as an empty string, the same result as empty input or a
		// missing aead.
		if (decryptedBytes != null && decryptedBytes.length > 0) {
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} else {
			return "";
		}
	}


	public String encrypt(String decryptString) throws Exception {
		byte[] encryptBytes = null;

		if (TextUtils.isEmpty(decryptString))  {
			return "";
		}

		byte[] byteToEncrypt = decryptString.getBytes(StandardCharsets.UTF_8);

		if (aead != null) {
			encryptBytes = aead.encrypt(byteToEncrypt, associatedData);
		}

		// Random nonce and tag make each result differ even for the same input.
		return (encryptBytes != null && encryptBytes.length > 0)
			? encodeBase64(encryptBytes)
			: "";
	}
}
