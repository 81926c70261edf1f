/*
 * This is the base screen for the SDK's activities. In onCreate it registers a local broadcast
 * receiver, which onDestroy removes, and that receiver closes the screen on finish actions unless
 * the current screen is exempt. Every key or touch release writes the current time to preferences.
 * onResume first requires a network connection, then compares that stored time against a one-hour
 * limit and forces a logout dialog when it is exceeded. Three dialog fields hold the progress,
 * message and network dialogs, and each show method dismisses the old one before replacing it. A
 * restored instance shows a one-time closing notice and then finishes on later restores.
 */
package com.evmevik.b1s.ui.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmevik.b1s.Bank1SSDK;
import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.activity.B1SActivity;
import com.evmevik.b1s.ui.activity.B1STermWebActivity;
import com.evmevik.b1s.ui.activity.B1SWebActivity;
import com.evmevik.b1s.ui.activity.SelectBankActivity;
import com.evmevik.b1s.ui.activity.SettingBankActivity;
import com.evmevik.b1s.ui.activity.SignInActivity;
import com.evmevik.b1s.ui.test.TestActivity;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.FontManager;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.NetworkUtils;
import com.evmevik.b1s.utils.PrefsManager;

import java.util.ArrayList;

/**
 * Implements BankView by returning itself as both host and context, so shared code can call dialog
 * and navigation methods on any subclass.
 */
public class BaseActivity extends AppCompatActivity implements BankView {
    /**
     * Each field holds at most the most recent dialog of its kind. The show and resume methods
     * dismiss the old one before assigning, so no tracked dialog is left orphaned.
     */
    public Dialog progressDialog;
    public Dialog messageDialog;
    public Dialog networkDialog;

    /**
     * 권한 목록 구분자 ("^") 정규식
     */
    final String delimiterRegex = "\\^";

    public final int defaultFlag = 0;

    /**
     * Handles two actions. The first finish action closes the screen unconditionally. The SDK
     * finish action closes it unless one of the exemptions below applies while IS_FINISH_ALL is
     * false.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                // A missing extra reads as false, so a plain finish broadcast is treated as a
                // partial finish that honours the exemptions.
                boolean isFinishAll = intent.getBooleanExtra("com.evmevik.b1s.IS_FINISH_ALL", false);

                if ("com.sktelecom.tauth.ACTION_FINISH".equals(action)) {
                    finish();
                }

                // When IS_FINISH_ALL is true, every guard below is skipped and the screen
                // finishes. For example, a REG finish without finish-all leaves the settings and
                // select-bank screens open but closes the others.
                if ("com.evmevik.b1s.ACTION_FINISH".equals(action)) {
                    LogUtils.log(isFinishAll + "getActivityInstance().getLocalClassName() : " + getBankHost().getLocalClassName() + "//" +  intent.getStringExtra("com.evmevik.b1s.FINISH_NAME"));

                    // 등록 종료 요청 시 SettingBankActivity, SelectBankActivity 화면이면 종료하지 않는다.
                    if (!isFinishAll && intent.hasExtra("com.evmevik.b1s.FINISH_NAME")
                            && "com.evmevik.b1s.FINISH_NAME_REG".equals(intent.getStringExtra("com.evmevik.b1s.FINISH_NAME"))
                            && (getBankHost().getLocalClassName().equals(SettingBankActivity.class.getName())
                            || getBankHost().getLocalClassName().equals(SelectBankActivity.class.getName()))) {
                        return;
                    }

                    // 스크래핑 실패 종료 요청 시 SettingBankActivity 화면이면 종료하지 않는다.
                    if (!isFinishAll && intent.hasExtra("com.evmevik.b1s.FINISH_NAME")
                            && "com.evmevik.b1s.FINISH_NAME_SCRAPING_FAIL".equals(intent.getStringExtra("com.evmevik.b1s.FINISH_NAME"))
                            && getBankHost().getLocalClassName().equals(SettingBankActivity.class.getName())) {
                        return;
                    }

                    // 전체 종료가 아니면 B1SActivity 화면은 종료하지 않는다
                    if (!isFinishAll && getBankHost().getLocalClassName().equals(B1SActivity.class.getName())) {
                        return;
                    }

                    // The test screen is exempt only while Bank1SSDK.TEST is on. Otherwise it
                    // falls through and finishes like any other screen.
                    if (Bank1SSDK.TEST
                            && !isFinishAll && getBankHost().getLocalClassName().equals(TestActivity.class.getName())) {
                        return;
                    }

                    finish();
                }
            }
        }
    };

    /**
     * Stores the time as a millisecond string under PREF_KEY_TIMEOUT through the application
     * context. A null context writes nothing.
     */
    private void saveLastActiveTime(Context context) {
        if (context != null) {
            String currentTime = String.valueOf(System.currentTimeMillis());

            PrefsManager.getInstance(context.getApplicationContext())
                    .putValue("PREF_KEY_TIMEOUT", currentTime);
        }
    }

