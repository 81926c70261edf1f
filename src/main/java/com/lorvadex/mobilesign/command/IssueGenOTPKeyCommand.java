/*
 * Issue command using the first parent constructor, then calling setPolicy(0xFF, 0, 0) after the
 * parent's own setPolicy(0xFF, 1, 0).
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;

import com.lorvadex.secure.media.IConnector;

public class IssueGenOTPKeyCommand extends IssueGenOTPCommand {

	public IssueGenOTPKeyCommand(IConnector connector, String org, String issuerId, String modulus, Context context) {
		super(connector, org, issuerId, modulus, context);
		setPolicy((byte)0xFF, (byte)0, (byte)0x00);
	}
}
