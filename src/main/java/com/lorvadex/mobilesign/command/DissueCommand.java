/*
 * Puts a card applet into the Dissue state in two steps. First, super.run() performs the inherited
 * select, and its response is read back from the bundle under "byteResult". Then a proprietary
 * APDU (CLA 0x80, INS 0x32, P1 0xFF) is sent with no data. If the select answers 0x9000, the
 * applet information must report lifecycle 1, or a SecureException stops the command before the
 * second APDU. On success the Dissue response, after GetByteOut, replaces "byteResult" in the same
 * bundle.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.carddata.AppletInfo;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.exception.CardException;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;

/**
 * Command - Dissue
 * 
 * Dissue 상태로 만든다.
 */
public class DissueCommand extends SelectFileCommand
{
	static private final byte 		UNUSED_FLAG			= (byte)0xFF;
	static private final String 	LOG_PREFIX2        	= "DissueCommand::";
	static private final byte[] 	AES_KEY		= { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00  , 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	static private final byte[] 	AES_IV		= { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00  , 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	
	private byte[] encryptedPayload = null;
	
	public DissueCommand(IConnector connector, String dnBytesHex, Context context) {
		super(connector,context);
		setSerialNumber(dnBytesHex, (byte) 5);
		
		markSelectDone();
	}

	@Override
	protected Bundle run() throws SecureException {
		Bundle bundleResult = new Bundle();
		byte[] resultBytes = null;
		byte[] fci = null;
		
		try {
			if(m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, LOG_PREFIX2 + "run {");
			bundleResult = super.run();
			if (bundleResult != null) {
                fci = bundleResult.getByteArray("byteResult");
            }
			
			// Only a 0x9000 select response is checked; with any other status word the lifecycle
			// test is skipped and the Dissue APDU is still sent. Example: a response ending 90 00
			// whose applet info reports lifecycle 0 throws GET_INFO_NOT_EXIST_ISSUED_PKI_DATA
			// here.
			if(GetSW(fci) == 0x9000) {
            	AppletInfo appInfo = new AppletInfo(stripStatusWord(fci));
                if (appInfo.getLifeCycle() != 1)
                {
                	MobileSignError error = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                	throw new SecureException(error.getCode(), error.getComment());
            	}
            }
                        
		} catch(CardException e) {
			// 카드 오류 시 예외로 전달
			e.GetResult();
			
			// Throwing here means the Dissue APDU is never sent.
			throw new CustomException(e.getMessage());
		} catch(SecureException e)
		{
			// The exception is rebuilt with its code and message, so the MobileSignError code from
			// the lifecycle check above reaches the caller.
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		} catch(Exception e) { 
			throw new CustomException(e.getMessage());
		}

		try {
			// CLA
			CLA = (byte) 0x80;

			// INS
			INS = (byte) 0x32;

			// P1
			P1 = (byte) 0xFF;

			// P2
			P2 = 0x00;
			
			resultBytes = Transmit(CLA, INS, P1, P2, null, (short) -128);
			OnTransmit(LOG_PREFIX2 + "run", resultBytes);

			if(m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, LOG_PREFIX2 + "run }");

			// A non-success status becomes COMMON_FAIL_GENERAL, which the catch below rebuilds
			// with the same code; the card's own status word is not carried in it.
			if (!IsResponseSuccess(resultBytes)) {
				MobileSignError error = MobileSignError.COMMON_FAIL_GENERAL;
                throw new SecureException(error.getCode(), error.getMsg());
            }
            else {
                if (m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, LOG_PREFIX2 + "run }");
                bundleResult.putByteArray("byteResult", GetByteOut(resultBytes));
            }
			
			return bundleResult; 
		} catch(SecureException e)
		{
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		} catch(Exception e) { 
			throw new CustomException(e.getMessage());
		}
		
	}
}
