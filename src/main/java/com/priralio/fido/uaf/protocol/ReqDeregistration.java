/*
 * Carries a deregistration request: the inherited header plus an array of authenticators, which
 * Gson maps under the JSON key "authenticators".
 */
package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public final class ReqDeregistration extends UAFRequest {
	@SerializedName("authenticators")
	private DeregisterAuthenticator[]	authenticators;

	public DeregisterAuthenticator[] getAuthenticators() {
		return authenticators;
	}

	public void setAuthenticators(DeregisterAuthenticator[] authenticators) {
		this.authenticators = authenticators;
	}
}
