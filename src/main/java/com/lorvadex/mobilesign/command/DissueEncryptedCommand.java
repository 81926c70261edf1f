/*
 * Sends the same Dissue APDU (CLA 0x80, INS 0x32, P1 0xFF) as the plain variant, but with a data
 * field. A fixed ASCII marker is AES-encrypted with the class's key and IV. That ciphertext is
 * then RSA-encrypted with PKCS#1 v1.5 padding under a public key rebuilt from the card's modulus.
 * Before that, super.run() selects the applet, and a 0x9000 response must parse to lifecycle 1. A
 * CardException during the select phase ends run early with the select response instead of an
 * error.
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
import com.lorvadex.secure.util.AESUtils;
import com.lorvadex.secure.util.ByteUtils;
import com.lorvadex.secure.util.RSAUtils;

/**
 * Command - Dissue
 * 
 * Dissue 상태로 만든다.
 */
@Deprecated
public class DissueEncryptedCommand extends SelectFileCommand
{
	static private final byte 		UNUSED_FLAG			= (byte)0xFF;
	static private final String 	LOG_PREFIX4        	= "DissueCommand::";
	static private final byte[] 	AES_KEY		= { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00  , 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	static private final byte[] 	AES_IV		= { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00  , 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	
	/**
	 * Holds the RSA ciphertext built by the last run; it is rebuilt on every run and only read for
	 * the APDU data and the debug log.
	 */
	private byte[] encryptedPayload = null;
	
	public DissueEncryptedCommand(IConnector connector, String dnBytesHex, Context context) {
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
			if(m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, LOG_PREFIX4 + "run {");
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
			// 카드 오류 시 Select File 결과를 그대로 반환
			e.GetResult();
			// The select's bundle is returned with the select response, after GetByteOut, under
			// "byteResult". The caller sees no error, and the encrypted Dissue APDU is never sent.
			bundleResult.putByteArray("byteResult", GetByteOut(fci));
			
			return bundleResult;
		} catch(SecureException e)
		{
			throw new SecureException(e.getMessage());
		} catch(Exception e) { 
			throw new CustomException(e.getMessage());
		}

		try {
			// The public key is rebuilt from the card's modulus response after GetByteOut, and
			// RSAEncode wraps the marker's AES ciphertext using the "RSA/ECB/PKCS1Padding"
			// transformation.
			encryptedPayload = RSAUtils.RSAEncode(
				RSAUtils.PublicKeyFromModulus(GetByteOut(getModulus()))
				,AESUtils.Encode(
						AES_KEY
						,AES_IV
						,"RESET_AGENT_KEY".getBytes()
				) 
				,"RSA/ECB/PKCS1Padding"
			);
			
			// CLA
			CLA = (byte) 0x80;

			// INS
			INS = (byte) 0x32;

			// P1
			P1 = (byte) 0xFF;

			// P2
			P2 = 0x00;
			
			if(m_Card.getConstants().DEBUG()) ATLog.d_f(LOG_TAG, LOG_PREFIX4 + "run { %d:%x %s", encryptedPayload.length, encryptedPayload.length, ByteUtils.BytesToHexString(encryptedPayload, 0, 10));
			resultBytes = Transmit(CLA, INS, P1, P2, encryptedPayload, (short) -128);
			OnTransmit(LOG_PREFIX4 + "run", resultBytes);

			if(m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, LOG_PREFIX4 + "run }");

			if (IsResponseSuccess(resultBytes)) {
                if (m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, LOG_PREFIX4 + "run }");
                bundleResult.putByteArray("byteResult", GetByteOut(resultBytes));
            }
			else {
				// This CardException carries the card's status word but leaves through the catch
				// blocks below, so the caller gets a rebuilt exception holding only its message.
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
