/*
 * Places a NumInputLayout's content layout so that it ends at a given window y coordinate, then
 * makes it and the tag layout visible.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterUtils;

public class NFilterLayoutRunnable implements Runnable {
    public final NumInputLayout layout;
    public final int anchorY;

    public NFilterLayoutRunnable(NumInputLayout layout, int anchorY) {
        this.layout = layout;
        this.anchorY = anchorY;
    }

    @Override // java.lang.Runnable
    public void run() {
        NumInputLayout.getContentLayout(this.layout).postInvalidate();
        NumInputLayout.getRootLayout(this.layout).postInvalidate();
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. With anchorY 1500, a status bar
        // of 80 and content height 400, topMargin is 1020, so the content's bottom sits at the
        // anchor below the status bar. Before the content is measured, getHeight returns 0 and the
        // top lands at the anchor instead.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = this.anchorY - NFilterUtils.getStatusBarHeight(NumInputLayout.getActivity(this.layout)) - NumInputLayout.getContentLayout(this.layout).getHeight();
        NumInputLayout.getContentLayout(this.layout).setLayoutParams(layoutParams);
        NumInputLayout.getContentLayout(this.layout).setVisibility(View.VISIBLE);
        NumInputLayout.getTagLayout(this.layout).setVisibility(View.VISIBLE);
    }
}
