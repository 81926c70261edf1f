/*
 * Base activity for the library's native screens: fragment navigation into R.id.contentFrame, a
 * single tracked confirm dialog, scrapping requests and shared lifecycle wiring. A fresh onCreate
 * registers a local receiver for the finish broadcast that HealthManager sends, so all open
 * screens close together. When saved state is present, onCreate instead shows a restart dialog
 * that returns restartResultCode. updateHealthStatus chains a health scrape into an API report of
 * whether checkup data was found. The static foreground flag is set by onResume and onPause and
 * read by HealthManager.
 */
package com.evmevik.healthnotifier.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.network.api.APICommand;
import com.evmevik.healthnotifier.network.api.ErrorCode;
import com.evmevik.healthnotifier.network.model.BaseResponse;
import com.evmevik.healthnotifier.network.rest.APIClient;
import com.evmevik.healthnotifier.scrapping.ScrappingCallback;
import com.evmevik.healthnotifier.scrapping.ScrappingManager;
import com.evmevik.healthnotifier.ui.screen.auth.fragments.FragmentHelper;
import com.evmevik.healthnotifier.util.AESUtility;
import com.evmevik.healthnotifier.util.ActivityUtils;
import com.evmevik.healthnotifier.util.DialogUtility;
import com.evmevik.healthnotifier.util.Log;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MainBaseActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every subclass instance and holds whichever onResume or onPause
     * ran last.
     */
    public static boolean foreground = false;

    protected final String logTag = this.getClass().getSimpleName();
    /**
     * Returned when the user confirms the restart dialog after recreation. It differs from
     * RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell this case apart.
     */
    protected final int restartResultCode = -100;

    /**
     * Assigned only when there is no saved state, so onDestroy unregisters only a receiver that
     * was actually registered.
     */
    private BroadcastReceiver finishReceiver;

    public interface OnRequestUserInfoListener {

    }

    protected void startScrapping(ScrappingCallback callback) {
        ScrappingManager.getInstance().requestInsuranceInfo(this, callback);
    }

    /**
     * After the scrape completes, reads the checkup JSON stored in UserInfo. If result.lists has
     * at least one entry, the first entry's resCheckupYear is sent with "Y". Otherwise the current
     * calendar year is sent with "N". A missing result object, unparsable JSON or a null string
     * throws inside the try and is swallowed, keeping those defaults. An entry without
     * resCheckupYear still sends "Y", with an empty year.
     */
    protected void updateHealthStatus(final ScrappingCallback resultCallback) {
        ScrappingManager.getInstance().requestHealthInfo(this, new ScrappingCallback() {
            @Override
            public void onCompleted() {
                boolean isScrapped = false;
                String checkupYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                try {
                    String checkupInfo = UserInfo.getInstance().getInfo("KRPP0002010120");
                    JSONObject checkupObject = new JSONObject(checkupInfo);
                    JSONArray dataArray = checkupObject.optJSONObject("result")
                            .optJSONArray("lists");
                    if (dataArray != null) {
                        if (dataArray.length() > 0) {
                            checkupYear = dataArray.optJSONObject(0).optString("resCheckupYear");
                            isScrapped = true;
                        }
                    }
                } catch (Exception e) {
                }
                // The phone value from UserInfo is encrypted with AESUtility only when it is
                // passed to the API call below.
                String encPhoneNumber = UserInfo.getInstance().getPhone();

                getApiCommand2().updateHealthDetection(AESUtility.encrypt(encPhoneNumber),
                        isScrapped ? "Y" : "N",
                        checkupYear)
                        .enqueue(new Callback<BaseResponse>() {
                            // A non-2xx HTTP response and a network failure both report ErrorCode
                            // -2, so callers cannot tell them apart. A null resultCallback is
                            // allowed, and the request is still sent.
                            @Override
                            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                if (resultCallback != null) {
                                    if (response.isSuccessful()) {
                                        resultCallback.onCompleted();
                                    } else {
                                        resultCallback.onError(new ErrorCode(-2));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse> call, Throwable t) {
                                if (resultCallback != null) {
                                    resultCallback.onError(new ErrorCode(-2));
                                }
                            }
                        });
            }

            // Scrape errors are passed through unchanged, and no API call is made.
            @Override
            public void onError(ErrorCode error) {
                if (resultCallback != null) {
                    resultCallback.onError(error);
                }
            }
        });
    }

    public void changeFragment(String fragmentTag) {
        changeFragment(fragmentTag, null);
    }

    /**
     * An unknown tag makes FragmentHelper return null, so nothing is shown and no error is raised.
     * Non-null arguments are attached before the fragment is added.
     */
    public void changeFragment(String fragmentTag, Bundle bundle) {
        Log.log(logTag, "# onFragmentChanged = " + fragmentTag);

        Fragment newFragment = FragmentHelper.createFragment(fragmentTag);
        if (newFragment != null) {
            if (bundle != null) {
                newFragment.setArguments(bundle);
            }
            ActivityUtils.addFragment(getSupportFragmentManager(), newFragment, R.id.contentFrame, false);
        }
    }

    public void popFragment() {
        ActivityUtils.popBackStack(getSupportFragmentManager());
    }

    public void closeActivity() {
        finish();
    }

    public void closeScreen() {
        finish();
    }

    protected APICommand getApiCommand2() {
        return APIClient.getInstance().getApiCommand();
    }

    public void showMessageDialog(String message) {
        showMessageDialog(message, (View.OnClickListener) null);
    }

    /**
     * One field is shared by the message dialogs and the restart dialog in onCreate, and onDestroy
     * dismisses whichever one is held.
     */
    private Dialog dialog = null;

    /**
     * Any dialog already held is dismissed before a new one is created, so at most one confirm
     * dialog is tracked at a time. A null listener is passed straight through to DialogUtility.
     */
    public void showMessageDialog(String message, View.OnClickListener listener) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = DialogUtility.showConfirmDialog(this, message, null, listener);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.log(logTag, "onActivityResult" + "   requestCode : " + requestCode + "   resultCode : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.log(logTag, "@@@@@@@@@@@@@@@@@@@@@@@@  lg // " + this.getClass()
                + "   onCreate @@@@@@@@@@@@@@@@@@@@@@@@");
        Log.log(logTag, "@@@@@@@@@@@@@@@@@@@@@@@@  lg // " + savedInstanceState
                + "   savedInstanceState @@@@@@@@@@@@@@@@@@@@@@@@");

        // Saved state means the activity was recreated. Instead of restoring, the user is asked to
        // restart, and confirming returns restartResultCode and finishes. In this branch no finish
        // receiver is registered, so the finish broadcast does not close this screen.
        if (savedInstanceState != null) {
            dialog = DialogUtility.showConfirmDialog(this, getString(R.string.error_restart_service),
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            setResult(restartResultCode, intent);
                            finish();
                        }
                    });
            if (dialog != null) {
                dialog.show();
            }
        } else {
            // Finishes on any broadcast that matches the filter, whichever screen is in front.
            finishReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.evmevik.healthnotifier.ACTION_FINISH");
            intentFilter.addCategory("com.evmevik.healthnotifier.CATEGORY_ALL_FINISH");
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        Log.log(logTag, "onDestroy");
        // Dismisses a dialog that is still showing so its window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
        Log.log(logTag, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        Log.log(logTag, "onResume");
    }

}
