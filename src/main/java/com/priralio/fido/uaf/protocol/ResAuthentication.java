/*
 * Authentication response body: the inherited header and fcParams plus the signed assertions
 * array, which Gson serialises under "assertions".
 */
package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public final class ResAuthentication extends UAFResponse {
	@SerializedName("assertions")
	private AuthenticatorSignAssertion[] assertions;

	public AuthenticatorSignAssertion[] getAssertions() {
		return assertions;
	}

	public void setAssertions(AuthenticatorSignAssertion[] assertions) {
		this.assertions = assertions;
	}
}
