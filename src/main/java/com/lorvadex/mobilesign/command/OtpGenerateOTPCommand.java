/*
 * Runs GenerateOTPDSCommand on its OTP path, where the org code is packed as a 3-byte number and
 * P1 is 0x03.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;

import com.lorvadex.secure.media.IConnector;

/**
 * OTP Generate OTP Command class
 */
public class OtpGenerateOTPCommand extends GenerateOTPDSCommand
{
	public OtpGenerateOTPCommand(IConnector media, String serialNumber, String inputData, String orgCode, Context ctx)
	{
		super(media, serialNumber, inputData, orgCode, true, ctx);
		this.p1Value = MODE_OTP;
	}

	public OtpGenerateOTPCommand(IConnector media, String serialNumber, String inputData, String orgCode, boolean isOTP, Context ctx)
	{
		this(media, serialNumber, inputData, orgCode, ctx);
		// The flag picks only P2, giving MODE_OTP 0x03 when true and MODE_PKI 0x02 when false,
		// while P1 stays 0x03.
		this.setMode(isOTP ? MODE_OTP : MODE_PKI);
	}
	
}
