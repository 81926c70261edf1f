/*
 * Wraps a native NSaferJNI engine around one master key, a cloned session key and a chained
 * signature tag. A key is installed by deriveKey, resetKey or setKey. The last two copy it into
 * sessionKey and sign the salt with it into sessionTag. The pad, random, permutation and key-gap
 * generators then use that session state. release drops the engine, so any later engine call
 * throws NullPointerException.
 */
package com.melvivio.nfilter;

import com.melvivio.NSaferJNI;

/**
 * NSaferJNI 라이브러리를 사용하는 암호화 클래스
 */
public class CryptoHelper {
    public final int LEVEL_FATAL = 50000;
	public final int LEVEL_ERROR = 40000;
	public final int LEVEL_WARN = 30000;
	public final int LEVEL_INFO = 20000;
	public final int LEVEL_DEBUG = 10000;

    private byte[] key;

	private byte[] salt;

	private NSaferJNI engine = null;

	/**
	 * log ignores messages whose level is below this threshold, so the default INFO skips the
	 * DEBUG line written by verify.
	 */
	private int logLevel = LEVEL_INFO;
	private byte[] sessionKey = null;
	private byte[] sessionTag = null;

    public CryptoHelper() {
        salt = StringCodec.decode("").getBytes();
        engine = new NSaferJNI();
    }

    public void incrementCounter(int i) {
        if (sessionKey != null) {
            // i % 7 keeps the index inside the first seven bytes, e.g. 17 maps to byte 3. A
            // negative i gives a negative index and throws ArrayIndexOutOfBoundsException.
            sessionKey[i % 7] += 1;
        }
    }

    public void decrementCounter(int i) {
        if (sessionKey != null) {
            sessionKey[i % 7] -= 1;
        }
    }

    public byte[] getKey() {
        return key;
    }

    public void release() {
        engine = null;
    }

    public void refreshSession() {
        // Cloning lets the counters change the session copy without touching key. Throws
        // NullPointerException if no key has been set.
        sessionKey = (byte[]) key.clone();
        sessionTag = sign(salt, sessionKey);
    }

    public byte[] generatePadString(int i, int j) {
        // Bumping byte 3 first means each call hands the engine a changed session key, so repeated
        // calls with the same sizes do not get identical input.
        incrementCounter(17);
        return engine.N_GenPadString(sessionKey, i, j);
    }

    public byte[][] generateKeypair() {
        byte[][] out = engine.N_GenerateKeypair(5, 2);

		// A missing half counts as failure: the status code is logged and null is returned instead
		// of a partial pair.
		if (out[0] == null || out[1] == null) {
			log(LEVEL_ERROR, (new StringBuilder()).insert(0, decodeString("")).append(engine.N_GetStatusCode()).toString());
			return null;
        }
        return out;
    }

    public byte[] decryptWithKey(byte[] data) {
        return decryptWith(key, data);
    }

    public String base64Encode(byte[] data) {
        return engine.N_Base64Encode(data);
    }

    public byte[] generateRandom(int size) {
        return engine.N_GenRandFromSeed(sessionKey, size);
    }

    /**
     * encryptData and decryptData pass selector 4 with key, while encrypt and decryptWith pass 5
     * with a key chosen by the caller.
     */
    public byte[] encryptData(byte[] data) {
        return engine.N_Encrypt(4, key, data);
    }

	public byte[] generateKeyGapString(int key, int iv) {
		// Each call signs the salt with the previous tag and stores the result, so the tag chains
		// forward and successive masks get different input. generateSessionPermutation restarts
		// the chain from sessionKey.
		sessionTag = engine.N_Sign(7, salt, sessionTag);

        byte[] mask = engine.N_GenKeyGapString(sessionTag, key, iv);
        if (mask == null) {
            log(LEVEL_ERROR, (new StringBuilder()).insert(0, StringCodec.decode("")).append(engine.N_GetStatusCode()).toString());
        }
        return mask;
    }

    public byte[] base64Decode(String data) {
        return engine.N_Base64Decode(data);
    }

	public byte[] generateSessionPermutation(int size) {
		sessionTag = sign(salt, sessionKey);
		return engine.N_GenPermutation(sessionTag, size);
	}

    public byte[] sign(byte[] data, byte[] key) {
		byte[] sig = engine.N_Sign(7, data, key);

        if (sig == null) {
			log(LEVEL_ERROR, (new StringBuilder()).insert(0, decodeString("")).append(engine.N_GetStatusCode()).toString());
        }
        return sig;
    }

    public void hexDump(byte[] in, String prefix, String tag) {
        engine.N_FHexDump(in, prefix, tag);
    }

    public byte[] decryptWith(byte[] key, byte[] data) {
        return engine.N_Decrypt(5, key, data);
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public byte[] encryptWithKey(byte[] data) {
        return encrypt(key, data);
    }

	public void log(int level, String msg) {
		if (level >= logLevel) {
			// 레벨별 태그 문자열만 만들고 출력은 하지 않는다
			switch (logLevel) {
			case LEVEL_FATAL:
				decodeString("");
				break;
			case LEVEL_ERROR:
				StringCodec.decode("");
				break;
			case LEVEL_WARN:
				decodeString("");
				break;
			case LEVEL_INFO:
				StringCodec.decode("");
				break;
			case LEVEL_DEBUG:
				decodeString("");
				break;
			}

		}
    }

    public byte[] generatePermutation(int size) {
        return engine.N_GenPermutation(key, size);
    }

    public byte[] encrypt(byte[] key, byte[] data) {
        return engine.N_Encrypt(5, key, data);
    }

    public byte[] decryptData(byte[] data) {
        return engine.N_Decrypt(4, key, data);
    }

    public void resetKey(byte[] in, byte[] salt) {
        // If N_DeriveKey returns null, the error is logged and the clone below throws
        // NullPointerException.
        sessionTag = null;
        sessionKey = null;

		deriveKey(in, salt);

        sessionKey = (byte[]) key.clone();
        sessionTag = sign(this.salt, sessionKey);
    }

	public int verify(byte[] data, byte[] sig, byte[] key) {
		int result = engine.N_Verify(7, data, sig, key);

		log(LEVEL_DEBUG, (new StringBuilder()).insert(0, decodeString("")).append(result).toString());

        return result;
    }

    public void deriveKey(byte[] in, byte[] salt) {
        this.key = engine.N_DeriveKey(5, 2, in, salt);
        if (this.key == null)
			log(LEVEL_ERROR, (new StringBuilder()).insert(0, StringCodec.decode("")).append(engine.N_GetStatusCode()).toString());
    }

    public void setKey(byte[] key) {
        // Stores the caller's array itself. Only the session copy is cloned, so later changes to
        // the caller's array alter key but not sessionKey.
        this.key = key;
        sessionKey = (byte[]) this.key.clone();
        sessionTag = sign(this.salt, sessionKey);
    }

    public static String decodeString(String s) {
        char[] chars = new char[s.length()];

		// Walks backwards from the last character, XORing alternately with 81 and 104, so the
		// pattern is counted from the end: for length 3, indices 2 and 0 use 81 and index 1 uses
		// 104.
		for (int i = s.length() - 1; i >= 0; i--) {
			chars[i] = (char) (s.charAt(i) ^ 81);
			i--;
			// Needed for odd lengths, where the 81 step lands on index 0 and the 104 step would
			// otherwise read index -1.
			if (i < 0)
				break;
			chars[i] = (char) (s.charAt(i) ^ 104);
		}

        return new String(chars);
    }
}
