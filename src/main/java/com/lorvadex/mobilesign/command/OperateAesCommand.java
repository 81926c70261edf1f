/*
 * Encrypts a payload under the inherited cryptogramKey, appends a MAC under macKey, and sends it
 * with CLA 0x84, INS 0x3E and P1 from setMode. The reply's MAC is verified before the reply is
 * decrypted and returned in a Bundle. run calls the parent's run, then encryptPayload, Transmit,
 * the status check and verifyAndDecrypt, in that order. The class also overrides
 * generateRandomBytes to supply 32 bytes from SecureRandom. Crypto exceptions in the helpers are
 * printed and turned into null arrays.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.exception.CardException;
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

public class OperateAesCommand extends MutualAuthCommand {

	public static final byte MODE_DEFAULT	= 0x00;
	public static final byte MODE_ENCRYPT	= 0x01;
	public static final byte MODE_SECURE	= 0x02;

	public static final int MAC_LENGTH = 0x10;
	public static final int BLOCK_SIZE = 16;

	/**
	 * Sent as P1. It stays MODE_DEFAULT unless setMode is called before run.
	 */
	protected byte mode = 0;
	byte[] payload = null;

    public OperateAesCommand(IConnector connector, byte[] payload, Context ctx) {
		super(connector, ctx);
		this.payload = payload;
	}

    private byte[] stripStatusWord(byte[] responseData) {
    	return verifyAndDecrypt(responseData);
    }

	private byte[] encryptPayload(byte[] plain) {
		return seal(plain, cryptogramKey, macKey);
	}

	/**
	 * The output is the ciphertext followed directly by its MAC. On any caught crypto exception
	 * the stack trace is printed and null is returned, and run then transmits that null as the
	 * command data.
	 */
	private byte[] seal(byte[] plain, byte[] cryptogramKey, byte[] macKey) {
		byte[] result = null;
		try {
			byte[] encryptedData = AesUtils.encrypt(plain, cryptogramKey);
			byte[] macData = computeMac(encryptedData, macKey);

			result = new byte[encryptedData.length + macData.length];
			int offset = 0;
			offset = ByteUtils.BYTENCPY(result, offset, encryptedData, 0, encryptedData.length);
			offset = ByteUtils.BYTENCPY(result, offset, macData, 0, macData.length);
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
	
	private byte[] verifyAndDecrypt(byte[] responseData) {
		byte[] result = null;
		// A null reply, or one shorter than 10 bytes, returns null with no MAC check.
		if (responseData != null && responseData.length >= 2 + 8) {
			// response layout: encrypted data, 8-byte MAC, 2-byte status word
			int dataLength = responseData.length - 2 - 8;
			// Example: a 26-byte reply splits into 16 data bytes, an 8-byte MAC at offsets 16 to
			// 23, and the status word at 24 and 25, which is skipped.
			byte[] recvData = new byte[dataLength];
			byte[] recvMac = new byte[8];
			int offset = 0;
			offset = ByteUtils.BYTENCPY(recvData, 0, responseData, offset, recvData.length);
			offset = ByteUtils.BYTENCPY(recvMac, 0, responseData, offset, recvMac.length);

			// The MAC is recomputed over the encrypted bytes and compared with the received 8
			// bytes. Only a zero from STRCMP lets decryption run; otherwise result stays null.
			byte[] macData = computeMac(recvData, macKey);
			int ret = ByteUtils.STRCMP(macData, 0, recvMac, 0);
			if (ret == 0) {
				try {
					result = AesUtils.decrypt(recvData, cryptogramKey);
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
		}

		return result;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * Replaces the inherited method, so anything MutualAuthCommand draws through it receives 32
	 * bytes from a new SecureRandom instance created on each call.
	 */
	@Override
	protected byte[] generateRandomBytes() {
		SecureRandom sr = new SecureRandom();
		byte[] randomData = new byte[32];
		sr.nextBytes(randomData);
		
		return randomData;
	}

    @Override
    protected Bundle run() throws SecureException {

		// The parent's run completes before any key is read below.
		super.run();

    	Bundle resultBundle = new Bundle();
    	try {

            if (m_Card.getConstants().DEBUG())
                ATLog.d(LOG_TAG, "<XYZ> OperateAESCommand::run {");

            CLA = (byte)0x84;
            INS = (byte)0x3E;
            P1 = mode;
            P2 = (byte)0x00;
            // Built before Transmit; a null from seal is passed on unchanged.
            m_byteData = encryptPayload(payload);

			byte[] response = this.Transmit(CLA, INS, P1, P2, m_byteData);

            this.OnTransmit("OperateAESCommand", response);
            // A failing status word throws CardException carrying that word, so decryption is
            // never attempted on an error reply.
            if (!this.IsResponseSuccess(response)) {
                throw new CardException("****** OperateAESCommand failed", GetSW(response));
            }

            // Returns the verified, decrypted data, or null if the MAC check or decryption failed.
            byte[] result = stripStatusWord(response);

            if (m_Card.getConstants().DEBUG())
                ATLog.d(LOG_TAG, "<XYZ> OperateAESCommand::run }");
            resultBundle.putByteArray("byteResult", result);
            // In secure mode, success is reported whenever the reply verified, even when result is
            // empty. In other modes, resultCode and resultMsg are set only for a non-empty result;
            // otherwise the bundle holds only byteResult.
            if (mode == OperateAesCommand.MODE_SECURE && result != null) {
            	MobileSignError error = MobileSignError.COMMON_SUCCESS;
            	resultBundle.putString("resultCode", error.getCode());
            	resultBundle.putString("resultMsg", error.getMsg());
            } else if (result != null && result.length > 0) {
            	MobileSignError error = MobileSignError.COMMON_SUCCESS;
            	resultBundle.putString("resultCode", error.getCode());
            	resultBundle.putString("resultMsg", error.getMsg());
            }
            return resultBundle;
		} catch (SecureException e) {
            // A SecureException is rethrown with the same code and message. Any other exception
            // becomes a CustomException that keeps only its message.
            throw new SecureException(e.getErrorCode(), e.getErrorMessage());
        } catch (Exception e) {
			throw new CustomException(e.getMessage());
        }
    
    }

    
}
