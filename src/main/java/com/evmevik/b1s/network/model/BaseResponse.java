/*
 * Common code and message for responses, read-only here and filled by reflection.
 */
package com.evmevik.b1s.network.model;

import com.google.gson.annotations.Expose;

public class BaseResponse {
	@Expose
	private String code;
	@Expose
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
