package com.evmevik.b1s.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class JsonUtils {
	
	/**
	 * Returns null for null or empty input, or when both the strict and lenient parses fail.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		T rvalue = null;
		if (json != null && json.length() != 0) {

			try {
				Gson gson = new Gson();
				rvalue = gson.fromJson(json, clazz);
			} catch (JsonSyntaxException e) {
				// retry with a lenient reader
				JsonReader reader = new JsonReader(new StringReader(json));
				reader.setLenient(true);
				try {
					Gson gson = new Gson();
					rvalue = gson.fromJson(reader, clazz);

				} catch (Exception ex) {
				}
			}
		}
		return rvalue;
	}
}
