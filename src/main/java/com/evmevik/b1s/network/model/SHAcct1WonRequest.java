/*
 * Request body naming one account by account number and bank code, with no callback id.
 */
package com.evmevik.b1s.network.model;

public class SHAcct1WonRequest {

	private String	acctNo;
	private String	bankCd;

	public String getAcctNo() {
		return (acctNo);
	}

	public String getBankCd() {
		return (bankCd);
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public void setBankCd(String bankCd) {
		this.bankCd = bankCd;
	}

}
