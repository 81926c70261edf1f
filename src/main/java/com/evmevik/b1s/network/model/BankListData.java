/*
 * Holds a bank code and a count string; only setters exist, so nothing here reads them back.
 */
package com.evmevik.b1s.network.model;

public class BankListData {
	private String bankCd;
    private String count;
    
	public void setBankCd(String bankCd) {
		this.bankCd = bankCd;
	}
	public void setCount(String count) {
		this.count = count;
	}

}
