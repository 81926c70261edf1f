/*
 * Hides the soft keyboard for the activity, using the currently focused view's window token.
 */
package com.evmevik.b1s.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
	public static void hideKeyboard(final Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, a new View stands in so the call still has a view to take a token
		// from.
		if (view == null) {
			view = new View(activity);
		}
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
