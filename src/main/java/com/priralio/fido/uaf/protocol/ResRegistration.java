/*
 * Registration response body: the inherited header and fcParams plus an array of registration
 * assertions, which Gson reads and writes under "assertions".
 */
package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public final class ResRegistration extends UAFResponse {
	@SerializedName("assertions")
	private AuthenticatorRegistrationAssertion[]		assertions;

	public AuthenticatorRegistrationAssertion[] getAssertions() {
		return assertions;
	}

	public void setAssertions(AuthenticatorRegistrationAssertion[] assertions) {
		this.assertions = assertions;
	}
}
