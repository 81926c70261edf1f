/*
 * Thin Java front for the native ats_pki library, which builds PKCS7 structures from the data, its
 * signature and the user certificate. getPKCS7 and getPKCS7WithAttr check their inputs and turn an
 * empty native result into null, while getSignedAttr calls native code directly.
 */
package com.lorvadex.mobilesign;

/**
 * PKCS7
 */
public class ATSPKI {

	private static final String TAG = "ATSPKI";
    public static final String version = "1.0.1";

	static {
		System.loadLibrary("ats_pki");
	}
	
	public native byte[] getPKCS7Data (byte[] dataToBeSigned, byte[] signedData, byte[] userCert);
	public native byte[] getPKCS7Data2(byte[] dataToBeSigned, byte[] signedData, byte[] attrByteArr, byte[] userCert);
	public native byte[] getSignedAttrs(byte[] dataToBeSigned, byte[] userCert);

	/**
	 * Returns null without calling native code unless the data and certificate are non-empty and
	 * signedData is exactly 128 or 256 bytes.
	 */
	public byte[] getPKCS7(byte[] dataToBeSigned, byte[] signedData, byte[] userCert){
		if ( dataToBeSigned   == null || dataToBeSigned.length   < 1 ||
			 signedData       == null || (signedData.length != 128 && signedData.length != 256) ||
			 userCert         == null || userCert.length         < 1 ) return null;
		
		byte[] result = getPKCS7Data(dataToBeSigned, signedData, userCert);
		if (result == null || result.length < 1)
			return null;
		
		return result;
	}
	
	/**
	 * Only the data and signature are checked here; attrByteArr and userCert reach native code as
	 * given.
	 */
	public byte[] getPKCS7WithAttr(byte[] dataToBeSigned, byte[] signedData, byte[] attrByteArr, byte[] userCert){
		if ( dataToBeSigned   == null || dataToBeSigned.length   < 1 ||
			 signedData       == null || (signedData.length != 128 && signedData.length != 256) ) return null;
		
		byte[] result = getPKCS7Data2(dataToBeSigned, signedData, attrByteArr, userCert);
		if (result == null || result.length < 1)
			return null;
		
		return result;
	}
	
	public byte[] getSignedAttr(byte[] dataToBeSigned, byte[] userCert){
		return getSignedAttrs(dataToBeSigned, userCert);
	}
}
