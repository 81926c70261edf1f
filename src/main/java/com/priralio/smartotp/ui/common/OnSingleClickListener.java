/*
 * Drops taps that come within 600 ms of the previous tap and passes the rest on to onSingleClick
 * for subclasses.
 */
package com.priralio.smartotp.ui.common;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener
{
    private static final long MIN_CLICK_INTERVAL=600;
    private long mLastClickTime = 0;

    @Override
    public void onClick(View view) {
        // 중복 클릭 방지 시작
        long currentClickTime= SystemClock.uptimeMillis();
        long elapsedTime=currentClickTime-mLastClickTime;
        // Dropped taps also reset the time, so taps at 1000, 1500 and 2000 ms give gaps of 500 and
        // the last two are ignored.
        mLastClickTime=currentClickTime;
        // 중복 클릭인 경우
        if(elapsedTime<=MIN_CLICK_INTERVAL){
            return;
        }

        onSingleClick(view);
    }

    public abstract void onSingleClick(View v);
}
