package com.evmevik.b1s.network.model;

/**
 * Saved on/off state of the main menu.
 */
public class MenuMainStateResponse {
	private String state;

	public void setState(String state) {
		this.state = state;
	}
}