    /**
     * Reports expiry when at least 3600000 ms have passed since the stored time. For example,
     * stored 1000000 with now 4600000 gives a difference of 3600000, which counts as expired. When
     * no time is stored, it saves now and reports not expired. It never refreshes an existing time
     * itself, and a non-numeric stored value makes Long.valueOf throw.
     */
    private Boolean isSessionExpired(Context context) {
        boolean isExpired = false;

        if (context != null) {
            String lastTime = PrefsManager.getInstance(context.getApplicationContext())
                    .getValue("PREF_KEY_TIMEOUT");

            if (lastTime != null) {
                long lastTimeMilliSec = Long.valueOf(lastTime);
                long currentTimeMilliSec = System.currentTimeMillis();

                // 1시간
                if ((currentTimeMilliSec - lastTimeMilliSec) >= 3600000L)
                    isExpired = true;
            } else {
                saveLastActiveTime(context);
            }
        }

        return isExpired;
    }

    /**
     * Assigns messageDialog without dismissing the previous one, so callers dismiss first, as
     * onResume does. Pressing OK closes the whole service through Bank1SSDK rather than just this
     * screen.
     */
    private void showLogoutDialog(final Context context) {
        messageDialog = DialogHelper.showOneButtonDialog(
                context, null, getString(R.string.b1s_dialog_logout_message), getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Bank1SSDK.getInstance().closeBank1SService(context);
            }
        });
    }

    /**
     * Cancels any current progress dialog first, so only one is tracked. isRegister picks the
     * registration or update title, and the detail text is the same for both.
     */
    @Override
    public void showProgress(boolean isRegister, View.OnClickListener cancelListener) {
        cancelProgress();

        progressDialog = DialogHelper.showTextLoadingDialog(
                this, isRegister ? getString(R.string.b1s_progress_title_reg) : getString(R.string.b1s_progress_title_update), getString(R.string.b1s_progress_detail), cancelListener);
    }

    @Override
    public void showProgress(String text, View.OnClickListener cancelListener) {
        cancelProgress();

        progressDialog = DialogHelper.showTextLoadingDialog(
                this, text, getString(R.string.b1s_progress_detail), cancelListener);
    }

    @Override
    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Dismisses only a showing dialog. The field keeps its reference, so isProgressShowing then
     * returns false rather than reporting a null dialog.
     */
    @Override
    public void cancelProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void dismissMessage() {
        if (messageDialog != null && messageDialog.isShowing())
            messageDialog.dismiss();
    }

    /**
     * The dialog uses getBankHost as its context. Because back and outside taps are disabled, the
     * OK button is the only way to close it.
     */
    @Override
    public void showMessage(String title, String message) {
        dismissMessage();

        messageDialog = DialogHelper.showOneButtonDialog(getBankHost(), title, message, getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Refreshes the activity time only on key release, so one press counts once. The event always
     * continues to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.log( "dispatchKeyEvent");

        if (event != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                saveLastActiveTime(getBankHost());
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Like the key path, this refreshes the time only on ACTION_UP and always forwards the event
     * to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtils.log( "dispatchTouchEvent");

        if (ev != null) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                saveLastActiveTime(getBankHost());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any content is set. A subclass that calls setContentView afterwards keeps
        // the title bar hidden, and requesting the feature after content would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The filter lists categories as well as actions. A broadcast whose categories are not all
        // listed here is not delivered, while one with no categories matches on action alone.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sktelecom.tauth.ACTION_FINISH");
        intentFilter.addCategory("com.sktelecom.tauth.CATEGORY_ALL_FINISH");
        intentFilter.addAction("com.evmevik.b1s.ACTION_FINISH");
        intentFilter.addCategory("com.evmevik.b1s.CATEGORY_REQUEST_ACTION");
        // Each instance registers its own receiver, so one broadcast reaches every live screen.
        // onDestroy must unregister it to avoid leaking the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);

        // Only recreated instances enter this branch. The first restore loads fonts, sets
        // PREF_KEY_CLOSE and shows a non-cancellable notice whose OK closes the service. Every
        // later restore finishes immediately, because nothing here clears the flag.
        if (savedInstanceState != null) {
            // 복원된 화면: 처음 한 번만 안내 후 서비스를 종료하고, 이후에는 화면을 닫는다.
            if (PrefsManager.getInstance(getHostContext()).getValue("PREF_KEY_CLOSE") == null) {
                FontManager.loadFonts(this);
                PrefsManager.getInstance(getHostContext()).putValue("PREF_KEY_CLOSE", "true");
                if (messageDialog != null && messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                messageDialog = DialogHelper.showOneButtonDialog(
                        this, null, getString(R.string.b1s_dialog_finish_b1s_clear_instance_text), getString(R.string.b1s_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Bank1SSDK.getInstance().closeBank1SService(getHostContext());
                            }
                        });
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.setCancelable(false);
            } else {
                finish();
            }
        }

        LogUtils.log("onCreate" + (savedInstanceState == null));
    }

    @Override
    protected void onDestroy() {
        LogUtils.log("onDestroy");

        super.onDestroy();
        // Any exception while unregistering is swallowed so teardown finishes. super.onDestroy has
        // already run by this point.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        LogUtils.log( "onPause");

        super.onPause();
        // Marks the SDK as background and clears the message and network dialogs. The progress
        // dialog is left alone.
        Bank1SSDK.getInstance().setActivityForeground(false);
        dismissMessage();

        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        LogUtils.log("onResume : " + (getBankHost() == null));

        // Checks the network before the session. When offline, this clears progress and message
        // dialogs and shows a non-cancellable dialog whose OK closes the service and shuts down
        // AppExecutors. The early return then skips the session check.
        super.onResume();
        Bank1SSDK.getInstance().setActivityForeground(true);

        if (!NetworkUtils.isNetworkAvailable(this)) {
            cancelProgress();
            dismissMessage();

            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.dismiss();
            }
            networkDialog = DialogHelper.showOneButtonDialog(this, null, getString(R.string.b1s_dialog_network_not_disconnect), getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bank1SSDK.getInstance().closeBank1SService(getHostContext());
                    AppExecutors.getInstance().shutdown();
                }
            });
            networkDialog.setCancelable(false);
            networkDialog.setCanceledOnTouchOutside(false);
            return;
        } else {
            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.dismiss();
            }
        }

        // Runs only when the network is available. An expired session clears the other dialogs
        // before the logout dialog is shown, because showLogoutDialog overwrites messageDialog.
        if (isSessionExpired(this)) {
            cancelProgress();
            dismissMessage();
            showLogoutDialog(this);
        }
    }

    /**
     * On API levels below 23 this always returns true. From 23 it returns true only when
     * checkSelfPermission reports PERMISSION_GRANTED.
     */
    @TargetApi(23)
    public boolean hasPermission(String permission) {
        // 23미만의 레벨에서는 사용자의 동의를 구하는 다이얼로그가 발생하지 않으므로.. hasPermission()함수의 결과값은 무조건 true
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            int check = checkSelfPermission(permission);
            return (check == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Collects the names not yet granted, joins them with "^", then splits them back into an
     * array. For example, [A, B, C] with B granted becomes "A^C" and then [A, C]. No request is
     * made when nothing is missing or below API 23. access_all is passed through as the request
     * code.
     */
    @TargetApi(23)
    public void requestMissingPermissions(String[] permissions, int access_all) {
        if (Build.VERSION.SDK_INT >= 23) {
            StringBuilder permission2 = new StringBuilder();
            for (int i = 0; i < permissions.length; i++) {
                if (!hasPermission(permissions[i])) {
                    if (permission2.length() > 0) {
                        permission2.append("^");
                    }
                    permission2.append(permissions[i]);
                }
            }
            if (permission2.length() > 0) {
                requestPermissions(permission2.toString().split(delimiterRegex), access_all);
            }
        }
    }

    public void openWebPage(String url) {
        startActivity(B1SWebActivity.createIntent(this, url));
    }

    @Override
    public void openSettings() {
        startActivity(SettingBankActivity.createIntent(this));
    }

    /**
     * A non-empty delbkCode opens the select-bank screen for a result with request code 6003. A
     * null or empty code opens it without expecting a result.
     */
    @Override
    public void openSelectBank(String delbkCode) {
        if (delbkCode != null && !delbkCode.isEmpty()) {
            startActivityForResult(SelectBankActivity.createDdIntent(this, delbkCode), 6003);
        } else {
            startActivity(SelectBankActivity.createIntent(this));
        }
    }

    /**
     * Results come back under B1STermWebActivity.REQUEST_CODE_TERM, so onActivityResult must match
     * that code to read them.
     */
    public void openTermWeb(String termWebUrl) {
        startActivityForResult(B1STermWebActivity.createIntent(this, termWebUrl), B1STermWebActivity.REQUEST_CODE_TERM);
    }

    public void doNothing() {
        // 아무것도 하지 않는다
    }

    /**
     * Passes null as delbkCode. This differs from openSignInForResult, which forwards the caller's
     * code and request code.
     */
    @Override
    public void openSignIn(ArrayList<String> availOrgCodeList, String availSvcId) {
        startActivity(SignInActivity.createIntent(this, availOrgCodeList, availSvcId, null));
    }

    @Override
    public void openSignInForResult(ArrayList<String> availOrgCodeList, String availSvcId, String delbkCode, int requestCode) {
        startActivityForResult(SignInActivity.createIntent(this, availOrgCodeList, availSvcId, delbkCode), requestCode);
    }

    /**
     * Returns this activity, so the context lives only as long as the screen and should not be
     * held after onDestroy.
     */
    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public BaseActivity getBankHost() {
        return this;
    }
}
