package com.evmevik.healthnotifier.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.task.AppExecutors;
import com.evmevik.healthnotifier.ui.view.font.TextViewWithFont;
import com.evmevik.healthnotifier.util.HtmlUtility;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 30초 카운트다운 로딩 팝업.
 *
 */
public class CountDownLoadingPopup extends BasePopup {

    /**
     * Counts the seconds since the countdown began. The displayed value is 30 minus this count.
     */
    private int elapsedSeconds;

    /**
     * Ticks the countdown. It is assigned while the base constructor runs, so it has no
     * initializer.
     */
    private Timer timer;

    private void showTexts() {
        TextViewWithFont scrapText1 = findViewById(R.id.scrapTitleTextView1);
        TextViewWithFont scrapTimeText = findViewById(R.id.scrapTimerTextView);

        scrapText1.setText(HtmlUtility.fromHtml(getContext().getString(R.string.timer_loading_progress_text)));
        // Shows "00:00:30" until the timer's first tick replaces it.
        scrapTimeText.setText(String.format(Locale.getDefault(), "00:00:%d", 30));
    }

    private void setupListeners() {
        Button closeButton = findViewById(R.id.healthCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 99 means the user pressed close.
                finishWithResult(99);
            }
        });

        // The countdown starts during construction, from setupContent, not when the popup is
        // shown.
        startCountdown();
    }

    private void finishWithResult(final int result) {
        // The popup ends once: no tick follows a close or the end of the countdown.
        timer.cancel();
        if (listener != null) {
            listener.onResult(this, result, null);
        }
        this.dismiss();
    }

    private void startCountdown() {
        elapsedSeconds = 0;
        // The first tick runs at once and shows 30, then one tick follows each second. The tick
        // after 30 seconds shows 00 and ends the popup with result 5.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick runs on the main thread, which alone may change the popup's views.
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        long countDown = 30 - elapsedSeconds;
                        TextViewWithFont scrapCountText = findViewById(R.id.scrapTimerTextView);
                        scrapCountText.setText(String.format(Locale.getDefault(), "00:00:%02d", countDown));

                        if (countDown == 0) { // 30초가 지나면 결과 5로 팝업 종료
                            finishWithResult(5);
                        }
                        elapsedSeconds++;
                    }
                });
            }
        }, 0, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    protected void setupContent() {

        setContentView(R.layout.dialog_timer_progress);
        showTexts();
        setupListeners();
    }

    public CountDownLoadingPopup(Context context, PopupListener listener) {
        super(context, listener);
    }
}
