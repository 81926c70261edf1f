/*
 * Runs a two-step mutual authentication with the card. First a GET CHALLENGE (INS 0x84, length 8)
 * is sent, then an authenticate APDU (CLA 0x84, INS 0x82, P2 0x80) carrying a host-built body.
 * buildCryptogram joins the card challenge with 8 host random bytes and encrypts them under the
 * master key to derive a cryptogram key and a MAC key. It then returns the host random, the pair
 * encrypted under the cryptogram key, and an 8-byte MAC. The derived keys remain in the protected
 * fields after run, which returns null on success.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.command.AbstractCommand;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;
import com.lorvadex.secure.util.ByteUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MutualAuthCommand extends AbstractCommand {

	private final static String LOG_PREFIX = "MutualAuthCommand::";
	private final static boolean DEBUG_FLAG = false;
	private final static byte CLA_DEFAULT = (byte) 0x80;
	
	private Context context = null;
	
	/**
	 * Session keys set by buildCryptogram: the first and second halves of the master-key
	 * encryption of cr_ri. They stay null until run reaches that step.
	 */
	protected byte[] cryptogramKey = null;
	protected byte[] macKey = null;
	
	public MutualAuthCommand(IConnector device, Context context) {
		super(device);
		this.context = context;
	}
	
	/**
	 * Drops the last two bytes. A null response, or one of at most 2 bytes, gives null, which run
	 * reports as COMMON_FAIL_CR_NULL.
	 */
	private byte[] stripStatusWord(byte[] arrResponse){
		byte[] Data;
		if( null != arrResponse && arrResponse.length > 2 )
		{
			Data = new byte[arrResponse.length-2];
			System.arraycopy(arrResponse, 0,  Data,  0,  Data.length);
			return Data;
		}
		else
			return null;
	}
	
	/**
	 * Draws fresh random bytes on each call, so the body differs on every run even for the same
	 * challenge.
	 */
	private byte[] computeCryptogram(byte P2, byte[] cr){
		return buildCryptogram(P2, cr, generateRandomBytes(), context);
	}
	
	
	
	/**
	 * cr and ri each need at least 8 bytes, and only their first 8 bytes form cr_ri. The key split
	 * takes halves of cmlk, so a 32-byte cmlk gives two 16-byte keys. The body is ri, then cr_ri
	 * encrypted under cryptogramKey, then the MAC of that ciphertext under macKey. For example, a
	 * 32-byte ciphertext gives 8 + 32 + 8 = 48 bytes. A caught crypto exception, or a null cmlk,
	 * leaves data null.
	 */
	private byte[] buildCryptogram(byte P2, byte[] cr, byte[] ri, Context context){
		byte[] data = null;
		byte[] cr_ri =  new byte[16];
		byte[] enc_cr_ri = null;
		byte[] cmlk = null;
		
		System.arraycopy(cr, 0, cr_ri, 0, 8);
		System.arraycopy(ri, 0, cr_ri, 8, 8);
		
		// master key for deriving the session keys
		byte[] key = new byte[]{(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
		try {
			cmlk = AesUtils.encrypt(cr_ri, key);
			if(cmlk != null){
				cryptogramKey = new byte[cmlk.length/2];
				macKey = new byte[cmlk.length/2];
				ByteUtils.BYTENCPY(cryptogramKey, 0, cmlk, 0, cmlk.length/2);
				ByteUtils.BYTENCPY(macKey, 0, cmlk, cmlk.length/2, cmlk.length/2);
				if(m_Card.getConstants().DEBUG()){
					ATLog.d_f(LOG_TAG, "getCryptogramForMA - Key_CG %s", ByteUtils.BytesToHexString(cryptogramKey));
					ATLog.d_f(LOG_TAG, "getCryptogramForMA - Key_CC %s", ByteUtils.BytesToHexString(macKey));
				}
				
				enc_cr_ri = AesUtils.encrypt(cr_ri, cryptogramKey);
				byte[] mac = computeMac(enc_cr_ri, macKey);
				
				data = new byte[ri.length + enc_cr_ri.length + mac.length];
				// BYTENCPY's return is added up as the next write offset, so it is treated as the
				// count of bytes written.
				int pos = ByteUtils.BYTENCPY(data, 0, ri, 0, ri.length);
				int diff = ByteUtils.BYTENCPY(data, pos, enc_cr_ri, 0, enc_cr_ri.length);
				pos += diff;
				ByteUtils.BYTENCPY(data, pos, mac, 0, mac.length);
			}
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
		
		return data;
	}
	
	/**
	 * Eight bytes from a new SecureRandom on each call; this is the host random ri placed at the
	 * front of the body.
	 */
	protected byte[] generateRandomBytes(){
		SecureRandom random = new SecureRandom();
		
		byte[] randomResult = new byte[8];
		
		random.nextBytes(randomResult);
		
		return randomResult;
	}
	
	/**
	 * Encrypts body under sessionKey and keeps the 8 bytes that start 16 bytes before the end. For
	 * example, a 32-byte ciphertext yields its bytes 16 to 23. The ciphertext must be at least 16
	 * bytes long, and a caught crypto exception returns null.
	 */
	protected byte[] computeMac(byte[] body, byte[] sessionKey){
		byte[] result = null;
		try {
			byte[] tmpResult = AesUtils.encrypt(body, sessionKey);
			
			result = new byte[8];
			ByteUtils.BYTENCPY(result, 0, tmpResult, tmpResult.length-16, 8);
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
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvadex.secure.command.AbstractCommand#run()
	 */
	@Override
	protected Bundle run() throws SecureException {
		try {
			ATLog.d( LOG_PREFIX, "MutualAuthCommand");
			//*********************************************************************//
			// Get Challenge APDU Data and Send
			//*********************************************************************//
			byte[] cr = null, arrResponse = null;
			
			CLA = CLA_DEFAULT;
			INS = (byte) 0x84;
			LE = 8;
			// Uses whatever P1 and P2 are already in the fields; the challenge must succeed before
			// its data is used.
			cr = Transmit(CLA_DEFAULT, (byte) 0x84, P1, P2, null, (short) 8);
			OnTransmit(LOG_PREFIX + "GetChallenge", cr);
			if (IsResponseSuccess(cr) == false) { throw new SecureException(MobileSignError.COMMON_FAIL_GET_CHALLENGE.getCode(), MobileSignError.COMMON_FAIL_GET_CHALLENGE.getMsg()); }
			
			//*********************************************************************//
			// Parsing Response data of Get Challenge
			//*********************************************************************//
			cr = stripStatusWord(cr);
			
			// A reply holding only the status word leaves no challenge to work with.
			if(null == cr)
			{
				throw new SecureException(MobileSignError.COMMON_FAIL_CR_NULL.getCode(), MobileSignError.COMMON_FAIL_CR_NULL.getMsg());
			}
			
			//*********************************************************************//
			// Generate Cr_Ri
			//*********************************************************************//
			CLA = (byte) 0x84;
			// Switches to the authenticate command; P1 keeps the value it had for GET CHALLENGE.
			INS = (byte) 0x82;
			P2 = (byte) 0x80;
			
			byte[] arrBuf = computeCryptogram((byte) 0x80, cr);
			// Assigned before the null check, so m_byteData holds null when buildCryptogram
			// failed.
			m_byteData = arrBuf;
			if(arrBuf == null){
				throw new SecureException(MobileSignError.COMMON_FAIL_MUTUALAUTH.getCode(), MobileSignError.COMMON_FAIL_MUTUALAUTH.getMsg());
			}
			
			//*********************************************************************//
			// Send Cr_Ri and get Rs_Ci
			//*********************************************************************//
			arrResponse = Transmit(CLA, INS, P1, P2, arrBuf);
			OnTransmit(LOG_PREFIX + "Mutual Auth", arrResponse);
			// Only a success status completes authentication; the reply data itself is not
			// checked.
			if (IsResponseSuccess(arrResponse) == false) { throw new SecureException(MobileSignError.COMMON_FAIL_MUTUALAUTH.getCode(), MobileSignError.COMMON_FAIL_MUTUALAUTH.getMsg()); }
			
			// Success is signalled by the absence of an exception, with the keys left in
			// cryptogramKey and macKey.
			return null;			
		} catch (SecureException e) {
			// SecureException keeps its code and message; any other exception becomes a
			// CustomException.
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		} catch (Exception e) {
			throw new CustomException(e.getMessage());
		}
	}
}
