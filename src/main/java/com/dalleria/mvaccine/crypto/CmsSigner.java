/*
 * Signs data with a certificate and a password-protected private key, envelopes data for a
 * recipient certificate, or decrypts a received message, using methods inherited from
 * CryptoSession. Keys and certificates are passed as bytes, read from explicit file paths, or read
 * from a directory holding signCert.der and signPri.key. The text variants turn the binary result
 * into Base64 or hex, and the decoders turn hex back into bytes before decrypting. Decryption
 * depends on the session key that the first successful password constructor stores.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

/* 
 * CmsSigner: builds signed packets and unwraps received payloads
 */
final public class CmsSigner extends CryptoSession
{
	static final String BASE_DIR = System.getProperty(ChannelIO.decodeString(""));
	static final String PRIVATE_KEY_FILE = "signPri.key";
	static final String CERT_FILE = "signCert.der";

	/**
	 * Static, so every instance shares it: once any constructor stores a key, later password
	 * constructions return at once without reading a key file.
	 */
	static boolean initialized = false;

	public CmsSigner()
	{
	}

	public CmsSigner(String path, String password) throws IOException, AsnException
	{
		if (initialized)
		{
			return;
		}
		// Plain concatenation with no separator inserted, so path must already end with one; for
		// example path "/data/" and a BASE_DIR of "keys/" give "/data/keys/signPri.key".
		String fileName = path + BASE_DIR + PRIVATE_KEY_FILE;
		byte[] encryptedPriKey = CertUtil.readFile(fileName);
		PinChecker checker = new PinChecker();
		byte[] privKey = checker.authenticateText(encryptedPriKey, password);
		// Null from the checker means the password did not open the key, so no session key is
		// stored and the flag stays false, letting a later construction retry.
		if (privKey == null)
		{
			throw new AsnException(ChannelIO.decodeString(""));
		}
		setSessionKey(privKey);
		initialized = true;
	}

	public CmsSigner(String certFile, String keyFile, String password) throws IOException, AsnException
	{
		if (initialized)
		{
			return;
		}
		// The key is opened and stored as in the path-based constructor, but read from keyFile
		// exactly as given.
		byte[] encryptedPriKey = CertUtil.readFile(keyFile);
		PinChecker checker = new PinChecker();

		byte[] privKey = checker.authenticateText(encryptedPriKey, password);
		if (privKey == null)
		{
			throw new AsnException(ServerResponse.unscrambleString(""));
		}
		setSessionKey(privKey);
		initialized = true;
	}

	public byte[] sealWithKeyPaths(byte[] data, String certFile, String keyFile, String password) throws IOException,
			AsnException
	{
		byte[] cert = CertUtil.readFile(certFile);
		byte[] key = CertUtil.readFile(keyFile);

		return (buildSignedMessage(data, cert, key, password));
	}

	public byte[] sealInDirectoryWithPaths(byte[] data, String path, String password, String extra) throws IOException,
			AsnException
	{
		// Unlike the constructor, these joins insert "/" between path and the fixed file names.
		byte[] cert = CertUtil.readFile(path + "/" + CERT_FILE);
		byte[] key = CertUtil.readFile(path + "/" + PRIVATE_KEY_FILE);

		// extra becomes the packet version, and sealInDirectory passes null for it.
		return (sealPacket(data, cert, key, password, extra));
	}

	public byte[] sealInDirectory(byte[] data, String path, String password) throws IOException, AsnException
	{
		return (sealInDirectoryWithPaths(data, path, password, null));
	}

	public byte[] signInDirectory(byte[] data, String path, String password) throws IOException, AsnException
	{
		byte[] cert = CertUtil.readFile(path + "/" + CERT_FILE);
		byte[] key = CertUtil.readFile(path + "/" + PRIVATE_KEY_FILE);

		return (buildSignedMessage(data, cert, key, password));
	}

	public byte[] seal(byte[] data, byte[] cert, byte[] priKey, String password) throws AsnException
	{
		return (buildSignedMessage(data, cert, priKey, password));
	}

	////////// encoder wrappers ///////

