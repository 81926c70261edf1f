package com.evmevik.b1s.network.model;

/**
 * Request to close the bank screen; the option's flag tells how.
 */
public class CloseBankRequest {
	private String callbackId;
	private Option option;

	public String getCallbackId() {
		return callbackId;
	}

	public Option getOption() {
		return option;
	}

	public class Option {
		private String flag;

		public String getFlag() {
			return flag;
		}
	}
}
