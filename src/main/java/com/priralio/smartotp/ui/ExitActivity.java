/*
 * Ends the app by starting an empty activity in a cleared task, and that activity at once finishes
 * and removes its task, so no screen is left and no entry shows in recents.
 */
package com.priralio.smartotp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.priralio.smartotp.ui.common.BaseActivity;

public class ExitActivity extends BaseActivity {
    private static final String TAG = ExitActivity.class.getSimpleName();

    /**
     * Does nothing for a null context; NEW_TASK lets a non-activity context start it, and
     * CLEAR_TASK removes the task's existing activities first.
     */
    public static void exitApplication(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finishAffinity();
        }
    }
}
