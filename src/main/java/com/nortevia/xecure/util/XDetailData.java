package com.nortevia.xecure.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of a core query result: its fields in order, and the medium it came from.
 */
public class XDetailData {
	private final List<String> values = new ArrayList<String>();
	private final int mediaID;

	public XDetailData(int mediaID) {
		this.mediaID = mediaID;
	}

	void addValue(String value) {
		values.add(value);
	}

	/**
	 * An index past the fields gives an empty string.
	 */
	public String getValue(int index) {
		return index < values.size() ? values.get(index) : "";
	}

	public int getMediaID() {
		return mediaID;
	}
}
