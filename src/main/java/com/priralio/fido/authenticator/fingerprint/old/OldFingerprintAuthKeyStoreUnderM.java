/*
 * Keeps a PIN encrypted under an RSA key pair that lives in the Android keystore under one fixed
 * alias. The constructor loads the keystore and creates the key pair only when that alias is
 * missing. writePin encrypts the PIN with OAEP (SHA-512) and writes the result to a file under the
 * app's data directory. readPin reads that file back and decrypts it. Most failures are logged and
 * swallowed, so callers see null or nothing saved rather than an exception. The exception is key
 * creation, which throws.
 */
package com.priralio.fido.authenticator.fingerprint.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Log;

import com.priralio.fido.authenticator.fingerprint.IFingerprintAuthKeyStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import org.spongycastle.crypto.digests.SHA512Digest;
import org.spongycastle.crypto.encodings.OAEPEncoding;

public final class OldFingerprintAuthKeyStoreUnderM implements IFingerprintAuthKeyStore {
	private static final String TAG = OldFingerprintAuthKeyStoreUnderM.class.getSimpleName();

	/**
	 * The same alias names the keystore entry, becomes the CN of the certificate subject, and is
	 * handed to the RSA engine for both reading and writing.
	 */
	private static final String ALIAS = "AUTH_ALIAS";
	/**
	 * File name inside the encryptedPin directory that holds the single ciphertext. Each write
	 * replaces the previous one.
	 */
	private static final String ENCRYPTED_DATA_KEY = "encryptedData";
	private static final String IV = "iv";

	/**
	 * clear() sets this to null, and readFile and saveBytes dereference it, so clear() must be the
	 * last call made on an instance.
	 */
	private Context context;

	private KeyStore keyStore;

	public OldFingerprintAuthKeyStoreUnderM(Context context) {
		this.context = context;
		initKeyStore();
	}

	/**
	 * Generates a new RSA key pair and stores in the Android AndroidKeyStore.
	 */
	private void createKeyPair() {
		// The self-signed certificate is valid from now until 20 years from now.
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.YEAR, 20);
	
