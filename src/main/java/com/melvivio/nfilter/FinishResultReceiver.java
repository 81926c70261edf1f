/*
 * Finishes the owning activity as cancelled when a broadcast arrives, returning the received
 * intent with an added integer extra of 110.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishResultReceiver extends BroadcastReceiver {
	public final Activity owner;

	public FinishResultReceiver(Activity num) {
		owner = num;
	}

	public void onReceive(Context context, Intent intent) {
		intent.putExtra(CryptoHelper.decodeString(""), 110);
		owner.setResult(Activity.RESULT_CANCELED, intent);
		owner.finish();
	}
}
