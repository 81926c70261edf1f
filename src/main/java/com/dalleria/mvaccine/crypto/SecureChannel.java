/*
 * Runs a small record protocol. A client hello carries an RSA-encrypted random nonce, the server
 * reply yields the session keys, and after that data moves in CBC-encrypted records protected by
 * HMAC-SHA1. createHello must run before handshake, because handshake hashes the stored hello
 * bytes and keys its master secret with the nonce. A type-2 reply must be handled before seal or
 * open, which need peerId and the six derived keys. A type-10 reply instead stores a certificate
 * in inputData, which a later createHello uses to encrypt its nonce. seal and open each keep their
 * own sequence counter, and open only accepts one that strictly increases.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class SecureChannel
{
	/**
	 * Peer identifier copied from a type-2 reply. Every record written by seal carries it, and
	 * open rejects any record whose identifier differs.
	 */
	byte[] peerId;
	/**
	 * Certificate bytes from the constructor or from a type-10 reply. When present, createHello
	 * hashes them and encrypts the nonce to their RSA key.
	 */
	byte[] inputData;
	byte[] sessionKey;
	/**
	 * 48 random bytes sent RSA-encrypted in the hello. handshake later uses them as the HMAC key
	 * for the master secret.
	 */
	byte[] nonce;
	/**
	 * Hello body without its 5-byte header, kept so handshake can hash it together with the server
	 * reply.
	 */
	byte[] sentHandshake;
	/**
	 * The six key fields below are slices of the 104 bytes from expandKey: 20 + 20 + 16 × 4.
	 */
	byte[] macKey;
	byte[] peerMacKey;
	byte[] encKey;
	byte[] encIv;
	byte[] decIv;
	byte[] decKey;
	/**
	 * Both counters start at 0 and are reset by a type-2 handshake. seal writes 1 as its first
	 * number.
	 */
	int sendSequence;
	int receiveSequence;

	public SecureChannel()
	{
		this.inputData = null;
		this.sessionKey = null;
		this.nonce = null;
		this.sentHandshake = null;
		this.macKey = null;
		this.peerMacKey = null;
		this.encKey = null;
		this.encIv = null;
		this.decIv = null;
		this.decKey = null;
		this.sendSequence = 0;
		this.receiveSequence = 0;
	}

	private byte[] buildHelloBody()
		throws AsnException
	{
		CertificateInfo certInfo = new CertificateInfo(this.inputData);
		BigIntKeyParser rsaKey = certInfo.openReader();

		RsaPkcsCodec rsaCipher = new RsaPkcsCodec();
		return rsaCipher.encryptPublic(rsaKey, this.nonce);
	}

	// Chains HMAC blocks of 20 bytes until at least paramInt bytes of key material exist
	private byte[] expandKey(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
	{
		int i = 20;
		byte[] arrayOfByte1 = hmac(paramArrayOfByte1, paramArrayOfByte2);

		int j = i - paramInt % i;
		int n;

		// When paramInt is already a multiple of 20, j equals 20 and no extra bytes are added.
		if (j == i) {
			n = 0;
		}
		else {
			n = j;
		}

		int k = paramInt + n;
		byte[] arrayOfByte2 = new byte[k];
		byte[] arrayOfByte3 = new byte[paramArrayOfByte2.length + i];

		int m = 0;
		for (;;)
		{
			System.arraycopy(arrayOfByte1, 0, arrayOfByte3, 0, i);
			System.arraycopy(paramArrayOfByte2, 0, arrayOfByte3, i, paramArrayOfByte2.length);

			byte[] arrayOfByte4 = hmac(paramArrayOfByte1, arrayOfByte3);

			n = m + i;

			System.arraycopy(arrayOfByte4, 0, arrayOfByte2, m, i);

			// Stops once the block just written reaches or passes k.
			if (k <= n) {
				break;
			}
			arrayOfByte1 = hmac(paramArrayOfByte1, arrayOfByte1);
			m = n;
		}
		return arrayOfByte2;
	}

	/**
	 * SHA-1 gives a 20-byte digest, which is the size sessionKey and the handshake transcript hash
	 * assume.
	 */
	private byte[] hashDigest(byte[] paramArrayOfByte)
	{
		Sha1 sha = new Sha1();
		byte[] digest = new byte[20];
		sha.update(paramArrayOfByte, 0, paramArrayOfByte.length);
		sha.finish(digest, 0);
		return digest;
	}

	private static void checkRange(byte[] buffer, int offset, int length)
		throws AsnException
	{
		// Comparing offset with buffer.length − length avoids computing offset + length, which
		// could overflow int for large values.
		if ((offset < 0) || (length < 0) || (offset > buffer.length - length))
		{
			throw new AsnException(ChannelIO.decode(""));
		}
	}

	/**
	 * The layout is a 5-byte header [1, 2, 0, lenHi, lenLo], then 2, 0, 20, 20 random bytes, 1, 1,
	 * 33, 0, the 20-byte sessionKey, one length byte and the encrypted nonce. The fixed part from
	 * offset 5 to 52 is 48 bytes.
	 */
	public byte[] createHello()
		throws IOException, AsnException
	{
		RandomBlockGenerator random = new RandomBlockGenerator();
		byte[] helloBody = null;
		byte[] messageBuffer;
		// Without a certificate no nonce is made, no body is sent, and sessionKey is sent as 20
		// zero bytes.
		if (this.inputData != null) {
			this.sessionKey = hashDigest(this.inputData);

			this.nonce = random.randomBytes(48);
			helloBody = buildHelloBody();
		} else {
			if (this.sessionKey == null)
			{
				this.sessionKey = new byte[20];
			}
			for (int i = 0; i < 20; i++) {
				this.sessionKey[i] = 0;
			}
		}

		// For example, a 128-byte RSA block gives i1 = 176 and a 181-byte buffer.
		int i1 = 48; if (helloBody != null) i1 += helloBody.length;

		messageBuffer = new byte[i1 + 5];

		messageBuffer[5] = 2;
		messageBuffer[6] = 0;
		messageBuffer[7] = 20; byte[] rand = random.randomBytes(20);

		System.arraycopy(rand, 0, messageBuffer, 8, 20);

		messageBuffer[28] = 1;
		messageBuffer[29] = 1;
		messageBuffer[30] = 33;
		messageBuffer[31] = 0; int k = 0;

		System.arraycopy(this.sessionKey, 0, messageBuffer, 32, 20);

		if (helloBody != null) {
			// The body length is stored in a single byte.
			messageBuffer[52] = (byte)helloBody.length;
			System.arraycopy(helloBody, 0, messageBuffer, 53, helloBody.length);
			k = helloBody.length;
		} else {
			messageBuffer[52] = 0;
		}

		k += 48;
		byte[] temp = new byte[k];
		// Copies bytes 5 up to 5 + k, which is the whole body without the header. handshake hashes
		// this copy.
		System.arraycopy(messageBuffer, 5, temp, 0, k);
		this.sentHandshake = temp;

		messageBuffer[0] = 1;
		messageBuffer[1] = 2;
		messageBuffer[2] = 0;
		// The header length counts only the bytes after the 5-byte header. With k = 176, bytes 3
		// and 4 hold 0 and 176.
		messageBuffer[3] = (byte)(k >>> 8 & 0xFF);

		messageBuffer[4] = (byte)(k & 0xFF);

		return messageBuffer;
	}

	/**
	 * The inner record is seq(4) | len(2) | data | padding. The outer record is [3, 2, 0, lenHi,
	 * lenLo] | idLen | peerId | ctLen(2) | ciphertext | HMAC-SHA1 of everything after the header,
	 * keyed with macKey.
	 */
	public byte[] seal(byte[] paramArrayOfByte)
		throws IOException, AsnException
	{
		if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0))
		{
			throw new AsnException(ChannelIO.decode(""));
		}if (paramArrayOfByte.length >= 32768)
		{
			throw new AsnException(BigIntKeyParser.decodeString(""));
		}

		int i = 16;
		int k = 4;

		// padding so that sequence, length and data fill whole 16-byte blocks
		int j = i - (paramArrayOfByte.length + 2 + k) % i;

		byte[] outBuffer = new byte[paramArrayOfByte.length + 6 + j];
		// Pre-increment means the first record carries 1, which open accepts because it starts
		// from receiveSequence 0.
		int m = ++this.sendSequence;

		outBuffer[0] = (byte)(m >> 24 & 0xFF);
		outBuffer[1] = (byte)(m >> 16 & 0xFF);
		outBuffer[2] = (byte)(m >> 8 & 0xFF);
		outBuffer[3] = (byte)(m & 0xFF);

		outBuffer[4] = (byte)(paramArrayOfByte.length >> 8 & 0xFF);
		outBuffer[5] = (byte)(paramArrayOfByte.length & 0xFF);

		System.arraycopy(paramArrayOfByte, 0, outBuffer, 6, paramArrayOfByte.length);
		for (int n = 0; n < j; n++) {
			outBuffer[(paramArrayOfByte.length + 6 + n)] = (byte)j;
		}

		CbcCipher cipher = new CbcCipher();
		byte[] arrayOfByte5 = cipher.encrypt(outBuffer, this.decIv, this.encKey);

		// 8 covers the 5-byte header, the id length byte and the 2-byte ciphertext length. The MAC
		// takes the last 20 bytes.
		byte[] arrayOfByte6 = new byte[this.peerId.length + 8 + arrayOfByte5.length + 20];

		arrayOfByte6[5] = (byte)this.peerId.length;
		System.arraycopy(this.peerId, 0, arrayOfByte6, 5 + 1, k = this.peerId.length);

		k += 5 + 1;
		arrayOfByte6[k] = (byte)(arrayOfByte5.length >> 8 & 0xFF);
		k++; arrayOfByte6[k] = (byte)(arrayOfByte5.length & 0xFF);
		k++;

		System.arraycopy(arrayOfByte5, 0, arrayOfByte6, k, arrayOfByte5.length);
		k += arrayOfByte5.length;

		// The MAC covers every byte from offset 5 up to the end of the ciphertext.
		m = this.peerId.length + 1 + 2 + arrayOfByte5.length;

		byte[] arrayOfByte7 = new byte[m];
		System.arraycopy(arrayOfByte6, 5, arrayOfByte7, 0, m);
		byte[] arrayOfByte8 = hmac(this.macKey, arrayOfByte7);

		System.arraycopy(arrayOfByte8, 0, arrayOfByte6, k, 20);

		arrayOfByte6[0] = 3;
		arrayOfByte6[1] = 2;
		arrayOfByte6[2] = 0;
		m = k + 20 - 5;
		arrayOfByte6[3] = (byte)(m >> 8 & 0xFF);
		arrayOfByte6[4] = (byte)(m & 0xFF);
		return arrayOfByte6;
	}

	/**
	 * Checks run in this order: header, exact length, peer id, MAC, ciphertext bounds, decrypt,
	 * padding byte, sequence, and finally the payload length. Any failure throws AsnException.
	 */
	public byte[] open(byte[] paramArrayOfByte)
		throws IOException, AsnException
	{
		if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0))
		{
			throw new AsnException(ChannelIO.decode(""));
		}
		checkRange(paramArrayOfByte, 0, 5);
		if (paramArrayOfByte[0] != 3)
		{
			throw new AsnException(BigIntKeyParser.decodeString(""));
		}if (paramArrayOfByte[1] != 2)
		{
			throw new AsnException(ChannelIO.decode(""));
		}
		int j = (paramArrayOfByte[3] & 0xFF) << 8 | paramArrayOfByte[4] & 0xFF;

		// The declared length must cover exactly the rest of the input, with no trailing bytes.
		if (j + 5 != paramArrayOfByte.length) {
			throw new AsnException(BigIntKeyParser.decodeString(""));
		}

		int n = 5;
		checkRange(paramArrayOfByte, n, 1);
		int k = paramArrayOfByte[n];

		if (this.peerId.length != k)
		{
			throw new AsnException(ChannelIO.decode(""));
		}
		checkRange(paramArrayOfByte, n + 1, k);
		for (int i = 0; i < k; i++)
		{
			if (paramArrayOfByte[(n + 1 + i)] == this.peerId[i])
			{
				continue;
			}

			throw new AsnException(BigIntKeyParser.decodeString(""));
		}

		n += 1 + k;
		// m is the number of bytes from offset 5 covered by the trailing 20-byte MAC.
		int m = j - 20;

		// The MAC-covered part must at least hold the id length byte, the id and the 2-byte
		// ciphertext length.
		if (m < n - 5 + 2)
		{
			throw new AsnException(ChannelIO.decode(""));
		}

		byte[] arrayOfByte2 = new byte[m];

		System.arraycopy(paramArrayOfByte, 5, arrayOfByte2, 0, m);

		// Checked with peerMacKey, the counterpart of the macKey that seal uses.
		byte[] arrayOfByte3 = hmac(this.peerMacKey, arrayOfByte2);

		for (int i = 0; i < 20; i++)
		{
			if (arrayOfByte3[i] == paramArrayOfByte[(m + 5 + i)])
			{
				continue;
			}

			throw new AsnException(ChannelIO.decode(""));
		}

		int i = (paramArrayOfByte[n] & 0xFF) << 8 | paramArrayOfByte[(n + 1)] & 0xFF;

		n += 2;

		// The ciphertext must fit inside the MAC-covered region that ends at m + 5.
		if (i > m + 5 - n)
		{
			throw new AsnException(ChannelIO.decode(""));
		}

		byte[] arrayOfByte4 = new byte[i];

		System.arraycopy(paramArrayOfByte, n, arrayOfByte4, 0, i);

		CbcCipher cipher = new CbcCipher();
		byte[] arrayOfByte5 = cipher.decrypt(arrayOfByte4, this.decKey, this.encIv);

		// The six bytes are the sequence number and the length field.
		if ((arrayOfByte5 == null) || (arrayOfByte5.length < 6))
		{
			throw new AsnException(ChannelIO.decode(""));
		}

		int i1 = arrayOfByte5[(arrayOfByte5.length - 1)];

		if (i1 > 16)
		{
			throw new AsnException(new StringBuilder().append(BigIntKeyParser.decodeString("")).append(i1).toString());
		}

		int c = 4;

		// big-endian sequence number in the first four bytes
		n = 0; for (int i2 = 0; i2 < c; i2++)
		{
			n = n << 8 | arrayOfByte5[i2] & 0xFF;
		}

		// Sequence numbers must strictly increase, so a repeated or older record is rejected. The
		// counter is only moved after this check passes.
		if (n <= this.receiveSequence)
		{
			throw new AsnException(ChannelIO.decode(""));
		}
		this.receiveSequence = n;

		n = (arrayOfByte5[4] & 0xFF) << 8 | arrayOfByte5[5] & 0xFF;

		k = n;

		// Padding is not cut off by position. The payload is taken from the length field, which
		// must fit inside the decrypted bytes.
		checkRange(arrayOfByte5, 6, k);

		byte[] arrayOfByte6 = new byte[k];

		System.arraycopy(arrayOfByte5, 6, arrayOfByte6, 0, k);
		return arrayOfByte6;
	}

	/**
	 * Uses a new HMAC-SHA1 instance on each call and returns a 20-byte tag, the size every caller
	 * copies.
	 */
	public byte[] hmac(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
	{
		HmacSha1 hmac = new HmacSha1(paramArrayOfByte1);
		hmac.update(paramArrayOfByte2);
		return hmac.doFinal();
	}

	public int handshakeText(String paramString)
		throws IOException, AsnException
	{
		return handshake(Base64Codec.decodeString(paramString));
	}

	/**
	 * Returns the first argument followed by the second argument RSA-encrypted under the key read
	 * from the certificate in the third argument.
	 */
	public byte[] buildPacket(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3)
		throws IOException, AsnException
	{
		CertificateInfo currentCertInfo = new CertificateInfo(paramArrayOfByte3);
		BigIntKeyParser rsaKey = currentCertInfo.openReader();
		RsaPkcsCodec rsaCipher = new RsaPkcsCodec();

		byte[] encryptedNonce = rsaCipher.encryptPublic(rsaKey, paramArrayOfByte2);

		byte[] requestBuffer = new byte[paramArrayOfByte1.length + encryptedNonce.length];

		System.arraycopy(paramArrayOfByte1, 0, requestBuffer, 0, paramArrayOfByte1.length);

		System.arraycopy(encryptedNonce, 0, requestBuffer, 0 + paramArrayOfByte1.length, encryptedNonce.length);
		return requestBuffer;
	}

	public SecureChannel(byte[] paramArrayOfByte)
	{
		// Copies the argument, so later changes by the caller do not reach inputData.
		byte[] arrayOfByte = new byte[paramArrayOfByte.length];
		System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 0, paramArrayOfByte.length);
		this.inputData = arrayOfByte;
	}

	public String decryptToString(byte[] paramArrayOfByte)
		throws IOException, AsnException
	{
		byte[] decrypted = open(paramArrayOfByte);
		// The payload is Base64-decoded and then turned into a String using the platform default
		// charset.
		return new String(Base64Codec.decode(decrypted));
	}

	public byte[] sealText(String paramString)
		throws IOException, AsnException
	{
		// Base64-decodes the text and returns what open produces for those bytes.
		byte[] arrayOfByte = Base64Codec.decodeString(paramString);
		return open(arrayOfByte);
	}

	/**
	 * Walks from the last character backwards, XOR-ing it with 3, the one before it with 4, and so
	 * on alternately. For a length of 3, index 2 uses 3, index 1 uses 4 and index 0 uses 3.
	 */
	public static String unscrambleString(String paramString)
	{
		int n = 3;
		int m = 4;

		int i = paramString.length();
		char[] arrayOfChar = new char[i];
		int j = i - 1;

		while (j >= 0) {
			int k = paramString.charAt(j);

			arrayOfChar[(j--)] = (char)(k ^ n);

			if (j < 0) {
				break;
			}

			arrayOfChar[j] = (char)(paramString.charAt(j) ^ m);
			j--;
		}

		return new String(arrayOfChar);
	}

	/**
	 * Byte 0 picks the message type. Type 2 derives keys and returns 1, type 10 stores a
	 * certificate and returns -100, and any other type throws.
	 */
	public int handshake(byte[] paramArrayOfByte)
		throws IOException, AsnException
	{
		checkRange(paramArrayOfByte, 0, 5);
		int i = paramArrayOfByte[0];

		if (paramArrayOfByte[1] != 2)
		{
			throw new AsnException(BigIntKeyParser.decodeString(""));
		}
		int k = (paramArrayOfByte[3] & 0xFF) << 8 | paramArrayOfByte[4] & 0xFF;

		// The declared length only has to fit in the input, and extra bytes after it are allowed.
		if (k + 5 > paramArrayOfByte.length)
		{
			throw new AsnException(ChannelIO.decode(""));
		}if (i == 2)
		{
			checkRange(paramArrayOfByte, 5, 3);
			if (paramArrayOfByte[5] != 2)
			{
				throw new AsnException(new StringBuilder().append(BigIntKeyParser.decodeString("")).append(paramArrayOfByte[5]).toString());
			}

			// random block with its length byte, starting at offset 7
			k = (paramArrayOfByte[7] & 0xFF) + 1;
			// k counts the random bytes plus their length byte.
			int j = 7 + k;

			checkRange(paramArrayOfByte, j, 1);
			int idLength = paramArrayOfByte[j] & 0xFF;
			checkRange(paramArrayOfByte, j + 1, idLength);
			this.peerId = new byte[idLength];
			System.arraycopy(paramArrayOfByte, j + 1, this.peerId, 0, idLength);

			k += this.peerId.length + 1;
			j += this.peerId.length + 1;

			// After the id come three fixed bytes 1, 33, 0, a 20-byte value and the 20-byte MAC.
			checkRange(paramArrayOfByte, j, 3 + 20 + 20);

			if ((paramArrayOfByte[j] != 1) || (paramArrayOfByte[j + 1] != 33) || (paramArrayOfByte[j + 2] != 0))
			{
				throw new AsnException(ChannelIO.decode(""));
			}
			j += 3;

			// The seed is everything from offset 7 through the peer id, followed by the 20-byte
			// value.
			byte[] arrayOfByte3 = new byte[k + 20];

			System.arraycopy(paramArrayOfByte, 7, arrayOfByte3, 0, k);

			System.arraycopy(paramArrayOfByte, j, arrayOfByte3, k, 20);
			j += 20;

			// Combined with the earlier range check, this requires exactly 20 bytes, the MAC, to
			// remain after j.
			if (paramArrayOfByte.length - 20 > j)
			{
				throw new AsnException(ChannelIO.decode(""));
			}

			// The transcript is the stored hello body followed by this reply from offset 5,
			// without its trailing MAC.
			byte[] arrayOfByte4 = new byte[this.sentHandshake.length + j - 5];

			System.arraycopy(this.sentHandshake, 0, arrayOfByte4, 0, this.sentHandshake.length);

			System.arraycopy(paramArrayOfByte, 5, arrayOfByte4, this.sentHandshake.length, paramArrayOfByte.length - 20 - 5);

			byte[] arrayOfByte5 = hashDigest(arrayOfByte4);

			byte[] arrayOfByte6 = new byte[20];
			System.arraycopy(paramArrayOfByte, j, arrayOfByte6, 0, 20);

			// The master secret is keyed with the nonce sent in the hello, so createHello must
			// have run first.
			byte[] arrayOfByte7 = hmac(this.nonce, arrayOfByte3);

			byte[] arrayOfByte8 = expandKey(104, arrayOfByte7, arrayOfByte3);

			this.macKey = new byte[20];
			this.peerMacKey = new byte[20];
			this.encKey = new byte[16];
			this.encIv = new byte[16];
			this.decIv = new byte[16];
			this.decKey = new byte[16];

			int i2 = 0;

			System.arraycopy(arrayOfByte8, i2, this.macKey, 0, 20);
			i2 += 20;
			System.arraycopy(arrayOfByte8, i2, this.peerMacKey, 0, 20);
			i2 += 20;
			System.arraycopy(arrayOfByte8, i2, this.encKey, 0, 16);
			i2 += 16;
			System.arraycopy(arrayOfByte8, i2, this.encIv, 0, 16);
			i2 += 16;
			System.arraycopy(arrayOfByte8, i2, this.decIv, 0, 16);
			i2 += 16;
			System.arraycopy(arrayOfByte8, i2, this.decKey, 0, 16);

			this.sendSequence = 0;
			this.receiveSequence = 0;

			// The reply's last 20 bytes must equal HMAC-SHA1 of the transcript hash under
			// peerMacKey.
			byte[] arrayOfByte9 = hmac(this.peerMacKey, arrayOfByte5);

			for (i2 = 0; i2 < 20; i2++)
			{
				if (arrayOfByte6[i2] == arrayOfByte9[i2])
				{
					continue;
				}

				throw new AsnException(BigIntKeyParser.decodeString(""));
			}

			return 1;
		}

		if (i == 10)
		{
			checkRange(paramArrayOfByte, 5, 1);
			// Byte 5 gives the length of a field that is skipped. The byte is read as signed.
			int j = 6 + paramArrayOfByte[5];

			checkRange(paramArrayOfByte, j, 3);
			if (paramArrayOfByte[j] != 1)
			{
				throw new AsnException(BigIntKeyParser.decodeString(""));
			}
			j++;
			k = (paramArrayOfByte[j] & 0xFF) << 8 | paramArrayOfByte[(j + 1)] & 0xFF;
			j += 2;

			checkRange(paramArrayOfByte, j, k);

			byte[] arrayOfByte1 = new byte[k];

			System.arraycopy(paramArrayOfByte, j, arrayOfByte1, 0, k);

			// Replaces the certificate and its hash, so the next createHello encrypts its nonce to
			// this key.
			this.inputData = arrayOfByte1;

			this.sessionKey = hashDigest(arrayOfByte1);

			CertificateParser certParser = new CertificateParser(arrayOfByte1);
			// The parse result is not kept, so only a parse exception affects the outcome.
			certParser.parse(arrayOfByte1);

			// -100 equals ResultCodes.ERROR_100 and tells the caller this was a certificate
			// message, not a completed key exchange.
			return -100;
		}

		String msg = new StringBuilder().append(ChannelIO.decode("")).append(i).append(BigIntKeyParser.decodeString("")).toString();

		throw new AsnException(msg);
	}
}
