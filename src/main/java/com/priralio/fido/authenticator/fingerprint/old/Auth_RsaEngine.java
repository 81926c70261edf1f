package com.priralio.fido.authenticator.fingerprint.old;

import org.spongycastle.crypto.AsymmetricBlockCipher;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.InvalidCipherTextException;

import java.security.Key;
import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * Raw RSA block engine over the AndroidKeyStore key pair stored under an alias, so that an
 * OAEPEncoding can pad around it: encryption uses the certificate's public key, decryption the
 * private key, which never leaves the key store. The parameters given to init are ignored.
 */
final class Auth_RsaEngine implements AsymmetricBlockCipher {

	private final String alias;
	private boolean forEncryption;
	private Key key;
	private int modulusBytes;

	Auth_RsaEngine(String alias) {
		this.alias = alias;
	}

	@Override
	public void init(boolean forEncryption, CipherParameters param) {
		this.forEncryption = forEncryption;
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			RSAPublicKey publicKey = (RSAPublicKey) keyStore.getCertificate(alias).getPublicKey();
			modulusBytes = (publicKey.getModulus().bitLength() + 7) / 8;
			key = forEncryption ? publicKey : keyStore.getKey(alias, null);
		} catch (Exception e) {
			throw new IllegalStateException("no RSA key under " + alias, e);
		}
	}

	@Override
	public int getInputBlockSize() {
		return forEncryption ? modulusBytes - 1 : modulusBytes;
	}

	@Override
	public int getOutputBlockSize() {
		return forEncryption ? modulusBytes : modulusBytes - 1;
	}

	@Override
	public byte[] processBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
			cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
			byte[] out = cipher.doFinal(in, inOff, inLen);
			// A decrypted block drops the leading zero byte, as the padding expects.
			if (!forEncryption && out.length > getOutputBlockSize() && out[0] == 0) {
				byte[] trimmed = new byte[out.length - 1];
				System.arraycopy(out, 1, trimmed, 0, trimmed.length);
				return trimmed;
			}
			return out;
		} catch (Exception e) {
			throw new InvalidCipherTextException("RSA failed: " + e.getMessage(), e);
		}
	}
}
