/*
 * Card command that selects an applet slot with class 0x80 and instruction 0xA4 and reports the
 * outcome in a Bundle. run first runs the parent class's run unless markSelectDone was called. It
 * then takes one of three paths: select by serial number when queryType is 0x05 and a serial was
 * set; select one slot when setFileIndex gave a value other than 0xFF; or scan slots 0 to 4 and
 * act on each slot's AppletInfo according to commandType. The setters must be called before run.
 * The instruction bytes live in inherited fields that getModulus also overwrites.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.carddata.AppletInfo;
import com.lorvadex.mobilesign.carddata.TlvElement;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;
import com.lorvadex.secure.util.ByteUtils;

import java.util.ArrayList;

/**
 * SelectFileCommand
 * Select File 명령
 **/
public class SelectFileCommand extends MutualAuthCommand {

	private static final String LOG_PREFIX = "SelectFileCommand::";

	/**
	 * Type of selection to perform
	 */
	public static final byte SELECT_DF_P1 = (byte)0x04;
	public static final byte SELECT_EF_P1 = (byte)0x05;
	public static final byte SELECT_OC_P1 = (byte)0x05;
	public static final byte SELECT_INDEX_P1 = (byte)0x06;
	
	public static final int DEFAULT_QUERY_TYPE			= 0x05;	
	
	public static final String TYPE_ISSUE_PKI			= "issuePKI";
	public static final String TYPE_GEN_RSA				= "genRSA";
	public static final String TYPE_GET_INFO 			= "getInfo";
	public static final String TYPE_GET_MODULUS 		= "getModulus";
	public static final String TYPE_EXIST_ISSUED_DATA	= "exsitIssuedData";
	
	private String commandType;
	private String orgCode;
	private byte[] orgCodeBytes = null;
	private String serialNumber;
	private byte[] serialNumberBytes = null;
			
	/**
	 * 0xFF means no index was chosen, which makes run scan slots instead of selecting one.
	 */
	private byte fileIndex = (byte)0xFF;
	
	private boolean selectDone = false;
	/**
	 * Cleared only when an issuePKI scan returns a slot in state 0.
	 */
	private boolean slotAvailable = true;

	private byte queryType = (byte)0x05; // DEFAULT_QUERY_TYPE

	/**
	 * run's scan uses only the first five entries, 0x00 to 0x04.
	 */
	protected byte[] fileIndexes = 
		{ (byte)0x00, (byte)0x01, (byte)0x02, (byte)0x03, (byte)0x04, 
		  (byte)0x05, (byte)0x06, (byte)0x07, (byte)0x08, (byte)0x09 };
	
	public SelectFileCommand(IConnector connector, Context ctx) {
		super(connector, ctx);
	}
	
	protected void setFileIndex(byte fileIndex) {
		this.fileIndex = fileIndex;
	}
	
	protected void setCommandType(String commandType) {
		this.commandType = commandType;
	}
	
	/**
	 * Input shorter than 6 characters is ignored, leaving orgCode, its bytes and queryType
	 * unchanged. Longer input keeps only the first 6 bytes of its default-charset encoding, so
	 * ABCDEFG stores ABCDEF.
	 */
	protected void setOrgCode(String strOC, byte queryType) {
		if (m_Card.getConstants().DEBUG()) {
			ATLog.d(LOG_TAG, LOG_PREFIX + "setOrgCode { strOC[" + strOC + "]");
			ATLog.d(LOG_TAG, LOG_PREFIX + "setQueryType { queryType[" + queryType + "]" );
		}

		if (strOC == null || strOC.length() < 6) {
			return;
		}
		
		this.orgCode = strOC;
		orgCodeBytes = new byte[6];
		
		byte[] iData = strOC.getBytes();
		System.arraycopy(iData, 0, orgCodeBytes, 0, orgCodeBytes.length );
		
		this.queryType = queryType;
	}

