/*
 * Reads one BER-style tag-length-value element from a byte array. The element has a one- or
 * two-byte tag, one length byte that may follow a 0x80-flagged byte, and the value bytes. parse
 * fills the element through its setters but does not return where the element ends. Callers step
 * to the next element using the tag length, the extended flag and the value length.
 */
package com.lorvadex.mobilesign.carddata;

import com.lorvadex.secure.util.ByteUtils;

public class TlvElement {

	private byte tag;

	/**
	 * Set only for two-byte tags. For one-byte tags it stays a zeroed array and tag holds the
	 * value instead. hex reflects whichever tag setter ran.
	 */
	private byte[] tagBytes = new byte[2];

	private String hex;

	private int valueLength = 0;

	private byte[] value;

	private boolean constructed = false;

	private int tagLength;

	private boolean extendedLength = false;

    public static final String TAG_FCI = "6F";

    public static final String TAG_DF_NAME = "84";

    public static final String TAG_PROPRIETARY = "A5";

    public static final String TAG_FCI_DISCRETIONARY = "BF0C";

	/**
	 * Example: bytes 6F 03 84 01 A0 at offset 0 give the one-byte tag 6F, constructed because bit
	 * 0x20 is set, and the value 84 01 A0. The next element starts at 0 + 1 + 1 + 3 = 5, plus one
	 * more when isExtendedLength is true.
	 */
	public static TlvElement parse(byte[] data, int offset) {
		int pos = offset;
        byte first = data[pos];
        byte[] tagBytes = new byte[2];
        TlvElement tlv = new TlvElement();
        if ((first & 0x1f) == 0x1f) {
        	System.arraycopy(data, pos, tagBytes, 0, 2);
        	pos += 2;
        	tlv.setTagBytes(tagBytes);
        	// For two-byte tags, the constructed flag is taken from bit 0x20 of the second tag
        	// byte.
        	if ((tagBytes[1] & 0x20) != 0x20) {
        		tlv.setConstructed(false);
        	} else {
        		tlv.setConstructed(true);
        	}
        } else {
        	pos += 1;
        	tlv.setTag(first);
        	if ((first & 0x20) != 0x20) {
        		tlv.setConstructed(false);
        	} else {
        		tlv.setConstructed(true);
        	}
        }
        // When bit 0x80 is set, the following byte is read as the length, so exactly one length
        // byte is read either way.
        if ((data[pos] & 0x80) == 0x80) {
        	pos += 1;
        	tlv.setExtendedLength(true);
        } else {
        	tlv.setExtendedLength(false);
        }
        int length = ByteUtils.ByteArray2Integer(data, pos, 1);
        byte[] valueBytes = new byte[length];
        System.arraycopy(data, pos + 1, valueBytes, 0, length);
        tlv.setValueLength(length);
        tlv.setValue(valueBytes);
        return tlv;
    }

    public void setTag(byte tag) {
        this.tag = tag;
		this.hex = ByteUtils.ByteToHexString(tag);
		this.setTagLength(1);
    }

    /**
     * Allocates a zeroed array of that size; parse then replaces it through setValue.
     */
    public void setValueLength(int valueLength) {
    	this.valueLength = valueLength;
    	this.value = new byte[valueLength];
    }

    public void setHex(String hex) {
    	this.hex = hex;
    }

    public void setConstructed(boolean constructed) {
    	this.constructed = constructed;
    }

    public void setValue(byte[] value) {
    	this.value = value;
    }

    /**
     * <pre>
     * @return the value
     */
    public byte[] getValue() {
    	return value;
    }

    public void setTagLength(int tagLength) {
    	this.tagLength = tagLength;
    }

    public void setExtendedLength(boolean extendedLength) {
    	this.extendedLength = extendedLength;
    }

    public void setTagBytes(byte[] tagBytes) {
    	this.tagBytes = tagBytes;
    	this.hex = ByteUtils.BytesToHexString(tagBytes);
    	this.setTagLength(2);
    }

    /**
     * <pre>
     * @return the constructed
     */
    public boolean isConstructed() {
    	return constructed;
    }

    /**
     * <pre>
     * @return the valueLength
     */
    public int getValueLength() {
    	return valueLength;
    }

    /**
     * <pre>
     * @return the extendedLength
     */
    public boolean isExtendedLength() {
    	return extendedLength;
    }

    /**
     * <pre>
     * @return the tag
     */
    public byte getTag() {
    	return tag;
    }

    /**
     * <pre>
     * @return the tagBytes
     */
    public byte[] getTagBytes() {
    	return tagBytes;
    }

    /**
     * <pre>
     * @return the tagLength
     */
    public int getTagLength() {
    	return tagLength;
    }

    /**
     * <pre>
     * @return the hex
     */
    public String getHex() {
    	return hex;
    }
}
