/*
 * Decodes encrypted keypad input back into key bytes or text, and can re-encrypt those bytes under
 * the instance's secure key. The 16-byte key lives in a CipherConfig, and each block operation
 * branches on Global.useModule: 0 uses a SeedEngine keyed with that key, and 1 hands the key to
 * the CMVP_Wrapper singleton on every call. Hex input is split into 32-character (16-byte) blocks.
 * In each decrypted block, the first two bytes minus one pick a KeypadView key-code table and an
 * index, and DEC_WORD turns the looked-up code into the result byte. The engine exists only after
 * generateSecureKey, setSecureKey or the Serializable constructor has run, so one of these must
 * come before any mode-0 call.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;

import com.quarira.transkey.cmvp.CMVP_Wrapper;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 암호화 모듈
 */

@SuppressLint("NewApi")
public class TransKeyCipher
{
	/**
	 * Passed as the first argument of every engine block call in this class; the engine gets its
	 * key beforehand through setKey.
	 */
	private static byte[] EMPTY_KEY = {};
	/**
	 * Stays null after the String and no-argument constructors until generateSecureKey or
	 * setSecureKey creates it, so mode-0 calls before that throw NullPointerException.
	 */
	SeedEngine engine;

	/**
	 * Holds the cipher name and secure key; the Serializable constructor accepts one back, so an
	 * instance can be rebuilt from it.
	 */
	CipherConfig config;
	
	public static final String CIPHER_NAME = "SEED";
	
	public TransKeyCipher() 
	{
		config = new CipherConfig();
		config.cipherName = CIPHER_NAME;
		
		// cachedKey is static, so this reset affects all instances; only the no-argument
		// constructor does it.
		if(cachedKey != null) {
			cachedKey = null;
		}
	}

	public TransKeyCipher(String cipherName)
	{
		config = new CipherConfig();
		config.cipherName = cipherName;
	}
	
	/**
	 * Accepts only a CipherConfig and throws for any other Serializable; unlike the other
	 * constructors, it keys a new engine right away.
	 */
	public TransKeyCipher(Serializable data) throws Exception
	{
		if (!(data instanceof CipherConfig)) {
			throw new Exception(CipherHelper.decode(""));
		}
		config = (CipherConfig)data;
		engine = new SeedEngine();
		engine.setKey(config.secureKey);
	}

	/**
	 * In mode 0 the engine fills a fresh 16-byte array; in mode 1 that array is replaced by
	 * whatever CMVP returns; any other useModule value returns 16 zero bytes.
	 */
	public byte[] decryptData(byte[] data, int len) 
	{
		byte[] out = new byte[16];

		switch(Global.useModule) {
		case 0:
			engine.decryptBlock(EMPTY_KEY, data, len, out);
			break;
		case 1:
			out = CMVP_Wrapper.getInstance().decryptData(data, len, config.secureKey);
			break;
		}
		
		return out;
	}
	
	/**
	 * Mirrors decryptData: mode 0 fills the 16-byte array through the engine, mode 1 takes CMVP's
	 * array, and other modes return zeros.
	 */
	public byte[] encryptData(byte[] data, int len) throws NullPointerException {

		byte[] out = new byte[16];

		switch(Global.useModule) {
		case 0:
			engine.encryptBlock(EMPTY_KEY, data, len, out);
			break;
		case 1:
			out = CMVP_Wrapper.getInstance().encryptData(data, len, config.secureKey);
			break;
		}
		
		return out;
	}

	/**
	 * Reverses the nibbles, then scrambles each byte twice and swaps the bytes. For example,
	 * 0x1234 gives 0x4321 and then 0x4286. The low byte of the result depends only on the low byte
	 * of curWord, which is the only part callers keep.
	 */
	public static int DEC_WORD(int curWord)
	{
		return scrambleWord(swapWordNibbles(curWord)) & 0xFFFF;
	}

	// reverses the order of the four nibbles of a 16-bit word
	static int swapWordNibbles(int w)
	{
		// Bits above 16 are dropped; for example, 0x1234 becomes 0x4321.
		return ((w & 0x0000000F) << 12 | (w & 0x000000F0) << 4 | (w & 0x00000F00) >> 4 | (w & 0x0000F000) >> 12) & 0xFFFF;
	}

