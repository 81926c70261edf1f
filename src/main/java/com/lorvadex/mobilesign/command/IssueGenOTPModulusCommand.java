/*
 * Issue command built through the parent constructor that packs both modulus parts into inData,
 * then calling setPolicy(0xFF, 0, 3) after the parent's own setPolicy(0xFF, 1, 1).
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;

import com.lorvadex.secure.media.IConnector;

public class IssueGenOTPModulusCommand extends IssueGenOTPCommand {

	public IssueGenOTPModulusCommand(IConnector connector, String org, String issuerId, String modulus, byte[] partialModulusIfnMod, byte[] orignalModulusIfnMod, Context context) {
		super(connector, org, issuerId, modulus, partialModulusIfnMod, orignalModulusIfnMod, context);
		setPolicy((byte)0xFF, ((byte)0), (byte)3);
	}
}
