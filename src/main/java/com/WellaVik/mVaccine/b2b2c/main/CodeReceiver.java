/*
 * Broadcast receiver that reads a package name and an integer code from an incoming intent and
 * builds detail text for that code. Codes 1000, 1010 and 1100 replace both the package name and
 * the detail with fixed strings, and any other code keeps the generic text.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.WellaVik.mVaccine.b2b2c.util.FailureText;

public final class CodeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    Uri uri = intent.getData();
		String pkg = intent.getStringExtra(FailureText.decode(""));
		// A missing extra yields 0, which matches no case, so the generic detail with 0 appended
		// stands.
		int code = intent.getIntExtra(FailureText.decode(""), 0);
		String title = FailureText.decode("");
		String detailInfo = FailureText.decode("");

		// The default detail is a prefix followed by the number, for example prefix plus "1010",
		// until the switch replaces it.
		detailInfo += code;

		switch (code) {

		case 1000:
			pkg 		= FailureText.decode("");
			detailInfo 	= FailureText.decode("");
			break;
		case 1010:
			pkg 		= FailureText.decode("");
			detailInfo 	= FailureText.decode("");
			break;
		case 1100:
			pkg 		= FailureText.decode("");
			detailInfo 	= FailureText.decode("");
			break;
		}
    }
}