	// permutes the bits of a byte
	static int scrambleByte(int b)
	{
		// Moves bit 0 to bit 7, bits 6–7 to 0–1, bits 4–5 to 2–3 and bits 1–3 to 4–6, and ignores
		// higher bits; for example, 0x21 gives 0x88, and applying it again gives 0x42.
		return ((b & 0x00000001) << 7 | (b & 0x000000C0) >> 6 | (b & 0x00000030) >> 2 | (b & 0x00000006) << 3 | (b & 0x00000008) << 3) & 0xFF;
	}

	// scrambles both bytes twice and swaps them
	static int scrambleWord(int w)
	{
		// The low byte, scrambled twice, becomes the high byte, and the high byte, scrambled
		// twice, becomes the low byte; for example, 0x4321 becomes 0x4286.
		return (scrambleByte(scrambleByte(w)) << 8 | scrambleByte(scrambleByte(w >> 8))) & 0xFFFF;
	}

	// inverse bit permutation of scrambleByte
	static int unscrambleByte(int b)
	{
		// Sends bits 0–1 to 6–7, 2–3 to 4–5, 4–5 to 1–2, 6 to 3 and 7 to 0; for example, 0x88
		// gives back 0x21.
		return ((b & 0x00000003) << 6 | (b & 0x0000000C) << 2 | (b & 0x00000030) >> 3 | (b & 0x00000040) >> 3 | (b & 0x00000080) >> 7) & 0xFF;
	}

	/**
	 * Undoes scrambleWord: each byte is unscrambled twice and moved back to its side, so 0x4286
	 * gives 0x4321.
	 */
	static int unscrambleWord(int w)
	{
		return (unscrambleByte(unscrambleByte(w)) << 8 | unscrambleByte(unscrambleByte(w >> 8))) & 0xFFFF;
	}

	/**
	 * The inverse of DEC_WORD, because the nibble swap undoes itself; 0x4286 gives 0x1234.
	 */
	static int unscrambleWordSwapped(int w)
	{
		return swapWordNibbles(unscrambleWord(w)) & 0xFFFF;
	}

	// shared buffer
	static byte[] WORK_BUFFER = new byte[256];
	/**
	 * Static and shared by all instances; the no-argument constructor resets it.
	 */
	static byte[] cachedKey = null;

