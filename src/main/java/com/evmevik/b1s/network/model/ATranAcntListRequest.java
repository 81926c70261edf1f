/*
 * Request body pairing a callback id with an Option that carries one title string; both start null
 * until set.
 */
package com.evmevik.b1s.network.model;

public class ATranAcntListRequest {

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
	 * Static nested, so an Option can be created on its own and attached with setOption.
	 */
	public static class Option {

		private String	title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

}
