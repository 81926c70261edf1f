package com.evmevik.b1s.network.model;

/**
 * Request to show a popup; the option carries its message.
 */
public class PopupRequest {
	private String callbackId;
	private Option option;

	public String getCallbackId() {
		return callbackId;
	}

	public Option getOption() {
		return option;
	}

	public class Option {
		private String message;

		public String getMessage() {
			return message;
		}
	}
}