	/**
	 * Reads two hex characters per byte, so "0aFF" gives {0x0A, 0xFF}. An odd-length string throws
	 * StringIndexOutOfBoundsException on the last pair, and a non-hex character yields digit -1
	 * and a wrong byte without any error.
	 */
	public static byte[] toByteArray(String hex)
	{
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < hex.length(); i += 2) {
			bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
		}
		return bytes;
	}

	/**
	 * The unsigned shift and the 0xF masks turn negative bytes into two lowercase digits; for
	 * example, (byte) -1 gives "ff".
	 */
	private static String byteToHex(byte num)
	{
		char[] hexDigits = new char[2];
		hexDigits[0] = Character.forDigit((num >>> 4) & 0xF, 16);
		hexDigits[1] = Character.forDigit((num & 0xF), 16);
		return new String(hexDigits);
	}

	/**
	 * For bytes below 0x10, the string from Utils.decodeString is added before the single digit
	 * that Long.toString produces; larger bytes give two lowercase digits.
	 */
	public static String asHexString(byte[] bytes)
	{
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			if ((bytes[i] & 0xFF) < 0x10)
				sb.append(Utils.decodeString(""));
			sb.append(Long.toString(bytes[i] & 0xFF, 16));
		}
		return sb.toString();
	}

	/**
	 * Always two lowercase characters per byte, so a 16-byte buffer gives 32 characters.
	 */
	private static String bytesToHex(byte[] data)
	{
		String res = "";
		for (int i = 0; i < data.length; i++) {
			res = res + byteToHex(data[i]);
		}
		return res;
	}

	/**
	 * Generate Secure Key
	 */
	public void generateSecureKey()
	{
		// A new 16-byte array replaces any earlier key before either branch fills it.
		config.secureKey = new byte[16];

		byte[] bytes = new byte[16];
		byte[] temp;

		switch(Global.useModule) {
		case 0:
			try {
				// The algorithm name comes from Utils.decodeString; if the provider lacks it, the
				// catch below fills the key instead.
				SecureRandom secureRandom = SecureRandom.getInstance(Utils.decodeString(""));
				secureRandom.nextBytes(bytes);
				// Only these 16 seed bytes are copied into the key.
				temp = secureRandom.generateSeed(16);
				System.arraycopy(temp, 0, config.secureKey, 0, 16);
			}
			catch(NoSuchAlgorithmException ex)
			{
				// fall back to the platform's default strong generator
				new SecureRandom().nextBytes(config.secureKey);
			}
			break;
		case 1:
			try {
				// If CMVP returns null, arraycopy throws NullPointerException, and the key is then
				// built byte by byte from getRandomIntData(256).
				temp = CMVP_Wrapper.getInstance().GenerateSecureKey();
				System.arraycopy(temp, 0, config.secureKey, 0, 16);
			} catch (NullPointerException e) {
				for (int i = 0; i < 16; i++) {
					config.secureKey[i] = (byte) CMVP_Wrapper.getInstance().getRandomIntData(256);
				}
			}
		}
		// A new engine is built after every new key so that mode-0 calls use it.
		engine    = new SeedEngine();
		engine.setKey(config.secureKey);
	}

	/**
	 * Decrypting CipherData
	 * 
	 * @param striped : CipherData
	 * @return : result
	 */
	public boolean getDecryptCipherData(String striped, byte[] buffer)
	{
		// Needs non-empty hex whose length is a multiple of 32; for example, 64 characters give 2
		// blocks, which fill buffer[0] and buffer[1].
		if (striped == null || striped.length() < 32 || striped.length() % 32 != 0)
			return false;

		byte[] cipherBuffer = toByteArray(striped);
		byte[] input, output;
		input = new byte[16];
		// Number of blocks and also the number of output bytes; buffer must hold that many, or the
		// resulting exception makes the method return false.
		int len = striped.length() / 32;

		try {
			for (int i = 0; i < len; i++) {
				System.arraycopy(cipherBuffer, i * 16, input, 0, 16);
				output = new byte[16];

				switch (Global.useModule) {
				case 0:
					engine.decryptBlock(EMPTY_KEY, input, 16, output);
					break;
				case 1:
					output = CMVP_Wrapper.getInstance().decryptData(input, 16, config.secureKey);
					break;
				}

				// The first two plaintext bytes carry a table selector and an index, each stored
				// plus one; bytes are signed, so values of 0x80 and above come out negative.
				int raw1 = output[0]-1;
				int raw2 = output[1]-1;

				// A block whose first two bytes are both zero ends the input; the method returns
				// true and leaves later buffer bytes untouched.
				if (raw1 == -1 && raw2 == -1) {
					return true;
				}

				int keyValue = 0;
				
				// Selectors 4 to 9 choose a table. Any other value keeps keyValue at 0, which
				// DEC_WORD maps to 0, and an index outside the table throws, so the method returns
				// false.
				switch (raw1) {
				case 4:
					keyValue = KeypadView.numberKeyCodes[raw2];
					break;
				case 5:
					keyValue = KeypadView.textKeyCodes[raw2];
					break;
				case 6:
					keyValue = KeypadView.symbolKeyCodes[raw2];
					break;
				case 7:
					keyValue = KeypadView.funcKeyCodes[raw2];
					break;
				case 8:
					keyValue = KeypadView.extraKeyCodes[raw2];
					break;
				case 9:
					keyValue = KeypadView.spaceKeyCodes[raw2];
					break;
				}
				
				keyValue = DEC_WORD(keyValue);

				// Plaintext and ciphertext copies are cleared after each block.
				output[0] = output[1] = 0;
				Arrays.fill(output, (byte)0);
				Arrays.fill(input, (byte)0);
				// Only the low byte of the decoded word is stored.
				buffer[i] = (byte) (keyValue & 0x00FF);
			}
			return true;
		}
		catch (Exception ex) {
			// Any exception, such as a bad index, a null engine or a short buffer, gives false,
			// and buffer may already hold bytes from earlier blocks.
			return false;
		}
	}

	public boolean getDecryptCipherDataExWithPadding(String cryptData, byte[] buffer)
	{
		// Expects a 40-character check prefix followed by data whose length is a multiple of 32,
		// so 72 is the minimum; for example, 104 characters give 2 blocks.
		if(cryptData == null || cryptData.length() < 72 || cryptData.length() % 32 != 8)
			return false;
		String check = cryptData.substring(0, 40);
		String data = cryptData.substring(40);
		// The prefix must match, ignoring case, the hex of CipherHelper.decode applied to the
		// lowercased data with the key; otherwise decryption never starts.
		if (!asHexString(CipherHelper.decode(data.toLowerCase(), config.secureKey, 16)).equalsIgnoreCase(check))
			return false;
		return getDecryptCipherData(data, buffer);
	}

	public boolean getDecryptCipherDataEx(String cryptData, byte[] buffer)
	{
		// Applies the same prefix check and decoding as getDecryptCipherDataExWithPadding.
		if (cryptData == null || cryptData.length() < 72 || cryptData.length() % 32 != 8)
			return false;

		String check = cryptData.substring(0, 40);
		String data = cryptData.substring(40);

		if (!asHexString(CipherHelper.decode(data.toLowerCase(), config.secureKey, 16)).equalsIgnoreCase(check))
			return false;

		return getDecryptCipherData(data, buffer);

	}

	/**
	 * Decrypting CipherData
	 * 
	 * @param striped : CipherData
	 * @return : result
	 */
	public String getDecryptCipherDataOld(String striped)
	{
		// Returns "" for bad input or on any exception. This variant has no end-marker check: an
		// all-zero block gives selector -1, keyValue 0 and a char 0 in the result.
		if (striped == null || striped.length() < 32 || striped.length() % 32 != 0) {
			return "";
		}

		byte[] cipherBuffer = toByteArray(striped);
		byte[] input, output;
		input = new byte[16];
		int len = striped.length() / 32;
		String result = "";

		try {
			for (int i = 0; i < len; i++) {
				System.arraycopy(cipherBuffer, i * 16, input, 0, 16);
				output = new byte[16];

				switch (Global.useModule) {
				case 0:
					engine.decryptBlock(EMPTY_KEY, input, 16, output);
					break;
				case 1:
					output = CMVP_Wrapper.getInstance().decryptData(input, 16, config.secureKey);
					break;
				}

				int raw1 = output[0]-1;
				int raw2 = output[1]-1;
				int keyValue = 0;
				
				switch (raw1) {
				case 4:
					keyValue = KeypadView.numberKeyCodes[raw2];
					break;
				case 5:
					keyValue = KeypadView.textKeyCodes[raw2];
					break;
				case 6:
					keyValue = KeypadView.symbolKeyCodes[raw2];
					break;
				case 7:
					keyValue = KeypadView.funcKeyCodes[raw2];
					break;
				case 8:
					keyValue = KeypadView.extraKeyCodes[raw2];
					break;
				case 9:
					keyValue = KeypadView.spaceKeyCodes[raw2];
					break;
				}
				
				keyValue = DEC_WORD(keyValue);
				// The full 16-bit DEC_WORD value becomes the character; it is not masked to a byte
				// as in getDecryptCipherData.
				char decryptedData = (char) (keyValue);
				result = result + decryptedData;
			}
			return result;
		}
		catch (Exception ex) {
			return "";
		}
	}

	public String getPBKDF2DataEncryptCipherData(String cipherData)
	{
		// Decodes like getDecryptCipherData into WORK_BUFFER, then encrypts the bytes again with
		// the engine and returns hex.
		if (cipherData == null || cipherData.length() < 32 || cipherData.length() % 32 != 0)
			return null;

		// WORK_BUFFER is static and 256 bytes long. Clearing it first makes the padding bytes
		// zero, and more than 256 blocks throw, so the method returns null.
		Arrays.fill(WORK_BUFFER, (byte) 0);

		byte[] cipherBuffer = toByteArray(cipherData);
		byte[] input, output;
		input = new byte[16];
		int len = cipherData.length() / 32;

		try {
			for (int i = 0; i < len; i++) {
				System.arraycopy(cipherBuffer, i * 16, input, 0, 16);
				output = new byte[16];

				switch (Global.useModule) {
				case 0:
					engine.decryptBlock(EMPTY_KEY, input, 16, output);
					break;
				case 1:
					output = CMVP_Wrapper.getInstance().decryptData(input, 16, config.secureKey);
					break;
				}

				int raw1 = output[0]-1;
				int raw2 = output[1]-1;

				if (raw1 == -1 && raw2 == -1) {
					// Here an end-marker block makes the whole call return null.
					return null;
				} else {

					int keyValue = 0;
					
					switch (raw1) {
					case 4:
						keyValue = KeypadView.numberKeyCodes[raw2];
						break;
					case 5:
						keyValue = KeypadView.textKeyCodes[raw2];
						break;
					case 6:
						keyValue = KeypadView.symbolKeyCodes[raw2];
						break;
					case 7:
						keyValue = KeypadView.funcKeyCodes[raw2];
						break;
					case 8:
						keyValue = KeypadView.extraKeyCodes[raw2];
						break;
					case 9:
						keyValue = KeypadView.spaceKeyCodes[raw2];
						break;
					}

					keyValue = DEC_WORD(keyValue);

					WORK_BUFFER[i] = (byte) (keyValue & 0x00FF);

					output[0] = output[1] = 0;
				}
			}
		}
		catch (Exception ex) {
			return null;
		}

		// Rounds up to a multiple of 16; for example, 5 gives 16, 16 stays 16 and 17 gives 32.
		int buffer_len = len;
		if (buffer_len % 16 != 0) {
			buffer_len = ((buffer_len / 16) * 16) + 16;
		}

		byte[] buffer = new byte[buffer_len];

		// Encryption always goes through the engine, re-keyed with the current key, whatever
		// Global.useModule is set to.
		engine.setKey(getSecureKey());
		int buf_len = buffer_len;
		
		byte[] backup = new byte[buf_len];
		System.arraycopy(WORK_BUFFER, 0, backup, 0, buf_len);
		// Encrypts buffer_len bytes; for example, 5 key bytes are padded to 16 and come back as 32
		// hex characters.
		engine.encryptBlocks(EMPTY_KEY, WORK_BUFFER, buffer_len, buffer);
		Arrays.fill(backup, (byte)0);
		// Decoded key bytes are wiped from the shared buffer once they have been encrypted.
		Arrays.fill(WORK_BUFFER, (byte)0);

		return bytesToHex(buffer);
	}

	public String getPBKDF2DataEncryptCipherDataExWithPadding(String cryptData)
	{
		// Same prefix check as getDecryptCipherDataEx, but an end-marker block stops decoding
		// instead of failing.
		if(cryptData == null || cryptData.length() < 72 || cryptData.length() % 32 != 8)
			return null;
		String check = cryptData.substring(0, 40);
		String data = cryptData.substring(40);
		if (!asHexString(CipherHelper.decode(data.toLowerCase(), config.secureKey, 16)).equalsIgnoreCase(check))
			return null;

		Arrays.fill(WORK_BUFFER, (byte) 0);

		byte[] cipherBuffer = toByteArray(data);
		byte[] input, output;
		input = new byte[16];
		int len = data.length() / 32;
		// number of blocks decoded before the terminating block
		int count = 0;

		try {
			// count survives the loop, so after a break it is the number of bytes decoded; for
			// example, 3 blocks with the last one a marker give count 2 and a 16-byte padded
			// buffer.
			for (; count < len; count++) {
				System.arraycopy(cipherBuffer, count * 16, input, 0, 16);
				output = new byte[16];

				switch (Global.useModule) {
				case 0:
					engine.decryptBlock(EMPTY_KEY, input, 16, output);
					break;
				case 1:
					output = CMVP_Wrapper.getInstance().decryptData(input, 16, config.secureKey);
					break;
				}

				int raw1 = output[0]-1;
				int raw2 = output[1]-1;

				if (raw1 == -1 && raw2 == -1)
					break;

				int keyValue = 0;

				switch (raw1) {
					case 4:
						keyValue = KeypadView.numberKeyCodes[raw2];
						break;
					case 5:
						keyValue = KeypadView.textKeyCodes[raw2];
						break;
					case 6:
						keyValue = KeypadView.symbolKeyCodes[raw2];
						break;
					case 7:
						keyValue = KeypadView.funcKeyCodes[raw2];
						break;
					case 8:
						keyValue = KeypadView.extraKeyCodes[raw2];
						break;
					case 9:
						keyValue = KeypadView.spaceKeyCodes[raw2];
						break;
				}

				keyValue = DEC_WORD(keyValue);

				WORK_BUFFER[count] = (byte) (keyValue & 0x00FF);

				output[0] = output[1] = 0;
			}
		}
		catch (Exception ex) {
			return null;
		}

		// The padding is sized from the decoded count rather than from the block count.
		int buffer_len = count;
		if (buffer_len % 16 != 0) {
			buffer_len = ((buffer_len / 16) * 16) + 16;
		}

		byte[] buffer = new byte[buffer_len];

		engine.setKey(getSecureKey());
		int buf_len = buffer_len;

		byte[] backup = new byte[buf_len];
		System.arraycopy(WORK_BUFFER, 0, backup, 0, buf_len);
		engine.encryptBlocks(EMPTY_KEY, WORK_BUFFER, buffer_len, buffer);
		Arrays.fill(backup, (byte)0);
		Arrays.fill(WORK_BUFFER, (byte)0);

		return bytesToHex(buffer);
	}

	public String getPBKDF2DataEncryptCipherDataEx(String cryptData)
	{
		// Same prefix check; an end-marker block returns null, as in
		// getPBKDF2DataEncryptCipherData.
		if (cryptData == null || cryptData.length() < 72 || cryptData.length() % 32 != 8) {
			return null;
		}

		String check = cryptData.substring(0, 40);
		String data = cryptData.substring(40);

		if (!asHexString(CipherHelper.decode(data.toLowerCase(), config.secureKey, 16)).equalsIgnoreCase(check))
			return null;

		Arrays.fill(WORK_BUFFER, (byte) 0);

		byte[] cipherBuffer = toByteArray(data);
		byte[] input, output;
		input = new byte[16];
		int len = data.length() / 32;

		try {
			for (int i = 0; i < len; i++) {
				System.arraycopy(cipherBuffer, i * 16, input, 0, 16);
				output = new byte[16];

				switch (Global.useModule) {
				case 0:
					engine.decryptBlock(EMPTY_KEY, input, 16, output);
					break;
				case 1:
					output = CMVP_Wrapper.getInstance().decryptData(input, 16, config.secureKey);
					break;
				}

				int raw1 = output[0]-1;
				int raw2 = output[1]-1;

				if (raw1 == -1 && raw2 == -1) {
					return null;
				}

				int keyValue = 0;

				switch (raw1) {
					case 4:
						keyValue = KeypadView.numberKeyCodes[raw2];
						break;
					case 5:
						keyValue = KeypadView.textKeyCodes[raw2];
						break;
					case 6:
						keyValue = KeypadView.symbolKeyCodes[raw2];
						break;
					case 7:
						keyValue = KeypadView.funcKeyCodes[raw2];
						break;
					case 8:
						keyValue = KeypadView.extraKeyCodes[raw2];
						break;
					case 9:
						keyValue = KeypadView.spaceKeyCodes[raw2];
						break;
				}

				keyValue = DEC_WORD(keyValue);

				WORK_BUFFER[i] = (byte) (keyValue & 0x00FF);

				output[0] = output[1] = 0;
			}
		}
		catch (Exception ex) {
			return null;
		}

		int buffer_len = len;
		if (buffer_len % 16 != 0) {
			buffer_len = ((buffer_len / 16) * 16) + 16;
		}

		byte[] buffer = new byte[buffer_len];

		engine.setKey(getSecureKey());
		int buf_len = buffer_len;
		
		byte[] backup = new byte[buf_len];
		System.arraycopy(WORK_BUFFER, 0, backup, 0, buf_len);
		engine.encryptBlocks(EMPTY_KEY, WORK_BUFFER, buffer_len, buffer);
		Arrays.fill(backup, (byte)0);
		Arrays.fill(WORK_BUFFER, (byte)0);
		Arrays.fill(WORK_BUFFER, (byte)0);
		return bytesToHex(buffer);
	}

	/**
	 * getSecureKey
	 * 
	 * @return : Secure Key
	 */
	public byte[] getSecureKey()
	{
		// Returns the stored array itself rather than a copy.
		return config.secureKey;
	}

	public void setSecureKey(byte[] secureKey)
	{
		// Keeps a reference to the caller's array and keys a new engine with it; the length is not
		// checked here.
		config.secureKey = secureKey;
		engine    = new SeedEngine();
		engine.setKey(config.secureKey);
	}

	public static String decryptSecureData(String cryptData)
	{
		// Layout: 8 hex characters of type tag, then 32 hex characters holding the 16-byte key,
		// then ciphertext blocks.
		if (cryptData == null || cryptData.length() < 32)
			return "";

		String sm = cryptData.substring(0, 8);
		byte[] ba = toByteArray(sm);
		// The 4 tag bytes are turned into a String with the platform's default charset.
		String type = new String(ba);

		// If the tag does not match, the method prints a message and returns "".
		if (!type.equalsIgnoreCase(CipherHelper.decode(""))) {
			System.out.println(Utils.decodeString(""));
			return "";
		}

		String c = cryptData.substring(8, 8 + 32);
		byte[] k = toByteArray(c);

		cryptData = cryptData.substring(8 + 32);
		// A separate instance keyed with the embedded key does the work; its block path still
		// follows Global.useModule.
		TransKeyCipher crypto = new TransKeyCipher("SEED");
		crypto.setSecureKey(k);
		return crypto.getDecryptCipherDataOld(cryptData);
	}
}
