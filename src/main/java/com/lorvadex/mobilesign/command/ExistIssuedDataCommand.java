/*
 * Checks for issued data by running the inherited select through super.run() and judging its
 * response. A success status returns the response with the status word stripped under
 * "byteResult"; anything else throws GET_INFO_NOT_EXIST_ISSUED_DATA.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;

/**
 * Command - Exist Issued Data
 * 
 *  발급된 데이터가 있는지 확인한다.
 */
public class ExistIssuedDataCommand extends SelectFileCommand
{

	public ExistIssuedDataCommand(IConnector connector, String dnBytesHex, Context context) {
		super(connector,context);
		setCommandType("exsitIssuedData");

		setSerialNumber(dnBytesHex, (byte) 5);

		markSelectDone();
	}

	@Override
	protected Bundle run() throws SecureException {

		ATLog.d(LOG_TAG, "ExistIssuedDataCommand::run {");

		Bundle bundleResult = null;
		byte[] resultBytes = null;

		try {
			bundleResult = super.run();
            if (bundleResult != null)
            {
                resultBytes = bundleResult.getByteArray("byteResult");
            }

			

			// The select's bundle is reused, so on success the same key holds only the response
			// data. Any error, including the one thrown here, reaches the caller either as a
			// SecureException with its code kept or as a CustomException.
			if(IsResponseSuccess(resultBytes))
			{
				bundleResult.putByteArray("byteResult",		 stripStatusWord(resultBytes));
				ATLog.d(LOG_TAG, "ExistIssuedDataCommand::run }");
			}
			else
			{
				MobileSignError error = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_DATA;
                throw new SecureException(error.getCode(), error.getMsg());
            }

			return bundleResult;

		} catch(SecureException e) {
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		} catch (Exception e) {
			throw new CustomException(e.getMessage());
		}
	}
}
