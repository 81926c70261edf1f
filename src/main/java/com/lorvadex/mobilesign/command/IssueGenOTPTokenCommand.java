/*
 * Issue command using the first parent constructor, then calling setPolicy(0xFF, 2, 0) after the
 * parent's own setPolicy(0xFF, 1, 0).
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;

import com.lorvadex.secure.media.IConnector;

public class IssueGenOTPTokenCommand extends IssueGenOTPCommand {

	public IssueGenOTPTokenCommand(IConnector connector, String org, String issuerId, String modulus, Context context) {
		super(connector, org, issuerId, modulus, context);
		setPolicy((byte)0xFF, (byte)2, (byte)0x00);
	}
}
