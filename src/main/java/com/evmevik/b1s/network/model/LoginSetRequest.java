/*
 * Request body holding just a bank code string.
 */
package com.evmevik.b1s.network.model;

public class LoginSetRequest {

	private String				bankCd;

	public String getBankCd() {
		return bankCd;
	}

	public void setBankCd(String bankCd) {
		this.bankCd = bankCd;
	}

}
