/*
 * Protocol version as two string fields under "major" and "minor"; new instances start at "1" and
 * "0".
 */
package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public final class Version {
	@SerializedName("major")
	private String	major	= "1";

	@SerializedName("minor")
	private String	minor	= "0";

	public String getMajor() {
		return major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}
}
