/*
 * Reads five key items from the card after the parent's run and returns them as JSON bytes. run
 * calls readKey once per KeyType, and each call sends INS 0x34 with P2 from 0 to 4. The order is
 * private key, public key, two OTP keys, then issue info. Each successful reply becomes a hex
 * string, and Gson serialises the five results into byteResult.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;
import com.lorvadex.secure.util.ByteUtils;
import com.google.gson.Gson;

import java.util.HashMap;

public class KeyOperationCommand extends SelectFileCommand {
	
	private final static String LOG_PREFIX10 = "KeyOperationCommand::";
	public final static String IMPORT_MODE = "import";
	public final static String EXPORT_MODE = "export";
	
	private String label = null;
	
	/**
	 * filePath must have at least 6 characters, because its first six become the org code.
	 * markSelectDone is called here, before run.
	 */
	public KeyOperationCommand(IConnector connector, String filePath, String label, Context context) {
		super(connector, context);
		setOrgCode(filePath.substring(0, 6), (byte)5);
		this.label = label;
		markSelectDone();
	}
	
	/**
	 * A non-success status gives null rather than an exception, so run goes on to the remaining
	 * reads.
	 */
	private String readKey(KeyType keyType) throws SecureException {
		CLA = (byte)0x80;
		INS = (byte)0x34;
		P1 = 0x00;
		switch(keyType){
		case PRIVATE_KEY:	P2 = (byte)0x00;	break;
		case PUBLIC_KEY:	P2 = (byte)0x01;	break;
		case OTP_KEY1:		P2 = (byte)0x02;	break;
		case OTP_KEY2:		P2 = (byte)0x03;	break;
		case ISSUE_INFO:	P2 = (byte)0x04;	break;
		}
		byte[] keyInfo = Transmit(CLA, INS, P1, P2, null);
		return IsResponseSuccess(keyInfo) ? ByteUtils.BytesToHexString(GetByteOut(keyInfo)) : null;
	}
	
	/**
	 * Decodes the hex string into m_byteData; the parameter shadows the label field and does not
	 * change it.
	 */
	public void setByteData(String label){
		m_byteData = ByteUtils.HexStringToBytes(label);
	}
	
	@Override
	protected Bundle run() throws SecureException {
		try {
			if(m_Card.getConstants().DEBUG()){
				ATLog.d( LOG_TAG, LOG_PREFIX10 + "run {");
			}
			Bundle bundle = new Bundle();
			super.run();
			String Key_PRV = readKey(KeyType.PRIVATE_KEY);
			String Key_PUB = readKey(KeyType.PUBLIC_KEY);
			String Key_CG = readKey(KeyType.OTP_KEY1);
			String Key_CC = readKey(KeyType.OTP_KEY2);
			String Key_Info = readKey(KeyType.ISSUE_INFO);
			HashMap<String, String> keyInfo = new HashMap<String, String>();
			keyInfo.put("extra_private_key", Key_PRV);
			keyInfo.put("extra_public_key", Key_PUB);
			keyInfo.put("extra_otp_key1", Key_CG);
			keyInfo.put("extra_otp_key2", Key_CC);
			keyInfo.put("extra_issue_info", Key_Info);
			// With Gson's default settings, map entries whose read returned null are left out of
			// the JSON.
			bundle.putByteArray("byteResult", new Gson().toJson(keyInfo).getBytes());
			return bundle;
		} catch (SecureException e) {
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		} catch (Exception e) {
			throw new CustomException(e.getMessage());
		}
	}
	
	public enum KeyType{
		PRIVATE_KEY, PUBLIC_KEY, OTP_KEY1, OTP_KEY2, ISSUE_INFO
	}
}
