/*
 * Runs SelectFileCommand with the org code (length argument 6) and command type "getInfo", and
 * returns the reply's data bytes without the status word under "byteResult". A failing status
 * raises GET_INFO_FAIL_GENERAL.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;

import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;

/**
 *  Select Applet Command for getInfo
 */
public class GetInfoCommand extends SelectFileCommand
{
	private static final String LOG_PREFIX5 = "GetInfoCommand::";
	
	public GetInfoCommand(IConnector connector, String orgCode, Context ctx)
	{
		super(connector, ctx);
		
		setOrgCode(orgCode, (byte) 6);
		
		setCommandType("getInfo");
		
		markSelectDone();
	}

	@Override
	protected Bundle run() throws SecureException
	{
		try
		{						
			Bundle bRs = super.run();
			// A null bundle from super.run leaves out null, and out is then passed to
			// IsResponseSuccess like any other reply.
			byte[] out = (bRs != null) ? bRs.getByteArray("byteResult") : null;
			
			if(!IsResponseSuccess(out)) 
			{
				throw new SecureException(
						MobileSignError.GET_INFO_FAIL_GENERAL.getCode(),
						MobileSignError.GET_INFO_FAIL_GENERAL.getMsg());
			}
			else // OK
			{
				// The bundle from super.run is reused, and the trimmed array replaces its
				// "byteResult".
				out = stripStatusWord(out);
				
				bRs.putByteArray("byteResult", out);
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
