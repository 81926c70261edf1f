package com.evmevik.b1s.network.model;

/**
 * Request to copy a message to the clipboard.
 */
public class ClipboardRequest {
	private String message;

	public String getMessage() {
		return message;
	}
}
