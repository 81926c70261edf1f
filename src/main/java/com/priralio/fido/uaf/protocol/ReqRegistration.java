/*
 * Holds a registration request read by Gson: username, challenge and policy under their own JSON
 * keys, plus the inherited header, exposed through getters only.
 */
package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public final class ReqRegistration extends UAFRequest {
	@SerializedName("username")
	private String		username;

	@SerializedName("challenge")
	private String		challenge;

	@SerializedName("policy")
	private Policy		policy;


	public String getChallenge() {
		return challenge;
	}

	public Policy getPolicy() {
		return policy;
	}

	public String getUsername() {
		return username;
	}
}
