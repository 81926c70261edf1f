/*
 * Prepares an RSA key slot for issuance and returns its public modulus. super.run() performs the
 * inherited select, and the applet information parsed from its response supplies the lifecycle,
 * which must be 0x00, and the DS key flag. When the key is present, or policy P2 equals 0x01, the
 * modulus is read directly. Otherwise SetKey is sent first, but only when policy P1 is ANY_SLOT.
 * The modulus, after GetByteOut, is stored in resultBytes and under "byteResult".
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.carddata.AppletInfo;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;
import com.lorvadex.secure.util.ByteUtils;

/**
 * Command - Gen Rsa Key
 * 
 * Rsa key를 생성한다.
 */
@Deprecated
public class GenRsaCommand extends SelectFileCommand{

	public static final byte DEFAULT_TYPE = 0x00;
	
	protected static final byte STATE_NONE = (byte) 0x00;
	protected static final byte STATE_INITIAL = (byte) 0x01;
	
	protected static final byte TYPE_DS_KEY = (byte) 0x03;
	
	protected static final byte ANY_SLOT = (byte) 0xFF;
	protected static final byte NO_SLOT = (byte) 0xFF;
	
	protected static final byte STATE_KEY_EMPTY = (byte)0x01;
	protected static final byte STATE_KEY_EXIST = (byte)0x00;
	
	protected static final byte P2_SET_KEY = (byte)0x02;
	
	/**
	 * Defaults are ANY_SLOT for P1 and P2_SET_KEY for P2, which lead an empty key to SetKey with
	 * P2 0x02.
	 */
	private byte policyP1 = (byte)0xFF;
	private byte policyP2 = P2_SET_KEY;
	protected byte policyP3 = DEFAULT_TYPE;

	private byte[] resultBytes;

	static private final String LOG_PREFIX5 = "GenRSACommand::";

	public GenRsaCommand(IConnector connector, Context context) {
		super(connector,context);
		markSelectDone();
		setCommandType("genRSA");
	}
    protected void setPolicy(byte p1, byte p2, byte p3)
    {
    	policyP3 = p3;
    	policyP1 = p1;
    	policyP2 = p2;
    }
	
	/**
	 * Returns what the last run stored, or null before any run.
	 */
	public final byte[] getResultBytes(String key) {
		return resultBytes;
	}

	@Override
	protected Bundle run() throws SecureException {
		try {
			if(m_Card.getConstants().DEBUG()) ATLog.d(LOG_TAG, "ek >> " + LOG_PREFIX5 + "run {");
			Bundle bundleResult = super.run();
			byte[] fciBytes = null;

			if(bundleResult != null) {
				fciBytes = bundleResult.getByteArray("byteResult");
			}
			
			// These defaults apply when the select yields no bytes. Example with default policy:
			// no FCI gives lifeCycle 0x00 and dsKeyEmpty 0x01, and policyP2 is 0x02, so P2 becomes
			// 0x02 and setKey runs with NO_SLOT.
			byte dsKeyEmpty = 0x01;
			byte lifeCycle = 0x00;
			if(m_Card.getConstants().DEBUG())
			{
				ATLog.d(LOG_TAG, "ek >> " + LOG_PREFIX5 + "run - fci[" + ByteUtils.BytesToHexString(fciBytes) + "]");
			}
			if(fciBytes != null) {
				byte[] data = stripStatusWord(fciBytes);			
				AppletInfo appInfo = new AppletInfo(data);
				
				dsKeyEmpty = appInfo.getDsKeyEmpty();
				lifeCycle = appInfo.getLifeCycle();
				if(m_Card.getConstants().DEBUG())
				{
					ATLog.d(LOG_TAG, "ek >> " + LOG_PREFIX5 + "run - dsData[" + appInfo.toString() + "]");
					ATLog.d(LOG_TAG, "ek >> " + LOG_PREFIX5 + "run - dsKeyEmpty[" + ByteUtils.ByteToHexString(dsKeyEmpty) + "]");
				}
			}
			// A lifecycle other than 0x00 ends run with ISSUE_PKI_FAIL_ALREADY_EXIST before any
			// key work.
			if(lifeCycle != 0x00)
			{
				throw new SecureException(MobileSignError.ISSUE_PKI_FAIL_ALREADY_EXIST.getComment());
			}
			else if(dsKeyEmpty != STATE_KEY_EMPTY||policyP2==STATE_KEY_EMPTY)
			{
				if(m_Card.getConstants().DEBUG()) ATLog.i(LOG_TAG, "ek >> " + LOG_PREFIX5 + "run - need not SetKey");

				resultBytes = GetByteOut(super.getModulus());
			}
			else
			{
				P2 = policyP2;

				if(m_Card.getConstants().DEBUG()) ATLog.i(LOG_TAG, "ek >> " + LOG_PREFIX5 + "run - need SetKey");
				if(policyP1==ANY_SLOT)
				{
					byte[] transmited = setKey(null, NO_SLOT,P2);
					// A failed SetKey throws a SecureException.
					if(IsResponseSuccess(transmited)) {
						resultBytes = GetByteOut(super.getModulus());
					} else {
						throw new SecureException(MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getComment());
					}
				}
			}
			// The select may return no bundle, so one is created before storing the modulus.
			if(bundleResult == null) bundleResult = new Bundle();
			bundleResult.putByteArray("byteResult", resultBytes);

			return bundleResult;
		} catch(SecureException e) {
			throw new SecureException(e.getMessage());
		} catch(Exception e) {
			throw new CustomException(e.getMessage());
		}
	}
}
