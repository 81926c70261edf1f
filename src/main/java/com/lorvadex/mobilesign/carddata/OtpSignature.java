/*
 * Splits a card reply into a leading OTP, rendered as a hex string, and the trailing signature
 * bytes. The two-argument constructor takes a 16-byte OTP when longOtp is true. The one-argument
 * form always takes 3 bytes.
 */
package com.lorvadex.mobilesign.carddata;

import com.lorvadex.secure.util.ByteUtils;

import java.io.Serializable;

public class OtpSignature implements Serializable {
	
	private static final long serialVersionUID = 4172151431206904042L;
	
	private String otp = null;
	
	/**
	 * Starts empty rather than null, so a null input still yields a zero-length signature, while
	 * otp stays null.
	 */
	private byte[] signature = new byte[0];
	
	public OtpSignature() {
		super();
	}
	
	public OtpSignature(byte[] data) {
		super();
		parse(data, false);
	}
	
	public OtpSignature(byte[] data, boolean longOtp) {
		super();
		parse(data, longOtp);
	}
	
	private void parse(byte[] data, boolean longOtp) {
		if (data == null) {
			return;
		}
		
		// Example: a 131-byte reply without longOtp gives a 6-character otp and a 128-byte
		// signature. With longOtp, the same reply gives 32 characters and 115 bytes.
		if (longOtp) {
			byte[] otpBytes = new byte[16];
			System.arraycopy(data, 0, otpBytes, 0, 16);
			otp = ByteUtils.BytesToHexString(otpBytes);
			signature = new byte[data.length - 16];
			System.arraycopy(data, 16, signature, 0, data.length - 16);
		} else {
			byte[] otpBytes = new byte[3];
			System.arraycopy(data, 0, otpBytes, 0, 3);
			otp = ByteUtils.BytesToHexString(otpBytes);
			signature = new byte[data.length - 3];
			System.arraycopy(data, 3, signature, 0, data.length - 3);
		}
	}
	
	/**
	 * @return the otp
	 */
	public String getOtp() {
		return otp;
	}
	
	/**
	 * @return the signature
	 */
	public byte[] getSignature() {
		return signature;
	}
	
	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String result = "";
		result += String.format("otp: %x(%d) : %s",
				otp.length(), otp.length(), otp) + "\n";
		result += String.format("signature: %x(%d) : %s",
				signature.length, signature.length, ByteUtils.BytesToHexString(signature));
		return result;
	}

}
