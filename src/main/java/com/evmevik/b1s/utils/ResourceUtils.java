package com.evmevik.b1s.utils;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public class ResourceUtils {
	/**
	 * The id of the string resource with this name, or 0 when there is none.
	 */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
