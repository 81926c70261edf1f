package com.lorvadex.mobilesign.command;

import android.content.Context;

import com.lorvadex.secure.media.IConnector;

public class SetupCommand extends OperateAesBasicCommand {
	
	/**
     * Constructor for Setup command
     * @param connector
     * @param phoneTag Phone Tag
     * @param ctx
     */
    public SetupCommand(IConnector connector, byte[] phoneTag, Context ctx) {
    	super(connector, phoneTag, ctx);
    	setMode((byte) 1);
    }
    
}
