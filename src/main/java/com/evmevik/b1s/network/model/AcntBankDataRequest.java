/*
 * Request body with a callback id and an Option carrying one bank code.
 */
package com.evmevik.b1s.network.model;

public class AcntBankDataRequest {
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
	 * Inner, not static: an Option must be made from an instance, as request.new Option().
	 */
	public class Option{
		private String bankCd;

		public String getBankCd() {
			return bankCd;
		}
		public void setBankCd(String bankCd) {
			this.bankCd = bankCd;
		}
	}
}
