/*
 * Finds the first usable key slot by selecting files by index and returns that slot's RSA public
 * modulus. run() sends a select-by-index APDU (CLA 0x80, INS 0xA4, P1 0x06) for each of the first
 * five fileIndexes entries and parses every successful response as applet information. Issued
 * slots are skipped; for the first slot with lifecycle 0x00 it may send SetKey, then reads the
 * modulus. The modulus is cached for getModulus() and returned under "byteResult"; running out of
 * indexes throws ISSUE_FAIL_NOT_AVAILABLE_SLOT.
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

/**
 *  Command - Gen Rsa For Get Info
 * 
 *  파일 인덱스별로 Select File 하여 초기 상태의 슬롯을 찾고 Rsa 공개키 모듈러스를 가져온다.
 */
public class GenRsaForGetInfoCommand extends SelectFileCommand{

	public static final byte DEFAULT_TYPE = 0x00;
	
	protected static final byte STATE_NONE = (byte) 0x00;
	protected static final byte STATE_INITIAL = (byte) 0x01;
	
	protected static final byte TYPE_DS_KEY = (byte) 0x03;
	
	protected static final byte ANY_SLOT = (byte) 0xFF;
	protected static final byte NO_SLOT = (byte) 0xFF;
	
	protected static final byte STATE_KEY_EMPTY = (byte)0x01;
	protected static final byte STATE_KEY_EXIST = (byte)0x00;
	
	protected static final byte P2_SET_KEY = (byte)0x02;
	
	static private final String LOG_PREFIX6 = "GenRSAForGetInfoCommand::";
	private static final byte UNUSED_FLAG = (byte)0xFF;
	
	private byte policyP1 = ANY_SLOT;
	private byte policyP2 = P2_SET_KEY;
	
	protected byte policyP3 = DEFAULT_TYPE;
	
	private byte[] resultBytes = null;
	
	public GenRsaForGetInfoCommand(IConnector connector,Context context) {
		super(connector,context);
		markSelectDone();
	}

	protected void setPolicy(byte p1, byte p2, byte p3)
    {
    	policyP3 = p3;
    	policyP1 = p1;
    	policyP2 = p2;
    }
		
	/**
	 * Returns the value cached by the last run, which is null before run or when the scan stops on
	 * 0x6A86. run() calls super.getModulus() to query the card, because calling this override
	 * there would only return the cache.
	 */
	@Override
	public final byte[] getModulus() {
		return resultBytes;
	}
	
