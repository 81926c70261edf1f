/*
 * Request body with a callback id and an Option holding one flag string.
 */
package com.evmevik.b1s.network.model;

public class AcntListDataRequest {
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
	 * Non-static inner class: construct it with request.new Option().
	 */
	public class Option{
		private String flag;

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}
		
	}
}
