/*
 * Wraps one protocol message for transport: the message itself is kept as a string under
 * "uafProtocolMessage", beside an untyped "additionalData" value.
 */
package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

public final class UAFMessage {
	@SerializedName("uafProtocolMessage")
	private String		uafProtocolMessage;

	/**
	 * Declared as Object, so Gson serialises whatever runtime type is set, and parsed JSON objects
	 * come back as generic maps.
	 */
	@SerializedName("additionalData")
	private Object additionalData;

	public Object getAdditionalData() {
		return additionalData;
	}

	public String getUafProtocolMessage() {
		return uafProtocolMessage;
	}

	public void setAdditionalData(Object additionalData) {
		this.additionalData = additionalData;
	}

	public void setUafProtocolMessage(String uafProtocolMessage) {
		this.uafProtocolMessage = uafProtocolMessage;
	}
}
