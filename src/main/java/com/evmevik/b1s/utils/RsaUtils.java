/*
 * Encrypts a string with the RSA public key stored as the asset pass-public.der and returns the
 * ciphertext as Base64 with no line breaks; every failure propagates to the caller.
 */
package com.evmevik.b1s.utils;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

	public static String encryptWithPublicKey(Context context, String data) throws Exception {
		InputStream input = context.getResources().getAssets().open("pass-public.der");
		byte[] buff;
		try {
			buff = new byte[input.available()];
			input.read(buff);
		} finally {
			input.close();
		}

		// The asset must hold an X.509 SubjectPublicKeyInfo in DER form for this key spec to
		// parse.
		X509EncodedKeySpec keyStoreSpec = new X509EncodedKeySpec(buff);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keyStoreSpec);

		// With PKCS#1 v1.5 padding the UTF-8 input may be at most the key size in bytes minus 11,
		// so a 2048-bit key takes up to 245 bytes before doFinal throws.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);

		buff = data.getBytes("UTF-8");
		buff = cipher.doFinal(buff);

		return Base64.encodeToString(buff, Base64.NO_WRAP);
	}
}
