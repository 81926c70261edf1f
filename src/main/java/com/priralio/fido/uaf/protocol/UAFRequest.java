/*
 * Base request type holding the Gson-mapped "header"; subclasses cannot override its final getter.
 */
package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public class UAFRequest {
	@SerializedName("header")
	private Header		header;

	public final Header getHeader() {
		return header;
	}
}
