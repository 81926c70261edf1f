/*
 * After SelectFileCommand's run, reads the modulus with the inherited getModulus and returns it
 * through GetByteOut under "byteResult". A failing status raises GET_PUBLIC_KEY_FAIL_GENERAL. The
 * constructor sets command type "getModulus" and passes the serial number with length argument 5.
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

/**
 *  Select Applet Command for getModulus
 */
public class GetModulusCommand extends SelectFileCommand
{
	public GetModulusCommand(IConnector connector, String serialnumber, Context ctx)
	{
		super(connector, ctx);
		
		ATLog.d(LOG_TAG, "<DBG> GetModulusCommand:: serialNumber - " + serialnumber);
		
		setCommandType("getModulus");
		setSerialNumber(serialnumber, (byte) 5);		
		markSelectDone();
	}

	@Override
	protected Bundle run() throws SecureException
	{
		try 
		{
			if (m_Card.getConstants().DEBUG()) 
				ATLog.d(AbstractCommand.LOG_TAG, "GetModulusCommand::run {");
					
			Bundle bRs = new Bundle();
			// The select step's returned bundle is discarded; the result goes into the new bundle
			// created above.
			super.run();
				
			byte[] out = getModulus();
			
			if (!IsResponseSuccess(out)) 
			{							
				throw new SecureException(MobileSignError.GET_PUBLIC_KEY_FAIL_GENERAL.getCode(), MobileSignError.GET_PUBLIC_KEY_FAIL_GENERAL.getMsg());
			}							
			else 
			{
				bRs.putByteArray("byteResult", GetByteOut(out));
				
				if (m_Card.getConstants().DEBUG()) 
					ATLog.d(AbstractCommand.LOG_TAG, "GetModulusCommand::run }");						
			}
			
			return bRs;
		} 
		catch (SecureException e)
		{
			// SecureExceptions keep their code and message; anything else becomes a
			// CustomException with only the message.
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		}
		catch (Exception e)
		{
			CustomException customException = new CustomException(e.getMessage());
			throw customException;
		}		
	}
}
