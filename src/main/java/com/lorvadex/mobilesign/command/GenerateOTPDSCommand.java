/*
 * Builds an encrypted OTP or digital-signature request to the card and decrypts the card's reply.
 * The constructor stores three parts: an org code from characters 3 to 5 of the serial, the
 * hex-decoded inputData and the hex-decoded orgCode argument. run calls SelectFileCommand's run
 * and then sends CLA 0x84, INS 0x3A, with P1 from p1Value and P2 from mode. The data is the three
 * parts joined, encrypted under cryptogramKey, followed by a MAC made with macKey. The reply's MAC
 * is checked and its data decrypted before it goes under "byteResult"; the shown subclasses set
 * p1Value and mode after this constructor.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;
import com.lorvadex.secure.util.ByteUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * OTP GenerateOTP Base Command class
 */
public class GenerateOTPDSCommand extends SelectFileCommand
{
	protected static final byte DEFAULT_MODE = 0x00;
	protected static final byte MODE_PKI = (byte) 0x02;
	protected static final byte MODE_OTP = (byte) 0x03;

	protected static final byte STATE_INITIAL = (byte) 0x00;
	protected static final byte STATE_KEY_EXIST = (byte) 0x01;
	protected static final byte STATE_KEY_EMPTY = (byte) 0x02;
	protected static final byte STATE_DS = (byte) 0x03;
	
	private static final String LOG_PREFIX8 = "GenerateOTPDSCommand::";
	
	protected byte mode = DEFAULT_MODE;
	
	private byte[] orgCodeData;
	private byte[] timeData;
	private byte[] paraData;
	
