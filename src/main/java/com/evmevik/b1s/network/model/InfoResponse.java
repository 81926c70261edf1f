/*
 * Standalone holder for an error message and error flag string; it does not extend BaseResponse.
 */
package com.evmevik.b1s.network.model;

public class InfoResponse {

	private String					errMsg;
	private String					errYn;

	public InfoResponse() {
	}

	public String getErrMsg() {
		return (errMsg);
	}

	public String getErrYn() {
		return errYn;
	}


	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setErrYn(String errYn) {
		this.errYn = errYn;
	}

}
