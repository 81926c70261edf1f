/*
 * Cancel-button handler for the number keypad: it drops the activity's pending handler messages
 * 100 and 200, puts 110 into the launching intent under a key from KeypadSettings.decryptString,
 * and finishes with RESULT_CANCELED.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class NumCancelClickListener implements View.OnClickListener {

	public final NFilterNum activity;

	public NumCancelClickListener(NFilterNum numKeypadActivity) {
		this.activity = numKeypadActivity;
	}

	@Override
	public void onClick(View v) {
		// Removing the queued messages first keeps them from reaching uiHandler after the activity
		// finishes.
		activity.uiHandler.removeMessages(100);
		activity.uiHandler.removeMessages(200);
		Intent localIntent = activity.getIntent();
		localIntent.putExtra(KeypadSettings.decryptString(""), 110);
		this.activity.setResult(Activity.RESULT_CANCELED, localIntent);
		activity.finish();
	}
}
