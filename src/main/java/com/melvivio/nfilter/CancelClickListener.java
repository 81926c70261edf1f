/*
 * Cancels the NFilterChar activity when its view is clicked. Pending handler messages of type 100
 * are dropped, code 110 is placed on the activity's own intent, and the activity finishes with
 * RESULT_CANCELED.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final NFilterChar owner;

    public CancelClickListener(NFilterChar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        // This is removed first so that no queued message of type 100 is handled after the
        // activity finishes.
        this.owner.handler.removeMessages(100);
        Intent returnIntent = this.owner.getIntent();
        returnIntent.putExtra(CryptoHelper.decodeString(""), 110);
        this.owner.setResult(Activity.RESULT_CANCELED, returnIntent);
        this.owner.finish();
    }
}
