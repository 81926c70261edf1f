package com.evmevik.b1s.network.model;

/**
 * Request handing over the user's access token and user key.
 */
public class InfoRequest {
	private String callbackId;
	private Option option;

	public String getCallbackId() {
		return callbackId;
	}

	public Option getOption() {
		return option;
	}

	public class Option {
		private String accessToken;
		private String userKey;

		public String getAccessToken() {
			return accessToken;
		}

		public String getUserKey() {
			return userKey;
		}
	}
}
