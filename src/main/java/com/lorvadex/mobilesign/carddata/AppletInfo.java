/*
 * Decodes a fixed-layout byte record from a card applet into two hex version strings, three text
 * fields, a validity string, a life-cycle byte and four nibble-packed key fields. The fields are
 * exposed through getters and dumped by toString. The byte-array constructor does all the work
 * through parse. The no-argument constructor leaves every field at its default.
 */
package com.lorvadex.mobilesign.carddata;

import com.lorvadex.secure.util.ByteUtils;

import java.io.Serializable;

public class AppletInfo implements Serializable {
	
	private static final long serialVersionUID = 4172151431206904042L;
	
	private String appletVersion;
	private String otpModuleVersion;
	private String venderCode;
	private String orgCode;
	private String serialNumber;
	private String valid;
	private byte lifeCycle;
	/**
	 * otpKeyEmpty and dsKeyEmpty come from one source byte, and keySize and keyIndex from another.
	 * Each holds a 4-bit value from 0 to 15.
	 */
	private byte otpKeyEmpty;
	private byte dsKeyEmpty;
	private byte keySize;
	private byte keyIndex;
	private byte[] rfu = new byte[2];

	public static final byte STATUS_NONE = 0x00;
	public static final byte STATUS_SET = 0x01;

	public static final byte MAX_KEY_SIZE = (byte)0x10;	// 16
	public static final byte KEY_SIZE_DEFAULT = 0;
	public static final byte KEY_INDEX_DEFAULT = 0;
	public static final byte KEY_INDEX_ONE= 1;
	public static final byte KEY_INDEX_TWO= 2;
	public static final byte KEY_SIZE_TWO= 2;
	
	public AppletInfo() {
		super();
	}
	
	public AppletInfo(byte[] data) {
		super();
		parse(data);
	}

	/**
	 * Expects at least 30 bytes. Indices 0 and 1 become hex strings, 2 to 24 become text, 25 is
	 * the life cycle, 26 and 27 are nibble pairs, and 28 and 29 are copied into rfu. A null array
	 * leaves the object as the empty constructor made it.
	 */
	private void parse(byte[] data) {
		if (data == null) {
			return;
		}
		
		this.appletVersion = ByteUtils.ByteToHexString(data[0]);
		this.otpModuleVersion = ByteUtils.ByteToHexString(data[1]);
		// The three text fields all start at offset 2, with lengths 3, 6 and 15. So venderCode is
		// a prefix of orgCode, and orgCode is a prefix of serialNumber.
		this.venderCode = new String(data, 2, 3);
		this.orgCode = new String(data, 2, 6);
		this.serialNumber = new String(data, 2, 15);
		this.valid = new String(data, 17, 8);
		this.lifeCycle = data[25];
		// The mask promotes the byte to int before the shift, so no sign bits move in. For
		// example, data[26] = 0x10 gives otpKeyEmpty 1 and dsKeyEmpty 0, and data[27] = 0x21 gives
		// keySize 2 and keyIndex 1.
		this.otpKeyEmpty = (byte) ((data[26] & 0xf0) >> 4);
		this.dsKeyEmpty = (byte) (data[26] & 0x0f);
		this.keySize = (byte) ((data[27] & 0xf0) >> 4);
		this.keyIndex = (byte) (data[27] & 0x0f);
		System.arraycopy(data, 28, this.rfu, 0, 2);
	}

    /**
	 * @return the appletVersion
	 */
	public String getAppletVersion() {
		return appletVersion;
	}
    
    /**
	 * @return the dsKeyEmpty
	 */
	public byte getDsKeyEmpty() {
		return dsKeyEmpty;
	}
	
	/**
	 * @return the keyIndex
	 */
	public byte getKeyIndex() {
		return keyIndex;
	}
	
	/**
	 * @return the keySize
	 */
	public byte getKeySize() {
		return keySize;
	}
	
	/**
	 * @return the lifeCycle
	 */
	public byte getLifeCycle() {
		return lifeCycle;
	}
	
	/**
	 * @return the orgCode
	 */
	public String getOrgCode() {
		return orgCode;
	}
	
	/**
	 * @return the otpKeyEmpty
	 */
	public byte getOtpKeyEmpty() {
		return otpKeyEmpty;
	}
	
	/**
	 * @return the otpModuleVersion
	 */
	public String getOtpModuleVersion() {
		return otpModuleVersion;
	}

	/**
	 * @return the rfu
	 */
	public byte[] getRfu() {
		// Returns the internal array, so changes made by the caller alter this object.
		return rfu;
	}

    /**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @return the valid
	 */
	public String getValid() {
		return valid;
	}
	
	/**
	 * @return the venderCode
	 */
	public String getVenderCode() {
		return venderCode;
	}

    /* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String result = "";
		result += "appletVersion : " + appletVersion + "\n";
		result += "otpModuleVersion : " + otpModuleVersion + "\n";
		result += "venderCode : " + venderCode + "("+ByteUtils.BytesToHexString(venderCode.getBytes())+")"+"\n";
		result += "orgCode : " + orgCode + "("+ByteUtils.BytesToHexString(orgCode.getBytes())+")"+"\n";
		result += "serialNumber : " + serialNumber + "("+ByteUtils.BytesToHexString(serialNumber.getBytes())+")"+"\n";
		result += "valid : " + valid + "("+ByteUtils.BytesToHexString(valid.getBytes())+")"+"\n";
		result += "LifeCycle : " + ByteUtils.ByteToHexString(lifeCycle) + "\n";
		result += "OTPKeyEmpty : " + otpKeyEmpty + "\n";
		result += "DsKeyEmpty : " + dsKeyEmpty + "\n";
		result += "KeySize : " + keySize + "\n";
		result += "KeyIndex : " + keyIndex + "\n";
		result += "RFU : " + ByteUtils.BytesToHexString(rfu);
		return result;
	}
    
}
