/*
 * Looks up localized error titles and messages by building a string resource name from a prefix,
 * and returns an empty string when the resource id is not above zero.
 */
package com.evmevik.b1s.utils;

import android.content.Context;

public class ErrorMessages {

	public static String getErrorTitle(Context context, boolean useCert, String prefix) {
		String name = "b1s_result_error_title_"+prefix;
		// Only title lookups add a suffix for type_pw, so type_pw with useCert false gives
		// b1s_result_error_title_type_pw_idpw but b1s_result_error_message_type_pw.
		if ("type_pw".equals(prefix) || "type_login".equals(prefix)) {
			name += useCert ? "_cert" : "_idpw";
		}
		int id = ResourceUtils.getStringId(context, name);
		if (id > 0) {
			return context.getString(id);
		} else {
			return "";
		}
	}

	public static String getErrorMessage(Context context, boolean useCert, String prefix) {
		String name = "b1s_result_error_message_"+prefix;
		if ("type_login".equals(prefix)) {
			name += useCert ? "_cert" : "_idpw";
		}
		int id = ResourceUtils.getStringId(context, name);
		if (id > 0) {
			return context.getString(id);
		}
		else {
			return "";
		}
	}
}
