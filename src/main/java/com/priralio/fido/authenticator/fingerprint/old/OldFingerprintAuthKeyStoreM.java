/*
 * Keeps an AES key under a fixed alias in the Android keystore and hands out AES/CBC/PKCS7 ciphers
 * bound to it, with the encryption IV and the PIN bytes kept as files in an encryptedPin directory
 * under the app's data directory. The constructor loads the keystore and generates the key only if
 * the alias is missing. getCipher in encrypt mode writes a fresh IV file and in decrypt mode reads
 * it back, so decryption needs an earlier encryption. readPin and writePin move the caller's bytes
 * unchanged, clear drops both fields, and the static helpers check or delete the PIN file without
 * an instance.
 */
package com.priralio.fido.authenticator.fingerprint.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.priralio.fido.authenticator.fingerprint.IFingerprintAuthKeyStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@RequiresApi(Build.VERSION_CODES.M)
public final class OldFingerprintAuthKeyStoreM implements IFingerprintAuthKeyStore {
	private static final String TAG = OldFingerprintAuthKeyStoreM.class.getSimpleName();
	private static final String ALIAS_NAME = "ALIAS_NAME";
	private static final String DATA_FILE_NAME = "encryptedData";		// encryptedPin
	/**
	 * The same IV file name and directory are also used by OldFingerprintAuthKeyStoreO.
	 */
	private static final String IV_KEY = "iv";

	private KeyStore keyStore;
	private Context context;

	public OldFingerprintAuthKeyStoreM(@NonNull Context context) {
		this.context = context;
		loadKeyStore();
	}

	private void createAesKey() {
		try {
			logProviders();
			// Removes any provider registered as SC from the process-wide provider list before
			// generating; this affects every later provider lookup in the process.
			Security.removeProvider("SC");

			KeyGenerator keyGenerator = null;
			// Generating inside the AndroidKeyStore provider keeps the key there, reached later by
			// its alias.
			keyGenerator= KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			// Block mode and padding must match createCipher.
			keyGenerator.init(new KeyGenParameterSpec.Builder(
					ALIAS_NAME,
					KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());

			keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
			String msg = Log.getStackTraceString(e);
			throw new RuntimeException(e);
		} catch (Exception e) {
			// Any other exception is dropped, so construction can complete with no key under the
			// alias.
			String msg = Log.getStackTraceString(e);
		}
	}

	private Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		// Builds the transformation AES/CBC/PKCS7Padding.
		StringBuilder transformation = new StringBuilder();
		transformation.append( KeyProperties.KEY_ALGORITHM_AES )
				.append("/")
				.append( KeyProperties.BLOCK_MODE_CBC)
				.append("/")
				.append(KeyProperties.ENCRYPTION_PADDING_PKCS7);
		return Cipher.getInstance(transformation.toString());
	}

	/**
	 * Loads the key by alias with no password. In encrypt mode the provider picks a random IV; in
	 * decrypt mode the stored IV is supplied. Since saveData here does not report write failures,
	 * encrypt mode returns true even when the IV file was not written. Keystore and key errors
	 * become RuntimeException; anything else, such as a NullPointerException from a missing IV
	 * file, is logged and gives false.
	 */
	private boolean initCipher(Cipher cipher, int opMode, String alias) {
		try {
			SecretKey key = (SecretKey) keyStore.getKey(alias, null);

			Log.i(TAG, "++ opMode : " + opMode);
			if(opMode == Cipher.ENCRYPT_MODE) {
				cipher.init(opMode, key);

				// the IV generated for encryption is stored so decryption can reuse it
				byte[] iv = cipher.getIV();
				saveData(IV_KEY, iv);
			} else {
				byte[] iv = readData(IV_KEY);
				cipher.init(opMode, key, new IvParameterSpec(iv));
			}
			return true;
		} catch (KeyStoreException | UnrecoverableKeyException | NoSuchAlgorithmException | InvalidKeyException e) {
			String msg = Log.getStackTraceString(e);
			throw new RuntimeException("Failed to init Cipher", e);
		} catch (Exception e) {
			String msg = Log.getStackTraceString(e);
			Log.e(TAG, "initCipher failed : " + msg);
		}
		return false;
	}

	private void loadKeyStore() {
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			// A null stream just initialises the AndroidKeyStore; failures other than
			// KeyStoreException are dropped.
			keyStore.load(null);
		} catch (KeyStoreException e) {
			throw new RuntimeException("Failed to get an instance of KeyStore", e);
		} catch (Exception e) {
			String msg = Log.getStackTraceString(e);
		}

