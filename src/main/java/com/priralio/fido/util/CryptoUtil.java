/*
 * Thin wrappers over the JCA that fill a caller's buffer with SHA1PRNG random bytes or compute a
 * SHA-256 digest, each turning a missing algorithm into a plain Exception.
 */
package com.priralio.fido.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class CryptoUtil {

	private static final String TAG = CryptoUtil.class.getSimpleName();

	public static void generateRandom(byte[] random) throws Exception {
		try {
			// Fills the passed array in place, so its length decides how many random bytes are
			// made.
			SecureRandom
				.getInstance("SHA1PRNG")
				.nextBytes(random);
		} catch (NoSuchAlgorithmException e) {
			Log.getStackTraceString(e);
			throw new Exception("Random 넘버 생성에 실패함");
		}
	}

	public static byte[] hashWithSHA256(byte[] message) throws Exception {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// The whole message goes in one update, and a SHA-256 digest is always 32 bytes.
			md.update(message);
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			Log.getStackTraceString(e);
			throw new Exception("SHA256 알고리즘이 존재하지 않아 해시 생성에 실패함");
		}
	}
}
