/*
 * Refresh button handler that passes any click to ResultLogActivity.refresh without checking which
 * view was pressed.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ResultLogRefreshListener implements View.OnClickListener {

	ResultLogRefreshListener(ResultLogActivity resultlogactivity) {
		activity = resultlogactivity;
	}

	 public void onClick(View view) {
		 activity.refresh();
    }

    final ResultLogActivity activity;
}
