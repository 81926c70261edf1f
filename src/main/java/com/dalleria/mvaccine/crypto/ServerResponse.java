/*
 * Reads and writes a DER-style structure holding a version, a header, a server public key and a
 * trailing 20-byte signature, all through one shared DerCodec. parse walks the elements in order
 * and stores the pieces in fields for the getters. buildMessage goes the other way: it puts
 * integer 0, a fixed marker, the key as an octet string and an optional marker plus signature into
 * one sequence. unscrambleString is a separate static helper that undoes an alternating XOR on
 * characters.
 */
package com.dalleria.mvaccine.crypto;

public final class ServerResponse
{
	public DerCodec reader = new DerCodec();
	private byte[] serverPublicKey;
	private byte[] signature;
	private int version;
	private byte[] header;

	public ServerResponse()
	{
	}

	public byte[] getSignature()
	{
		return this.signature;
	}

	public void parse(byte[] paramArrayOfByte)
		throws AsnException
	{
		// The first read only supplies the offset where the next element starts.
		int i = this.reader.readElement(paramArrayOfByte, 0).consumed + 0;

		TlvField field = this.reader.readElement(paramArrayOfByte, i);
		this.version = field.flags;
		i += field.consumed;

		field = this.reader.readElement(paramArrayOfByte, i);
		int j = field.consumed;
		int k = field.headerSize;

		// The header is the first j + k bytes of the input, taken from the third element's
		// consumed and headerSize counts.
		this.header = new byte[j + k];
		System.arraycopy(paramArrayOfByte, 0, this.header, 0, j + k);

		field = this.reader.readElement(paramArrayOfByte, i + j + k);
		this.serverPublicKey = field.value;
		i += field.consumed;

		this.signature = new byte[20];

		// The signature is always the last 20 bytes, whatever the structure holds. An input
		// shorter than 20 bytes makes arraycopy throw.
		System.arraycopy(paramArrayOfByte, paramArrayOfByte.length - 20, this.signature, 0, 20);
	}

	public int getVersion()
	{
		return this.version;
	}

	public byte[] getPublicKey()
	{
		return this.serverPublicKey;
	}

	public ServerResponse(byte[] paramArrayOfByte)
		throws AsnException
	{
		parse(paramArrayOfByte);
	}

	public ServerResponse(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
		throws AsnException
	{
		buildMessage(paramArrayOfByte1, paramArrayOfByte2);
	}

	public byte[] buildMessage(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
	{
		byte[] protoContentPrefix = this.reader.encodeInteger(0);
		byte[] protoContentVersion = ByteConstants.CONTENT_MARKER;
		byte[] protoPublicKey = this.reader.wrapOctetString(paramArrayOfByte1);
		byte[] headerORSignature = null;
		byte[] signatureData = null;
		int protoHeaderORSignatureLen = 0;

		// The marker and signature are added only when a signature is given, and the signature
		// bytes go in as they are, without a DER wrapper.
		if (paramArrayOfByte2 != null) {
			headerORSignature = ByteConstants.EXTRA_MARKER;
			signatureData = paramArrayOfByte2;
			protoHeaderORSignatureLen += headerORSignature.length + signatureData.length;
		}

		byte[] messageContent = new byte[protoContentPrefix.length + protoContentVersion.length + protoPublicKey.length + protoHeaderORSignatureLen];
		int j = 0;

		System.arraycopy(protoContentPrefix, 0, messageContent, 0, protoContentPrefix.length);

		j += protoContentPrefix.length;
		System.arraycopy(protoContentVersion, 0, messageContent, j, protoContentVersion.length);

		j += protoContentVersion.length;
		System.arraycopy(protoPublicKey, 0, messageContent, j, protoPublicKey.length);

		j += protoPublicKey.length;
		if (protoHeaderORSignatureLen != 0) {
			System.arraycopy(headerORSignature, 0, messageContent, j, headerORSignature.length);

			j += headerORSignature.length;
			System.arraycopy(signatureData, 0, messageContent, j, signatureData.length);
			j += signatureData.length;
		}

		// The whole content is wrapped in one sequence, matching the first element that parse
		// skips over.
		byte[] response = this.reader.wrapSequence(messageContent);
		return response;
	}

	public byte[] getHeader() {
		return this.header;
	}

	public static String unscrambleString(String paramString)
	{
		// For a one-character String, hashCode equals that character's code, so these keys are
		// plain character values.
		int n = "1".hashCode();
		int m = "n".hashCode();

		int i = paramString.length();
		char[] arrayOfChar = new char[i];
		int j = i - 1;

		// Alternates from the last character backwards: the last uses n, the one before it uses m,
		// and so on.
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
}
