/*
 * Mutable bean of string, numeric and flag fields with a getter and setter for each field except
 * reserved, plus a static character decoder. References are stored as given, so getFieldName
 * returns the same byte array passed to setFieldName.
 */
package com.melvivio.nfilter.command.view;

public class NFilterTO {
	private String AESEncData;
	private String dummyData;
	private String encData;
	/**
	 * errorCode, focus and keyPadType start at 0 and deleting at false; the other fields stay null
	 * or 0 until set.
	 */
	private int errorCode = 0;
	private byte[] fieldName;
	private long focus = 0;
	private long keyPadType = 0;
	private String plainData;
	private boolean deleting = false;
	private int plainLength;
	private String plainNormalData;
    private String reserved;

	public String getAESEncData() {
		return AESEncData;
	}

	public String getDummyData() {
		return dummyData;
	}

	public String getEncData() {
		return encData;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public byte[] getFieldName() {
		return fieldName;
	}

	public long getFocus() {
		return focus;
	}

	public long getKeyPadType() {
		return keyPadType;
	}

	public String getPlainData() {
		return plainData;
	}

	public int getPlainLength() {
		return plainLength;
	}

	public String getPlainNormalData() {
		return plainNormalData;
	}

	public boolean isDeleting() {
		return deleting;
	}

	public void setAESEncData(String encData) {
		this.AESEncData = encData;
	}

	public void setDeleting(boolean deleting) {
		this.deleting = deleting;
	}

	public void setDummyData(String dummyData) {
		this.dummyData = dummyData;
	}

	public void setEncData(String encData) {
		this.encData = encData;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setFieldName(byte[] fieldName) {
		this.fieldName = fieldName;
	}

	public void setFocus(long focus) {
		this.focus = focus;
	}

	public void setKeyPadType(long keyPadType) {
		this.keyPadType = keyPadType;
	}

	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	public void setPlainLength(int plainLength) {
		this.plainLength = plainLength;
	}

	public void setPlainNormalData(String plainNormalData) {
		this.plainNormalData = plainNormalData;
	}

    // Alternating XOR (0x34 / 0x3A) from the last character backwards
    public static String decodeString(String text) {
        // Output has the same length as the input; an empty string returns empty and null throws
        // at length(). Which mask a char gets is counted from the end: for length 3, indexes 2 and
        // 0 use 0x34 and index 1 uses 0x3A, so the same chars decode differently if the length
        // changes. XOR undoes itself, so decoding twice returns the input.
        int length = text.length();
        char[] output = new char[length];
        int writeIndex;

        for (writeIndex = length - 1; writeIndex >= 0; ) {
            output[writeIndex] = (char) (text.charAt(writeIndex) ^ 0x34);
            writeIndex--;
            // Handles odd lengths, where index 0 is reached by the 0x34 step and the loop must
            // stop before index -1.
            if (writeIndex < 0) break;
            output[writeIndex] = (char) (text.charAt(writeIndex) ^ 0x3A);
            writeIndex--;
        }

        return new String(output);
    }

    /**
     * Plain alias of decodeString.
     */
    public static String decode(String s) {
        return decodeString(s);
    }
}
