package com.melvivio.nfilter;

import android.view.View;

public class HideViewTask implements Runnable {
    public final NFilterSession owner;

    public HideViewTask(NFilterSession session) {
        this.owner = session;
    }

    @Override
    public void run() {
        ((NFilterSession) owner).config.getAnchorView().setVisibility(View.GONE);
    }
}
