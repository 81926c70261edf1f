/*
 * Request body with a callback id and an Option naming an account number, a start and end date,
 * and three further strings. Every field is a raw string passed through unchanged.
 */
package com.evmevik.b1s.network.model;

public class CMAAcntListRequest {

	private String	callbackId;
	private Option	option;

	public String getCallbackId() {
		return callbackId;
	}

	public Option getOption() {
		return option;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public void setOption(Option option) {
		this.option = option;
	}

	/**
	 * Static nested, so it can be built without a request instance, unlike the inner Option
	 * classes elsewhere in this package.
	 */
	public static class Option {

		private String	acct_no;
		private String	doorlock;
		/**
		 * end_ymd and strt_ymd are not compared here; any ordering rule between them is left to
		 * the caller.
		 */
		private String	end_ymd;
		private String	repeat_key;
		private String	strt_ymd;
		private String	telcoCode;

		public String getAcct_no() {
			return acct_no;
		}

		public String getDoorlock() {
			return doorlock;
		}

		public String getEnd_ymd() {
			return end_ymd;
		}

		public String getRepeat_key() {
			return repeat_key;
		}

		public String getStrt_ymd() {
			return strt_ymd;
		}

		public String getTelcoCode() {
			return telcoCode;
		}

		public void setAcct_no(String acct_no) {
			this.acct_no = acct_no;
		}

		public void setDoorlock(String doorlock) {
			this.doorlock = doorlock;
		}

		public void setEnd_ymd(String end_ymd) {
			this.end_ymd = end_ymd;
		}

		public void setRepeat_key(String repeat_key) {
			this.repeat_key = repeat_key;
		}

		public void setStrt_ymd(String strt_ymd) {
			this.strt_ymd = strt_ymd;
		}

		public void setTelcoCode(String telcoCode) {
			this.telcoCode = telcoCode;
		}
	}

}
