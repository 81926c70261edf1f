/*
 * Keeps AES keys in the Android Keystore under a caller-chosen alias and uses them to encrypt and
 * decrypt byte arrays with AES/CBC/PKCS7Padding. The cipher IV is not kept with the key. Instead,
 * each alias gets its own SharedPreferences file that holds the IV Base64-encoded under the key
 * alias + "_IV". Data must therefore be encrypted with encryptData_M for an alias before
 * decryptEncryptedKeyData_M or _Q can read it back with that alias. getAlias can derive the alias
 * from the calling app's signing certificate. The other public methods create, find, list and
 * delete keystore entries.
 */
package com.zenvetia.kicapasslibrary.crypto;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.sg.welleza.api.crypto.SGBase64;
import com.sg.welleza.api.util.Hex;
import com.zenvetia.kicapasslibrary.util.PassLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * KICAPass Key Manager
 */
public class KICAPassKeyStore {

	/**
	 * Used only to open the per-alias preferences files, so it must be non-null before saveIV or
	 * loadIV runs.
	 */
	private Context context = null;

	/**
	 * Reassigned on every saveIV and loadIV call, so these fields hold whichever alias's file was
	 * opened last and carry no state between aliases.
	 */
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsEditor = null;

	public KICAPassKeyStore(Context context) {
		this.context = context;
	}

