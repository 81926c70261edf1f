/*
 * Computes SHA-1 digests incrementally. Bytes collect in a four-byte buffer, each full word is
 * loaded into the 80-entry schedule, and every sixteenth word triggers processBlock, which expands
 * the schedule and folds 80 steps into h0–h4. finish pads the message, appends its bit length,
 * writes the five chaining values big-endian, then resets so the same instance can hash the next
 * message. Because state persists between calls, partial updates accumulate until finish is
 * called.
 */
package com.dalleria.mvaccine.crypto;

public final class Sha1 {
	
	private int h0, h1, h2, h3, h4;	
	private int[] schedule = new int[80];
	/**
	 * Number of words already loaded into schedule for the current 64-byte block, from 0 up to 16.
	 */
	private int wordIndex;	
	private byte[] buffer = new byte[4];
	private int bufferOffset;
	/**
	 * Counts every byte passed through update, padding included, which is why padMessage captures
	 * the bit length before padding starts.
	 */
	private long byteCount;
	
	/**
	 * The four standard SHA-1 round constants written as signed decimals, one for each run of 20
	 * steps.
	 */
	private final static int K_ROUND1 = 1518500249;
	private final static int K_ROUND2 = 1859775393;
	private final static int K_ROUND3 = -1894007588;
	private final static int K_ROUND4 = -899497514;

	private final static int DIGEST_LENGTH = 20;
	
	
	public Sha1() {
		this.h0 = this.h1 = this.h2 = this.h3 = this.h4 = this.wordIndex = 0;
		this.bufferOffset = 0;
		this.reset();
	}
	
	private void writeIntBigEndian(int word, byte[] buf, int offset) {
		buf[offset]	= (byte)(word >>> 24);
		buf[offset + 1]	= (byte)(word >>> 16);
		buf[offset + 2]	= (byte)(word >>> 8);
		buf[offset + 3]	= (byte)(word);
	}

	public void reset() {
		byteCount = 0;
		bufferOffset = 0;
		
		for(int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}
				
		// The standard SHA-1 initial chaining values.
		h0 = 0x67452301;
		h1 = 0xefcdab89;
		h2 = 0x98badcfe;
		h3 = 0x10325476;
		h4 = 0xc3d2e1f0;
		
		wordIndex = 0;
		
		for(int i = 0; i != schedule.length; i++) {
			schedule[i] = 0;
		}
	}

	public void update(byte input) {
		buffer[bufferOffset++] = input;

		if(bufferOffset == buffer.length) {
			loadWord(buffer, 0);
			bufferOffset = 0;
		}
		
		byteCount++;
	}
	
	private int parity(int x, int y, int z) {
		return x ^ y ^ z;
	}
	
	private int rotateLeft(int value, int shift) {
		return (value<<shift) | (value>>>(32-shift));
	}
	
	private int choose(int x, int y, int z) {
		return y&x | ~x&z;
	}
	
	private int majority(int x, int y, int z) {
		return x&y | x&z | y&z;
	}
	
	protected void processBlock() {
		// Expands the 16 message words to 80; each new word depends only on earlier entries, so
		// this must run before the rounds.
		for(int i = 16; i <= 79; i++) {
			schedule[i] = rotateLeft(schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16], 1);
		}
		
		int a = h0, b = h1, c = h2, d = h3, e = h4;
		
		for(int i = 0; i <= 19; i++) {
			 int temp = K_ROUND1 + rotateLeft(a, 5) + choose(b, c, d) + e + schedule[i];
			 e = d;
			 d = c;
			 c = rotateLeft(b, 30);
			 b = a;
			 a = temp;
		}
		
		for(int i = 20; i <= 39; i++) {
			 int temp = K_ROUND2 + rotateLeft(a, 5) + parity(b, c, d) + e + schedule[i];
			 e = d;
			 d = c;
			 c = rotateLeft(b, 30);
			 b = a;
			 a = temp;
		}
		
		for(int i = 40; i <= 59; i++) {
			 int temp = K_ROUND3 + rotateLeft(a, 5) + majority(b, c, d) + e + schedule[i];
			 e = d;
			 d = c;
			 c = rotateLeft(b, 30);
			 b = a;
			 a = temp;
		}
		
		for(int i = 60; i <= 79; i++) {
			 int temp = K_ROUND4 + rotateLeft(a, 5) + parity(b, c, d) + e + schedule[i];
			 e = d;
			 d = c;
			 c = rotateLeft(b, 30);
			 b = a;
			 a = temp;
		}
		
		h0 += a;
		h1 += b;
		h2 += c;
		h3 += d;
		h4 += e;
		
		// Clearing the schedule keeps unused words zero for the next block, which writeLength
		// relies on when it places only the length in words 14 and 15.
		wordIndex = 0;
		for(int i = 0; i != schedule.length; i++) {
			schedule[i] = 0;
		}
	}
	
	public byte[] digest(byte[] input) {
		byte[] digest = new byte[DIGEST_LENGTH];
		
		update(input, 0, input.length);
		finish(digest, 0);
		
		return digest;
	}
	
	public void digestInto(byte[] digest, byte[] input) {
		update(input, 0, input.length);
		finish(digest, 0);
	}
	
	protected void writeLength(long bitLength) {
		// With 15 words already loaded there is no room for both length words, so the current
		// block is compressed first and the length goes into an otherwise zero block.
		if(wordIndex > 14) {
			processBlock();
		}
		
		schedule[14] = (int)(bitLength>>>32);
		// The int cast keeps the low 32 bits of the length.
		schedule[15] = (int)(bitLength&0xffffffffffffffffL);		
	}
	
	/**
	 * output needs 20 bytes starting at offset, and that length is returned.
	 */
	public int finish(byte[] output, int offset) {
		padMessage();
		writeIntBigEndian(h0, output, offset);
		writeIntBigEndian(h1, output, offset + 4);
		writeIntBigEndian(h2, output, offset + 8);
		writeIntBigEndian(h3, output, offset + 12);
		writeIntBigEndian(h4, output, offset + 16);

		reset();
		
		return DIGEST_LENGTH;
	}
	
	public void padMessage() {
		// Example: a 3-byte message gives bitLength 24. The 0x80 byte fills the fourth buffer slot
		// and completes word 0, so no zero bytes are added and the length goes in words 14 and 15.
		long bitLength = byteCount << 3;
		
		update((byte)128);
		
		while(bufferOffset != 0) {
			update((byte)0);
		}
		
		writeLength(bitLength);
		processBlock();
	}
	
	public void update(byte[] in, int offset, int length) {
		while(bufferOffset != 0 && length > 0) {
			update(in[offset]);
			offset++;
			length--;
		}
		
		// The test is strictly greater, so an exact final word still goes through the byte path
		// below. For example, 10 bytes on an empty buffer load two words directly and buffer the
		// last two.
		while(length > buffer.length) {
			loadWord(in, offset);
			offset += buffer.length;
			length -= buffer.length;
			// loadWord does not count bytes, so the count is kept here.
			byteCount += buffer.length;
		}
		
		while(length > 0) {
			update(in[offset]);
			offset++;
			length--;
		}
	}
	
	protected void loadWord(byte[] in, int offset) {
		int word = (((int)in[offset] & 255) << 24) | (((int)in[offset + 1] & 255) << 16)
				| (((int)in[offset + 2] & 255) << 8) | ((int)in[offset + 3] & 255);
		
		schedule[wordIndex++] = word;
		
		if(wordIndex == 16) {
			processBlock();
		}
	}
}
