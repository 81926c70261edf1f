/*
 * Null-safe string checks in which null and zero length both count as empty.
 */
package com.evmevik.healthnotifier.util;

public class StringUtility {

	public static boolean isNotEmpty(String arg_x) {
		return !isEmpty(arg_x);
	}

	public static boolean isPresent(String x) {
		return !isEmpty(x);
	}

	/**
	 * Only "true" in any letter case gives true; null, empty or "yes" give false.
	 */
	public static boolean isTrue(String value) {
		if (isEmpty(value))
			return false;
		else
			return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase(""));

	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
