package com.nortevia.xecure.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the core's XML query results: each element at the given depth (the root is depth 1) is one
 * record, and the texts of its child elements are the record's fields in order.
 */
public class XDetailDataParser {

	public static ArrayList<XDetailData> parse(String xml, int recordDepth, int mediaID) {
		ArrayList<XDetailData> list = new ArrayList<XDetailData>();
		if (xml == null || xml.length() == 0) {
			return list;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			XDetailData record = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() == recordDepth) {
					record = new XDetailData(mediaID);
				} else if (event == XmlPullParser.START_TAG && record != null && parser.getDepth() == recordDepth + 1) {
					record.addValue(parser.nextText());
				} else if (event == XmlPullParser.END_TAG && record != null && parser.getDepth() == recordDepth) {
					list.add(record);
					record = null;
				}
			}
		} catch (Exception e) {
			XSLog.e("XDetailDataParser", "parse error : " + e);
		}
		return list;
	}
}
