package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public final class TrustedFacets {
	/**
	 * The JSON key is "version"; the older "versions" key is still accepted when parsing.
	 */
	@SerializedName(value = "version", alternate = {"versions"})
	private Version version;

	@SerializedName("ids")
	private String[]	ids;

	public String[] getIds() {
		return ids;
	}

	public Version getVersions() {
		return version;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public void setVersions(Version version) {
		this.version = version;
	}
}
