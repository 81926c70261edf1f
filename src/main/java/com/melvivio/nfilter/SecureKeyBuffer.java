/*
 * Keeps key material for one activity on top of a CryptoHelper. The working key bytes are held in
 * data. They are filled by setData, fetchAndStore or loadPrimary. storeBuffers then makes a new
 * key pair into buffers and resets the codec key from data and the pair's second half. Most other
 * methods pass straight through to the codec to produce random bytes, permutations or base64 text.
 * After release the codec is null, so any later call except setTimeout throws
 * NullPointerException.
 */
package com.melvivio.nfilter;

import android.app.Activity;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.SecurityHelper;

public class SecureKeyBuffer {
    /**
     * Holds the two-element pair from generateKeypair. It is null until storeBuffers or
     * flushAndRead runs, so getPrimaryText fails before then.
     */
    private byte[][] buffers;
    private CryptoHelper codec = null;
    /**
     * Defaults to 300000 and changes only through setTimeout.
     */
    private int timeout = 300000;
    /**
     * Working key bytes in raw form. Methods that encode them produce base64 text.
     */
    private byte[] data = null;
    private Activity activity = null;

    public SecureKeyBuffer(Activity activity) {
        this.activity = activity;
        this.codec = new CryptoHelper();
    }

    private void logPair(String tag, String message) {
        new StringBuilder().insert(0, SecurityHelper.xorDecode("")).append(tag).append(FlagFileStore.decodeText("")).toString();
    }

    public byte[] readBytes(int size) {
        return this.codec.generateRandom(size);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public byte[] getBuffer(int index) {
        return this.codec.generatePermutation(index);
    }

    public void initCodec() {
        this.codec.decrementCounter(17);
    }

    public String encodeText(String phrase) {
        return this.codec.base64Encode(this.codec.encryptWithKey(phrase.getBytes()));
    }

    public String encodeBytes(byte[] bytes) {
        return this.codec.base64Encode(this.codec.encryptWithKey(bytes));
    }

    public void release() {
        this.codec.release();
        if (this.buffers != null) {
            this.buffers[0] = null;
            this.buffers[1] = null;
        }
        this.buffers = null;
        this.data = null;
        this.codec = null;
    }

    /**
     * Maps each random byte into 33 to 124, the printable ASCII range. For example, 0xff is 255,
     * 255 % 92 is 71, and 71 + 33 is 104. The mask turns signed bytes into 0 to 255 before the
     * modulo.
     */
    public byte[] scrambleBytes(int length) {
        byte[] output = this.codec.generateRandom(length);
        for (int i = 0; i < output.length; i++) {
            output[i] = (byte) ((((output[i] & 0xff) % 92) + 33) & 0xff);
        }
        return output;
    }

    /**
     * Each random byte becomes a value from 0 to 99. For example, 0xc8 is 200, and 200 % 100 is 0.
     */
    public int[] toIndexArray(int length) {
        byte[] source = this.codec.generateRandom(length);
        int[] output = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            output[i] = (source[i] & 0xff) % 100;
        }
        return output;
    }

    /**
     * Starts a KeyFetchTask for the URL and then blocks the calling thread, checking every 100 ms
     * until the task has a non-null result. An empty result returns false and leaves data as it
     * was. Any other result is base64-decoded into data. A decoding failure or an interrupted
     * sleep is logged and returns false.
     */
    public boolean fetchAndStore(String url) {
        KeyFetchTask task = new KeyFetchTask();
        task.execute(new String[]{url});
        try {
            // Poll until the background task has produced a result
            while (task.getResult() == null) {
                if (this.activity == null) {
                    Thread.sleep(100L);
                } else {
                    Thread.sleep(100L);
                }
            }
            if (task.getResult().equals("")) {
                return false;
            }

            this.data = this.codec.base64Decode(task.getResult());
            return true;
        } catch (Exception e) {
            NFilterLOG.i(SecurityHelper.xorDecode(""), new StringBuilder().insert(0, "").append(e).toString());
        }
        return false;
    }

    public byte[] readRange(int start, int end) {
        return this.codec.generateKeyGapString(start, end);
    }

    /**
     * Creates and installs a new key pair before producing the permutation, so the permutation
     * comes from the reset key.
     */
    public byte[] flushAndRead(int size) {
        storeBuffers();
        return this.codec.generatePermutation(size);
    }

    public String getDataText() {
        return this.codec.base64Encode(this.data);
    }

    /**
     * data must already be set, or the base64 log call and resetKey receive null. Only the pair's
     * second element goes into resetKey, and the first stays in buffers for getPrimaryText.
     */
    public void storeBuffers() {
        NFilterLOG.i(SecurityHelper.xorDecode(""), new StringBuilder().insert(0, FlagFileStore.decodeText("")).append(this.codec.base64Encode(this.data)).toString());
        this.buffers = this.codec.generateKeypair();
        this.codec.resetKey(this.data, this.buffers[1]);
    }

    public void writeData(byte[] data2) {
        this.codec.setKey(data2);
    }

    public byte[] readSlice(int size) {
        return this.codec.generateSessionPermutation(size);
    }

    /**
     * Creates a key pair and keeps only its first element as data. buffers is left unchanged. If
     * the first element is null, it returns false and leaves data untouched.
     */
    public boolean loadPrimary() {
        byte[][] pair = this.codec.generateKeypair();

        if (pair[0] == null) {
            return false;
        }
        this.data = pair[0];
        return true;
    }

    public String getPrimaryText() {
        return this.codec.base64Encode(this.buffers[0]);
    }

    public byte[] readSpan(int start, int end) {
        return this.codec.generatePadString(start, end);
    }

    /**
     * Each random byte becomes a digit from 0 to 9. For example, 0x2f is 47, and 47 % 10 is 7.
     */
    public int[] toDigitArray(int count) {
        byte[] source = this.codec.generateRandom(count);
        int[] output = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            output[i] = (source[i] & 0xff) % 10;
        }
        return output;
    }

    public void setData(String value) {
        this.data = this.codec.base64Decode(value);
    }

    /**
     * Uses the same backward alternating XOR as AppRestarter.xorDecode, with 0x1b on the last
     * character and 0x2c on the one before. A string of length 1 uses only 0x1b. Applying it twice
     * returns the input.
     */
    public static String xorDecode(String input) {
        char[] out = new char[input.length()];
        for (int i = input.length() - 1; i >= 0; i--) {
            out[i] = (char) (input.charAt(i) ^ 0x1b);
            i--;
            if (i < 0) {
                break;
            }
            out[i] = (char) (input.charAt(i) ^ 0x2c);
        }
        return new String(out);
    }

    public void closeCodec() {
        this.codec.refreshSession();
    }
}
