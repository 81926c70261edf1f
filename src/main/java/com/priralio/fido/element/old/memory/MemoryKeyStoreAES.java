/*
 * Wraps one AES key held in AndroidKeyStore under an alias chosen by the caller, for CBC
 * encryption with PKCS7 padding. createKeyIfNeeded generates the key when the alias is missing.
 * encrypt puts the IV chosen by the cipher in front of the ciphertext, and decrypt takes the first
 * block back off as the IV. decrypt does not load the store itself, so it needs an earlier
 * encrypt, containsKey or createKeyIfNeeded call on the same instance. release drops the handle
 * and the context.
 */
package com.priralio.fido.element.old.memory;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.priralio.fido.util.Logs;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * KeyGenParameterSpec and AES keys in AndroidKeyStore require API 23.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
final class MemoryKeyStoreAES {
	private static final String TAG = "MemoryKeyStoreAES";

	private Context context;
	private KeyStore keyStore;
	/**
	 * Each instance is bound to a single key, and two instances given the same alias operate on
	 * the same key.
	 */
	private final String alias;

	/**
	 * MemoryKeyStoreAES 생성자를 호출합니다.
	 *
	 * @param context 컨텍스트
	 * @param alias Keystore 키 식별자
	 */
	MemoryKeyStoreAES(Context context, String alias) {
		this.context = context;
		this.alias = alias;
	}

	private Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		return Cipher.getInstance("AES/CBC/PKCS7Padding");
	}

	private void loadKeyStore() {
		Logs.d(TAG, "load : " + alias);

		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
		} catch (KeyStoreException e) {
			// The failure is recorded through vocLog and then rethrown unchecked, so it reaches
			// the caller.
			Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_1", alias + " / " + "Failed to get an instance of KeyStore" + " : " + e.getMessage());
			throw new RuntimeException("Failed to get an instance of KeyStore", e);
		} catch (Exception e) {
			Logs.d(TAG,"initialize : " + Log.getStackTraceString(e));
			keyStore = null;
		}
	}

	private void logProviders() throws Exception {
		Logs.d(TAG, "testBCProvider : " + alias);

		Provider[] list = Security.getProviders();
		for (Provider provider : list) {
			Logs.d(TAG, "provider name : " + provider.getName());
		}
	}

	public void createKeyIfNeeded() {
		KeyGenerator keyGenerator;

		if (keyStore == null) {
			loadKeyStore();
		}

		Logs.d(TAG, "createKeyStoreIfNeed : " + alias);

		// Checking for the alias first means an existing key is reused and never regenerated.
		if (containsKey()) {
			return;
		}

		Logs.d(TAG, "package name : " + context.getApplicationInfo().packageName);

		try {
			logProviders();
			// Provider removal is process-wide and is a no-op when "SC" is not installed.
			Security.removeProvider("SC");

			keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");

			// The key only allows CBC with PKCS7 padding, for encryption and decryption. The
			// transformation in createCipher must keep matching this, or cipher.init fails.
			keyGenerator.init(new KeyGenParameterSpec.Builder(
					alias,
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(false)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());

			keyGenerator.generateKey();
		} catch (Exception e) {
			// Generation failure is only logged, and later encrypt or decrypt calls then fail on a
			// missing key.
			Logs.d(TAG, "initialize : Fail to Generate Keypair : " + Log.getStackTraceString(e));
			Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_2", alias + " / " + "initialize : Fail to Generate Keypair : " + Log.getStackTraceString(e));
		}
	}

	/**
	 * AES를 활용한 데이터 복호화
	 *
	 * @param input 복호화를 위한 데이터
	 * @return 복호화 된 데이터(byte[])
	 */
	byte[] decrypt(byte[] input) throws Exception {
		final Cipher cipher;
		byte[] result;
		int blockSize;

		Logs.d(TAG, "decryption : " + alias);

		if (input == null) {
			Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_9", alias + " / " + "Decryption Input is null");
			throw new Exception("Decryption Input is null");
		}

		try {
			cipher = createCipher();
			// AES uses a 16-byte block, which is also the length of the IV stored at the front of
			// the input.
			blockSize = cipher.getBlockSize();

			// A 48-byte input splits into a 16-byte IV and 32 bytes of ciphertext. Input shorter
			// than one block makes copyOfRange throw.
			final byte[] iv = Arrays.copyOf(input, blockSize);
			final byte[] encrypted = Arrays.copyOfRange(input, blockSize, input.length);

			cipher.init(Cipher.DECRYPT_MODE, (SecretKey) keyStore.getKey(alias, null), new IvParameterSpec(iv));
			result = cipher.doFinal(encrypted);
		} catch (Exception e) {
			// Exceptions are rethrown unchanged, and a wrong key or corrupted input surfaces from
			// doFinal.
			Log.getStackTraceString(e);
			throw e;
		}

		return result;
	}

	void deleteKey() {
		Logs.d(TAG, "deleteKeyStore : " + alias);

		if (keyStore == null) {
			loadKeyStore();
		}

		try {
			// When loading failed the handle is still null and deletion is skipped.
			if (keyStore != null) keyStore.deleteEntry(alias);
		} catch (KeyStoreException e) {
			Log.getStackTraceString(e);
			Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_3", alias + " / " + Log.getStackTraceString(e));
		}
	}

	/**
	 * AES를 활용한 데이터 암호화
	 *
	 * @param input 암호화를 위한 데이터
	 * @return 암호화 된 데이터(byte[])
	 */
	byte[] encrypt(byte[] input) throws Exception {
		Cipher cipher;
		byte[] result;

		Logs.d(TAG, "encrypt : " + alias);

		if (keyStore == null) {
			loadKeyStore();
		}

		if (input == null) {
			Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_8", alias + " / " + "Encryption Input is null");
			throw new Exception("Encryption Input is null");
		}

		try {
			cipher = createCipher();
			// No IV is passed in, so the cipher generates a random one, which getIV then reads
			// back.
			cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(alias, null));
			byte[] iv = cipher.getIV();
			final byte[] encrypted = cipher.doFinal(input);

			// A 20-byte input pads to 32 bytes of ciphertext, giving 16 + 32 = 48 bytes in the
			// layout decrypt expects.
			result = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		} catch (Exception e) {
			Log.getStackTraceString(e);
			throw e;
		}

		return result;
	}

	/**
	 * 키스토어에서 Alias 검색하여 있는지 여부 확인
	 *
	 * @return true: 있음, false: 없음
	 */
	boolean containsKey() {
		Logs.d(TAG, "++ aliasName : " + alias);

		if (keyStore == null) {
			loadKeyStore();
		}

		try {
			// A failed load leaves keyStore null, and the method then reports that the key is
			// absent.
			if (keyStore != null && keyStore.containsAlias(alias)) {
				return true;
			}
		} catch (KeyStoreException e) {
			Log.getStackTraceString(e);
			Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_7", alias + " / " + Log.getStackTraceString(e));
		}

		return false;
	}

	void release() {
		// The alias is final and survives release, so the next call reloads the store for the same
		// key.
		keyStore = null;
		context = null;
	}
}
