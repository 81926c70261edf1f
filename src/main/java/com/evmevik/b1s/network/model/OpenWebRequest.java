package com.evmevik.b1s.network.model;

/**
 * Request to open a web page.
 */
public class OpenWebRequest {
	private String url;

	public String getUrl() {
		return url;
	}
}
