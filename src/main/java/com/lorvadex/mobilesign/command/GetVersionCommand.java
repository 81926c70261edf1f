/*
 * Sends a version query after SelectFileCommand's run and returns the reply through GetByteOut
 * under "byteResult", in the bundle that the select step returned. A failing status raises
 * GET_VERSION_FAIL_GENERAL.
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

public class GetVersionCommand extends SelectFileCommand
{
	private static final String LOG_PREFIX9 = "GetVersionCommand::";
	
	public GetVersionCommand(IConnector media, Context ctx)
	{
		super(media, ctx);									
		
		markSelectDone();
	}

	@Override
	protected Bundle run() throws SecureException
	{
		try
		{
			if (m_Card.getConstants().DEBUG()) 
				ATLog.d(AbstractCommand.LOG_TAG, LOG_PREFIX9 + "run {");
			
			// Unlike GetModulusCommand, the select step's bundle is reused; if it is null, the put
			// below throws NullPointerException, which the generic catch turns into a
			// CustomException.
			Bundle bRs = super.run();

			CLA = (byte) 0x80;
			INS = 0x12;
			P1 = 0;
			P2 = 0;
			// The reply is read with Le 8 on CLA 0x80 and INS 0x12, with P1 and P2 both 0.
			LE = 0x08;
			
			byte[] out = Transmit(CLA, INS, P1,
					P2, null, LE);
			
			OnTransmit("GetVersionCommand", out);
			if(!IsResponseSuccess(out)) 					
			{								
				throw new SecureException(
						MobileSignError.GET_VERSION_FAIL_GENERAL.getCode(),
						MobileSignError.GET_VERSION_FAIL_GENERAL.getMsg());				
			}
			else
			{
				if (m_Card.getConstants().DEBUG()) 
					ATLog.d(AbstractCommand.LOG_TAG, LOG_PREFIX9 + "run }");
				
				bRs.putByteArray("byteResult", GetByteOut(out));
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
