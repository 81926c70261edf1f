/*
 * Sends the Dissue APDU (CLA 0x80, INS 0x32, P1 0xFF, no data) after the inherited select in
 * super.run(). It refuses with a SecureException when a 0x9000 select response parses to an applet
 * lifecycle other than 1. Failures leave differently from the plain Dissue command: a
 * CardException from the select phase is rethrown unchanged, and a failed Dissue response raises a
 * CardException with the card's status word. Errors from the inner checks are rebuilt from their
 * message only, so no MobileSignError code travels with them.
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
 * Command - DissueOTP
 * 
 * Dissue 상태로 만든다.
 */
@Deprecated
public class DissueOtpCommand extends SelectFileCommand
{
	static private final byte 		UNUSED_FLAG			= (byte)0xFF;
	static private final String 	LOG_PREFIX3        	= "DissueOTPCommand::";
	static private final byte[] 	AES_KEY		= { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00  , 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	static private final byte[] 	AES_IV		= { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00  , 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	
	private byte[] encryptedPayload = null;
	
	public DissueOtpCommand(IConnector connector, String dnBytesHex, Context context) {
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
			if(m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, LOG_PREFIX3 + "run {");
			bundleResult = super.run();
			if (bundleResult != null) {
                fci = bundleResult.getByteArray("byteResult");
            }
			
			if(GetSW(fci) == 0x9000) {
            	AppletInfo appInfo = new AppletInfo(stripStatusWord(fci));
                if (appInfo.getLifeCycle() != 1)
                {
                	MobileSignError error = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                	throw new SecureException(error.getComment());
            	}
            }
                        
		} catch(CardException e) {
			// 카드 오류 시 예외를 그대로 전달
			e.GetResult();
			// Rethrowing e itself keeps its type and status word for the caller, and the Dissue
			// APDU is not sent.
			throw e;
		} catch(SecureException e)
		{
			throw new SecureException(e.getMessage());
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
			OnTransmit(LOG_PREFIX3 + "run", resultBytes);

			if(m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, LOG_PREFIX3 + "run }");

			if (IsResponseSuccess(resultBytes)) {
                if (m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, LOG_PREFIX3 + "run }");
                bundleResult.putByteArray("byteResult", GetByteOut(resultBytes));
            }
			else {
				// This CardException is caught by the blocks below, so only its message survives
				// in the rebuilt exception the caller receives.
				throw new CardException("****** Dissue OTP failed", GetSW(resultBytes));
			}
			
			return bundleResult; 
		} catch(SecureException e)
		{
			throw new SecureException(e.getMessage());
		} catch(Exception e) { 
			throw new CustomException(e.getMessage());
		}
		
	}
}
