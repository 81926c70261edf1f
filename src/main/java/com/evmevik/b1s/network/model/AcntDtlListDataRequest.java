package com.evmevik.b1s.network.model;

public class AcntDtlListDataRequest {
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
	 * Inner, not static: create it with request.new Option(). The dates and account number are
	 * plain strings, with no format or range check here.
	 */
	public class Option{
		private String acctNo;
		private String bankCd;
		private String edate;
		private String sdate;
		
		public String getAcctNo() {
			return acctNo;
		}
		public String getBankCd() {
			return bankCd;
		}
		public String getEdate() {
			return edate;
		}
		public String getSdate() {
			return sdate;
		}
		public void setAcctNo(String acctNo) {
			this.acctNo = acctNo;
		}
		public void setBankCd(String bankCd) {
			this.bankCd = bankCd;
		}
		public void setEdate(String edate) {
			this.edate = edate;
		}
		public void setSdate(String sdate) {
			this.sdate = sdate;
		}
		
	}
}