	public String signWithPathsToText(byte[] data, String certFile, String keyFile, String password) throws IOException,
			AsnException
	{
		return (new String(Base64Codec.encode(sealWithKeyPaths(data, certFile, keyFile, password))));
	}

	public String sealToText(byte[] data, byte[] cert, byte[] priKey, String password) throws AsnException
	{
		return (new String(Base64Codec.encode(seal(data, cert, priKey, password))));
	}

	public String sealInDirectoryToText(byte[] data, String certFile, String keyFile, String password) throws IOException,
			AsnException
	{
		// Returns the hex form of the signed bytes, not Base64.
		return (Hex.toHex((sealWithKeyPaths(data, certFile, keyFile, password))));
	}

	public String signInDirToText(byte[] data, String path, String password) throws IOException, AsnException
	{
		return (new String(Base64Codec.encode(signInDirectory(data, path, password))));
	}

	public String signToText(byte[] data, byte[] cert, byte[] priKey, String password) throws AsnException
	{
		return (Hex.toHex(seal(data, cert, priKey, password)));
	}

	public String signToBase64Text(byte[] data, byte[] certDer) throws AsnException
	{
		// Envelopes data for certDer and returns the result as hex text.
		return (Hex.toHex(buildEncryptedMessage(data, certDer)));
	}

	public String signInDirectoryToBase64(byte[] data, String path, String password) throws IOException, AsnException
	{
		return (Hex.toHex(signInDirectory(data, path, password)));
	}

	////////// decoder wrappers ///////

	public byte[] requestFromBinary(byte[] payLoad) throws AsnException
	{
		return (unwrap(Hex.decodeBytes(payLoad)));
	}

	public byte[] unwrapText(String eventList) throws AsnException
	{
		return (unwrap(Hex.decodeBytes(eventList)));
	}

	public byte[] unwrap(byte[] eventList) throws AsnException
	{
		// Null is rejected with AsnException before decryptMessage is reached.
		if (eventList == null)
		{
			throw new AsnException(ServerResponse.unscrambleString(""));
		}
		return (decryptMessage(eventList));
	}

	public byte[] signData(byte[] data, byte[] certDer) throws AsnException
	{ 
		return buildEncryptedMessage(data, certDer); // refer to CryptoSession's
												// method.
	}

	public String signAsText(byte[] data, byte[] certDer) throws AsnException
	{ 
		return (new String(Base64Codec.encode(buildEncryptedMessage(data, certDer))));
	}
	
	public byte[] sealPacket(byte[] plainText, byte[] certDer, byte[] priKey, String password, String packet_ver)
			throws IOException, AsnException
	{
		// Header size: one marker byte plus two length bytes, so the plain text starts at index 3.
		int marker = 3;
		
		PacketBuilder wrapper = new PacketBuilder();
		// The envelope is built from the recipient certificate, the cipherInfo state held by the
		// session and the packet version.
		byte[] envelopedPacket = wrapper.buildFromResponse(certDer, cipherInfo, packet_ver);
		
		// Layout: 0x01, 2-byte length, plain text, 2-byte length, enveloped packet
		byte[] packet = new byte[marker + plainText.length + envelopedPacket.length + 2];
		
		packet[0] = 1;
		// The length is stored big-endian; a 300-byte plain text gives 0x01 and 0x2C in bytes 1
		// and 2.
		packet[1] = (byte) (0xFF & plainText.length >>> 8);
		packet[2] = (byte) (0xFF & plainText.length);
		
		System.arraycopy(plainText, 0, packet, marker, plainText.length);
		
		int offset = marker + plainText.length;
		
		// Two more big-endian length bytes follow the plain text, which is why the array has 2
		// extra bytes; 300 bytes of plain text and a 50-byte envelope give 3 + 300 + 2 + 50 = 355
		// bytes.
		packet[(offset++)] = (byte) (0xFF & envelopedPacket.length >>> 8);
		packet[(offset++)] = (byte) (0xFF & envelopedPacket.length);
		
		System.arraycopy(envelopedPacket, 0, packet, offset, envelopedPacket.length);
		
		return (packet);
	}
}