		String dn = "CN=" + ALIAS + ", O=" + context.getPackageName();
		new StringBuilder().append("Dn : ").append(dn);
		try {
			logProviders();
			// Removing the provider registered as "SC" changes the process-wide provider list, so
			// it affects every later Security lookup in the app, not only this class.
			Security.removeProvider("SC"); // remove the SpongyCastle provider
			KeyPairGenerator generator = KeyPairGenerator
					.getInstance("RSA", "AndroidKeyStore");

			// With no key size set on the spec, the RSA key gets the spec's default size. The
			// serial number is fixed at 1.
			generator.initialize(new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
					.setAlias(ALIAS)
					.setSubject(new X500Principal(dn))
					.setSerialNumber(BigInteger.ONE)
					.setStartDate(start.getTime()).setEndDate(end.getTime())
					.build());
			generator.generateKeyPair();
		} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
			android.util.Log.getStackTraceString(e);
			throw new RuntimeException(e);
		} catch (Exception e) {
			android.util.Log.getStackTraceString(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Initializes the KeyStore and generates a key pair if not already done.
	 */
	private void initKeyStore() {
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			// Loading with a null stream initializes the AndroidKeyStore, which needs no file or
			// password.
			keyStore.load(null);
		} catch (KeyStoreException e) {
			throw new RuntimeException("Failed to get an instance of KeyStore",
					e);
		} catch (Exception e) {
			android.util.Log.getStackTraceString(e);
		}
		// An existing key pair is reused across instances. Only a missing alias triggers
		// generation.
		if (!isKeyStoreCreated()) {
			createKeyPair();
		}
	}

	/**
	 * Checks if the KeyStore and key pair have been created already.
	 *
	 * @return true if KeyStore and key pair have been created, false otherwise.
	 */
	private boolean isKeyStoreCreated() {
		try {
			if(keyStore.containsAlias(ALIAS)) {
				return true;
			}
		} catch (KeyStoreException e) {
			new StringBuilder().append("isCreatedKeyStore KeyStoreException : ").append(Log.getStackTraceString(e));
		}
		return false;
	}
	private byte[] readFile(String key) {
		new StringBuilder().append("readData key : ").append(key);
		String path = context.getApplicationInfo().dataDir + "/encryptedPin/" + key;
		File file = new File(path);
		// A missing file yields null, and readPin passes that on as its own null result.
		if(!file.exists()) return null;
		int length = (int) file.length();

		byte[] bytest = new byte[length];
		FileInputStream in = null;

		try {
			in = new FileInputStream(path);
			in.read(bytest);
			in.close();
		} catch (IOException e1) {
			Log.getStackTraceString(e1);
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				new StringBuilder().append("readData depth2 : ").append(Log.getStackTraceString(e1));
			}
		}


		new StringBuilder().append("readData length : ").append(length);

		return bytest;
	}

	private String readDataAsString(String key) {
		new StringBuilder().append("readData key : ").append(key);

		byte[] fileData = this.readFile(key);
		String str = new String(fileData, StandardCharsets.UTF_8);
		new StringBuilder().append("readData : ").append(str);
		return str;
	}

	private void saveString(String key, String value) {
		new StringBuilder().append("saveData key : ").append(key);
		saveBytes(key, value.getBytes(StandardCharsets.UTF_8));
	}

	@SuppressLint("ApplySharedPref")
	private void saveBytes(String key, byte[] body) {
		new StringBuilder().append("saveData key : ").append(key);
		// A null body writes nothing and leaves any existing file in place.
		if(body == null) return;

		String dirPath = context.getApplicationInfo().dataDir + "/encryptedPin/";
		File dir = new File(dirPath);
		if (!dir.exists()) dir.mkdir();

		String pathName = dirPath + key;
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so each successful write fully replaces
			// the stored ciphertext.
			out = new FileOutputStream(pathName);
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}

		if(out != null) {
			try {
				out.write(body);
				out.close();
			} catch (Exception e) {
				Log.getStackTraceString(e);
				try {
					out.close();
				} catch (IOException e2) {
					new StringBuilder().append("saveData depth2 : ").append(Log.getStackTraceString(e));
				}
			}
		}
	}

	private void logProviders() throws Exception {
		for(Provider provider : Security.getProviders()) {
			new StringBuilder().append("provider name : ").append(provider.getName());
		}
	}

	@Override
	public void clear() {
		keyStore = null;
		context = null;
	}

	@Override
	public byte[] readPin() {
		// A missing file means no PIN has been written, and null is returned without touching the
		// keystore.
		byte[] bytes = readFile(ENCRYPTED_DATA_KEY);
		if(bytes == null) return null;

		byte[] out = null;
		try {
			Auth_RsaEngine rsaEngine = new Auth_RsaEngine(ALIAS);
			SHA512Digest digest = new SHA512Digest();
			SHA512Digest mgf1SHA1 = new SHA512Digest();

			// SHA-512 is used both as the OAEP hash and as the MGF1 hash. Null encoding parameters
			// mean an empty label, which must match what writePin used or decryption fails.
			OAEPEncoding encoding = new OAEPEncoding(rsaEngine, digest, mgf1SHA1, null);
			encoding.init(false, null);
			out = encoding.processBlock(bytes, 0, bytes.length);
		} catch (Exception e) {
			// Any decryption failure leaves out as null, so callers cannot tell a corrupt file
			// from a missing one.
			Log.getStackTraceString(e);
		}
		return out;
	}

	@Override
	public void writePin(byte[] bytes) {
		if(bytes == null) return;

		try {
			Auth_RsaEngine rsaEngine = new Auth_RsaEngine(ALIAS);
			SHA512Digest digest = new SHA512Digest();
			SHA512Digest mgf1SHA1 = new SHA512Digest();

			OAEPEncoding encoding = new OAEPEncoding(rsaEngine, digest, mgf1SHA1, null);
			encoding.init(true, null);
			// processBlock encrypts a single block, so the PIN must fit one OAEP block. With a
			// 2048-bit key that is 256 − 2·64 − 2 = 126 bytes at most, and longer input throws and
			// nothing is saved.
			byte[] enBytes = encoding.processBlock(bytes, 0, bytes.length);

			saveBytes(ENCRYPTED_DATA_KEY, enBytes);
		} catch (Exception e) {
			// Encryption or engine failures are swallowed, and the previously stored ciphertext
			// stays untouched.
			Log.getStackTraceString(e);
		}
	}

	@Override
	public Cipher getCipher(int mode) {
		// Returns null for every mode.
		return null;
	}

	private Cipher createCipher() {
		return null;
	}

	private boolean validateCipher(Cipher cipher, int mode, String iv) {
		return true;
	}
}
