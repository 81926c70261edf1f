/*
 * Holds two 128-byte arrays, an eOtpKey and a modulus. They are filled either from one 256-byte
 * blob or from two separate arrays, and toString prints both as hex.
 */
package com.lorvadex.mobilesign.carddata;

import com.lorvadex.secure.util.ByteUtils;

import java.io.Serializable;

public class EOtpKeyData implements Serializable {
	
	private static final long serialVersionUID = 4172151431206904042L;
	
	private byte[] eOtpKey = new byte[128];
	private byte[] modulus = new byte[128];
	
	public EOtpKeyData() {
		super();
	}
	
	public EOtpKeyData(byte[] data) {
		super();
		load(data);
	}
	
	public EOtpKeyData(byte[] eOtpKey, byte[] modulus) {
		super();
		System.arraycopy(eOtpKey, 0, this.eOtpKey, 0, 128);
		System.arraycopy(modulus, 0, this.modulus, 0, 128);
	}
	
	/**
	 * The first 128 bytes go to eOtpKey and the next 128 to modulus. Null input leaves both arrays
	 * zero-filled.
	 */
	private void load(byte[] data) {
		if (data == null) {
			return;
		}
		
		System.arraycopy(data, 0, this.eOtpKey, 0, 128);
		System.arraycopy(data, 128, this.modulus, 0, 128);
	}
	
	/**
	 * @return the eOtpKey
	 */
	public byte[] getEOtpKey() {
		// Returns the internal array rather than a copy.
		return eOtpKey;
	}
	
	/**
	 * @return the modulus
	 */
	public byte[] getModulus() {
		return modulus;
	}
	
	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String result = "";
		// For a 128-byte array the prefix reads 80(128), which is the length in hex and then in
		// decimal.
		result += String.format("eOtpKey: %x(%d) : %s",
				eOtpKey.length, eOtpKey.length, ByteUtils.BytesToHexString(eOtpKey)) + "\n";
		result += String.format("modulus: %x(%d) : %s",
				modulus.length, modulus.length, ByteUtils.BytesToHexString(modulus));
		
		return result;
	}
	
}
