/*
 * Request body with a callback id and an Option naming one account by number and bank code.
 */
package com.evmevik.b1s.network.model;

public class ReDirectDebitRequest {
	private String callbackId;
	private Option option;
	
	public String getCallbackId() {
		return callbackId;
	}
	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}
	public Option getOption() {
		return option;
	}
	public void setOption(Option option) {
		this.option = option;
	}
	
	/**
	 * Inner class tied to an enclosing request; create it with request.new Option().
	 */
	public class Option{
		private String acctNo;
		private String bankCd;
		public String getAcctNo() {
			return acctNo;
		}
		public String getBankCd() {
			return bankCd;
		}
		public void setAcctNo(String acctNo) {
			this.acctNo = acctNo;
		}
		public void setBankCd(String bankCd) {
			this.bankCd = bankCd;
		}
	}
}
