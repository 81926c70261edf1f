/*
 * Declares int status codes for applet, connector and USIM operations, and requires implementers
 * to supply an AID, as both a hex string and a byte array, plus a debug-logging flag. Interface
 * fields are implicitly public static final, so implementers and callers can read these codes
 * directly.
 */
package com.lorvadex.secure.constant;

public interface ISecureConstants {

	/**
	 * Values starting with 0xF have the sign bit set, so they are negative ints; the trailing
	 * comments give their decimal form.
	 */
	public int ERROR_USIM_AGENT_SERVICE = 						0xF0020209;	//	-268303863
	/**
	 * This is the only code here without the 0xF prefix, so it is the only positive one, matching
	 * its success meaning.
	 */
	public int SUCCESS_DELETE_APPLET = 							0x00020210;	//	131600
	public int ERROR_TRCONNECTOR_FAILED = 						0xF0020100;	//	-268304128
	public int ERROR_TRCONNECTOR_TA_FAILED = 				0xF0020101;	//	-268304127
	public int ERROR_GET_APPLET_STAUS_FAILED = 				0xF0020000;	//	-268304384
	public int ERROR_ISSUE_APPLET_FAILED = 					0xF0020001;	//	-268304383
	public int ERROR_DELETE_APPLET_FAILED = 					0xF0020207;	//	-268303865
	public int ERROR_USIM_CARD_SERVICE = 						0xF002020A;	//	-268303862
	public int ERROR_USIMSKT_OTA_FAILED = 						0xF0020206;	//	-268303866
	public int ERROR_USIMSKT_CARD_NO_RESPONSE = 			0xF0020205;	//	-268303867
	public int ERROR_USIMSKT_CARD_NOTSUPPORT = 				0xF0020204;	//	-268303868
	public int ERROR_USIMSKT_FAILED = 								0xF0020200;	//	-268303872
	public int ERROR_USIMSKT_CONNECTION_FAILED = 			0xF0020201;	//	-268303871
	public int ERROR_USIMSKT_NETWORK_FAILED = 				0xF0020202;	//	-268303870
	public int ERROR_USIMSKT_CLOSE = 								0xF0020203;	//	-268303869
	public int ERROR_USIMSKT_NOT_INSTALLED = 					0xF0020208;	//	-268303864
	
    /**
     * Get AID
     * @return hexaString aid
     */
    public String GetAIDString();
    
    /**
     * Get AID
     * @return byte aid
     */
    public byte[] GetAID();
    
    /**
     * Enable Log
     * @return whether debug logging is enabled
     */
    public boolean DEBUG();    
    
}
