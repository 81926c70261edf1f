/*
 * Computes PBKDF2 with a Mac as the pseudorandom function keyed by the password. derive creates
 * and keys the Mac, then fillBlocks XORs each block's chained outputs and writes the blocks one
 * after another into the output.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.CipherHelper;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2 {
	public static byte[] derive(String algorithm, byte[] p, byte[] s, int c,
			int dkLen) throws GeneralSecurityException {
		final Mac prf = Mac.getInstance(algorithm);
		prf.init(new SecretKeySpec(p, algorithm));
		final byte[] dk = new byte[dkLen];
		fillBlocks(prf, s, c, dk, dkLen);
		return dk;
	}

	public static void fillBlocks(Mac prf, byte[] s, int c, byte[] dk,
			int dkLen) throws GeneralSecurityException {
		final int hLen = prf.getMacLength();
		// Enforces the PBKDF2 cap of (2^32 - 1) blocks of hLen bytes.
		if (dkLen > (Math.pow(2, 32) - 1) * hLen) {
			throw new GeneralSecurityException(CipherHelper.decode(""));
		}

		final byte[] lastU = new byte[hLen];
		final byte[] currU = new byte[hLen];
		final byte[] e = new byte[s.length + 4];

        // With hLen 32, dkLen 64 gives 2 full blocks; dkLen 40 gives 2 blocks with only 8 bytes
        // kept from the last.
        int bc = (int) Math.ceil(((double)dkLen) / hLen);
        final int lastBlockLen = dkLen - (bc - 1) * hLen;

		System.arraycopy(s, 0, e, 0, s.length);
		for (int ic = 1; ic <= bc; ic++) {
			// Appends the 1-based block index as a big-endian 32-bit integer after the salt.
			e[s.length + 0] = (byte) ((ic >> 24) & 0xFF);
			e[s.length + 1] = (byte) ((ic >> 16) & 0xFF);
			e[s.length + 2] = (byte) ((ic >> 8) & 0xFF);
			e[s.length + 3] = (byte) ((ic >> 0) & 0xFF);

			prf.update(e);
			// doFinal also resets the Mac, so each next update starts a fresh computation under
			// the same password key.
			prf.doFinal(lastU, 0);

			System.arraycopy(lastU, 0, currU, 0, hLen);
			// Each further output is the Mac of the previous one, XORed into the block; a count of
			// 1 or less keeps only the first output.
			for (int u = 1; u < c; u++) {
				prf.update(lastU);
				prf.doFinal(lastU, 0);
				for (int i = 0; i < hLen; i++) {
					currU[i] ^= lastU[i];
				}
			}

			System.arraycopy(currU, 0, dk, (ic - 1) * hLen,
					ic != bc ? hLen : lastBlockLen);
		}
	}
}