	/**
	 * Walks the TLV elements of a response, excluding its last two bytes, and returns the value of
	 * the last BF0C element found, or null if there is none; tags 84, 6F and A5 are passed over
	 * without action.
	 */
	protected byte[] stripStatusWord(byte[] data) {
		byte[] rVal = null;
		int nTotalLength = data.length - 2;
		int nCurPos = 0;
		
		// Stops once 3 or fewer bytes remain before the status word. For a 20-byte response the
		// limit is 18, so parsing continues only while the cursor is below 15.
		while (nTotalLength - nCurPos > 3) {
			TlvElement tlv = TlvElement.parse(data, nCurPos);
			String tag = tlv.getHex();

			if (tag == null) {
				break;
			}

			if (tag.equals("84") || tag.equals("6F")
					|| tag.equals("A5")) {

			} else if (tag.equals("BF0C")) {
				rVal = tlv.getValue();
			}
			
			int tagLen = 0;
			// A constructed element advances the cursor past its header only, so the next parse
			// starts on its first nested element; this is how a BF0C inside 6F or A5 is reached. A
			// primitive element is skipped whole.
			if (tlv.isConstructed() ) {
				tagLen = tlv.getTagLength();						
			} else {
				tagLen = tlv.getTagLength() + tlv.getValueLength();
			}
			nCurPos += (1 + tagLen);

			if (tlv.isExtendedLength()) nCurPos++;
		}
		
		return rVal;
	}
	
	/**
	 * Same rules as setOrgCode but with 15 characters: shorter input is ignored and longer input
	 * keeps its first 15 bytes.
	 */
	protected void setSerialNumber(String strSerialNumber, byte queryType) {
		if (m_Card.getConstants().DEBUG()) {
			ATLog.d(LOG_TAG, LOG_PREFIX + "setSerialNumber { serialNumber[" + strSerialNumber + "]");
			ATLog.d(LOG_TAG, LOG_PREFIX + "setQueryType { queryType[" + queryType + "]" );
		}
		if (strSerialNumber == null || strSerialNumber.length() < 15) {
			return;
		}
		
		this.serialNumber = strSerialNumber;
		serialNumberBytes = new byte[15];
		
		byte[] iData = strSerialNumber.getBytes();
		System.arraycopy(iData, 0, serialNumberBytes, 0, serialNumberBytes.length);
		
		this.queryType = queryType;
	}
	
	/**
	 * Sends 80 10 00 05 with no data and Le 256, overwriting the shared header fields, and returns
	 * the whole response. An unsuccessful status throws GET_PUBLIC_KEY_FAIL_GENERAL.
	 */
	protected byte[] getModulus() throws SecureException {
		
		if (m_Card.getConstants().DEBUG())
			ATLog.d(LOG_TAG, LOG_PREFIX + "GetModulusCommand::getModulus {");
		
		CLA = (byte)0x80;
		INS = (byte)0x10;
		P1 = (byte)0x00;
		P2 = (byte)0x05;
		LE = 256;
	
		byte[] responseOut = Transmit(CLA, INS, P1, P2, null, LE);
		
		OnTransmit(LOG_PREFIX + "GetModulusCommand", responseOut);
		
		if (!IsResponseSuccess(responseOut)) {
			throw new SecureException(MobileSignError.GET_PUBLIC_KEY_FAIL_GENERAL.getCode(), MobileSignError.GET_PUBLIC_KEY_FAIL_GENERAL.getMsg());
		}
	
		if (m_Card.getConstants().DEBUG())
			ATLog.d(LOG_TAG, LOG_PREFIX + "GetModulusCommand::getModulus }");

		return responseOut;
	}
	
	protected String getOrgCode() {
		return orgCode;
	}
	
	protected String getSerialNumber() {
		return serialNumber;
	}
	
