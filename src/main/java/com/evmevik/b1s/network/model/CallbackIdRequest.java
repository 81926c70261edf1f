/*
 * Request body carrying only a callback id, with no option part.
 */
package com.evmevik.b1s.network.model;

public class CallbackIdRequest {
	private String callbackId;

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

}
