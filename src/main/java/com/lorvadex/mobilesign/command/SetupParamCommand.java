/*
 * Creates an IssueGenOTPCommand from a key, init vector and MAC key, then calls setPolicy with
 * 0xFF, 0x00 and 0x01.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;

import com.lorvadex.secure.media.IConnector;

/**
 * Issue SetupParamCommand class
 */
public class SetupParamCommand extends IssueGenOTPCommand
{
	public SetupParamCommand(IConnector media, String key, String initVector, String macKey, Context ctx)
	{
		super(media, key, initVector, macKey, ctx);
		setPolicy((byte) 0xff, (byte) 0x00, (byte) 0x01);
	}
}
