/*
 * OperateAesBasicCommand preset that hands the encrypted input to its base and fixes the mode at
 * 0.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;

import com.lorvadex.secure.media.IConnector;

public class OperateAesDefaultCommand extends OperateAesBasicCommand
{	
	public OperateAesDefaultCommand(IConnector connector,byte[] encrypted, Context context) {
		super(connector,encrypted,context);
		setMode((byte) 0);
	}
}
