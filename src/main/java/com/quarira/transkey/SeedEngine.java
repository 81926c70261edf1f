package com.quarira.transkey;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

// SEED block cipher (128-bit blocks); an iv of 16 bytes chains the blocks (CBC), an empty one leaves them apart (ECB)
public class SeedEngine {
	private byte[] key;

	public void setKey(byte[] key) {
		this.key = key.clone();
	}

	public void encryptBlock(byte[] iv, byte[] in, int len, byte[] out) {
		run(true, iv, in, 16, out);
	}

	public void decryptBlock(byte[] iv, byte[] in, int len, byte[] out) {
		run(false, iv, in, 16, out);
	}

	public void encryptBlocks(byte[] iv, byte[] in, int len, byte[] out) {
		run(true, iv, in, len, out);
	}

	public void decryptBlocks(byte[] iv, byte[] in, int len, byte[] out) {
		run(false, iv, in, len, out);
	}

	private void run(boolean encrypt, byte[] iv, byte[] in, int len, byte[] out) {
		SEEDEngine seed = new SEEDEngine();
		seed.init(encrypt, new KeyParameter(key));
		byte[] chain = iv != null && iv.length == 16 ? iv.clone() : null;
		byte[] block = new byte[16];
		for (int off = 0; off + 16 <= len; off += 16) {
			System.arraycopy(in, off, block, 0, 16);
			if (encrypt && chain != null) for (int i = 0; i < 16; i++) block[i] ^= chain[i];
			seed.processBlock(block, 0, out, off);
			if (chain != null) {
				if (!encrypt) for (int i = 0; i < 16; i++) out[off + i] ^= chain[i];
				System.arraycopy(encrypt ? out : in, off, chain, 0, 16);
			}
		}
	}
}
