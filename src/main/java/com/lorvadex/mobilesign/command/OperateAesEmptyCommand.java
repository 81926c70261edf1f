/*
 * Sends an OperateAesBasicCommand with an empty payload in MODE_SECURE, so success is reported
 * once the reply verifies and decrypts.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;

import com.lorvadex.secure.media.IConnector;

public class OperateAesEmptyCommand extends OperateAesBasicCommand {

    public OperateAesEmptyCommand(IConnector connector, Context ctx) {
		super(connector, "".getBytes(), ctx);
		setMode(OperateAesEmptyCommand.MODE_SECURE);
	}
    
}