		// The key is made only when the alias is absent, so one key is reused across instances and
		// runs.
		if (!isKeyStoreCreated()) {
			createAesKey();
		}
	}

	private boolean isKeyStoreCreated() {
		try {
			if (keyStore.containsAlias(ALIAS_NAME)) {
				return true;
			}
		} catch (KeyStoreException e) {
			// A keystore error counts as absent, which leads the constructor to generate a key.
			String msg = Log.getStackTraceString(e);
			Log.i(TAG, "isCreatedKeyStore KeyStoreException : " + msg);
		}
		return false;
	}

	private byte[] readData(String key) {
		Log.i(TAG, "readData key : " + key);

		byte[] readByte = null;
		String extFilePath = context.getApplicationInfo().dataDir + "/encryptedPin/" + key;
		File readFile = new File(extFilePath);
		// A missing file gives null rather than an empty array.
		if (!readFile.exists()) return null;

		readByte = new byte[(int)readFile.length()];

		FileInputStream fin = null;
		try {
			fin = new FileInputStream(extFilePath);
			// One read call fills a buffer sized from the file length; on IOException the buffer
			// is still returned.
			fin.read(readByte);
			fin.close();
		} catch (IOException e1) {
			Log.getStackTraceString(e1);

			try {
				fin.close();
			} catch (IOException e2) {
				String msg = Log.getStackTraceString(e1);
				Log.i(TAG, "readData depth2 : " + msg);
			}
		}

		return readByte;
	}

	private String readString(String key) {
		Log.i(TAG, "readData key : " + key);
		byte[] result = readData(key);
		String str = new String(result, StandardCharsets.UTF_8);
		Log.i(TAG, "readData : " + str);
		return  str;
	}

	private void saveString(String key, String data) {
		Log.i(TAG, "saveData key : " + key);
		saveData(key, data.getBytes(StandardCharsets.UTF_8));
	}

	@SuppressLint("ApplySharedPref")
	private void saveData(String key, byte[] data) {
		Log.i(TAG, "saveData key : " + key);

		// Null data leaves any existing file untouched.
		if (data == null) {
			return;
		}

		String extFilePath = context.getApplicationInfo().dataDir + "/encryptedPin/";
		File dir = new File(extFilePath);
		if (!dir.exists()) {
			dir.mkdir();
		}

		extFilePath = extFilePath + key;
		FileOutputStream os = null;
		try {
			// Opening truncates an existing file; if opening fails os stays null and nothing is
			// written.
			os = new FileOutputStream(extFilePath);
		} catch (Exception e1) {
			String msg = Log.getStackTraceString(e1);
		}

		if (os != null) {
			try {
				os.write(data);
				os.close();
			} catch (Exception e1) {
				String msg = Log.getStackTraceString(e1);

				try {
					os.close();
				} catch (IOException e2) {
					String msg2 = Log.getStackTraceString(e1);
					Log.i(TAG, "saveData depth2 : " + msg2);
				}
			}
		}
	}

	/**
	 * Checks only the PIN file, not the IV file or the keystore key.
	 */
	public static boolean isDataFile(@NonNull Context context) {
		String path = context.getApplicationInfo().dataDir + "/encryptedPin/" + DATA_FILE_NAME;
		Log.i(TAG, "isDataFile path : " + path);

		File readFile = new File(path);
		boolean isExist = readFile.exists();
		Log.i(TAG, "isDataFile : " + isExist);
		return isExist;
	}

	private void logProviders() throws Exception {
		Provider [] providers = Security.getProviders();
		for( Provider provider : providers ) {
			Log.i(TAG, "provider name : " + provider.getName());
		}
	}

	public static void removeDataFile(@NonNull Context context){
		String path = context.getApplicationInfo().dataDir + "/encryptedPin/" + DATA_FILE_NAME;
		Log.i(TAG, "removeDataFile path : " + path);

		File readFile = new File(path);

		// Deletes only the PIN file; the IV file and the keystore key remain.
		if (readFile.exists()) {
			readFile.delete();
		}
	}

	@Override
	public void clear() {
		// After this, getCipher, readPin and writePin dereference null fields.
		this.keyStore = null;
		this.context = null;
	}

	@Override
	public Cipher getCipher(int opMode) throws NoSuchAlgorithmException, NoSuchPaddingException {
		// A new Cipher is built and initialised on every call.
		Cipher c = createCipher();
		// Throws if initialisation did not succeed.
		if (!initCipher(c, opMode, ALIAS_NAME)) {
			throw new IllegalStateException("Failed to init Cipher");
		}
		return c;
	}

	@Override
	public byte[]  readPin() {
		return readData(DATA_FILE_NAME);
	}

	@Override
	public void writePin(byte[] encryptedData) {
		saveData(DATA_FILE_NAME, encryptedData);
	}
}
