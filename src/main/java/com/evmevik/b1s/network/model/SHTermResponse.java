package com.evmevik.b1s.network.model;

import java.util.ArrayList;

/**
 * TIDs of the agreed terms.
 */
public class SHTermResponse {
	private ArrayList<String> result;

	public void setResult(ArrayList<String> result) {
		this.result = result;
	}
}
