package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public final class TrustedFacets {
	/**
	 * The JSON key is "versions" even though the field holds a single Version object.
	 */
	@SerializedName("versions")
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