	@Override
	protected Bundle run() throws SecureException {
		try {
			if(m_Card.getConstants().DEBUG()) 
				ATLog.d(LOG_TAG, LOG_PREFIX6 + "run {");
			Bundle bundleResult = new Bundle();
			//Select File, INDEX
			//to retreive applet information

			CLA = (byte) 0x80;
			INS = (byte) 0xA4;
			P1 = (byte) 0x06;
			P2 = 0x00;
			LE = 0x37;
			
			// Each pass overwrites P2 with the next index. Example: index 0 answers 6A82 and is
			// skipped, and index 1 answers 9000 with lifecycle 1 and is skipped. Index 2 answers
			// 9000 with lifecycle 0 and key flag 0x01, so under default policy P2 becomes 0x02,
			// SetKey is sent and index 2's modulus is returned.
			for(int i=0; i<5 ;i++)
			{
				P2 = fileIndexes[i];
				byte[] transmited = Transmit(CLA, INS, P1, P2,null, LE);
				OnTransmit(LOG_PREFIX6 + "run Select File INDEX", transmited);
				// A 0x6A86 response ends the scan at once and is returned whole, status word
				// included, in place of a modulus or an error.
				if(GetSW(transmited)==0x6A86)
				{
					bundleResult.putByteArray("byteResult", transmited);
					return bundleResult;
				}
				else if(GetSW(transmited)==0x6A82)
				{
					// 해당 인덱스에 파일이 없으면 다음 인덱스로 진행
					;
				}
				else if(IsResponseSuccess(transmited))
				{
					byte[] fciBytes = stripStatusWord(transmited);
					AppletInfo appInfo = new AppletInfo(fciBytes);
					if(m_Card.getConstants().DEBUG()) 
						ATLog.d(LOG_TAG, LOG_PREFIX6 + "run ParseData : " + appInfo.toString());
							
					byte dsKeyEmpty = appInfo.getDsKeyEmpty() ;

                    // A slot whose lifecycle is not 0x00 counts as taken, and the scan moves to
                    // the next index.
                    if (appInfo.getLifeCycle() != 0x00)
                    {
                    	continue;
                    }
					else if(dsKeyEmpty == STATE_KEY_EMPTY&&policyP2!=STATE_KEY_EMPTY)
					{
						if(m_Card.getConstants().DEBUG()) {ATLog.d(LOG_TAG, LOG_PREFIX6 + "run TYPE_APPLET_STATE_INITIAL"); }
						
						if (STATE_KEY_EMPTY == dsKeyEmpty)
	                	{
							P2 = policyP2;
	                        if(m_Card.getConstants().DEBUG()) {
	                        	ATLog.d(LOG_TAG, LOG_PREFIX6 + "run - need SetKey"); 
	                        	ATLog.d(LOG_TAG, LOG_PREFIX6 + "run TYPE_STATE_DS_KEY_EMPTY");
	                        }
	                        transmited = setKey(null,(byte)-1,P2) ;
	                        if(IsResponseSuccess(transmited))
	                        {
	                            // resultBytes keeps the modulus as super.getModulus() returned it,
	                            // while the bundle gets it after GetByteOut.
	                            resultBytes = super.getModulus();
	                    		bundleResult.putByteArray("byteResult", GetByteOut(resultBytes));
	                        }
	                        else
	                        {
	                        	MobileSignError error = MobileSignError.COMMON_FAIL_SET_KEY_FAIL;
	                            throw new SecureException(error.getCode(), error.getMsg());
	                	    }
	                		
	                		return bundleResult;
	                    } // need SetKey
	                    else
	                    {
	                    	resultBytes = super.getModulus();							
							if(m_Card.getConstants().DEBUG()){ 
								ATLog.d(LOG_TAG, LOG_PREFIX6 + "run - need not SetKey");
								ATLog.d(LOG_TAG, LOG_PREFIX6 + "run TYPE_STATE_DS_KEY_EXIST"); }
							
							bundleResult.putByteArray("byteResult", GetByteOut(resultBytes));
	                        return bundleResult;
	                    }
					}//STATE_KEY_EMPTY					
					else
					{
						if(m_Card.getConstants().DEBUG()) ATLog.i(LOG_TAG, "ek >> " + LOG_PREFIX6 + "run - need not SetKey");
						resultBytes = super.getModulus();		
						bundleResult.putByteArray("byteResult", GetByteOut(resultBytes));
						return bundleResult;
					}
				}
				else
				{
					// Any status other than 0x6A86, 0x6A82 or success aborts the whole scan
					// instead of trying the next index.
					MobileSignError error = MobileSignError.COMMON_FAIL_SELECT_FILE_BY_INDEX;
				    throw new SecureException(error.getCode(), error.getMsg());
				}
			}
			if(m_Card.getConstants().DEBUG()) 
				ATLog.d(LOG_TAG, LOG_PREFIX6 + MobileSignError.ISSUE_FAIL_NOT_AVAILABLE_SLOT.getComment());
			MobileSignError error = MobileSignError.ISSUE_FAIL_NOT_AVAILABLE_SLOT;
		    throw new SecureException(error.getCode(), error.getMsg());
		} catch(SecureException e) {
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		} catch(Exception e)
		{
			throw new CustomException(e.getMessage());
		}
	}
}
