/*
 * Base for response types: holds the Gson-mapped "header" and "fcParams" string, with final
 * accessors so subclasses such as the registration and authentication responses cannot override
 * them.
 */
package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public class UAFResponse {
	@SerializedName("header")
	private Header header;

	@SerializedName("fcParams")
	private String fcParams;

	public final String getFcParams() {
		return fcParams;
	}

	public final Header getHeader() {
		return header;
	}

	public final void setFcParams(String fcParams) {
		this.fcParams = fcParams;
	}

	public final void setHeader(Header header) {
		this.header = header;
	}
}
