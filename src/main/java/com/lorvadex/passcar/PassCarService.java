/*
 * Process-wide, lazily created singleton that holds the host app's PassCarListener and launches
 * PassCarMainActivity with the start URL in the LINK_URL extra; the activity reads the listener
 * back through getInstance.
 */
package com.lorvadex.passcar;

import android.content.Context;
import android.content.Intent;

import com.lorvadex.passcar.listener.PassCarListener;

/**
 * 패스카 서비스 클래스
 */
public class PassCarService {

    private static PassCarService instance;
    public static final String LINK_URL = "link_url";
    /**
     * Request code and result code pair that makes PassCarMainActivity finish when such a result
     * arrives.
     */
    public static final int REQ_SETTING_DETAIL = 3000;

    public static final int PASSCAR_ACTIVITY_RESULT_OK = 3010;

    /**
     * Null until setListener is called; every use in PassCarMainActivity checks for null first.
     */
    private PassCarListener passCarListener = null;

    public PassCarListener getListener() {
        return passCarListener;
    }

    public void setListener(PassCarListener listener) {
        passCarListener = listener;
    }

    /**
     * Application context saved by startPassCar, so getContext returns null until the first
     * launch.
     */
    private Context context = null;
    public static PassCarService getInstance() {
        if(instance == null) {
            instance = new PassCarService();
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void startPassCar(Context context, final String url) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent(context, PassCarMainActivity.class);
        intent.putExtra(LINK_URL, url);
        context.startActivity(intent);
    }

}
