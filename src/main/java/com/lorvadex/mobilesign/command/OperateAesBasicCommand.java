/*
 * Sends one APDU with CLA 0x84, INS 0x3E and P1 set by setMode. Its data is the payload encrypted
 * with the inherited cryptogramKey, followed by a MAC under macKey. The reply's MAC is then
 * checked and the reply decrypted. run calls the parent's run first, then encryptPayload,
 * Transmit, the status check and verifyAndDecrypt, and packs the plaintext into a Bundle. Crypto
 * exceptions inside seal and verifyAndDecrypt are printed and turned into a null array rather than
 * thrown.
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

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class OperateAesBasicCommand extends MutualAuthCommand {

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

    public OperateAesBasicCommand(IConnector connector, byte[] payload, Context ctx) {
		super(connector, ctx);
		this.payload = payload;
	}

    /**
     * Returns verifyAndDecrypt's result, which is the decrypted data region or null.
     */
    private byte[] stripStatusWord(byte[] responseData) {
    	return verifyAndDecrypt(responseData);
    }

	private byte[] encryptPayload(byte[] plain) {
		return seal(plain, cryptogramKey, macKey);
	}

	/**
	 * The output is the ciphertext followed directly by the MAC computed over that ciphertext. If
	 * any caught crypto exception occurs, the stack trace is printed and null is returned, and run
	 * then sends that null as the command data.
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
		// A null reply, or one shorter than 10 bytes, yields null without any MAC check.
		if (responseData != null && responseData.length >= 2 + 8) {
			// response layout: encrypted data, 8-byte MAC, 2-byte status word
			int dataLength = responseData.length - 2 - 8;
			// Example: a 42-byte reply gives 32 data bytes at offsets 0 to 31 and an 8-byte MAC at
			// 32 to 39. The status word at 40 and 41 is not read here.
			byte[] recvData = new byte[dataLength];
			byte[] recvMac = new byte[8];
			int offset = 0;
			offset = ByteUtils.BYTENCPY(recvData, 0, responseData, offset, recvData.length);
			offset = ByteUtils.BYTENCPY(recvMac, 0, responseData, offset, recvMac.length);

			// The MAC is recomputed over the still-encrypted bytes with macKey and compared with
			// the received 8 bytes. Only a zero from STRCMP leads to decryption; any other value
			// leaves result null.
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
            // A failing status word throws CardException carrying that word, before any decryption
            // is attempted.
            if (!this.IsResponseSuccess(response)) {
                throw new CardException("****** OperateAESCommand failed", GetSW(response));
            }

            byte[] result = stripStatusWord(response);

            if (m_Card.getConstants().DEBUG())
                ATLog.d(LOG_TAG, "<XYZ> OperateAESCommand::run }");
            resultBundle.putByteArray("byteResult", result);
            // Secure mode reports COMMON_SUCCESS whenever the reply verified. Other modes add a result code only when
            // decryption produced bytes.
            if (mode == OperateAesBasicCommand.MODE_SECURE && result != null) {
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
            // A SecureException is rethrown as a new one with the same code and message. Any other
            // exception becomes a CustomException that carries only its message.
            throw new SecureException(e.getErrorCode(), e.getErrorMessage());
        } catch (Exception e) {
			throw new CustomException(e.getMessage());
        }
    
    }

    
}