	protected byte p1Value = STATE_INITIAL;
	
	
	/**
	 * Returns the ciphertext with its MAC appended; the iv argument is the key handed to
	 * computeMac, and buildCryptogram passes macKey there. On any listed crypto exception the
	 * trace is printed and null is returned, which run reports as COMMON_FAIL_CRYPYOGRAM_NULL.
	 */
	private byte[] encryptCryptogram(byte[] data, byte[] k, byte[] iv){
		byte[] encData = null;
		try{
			byte[] intialData = AesUtils.encrypt(data, k);
			byte[] mac = computeMac(intialData, iv);

			encData = new byte[intialData.length + mac.length];
			int offset = 0;
			offset += ByteUtils.BYTENCPY(encData, offset, intialData, 0, intialData.length);//Initial Data
			offset += ByteUtils.BYTENCPY(encData, offset, mac, 0, mac.length);//MAC
		}catch (InvalidKeyException e) {
			e.printStackTrace();
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return encData;
	}
	
	/**
	 * Joins the parts in the fixed order org code, time, parameter, so 3, 7 and 2 bytes give a
	 * 12-byte plaintext; a null part throws NullPointerException at its length.
	 */
	private byte[] buildCryptogram(byte[] orgCode, byte[] time, byte[] para){
		int o_len = orgCode.length;
		int t_len = time.length;
		int p_len = para.length;
		byte[] data = new byte[o_len + t_len + p_len];
		
		ATLog.d(LOG_PREFIX8, "getCryptogramForGenOTP>>>>>>OC.length :: " + o_len + ", " + "Time.lenth:: " + t_len + ", " + "Para :: " + p_len);
		
		int offset = 0;
		offset += ByteUtils.BYTENCPY(data, offset, orgCode, 0, o_len);//orgCode
		offset += ByteUtils.BYTENCPY(data, offset, time, 0, t_len);//getTime
		offset += ByteUtils.BYTENCPY(data, offset, para, 0, p_len);//Application Param
		
		return encryptCryptogram(data, cryptogramKey, macKey);
	}

	public GenerateOTPDSCommand(IConnector media, String serialNumber, String inputData, String orgCode, boolean isOTP, Context ctx)
	{
		super(media, ctx);
		
		setSerialNumber(serialNumber, (byte) 5);
		
		if(isOTP){
			this.p1Value = MODE_OTP;
			
			// A serial shorter than 6 characters, or non-digits at indexes 3 to 5, throws here in
			// the constructor, outside run's exception handling.
			int iOrgCode = Integer.parseInt(serialNumber.substring(3,  6));
			ATLog.d_f(LOG_PREFIX8, "isOTP:: orgCode[%d]", iOrgCode);
			
			
			// convert org code into 3 bytes
			byte[] oc = new byte[3];
			// Packs the number big-endian into 3 bytes, so 123 becomes 0x00 0x00 0x7B.
			writeIntBytes(oc, 0, 3, iOrgCode);
			setInputData(oc, ByteUtils.HexStringToBytes(inputData), ByteUtils.HexStringToBytes(orgCode));
		}else{
			// The PKI path keeps the three characters as bytes instead, so "123" gives 0x31 0x32
			// 0x33.
			setInputData(serialNumber.substring(3, 6).getBytes(), ByteUtils.HexStringToBytes(inputData), ByteUtils.HexStringToBytes(orgCode));
			ATLog.d_f(LOG_PREFIX8, "isPKI:: orgCode[%s]", serialNumber.substring(3, 6));
			this.p1Value = STATE_INITIAL;
		}
	}
	
	private void setInputData(byte[] orgCode, byte[] time, byte[] para){
		orgCodeData = orgCode;
		timeData = time;
		paraData = para;
	}
	
	/**
	* Writes value into buffer as len bytes from offset, big-endian (MSB first).
	*/
	public byte[] writeIntBytes(byte[] buffer, int offset, int len, int value) {
		// Bytes above len are dropped, so value 0x01234567 with len 3 writes 0x23 0x45 0x67; the
		// buffer needs offset + len slots.
		for (int i = 0; i < len; i++)
			buffer[offset + i] = (byte) (value >>> 8 * (len - i - 1));
		return buffer;
	}
	
	public void setMode(byte mode) {
		this.mode = mode;
	}
	
	protected byte[] parseOtpResponse(byte[] respData)
	{
		if (m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, "analysisGenerateOTP {");
		
		byte[] decData = null;
		
		if(respData != null && respData.length >= 2){
			
			// The reply is read as ciphertext, then an 8-byte MAC, then the 2-byte status word; a
			// 26-byte reply gives encLen 16, with the MAC at bytes 16 to 23. A reply of 2 to 9
			// bytes makes encLen negative and throws NegativeArraySizeException.
			int encLen = respData.length - 2 - 8;
			byte[] recvEncData = new byte[encLen];
			byte[] rcvMac = new byte[8];
			
			ByteUtils.BYTENCPY(recvEncData, 0, respData, 0, encLen);
			ByteUtils.BYTENCPY(rcvMac, 0, respData, encLen, 8);
			
			byte[] calcMac = computeMac(recvEncData, macKey);
			
			int v = ByteUtils.STRCMP(calcMac, 0, rcvMac, 0);
		
			// Decrypts only when the computed MAC matches. A mismatch or a decrypt failure returns
			// null, and run reports that null as a failure.
			if(v == 0){
				try {
					decData = AesUtils.decrypt(recvEncData, cryptogramKey);
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				}
			}
			if (m_Card.getConstants().DEBUG()) 
				ATLog.d(LOG_TAG, "analysisGenerateOTP }");
		}
		return decData;
	}
	
	
	@Override
     protected Bundle run() throws SecureException
	 {
		try
		{
			if (m_Card.getConstants().DEBUG()) 
				ATLog.d(LOG_TAG, LOG_PREFIX8 + "run {");
			
			Bundle bRs = new Bundle();
			
			// The select step's returned bundle is not used; this run fills its own.
			super.run();
			
			// OTP generation APDU header
			CLA = (byte) 0x84;
			INS = (byte) 0x3A;
			P1 = this.p1Value;
			P2 = this.mode;
			
			m_byteData = buildCryptogram(orgCodeData, timeData, paraData);
			
			if(m_byteData == null) 
			{
				throw new SecureException(
						MobileSignError.COMMON_FAIL_CRYPYOGRAM_NULL.getCode(),
						MobileSignError.COMMON_FAIL_CRYPYOGRAM_NULL.getMsg());
			}
			
			// Sent without an Le byte, unlike the select and version commands.
			byte[] respData = Transmit(CLA, INS, P1,
					P2, m_byteData);
			OnTransmit("GenerateOTPDSCommand::run", respData);
			
			if(!IsResponseSuccess(respData))
			{
				throw new SecureException(
						MobileSignError.COMMON_FAIL_GENERAL.getCode(),
						MobileSignError.COMMON_FAIL_GENERAL.getMsg());
			}
			else // OTP										
			{								
				byte[] otp = parseOtpResponse(respData);
				
				// A MAC mismatch or a decrypt failure ends in the same general error as a failing
				// status word.
				if(otp == null)
				{
					throw new SecureException(
							MobileSignError.COMMON_FAIL_GENERAL.getCode(),
							MobileSignError.COMMON_FAIL_GENERAL.getMsg());
				}
				
				if (m_Card.getConstants().DEBUG()) 
					ATLog.d(LOG_TAG, LOG_PREFIX8 + "run }");
				
				bRs.putByteArray("byteResult", otp);
				return bRs;
			}
		}
		catch (SecureException e)
		{
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		}
		catch (Exception e)
		{
			CustomException customException = new CustomException(e.getMessage());
			throw customException;
		}
	}
}
