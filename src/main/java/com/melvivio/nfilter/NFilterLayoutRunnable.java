package com.melvivio.nfilter;

import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterUtils;

public class NFilterLayoutRunnable implements Runnable {
    public final KeypadLayout2 layout;
    public final int anchorY;

    public NFilterLayoutRunnable(KeypadLayout2 keypadLayout2, int i) {
        this.layout = keypadLayout2;
        this.anchorY = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        KeypadLayout2.getContentLayout(this.layout).postInvalidate();
        KeypadLayout2.getRootLayout(this.layout).postInvalidate();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = this.anchorY - NFilterUtils.getStatusBarHeight(KeypadLayout2.getActivity(this.layout)) - KeypadLayout2.getContentLayout(this.layout).getHeight();
        KeypadLayout2.getContentLayout(this.layout).setLayoutParams(layoutParams);
        KeypadLayout2.getContentLayout(this.layout).setVisibility(0);
        KeypadLayout2.getTagLayout(this.layout).setVisibility(0);
    }
}