	/**
	 * alias 이름의 SharedPreferences에 IV를 Base64로 저장
	 *
	 * @param TLV 저장할 IV
	 */
	private void saveIV(String alias, byte[] TLV) {
		// Both the file name and the entry key come from the alias, so for alias "A" the IV lives
		// in file "A" under key "A_IV".
		prefs = this.context.getSharedPreferences(alias, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString(alias + "_IV", SGBase64.encode(TLV));

		// commit writes synchronously, so the IV is on disk before encryptData_M hands back the
		// ciphertext.
		prefsEditor.commit();
		PassLog.d("=====Enc IV : " + Hex.encode(TLV.clone()));
	}

	/**
	 * alias 이름의 SharedPreferences에 저장된 IV를 load
	 *
	 * @return - 저장된 IV
	 * - null : load 실패
	 */
	private byte[] loadIV(String alias) {
		byte[] TLV = null;
		prefs = this.context.getSharedPreferences(alias, Context.MODE_PRIVATE);
		// A missing entry yields a null string here.
		String ENC_TLV = prefs.getString(alias + "_IV", null);
		try {
			// Base64를 decode하여 byte[]에 저장
			TLV = SGBase64.decode(ENC_TLV);
			PassLog.d("=====Dec IV : " + Hex.encode(TLV.clone()));

		} catch (Exception e) {
			e.printStackTrace();
			// Any decode failure gives null. A null IV makes new IvParameterSpec throw in the
			// callers, and in decryptEncryptedKeyData_Q that sends control into the alias search.
			TLV = null;
		}
		return TLV;
	}

	/**
	 * Entry 삭제
	 */
	public static void deleteHWAuthKeyPair(String alias) {
		// Errors are only printed, so the caller gets no signal whether anything was deleted.
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);

			keyStore.deleteEntry(alias);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry 검색
	 */
	public static boolean isSearchHWAuthKey(String alias) {
		// Returns false both for an absent alias and for any keystore failure, so the two cases
		// look the same to callers.
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);

			return keyStore.containsAlias(alias);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 복호화: 저장된 IV와 key로 암호화 데이터를 복호화
	 */
	public byte[] decryptEncryptedKeyData_M(SecretKey key, byte[] encryptData, String alias) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] data = null;
		try {
			// The transformation must match encryptData_M, and the IV loaded for alias must be the
			// one saved when this ciphertext was produced.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			byte[] iv = this.loadIV(alias);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			data = cipher.doFinal(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
			// The same exception is rethrown after logging, so callers see the original failure
			// type.
			throw e;
		}
		return data;
	}

	/**
	 * 복호화 실패 시 KeyStore의 다른 alias에 저장된 IV로 다시 복호화
	 */
	public byte[] decryptEncryptedKeyData_Q(SecretKey key, byte[] encryptData, String alias) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] data = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			byte[] iv = this.loadIV(alias);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			data = cipher.doFinal(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback: uses the first keystore alias that holds the given key and whose preferences
			// file yields an IV. The keystore's enumeration order decides which IV is tried.
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);

			byte realIV[] = null;
			Enumeration<String> aliases = keyStore.aliases();
			// Aliases are tried in the keystore's enumeration order, and SecretKey.equals decides
			// whether an alias holds the same key as the one passed in.
			while (aliases.hasMoreElements()) {
				String mAlias = aliases.nextElement();
				System.out.println("### mAlias name: " + mAlias);
				// Returns null for entries that are absent or are not secret keys, so such aliases
				// are skipped.
				SecretKey aliasKey = this.getHWAuthKey_M(mAlias);
				// realIV is reset to null on each non-matching alias, so after the loop it is
				// non-null only when a matching alias with a stored IV was found.
				realIV = (aliasKey != null && aliasKey.equals(key)) ? this.loadIV(mAlias) : null;
				if (realIV != null) break;
			}
			if (realIV == null) {
				System.out.println("### realIV null...");
				// Rethrows the exception from the first attempt, not a new one.
				throw e;
			} else {
				// Exceptions from this second attempt propagate directly to the caller.
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(realIV));
				data = cipher.doFinal(encryptData);
			}

		}
		return data;
	}

	/**
	 * 암호화: key로 데이터를 암호화하고 생성된 IV를 저장
	 */
	public byte[] encryptData_M(SecretKey key, byte[] decryptData, String alias) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] data = null;
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		// No IV is passed, so the provider generates one, and getIV reads it back after doFinal.
		cipher.init(Cipher.ENCRYPT_MODE, key);

		data = cipher.doFinal(decryptData);

		byte[] iv = null;
		iv = cipher.getIV();
		// Each call replaces the alias's stored IV, so only the most recent ciphertext for an
		// alias decrypts with decryptEncryptedKeyData_M.
		this.saveIV(alias, iv);
		PassLog.d("=====real IV : " + Hex.encode(iv.clone()));

		PassLog.d("=====real EncData : " + Hex.encode(data.clone()));
		return data;
	}

	/**
	 * alias : 호출한 앱의 서명 인증서를 SHA1으로 해시하여 Base64로 변환
	 */
	public String getAlias(Activity activity) {
		// Stays 0 if the calling package cannot be looked up.
		int appUID = 0;
		try {
			appUID = activity.getPackageManager().getApplicationInfo(activity.getCallingPackage(), PackageManager.GET_META_DATA).uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// With no packages for the UID, no alias can be formed and null is returned.
		String[] packageNames = activity.getPackageManager().getPackagesForUid(appUID);
		if (packageNames == null) {
			PassLog.d("packageNames is null");
			return null;
		}

		try {
			// Only the first package for the UID and its first signature are used. Packages that
			// share a UID therefore get the alias of packageNames[0].
			PackageInfo PInfo = activity.getPackageManager().getPackageInfo(packageNames[0], PackageManager.GET_SIGNATURES);
			byte signature[] = PInfo.signatures[0].toByteArray();

			InputStream input = new ByteArrayInputStream(signature);
			CertificateFactory cf = CertificateFactory.getInstance("X509");
			X509Certificate c = (X509Certificate) cf.generateCertificate(input);
			// SHA1 yields a 20-byte digest, which is then Base64-encoded to form the alias string.
			MessageDigest md = MessageDigest.getInstance("SHA1");

			PassLog.d("alias : " + SGBase64.encode(md.digest(c.getEncoded())));

			// digest() resets the MessageDigest, so this second call returns the same value that
			// was just logged.
			return SGBase64.encode(md.digest(c.getEncoded()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached on any of the caught failures, so callers must handle a null alias.
		return null;
	}

	/**
	 * Entry의 Key 정보 load
	 */
	public SecretKey getHWAuthKey_M(String alias) {
		SecretKey key = null;
		PassLog.d("### getHWAuth_Key_M in : " + alias);
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);

			KeyStore.Entry entry = keyStore.getEntry(alias, null);

			// getKey returns null for an absent alias. A non-secret entry fails the cast, which
			// the catch turns into null.
			key = (SecretKey) keyStore.getKey(alias, null);
		} catch (Exception e) {
			e.printStackTrace();
			PassLog.d("### getHWAuth_Key_M : " + alias + "\n err : " + e.getMessage());
		}
		return key;
	}

	/**
	 * Returns the key of the first alias in enumeration order that loads as a SecretKey, or null
	 * if there is none or the keystore fails.
	 */
	public SecretKey getHWAuthKey_Q() {
		SecretKey key = null;
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				System.out.println("### alias name: " + alias);
				key = this.getHWAuthKey_M(alias);
				if (key != null) break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * Lists only aliases whose entry loads as a SecretKey. The result is an empty list when none
	 * match and null only when the keystore itself fails.
	 */
	public List<String> getSearchAlias() {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			Enumeration<String> aliases = keyStore.aliases();
			List<String> aliasList = new ArrayList<String>();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				System.out.println("### alias name: " + alias);
				SecretKey key = this.getHWAuthKey_M(alias);
				if (key != null) {
					aliasList.add(alias);
				}
			}
			return aliasList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isAndroid6() {
		// API 23 is where KeyGenParameterSpec becomes available, which setHWAuthKeyPair_M needs.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}

	@TargetApi(Build.VERSION_CODES.M)
	public SecretKey setHWAuthKeyPair_M(String alias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {

		// Any existing entry is removed first, so the new key replaces it. The alias's stored IV
		// is left untouched, and data encrypted under the old key can no longer be decrypted.
		if (isSearchHWAuthKey(alias)) deleteHWAuthKeyPair(alias);

		KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		// The purposes, CBC mode and PKCS7 padding must match the "AES/CBC/PKCS7Padding"
		// transformation used elsewhere, or the keystore refuses cipher init.
		keyGen.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setKeySize(256) // 256 비트 AES키 생성
				.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
		return keyGen.generateKey();
	}
}
