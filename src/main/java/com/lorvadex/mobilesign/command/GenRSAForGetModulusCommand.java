/*
 * Selects an applet file by index on the card, reads its life cycle and key status, sends a
 * set-key command when needed, and returns the modulus read through SelectFileCommand's
 * getModulus. run tries up to five entries of the inherited fileIndexes array. It skips indexes
 * that answer 0x6A82, returns the raw reply on 0x6A86 and throws on any other failing status. A
 * successful reply is parsed as AppletInfo, and each path that reads the modulus stores it in
 * cachedResponse before putting it under "byteResult".
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.carddata.AppletInfo;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.command.AbstractCommand;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;

public class GenRSAForGetModulusCommand extends SelectFileCommand
{
	protected static final byte DEFAULT_MODE = 0x00;
	
	protected static final byte NO_STATE = (byte) 0xFF;
	protected static final byte NO_KEY = (byte) 0xFF;
	
	protected static final byte KEY_SET = (byte) 0x01;
	protected static final byte INIT_STATE = (byte) 0x00;
	protected static final byte MAX_STATE = (byte) 0x02;
	
	private static final String LOG_PREFIX7 = "GenRSAForGetModulusCommand::";
	
	private static final byte NONE = NO_STATE;

	private byte pendingState;
	private byte setKeyParam;
	
	protected byte defaultP2;
	
	private byte[] cachedResponse = null;
	
	
	public GenRSAForGetModulusCommand(IConnector media, Context ctx)
	{
		super(media, ctx);
		
		this.pendingState = NONE;
		// Sent as P2 of the set-key step in run, so that step uses 0x02 as long as this field is
		// unchanged.
		this.setKeyParam = MAX_STATE;
		
		this.defaultP2 = DEFAULT_MODE;

		markSelectDone();

	}
	
	@Override
	protected Bundle run() throws SecureException 
	{
		try 
		{
			if (m_Card.getConstants().DEBUG())
				ATLog.d(AbstractCommand.LOG_TAG, LOG_PREFIX7 + "run {");
			
			Bundle bRs = new Bundle();
			
			// Select File by INDEX
			{
				CLA = (byte) 0x80;
				INS = (byte) 0xA4;
				P1 = (byte) 0x06;
				// This P2 is only a placeholder; the loop overwrites it with each index before
				// sending.
				P2 = (byte) 0x00;
				LE = (byte) 0x37;

				byte[] out = null;
				
				// select file (up to 5 indexes)
				for (int i=0; i<5; i++) {
					// fileIndexes must hold at least five entries; a shorter array throws
					// ArrayIndexOutOfBoundsException, which the generic catch turns into a
					// CustomException.
					P2 = fileIndexes[i];
					out = Transmit(CLA, INS, P1, P2, null, LE);
					OnTransmit("GenRSAForGetModulusCommand::run Select File INDEX", out);
					
					// Only this status returns the reply with its status word still attached and
					// without GetByteOut.
					if (GetSW(out) == 0x6A86)
					{
						// return the raw response
						bRs.putByteArray("byteResult", out);
						return bRs;
					}
					else if (GetSW(out) == 0x6A82)
					{
						// try the next index
					}
					else							
					{
						if(!IsResponseSuccess(out)) {
							throw new SecureException(
								MobileSignError.COMMON_FAIL_SELECT_FILE_BY_INDEX.getCode(),
								MobileSignError.COMMON_FAIL_SELECT_FILE_BY_INDEX.getMsg());								
						}
						else {
							// get state and key status
							byte[] rs = stripStatusWord(out);
							
							// The status word is stripped first so that AppletInfo parses only the
							// data bytes.
							AppletInfo appletInfo = new AppletInfo(rs);														
							if (m_Card.getConstants().DEBUG())
								ATLog.d(AbstractCommand.LOG_TAG, LOG_PREFIX7 + "run ParseData : " + appletInfo.toString());
							
							// Only life cycle 0 is handled below; with any other value the loop
							// moves on to the next index.
							byte dsKeyEmpty = appletInfo.getDsKeyEmpty();	
							
							// INITIAL STATE
							if (appletInfo.getLifeCycle() == 0)
							{
								if (m_Card.getConstants().DEBUG())
									ATLog.d(AbstractCommand.LOG_TAG, LOG_PREFIX7 + "run TYPE_APPLET_STATE_INITIAL");
								
								// A flag equal to KEY_SET (0x01) sends set-key first; any other
								// value goes straight to the modulus.
								if (KEY_SET == dsKeyEmpty) 
								{
									if (m_Card.getConstants().DEBUG())
									{
										ATLog.i(AbstractCommand.LOG_TAG, LOG_PREFIX7 + "run - need SetKey");
										
										ATLog.d(AbstractCommand.LOG_TAG, LOG_PREFIX7 + "run TYPE_STATE_DS_KEY_EMPTY");
									}
									P2 = setKeyParam;
									out = setKey(null, (byte) 0xFF, P2);
									// 0x6982 is handled like success, and the modulus is still
									// read and returned; any other failing status falls through to
									// the next index.
									if (0x6982 == GetSW(out))
									{
										bRs.putByteArray("byteResult", GetByteOut(cachedResponse = super.getModulus()));
										return bRs;
									}
									else if(IsResponseSuccess(out)) 
									{  
										cachedResponse = super.getModulus();
										bRs.putByteArray("byteResult", GetByteOut(cachedResponse));									
										return bRs;
										
									}
								} 
								// KEY_EXIST
								else 
								{
									if (m_Card.getConstants().DEBUG())
									{
										ATLog.i(AbstractCommand.LOG_TAG, LOG_PREFIX7 + "run - need not SetKey");
										
										ATLog.d(AbstractCommand.LOG_TAG, LOG_PREFIX7 + "run TYPE_STATE_DS_KEY_EXIST");
									}
									bRs.putByteArray("byteResult", GetByteOut(cachedResponse = super.getModulus()));
									return bRs;
								}
							}		
						}
					}
				}
			}
			
			// GetModulus
			bRs.putByteArray("byteResult", GetByteOut(cachedResponse = super.getModulus()));
			// Reached when every index answered 0x6A82 or no branch above returned; the modulus is
			// read here whatever the earlier replies were.
			return bRs;
		} 
		catch (SecureException e)
		{
			// SecureExceptions are rethrown with the same code and message; any other exception
			// becomes a CustomException carrying only its message.
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		}
		catch (Exception e)
		{
			CustomException customException = new CustomException(e.getMessage());
			throw customException;
		}
    }
}