	protected void markSelectDone() {
		selectDone = true;
	}

	
    /**
     * Execute select file 
     * @return Selected file info
     * @throws SecureException 
     */
	@Override
    protected Bundle run() throws SecureException {
		try {
			byte[] byteResult = null;
		    
			// Skipped once markSelectDone has been called.
			if ( selectDone == false) {
				super.run();
			}
	
			if (m_Card.getConstants().DEBUG())
				ATLog.d(LOG_TAG, LOG_PREFIX + "run { orgCode[" + ByteUtils.BytesToHexString(orgCodeBytes) + "]");	
			ATLog.d(LOG_TAG, LOG_PREFIX + "run { serialNumber[" + ByteUtils.BytesToHexString(serialNumberBytes) + "]");
			
			CLA	= (byte)0x80;
			INS	= (byte)0xA4;
			P1 = queryType;
			P2 = (byte)0x0F;
			LE = 0x37;
	
		    Bundle bundle = new Bundle();
	
			ArrayList<String> otpSerialNumbers = new ArrayList<String>();
			ArrayList<String> pkiSerialNumbers = new ArrayList<String>();
			
			// queryType is a byte compared with the int 0x05, which matches the default. With
			// another queryType, or when no serial was set, control falls through to selection by
			// index.
			if (queryType == DEFAULT_QUERY_TYPE) { // DEFAULT_QUERY_TYPE
			    if (serialNumberBytes != null){
			    	
			    	byteResult = Transmit(CLA, INS, P1, P2, serialNumberBytes, LE);
					OnTransmit(LOG_PREFIX + "run Select File OC", byteResult);	
					
					// Status 6A86 is put in the bundle before the success check, so it reaches the
					// caller as a result rather than an exception.
					if( GetSW(byteResult) == 0x6A86 ) {
						bundle.putByteArray("byteResult", byteResult);
					    return bundle;
					}
					
					if( !IsResponseSuccess(byteResult) ) {
						throw new SecureException(MobileSignError.COMMON_FAIL_SELECT_FILE_BY_OC.getCode(), MobileSignError.COMMON_FAIL_SELECT_FILE_BY_OC.getMsg());
					}
					
					bundle.putByteArray("byteResult", byteResult);
				    return bundle;
			    }
			}
			
			
			P1 = SELECT_INDEX_P1;
			
			// A chosen index is selected once; on success control skips the scan and reaches the
			// final bundle with empty serial lists.
			if( fileIndex != (byte)0xFF ) {
				
				P2 = fileIndex;
				byteResult = Transmit(CLA, INS, SELECT_INDEX_P1, fileIndex, null, LE);
				OnTransmit(LOG_PREFIX + "run Select File INDEX", byteResult);
				
				if( GetSW(byteResult) == 0x6A86 ) {
					bundle.putByteArray("byteResult", byteResult);
				    return bundle;
				}
				
				if( !IsResponseSuccess(byteResult) ){
					throw new SecureException(MobileSignError.COMMON_FAIL_SELECT_FILE_BY_INDEX.getCode(), MobileSignError.COMMON_FAIL_SELECT_FILE_BY_INDEX.getMsg());
				}
				
				if (m_Card.getConstants().DEBUG())
					ATLog.d(LOG_TAG, LOG_PREFIX + "run }");
			} else {
				
			    for( int i =0; i<5; i++ ) {
					
					P2 = fileIndexes[i];
					
					byteResult = Transmit(CLA, INS, P1, fileIndexes[i], null, LE);
					OnTransmit(LOG_PREFIX + "run Select File INDEX", byteResult);
					
					if( GetSW(byteResult) == 0x6A86 ) {
						bundle.putByteArray("byteResult", byteResult);
					    return bundle;
					}
					
					// file not found: try the next index
					if( GetSW(byteResult) == 0x6A82 ) {
					    continue;
					}
					
					if( !IsResponseSuccess(byteResult) ) {
						throw new SecureException(MobileSignError.COMMON_FAIL_SELECT_FILE_BY_INDEX.getCode(), MobileSignError.COMMON_FAIL_SELECT_FILE_BY_INDEX.getMsg());
					}

					// The status word is dropped and the BF0C value is parsed into AppletInfo,
					// whose lifecycle state drives the branch that commandType selects below.
					byte[] buffer = stripStatusWord(byteResult);
					AppletInfo applet = new AppletInfo(buffer);
					byte state = applet.getLifeCycle();
					String serialNumber = applet.getSerialNumber();
					String curOrgCode = applet.getOrgCode();
				
					if (m_Card.getConstants().DEBUG())
						ATLog.d(LOG_TAG, LOG_PREFIX + "run ParseData : " + applet.toString());
					
					// getInfo never returns because of a slot's state: it goes through all five
					// slots and collects serials from those in state 1.
					if (TextUtils.equals(TYPE_GET_INFO, commandType)) {
					    
						if( 1 == state ) {
							ATLog.d(LOG_TAG, LOG_PREFIX + " run TYPE_STATE_EXIST_SLOT");
							
							String tempOrgCode = "";
							
							// Without an org code every slot in state 1 is counted; with one, only
							// slots whose org code matches. A serial starting with 512 goes to the
							// OTP list and any other to the PKI list, so 512… is OTP and 612… is
							// PKI. A serial shorter than 3 characters makes substring throw, which
							// ends as CustomException.
							if( orgCodeBytes == null ) {
								if ( !TextUtils.equals("512", serialNumber.substring(0,3))) {
									TextUtils.equals("612", serialNumber.substring(0,3));
									pkiSerialNumbers.add(serialNumber);
								} else {
									otpSerialNumbers.add(serialNumber);
									
								}
							} else {
								tempOrgCode = new String(orgCodeBytes);
								if( TextUtils.equals(tempOrgCode, curOrgCode)) {
									if(!TextUtils.equals("512", serialNumber.substring(0, 3)) ) {
										TextUtils.equals("612", serialNumber.substring(0, 3));
										pkiSerialNumbers.add(serialNumber);
									} else {
										otpSerialNumbers.add(serialNumber);
									}
								}
							}
							
							ATLog.d_f(LOG_TAG, LOG_PREFIX + " check empty slot :: curOrgCode [%s], orgCode[%s] ", tempOrgCode, curOrgCode);
							ATLog.d_f(LOG_TAG, LOG_PREFIX + " check empty slot :: serialNumber : "+ serialNumber);
						
						}
						
					} else if (TextUtils.equals(TYPE_GEN_RSA, commandType)) {
					    
						// genRSA returns at the first slot in state 1, with the response passed
						// through GetByteOut.
						if(1 == state) {
							
							if (m_Card.getConstants().DEBUG())
								ATLog.d(LOG_TAG, LOG_PREFIX + "run TYPE_STATE_DS_KEY_EXIST");
							
							byteResult = GetByteOut(byteResult);
							bundle.putByteArray("byteResult", byteResult);
							return bundle;
						}
					} else if (TextUtils.equals(TYPE_ISSUE_PKI, commandType)) {
						// issuePKI returns at the first slot in state 0.
						if( 0 == state ) {
						    
							if (m_Card.getConstants().DEBUG())
								ATLog.d(LOG_TAG, LOG_PREFIX + "run TYPE_STATE_DS_KEY_EMPTY");
							
							slotAvailable = false;
							byteResult = GetByteOut(byteResult);
							bundle.putByteArray("byteResult", byteResult);
							return bundle;
						}
						
					} else {
						// Any other command type returns the raw response of the first slot in
						// state 1.
						if(1 == state) {

							if (m_Card.getConstants().DEBUG())
								ATLog.d(LOG_TAG, LOG_PREFIX + "run TYPE_STATE_DS_KEY_EMPTY");
							
							bundle.putByteArray("byteResult", byteResult);
							return bundle;
						}
					}
					
			    }
			}

			// Reached for issuePKI only when the scan found no slot in state 0 or when a single
			// index was selected; both cases end in ISSUE_FAIL_NOT_AVAILABLE_SLOT.
			if( TextUtils.equals(commandType, "issuePKI") && slotAvailable) {
				ATLog.d(LOG_TAG, LOG_PREFIX + " Slot Is Full");
				throw new SecureException(MobileSignError.ISSUE_FAIL_NOT_AVAILABLE_SLOT.getCode(), MobileSignError.ISSUE_FAIL_NOT_AVAILABLE_SLOT.getMsg());
			}

			if (m_Card.getConstants().DEBUG())
				ATLog.d(LOG_TAG, LOG_PREFIX + "run byteResult [" + ByteUtils.BytesToHexString(byteResult) + "]");	
			bundle.putStringArrayList("otpSerialNumbers", otpSerialNumbers);
			bundle.putStringArrayList("pkiSerialNumbers", pkiSerialNumbers);
		    // After a full scan, byteResult holds the last slot's response, which may be a 6A82
		    // reply.
		    bundle.putByteArray("byteResult", byteResult);

			return bundle;
			
		} catch (SecureException se) {
			// Rebuilt with the same code and message.
			throw new SecureException(se.getErrorCode(), se.getErrorMessage());
		} catch (Exception e) {
			// Any other exception, such as one from substring, becomes a CustomException that
			// carries only its message.
			throw new CustomException(e.getMessage());
		} 
    }
}
