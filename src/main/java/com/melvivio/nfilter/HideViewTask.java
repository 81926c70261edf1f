/*
 * Runnable that hides the settings' anchor view with GONE, which also takes it out of layout.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideViewTask implements Runnable {
    public final BaseKeypadView owner;

    public HideViewTask(BaseKeypadView session) {
        this.owner = session;
    }

    @Override
    public void run() {
        owner.config.getAnchorView().setVisibility(View.GONE);
    }
}
