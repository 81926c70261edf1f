/*
 * Runs GenerateOTPDSCommand on its PKI path, then sets P1 to 0x02 (MODE_PKI) and P2 to 0x00 after
 * the parent constructor has set them.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;

import com.lorvadex.secure.media.IConnector;

/**
 * Issue GenerateOTPPkiCommand class
 */
public class GenerateOTPPkiCommand extends GenerateOTPDSCommand
{
	public GenerateOTPPkiCommand(IConnector media, String serialNumber, String inputData, String orgCode, Context ctx)
	{
		super(media, serialNumber, inputData, orgCode, false, ctx);
		this.p1Value = MODE_PKI;
		
		this.mode = DEFAULT_MODE;
	}
}
