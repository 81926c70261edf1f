/*
 * Shows a secure on-screen keypad from the NFilter library and hands the typed value back to the
 * caller. A caller builds the launch intent with createIntent and passes a type code; onCreate
 * reads that code into keypadType, configures one NFilter instance and calls showKeypad.
 * showKeypad opens the keypad with modeNin or modePassword as its request code. The keypad's
 * answer arrives in onActivityResult, which decodes it and returns it under EXTRA_KEYBOARD_DATA
 * with RESULT_CODE. The activity finishes on every result, and onDestroy closes and clears
 * NFilter.
 */
package com.evmevik.b1s.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Window;
import android.widget.EditText;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.base.BaseActivity;
import com.evmevik.b1s.utils.LogUtils;
import com.melvivio.nfilter.NFilter;
import com.melvivio.nfilter.util.NFilterUtils;

public class B1SKeypadActivity extends BaseActivity {
    /**
     * Success is reported with this code rather than RESULT_OK, so callers must compare the result
     * code against this value.
     */
    public static int
            RESULT_CODE = 101;
    public static String
            EXTRA_KEYBOARD_DATA = "extra_keyboard_data";
    /**
     * Callers put these values under EXTRA_REQUEST_CODE. Only TYPE_NIN and TYPE_CERT are tested;
     * any other value, including the -1 default, gets the password keypad.
     */
    public static int
            TYPE_PASSWORD = 200,
            TYPE_CERT = 201,
            TYPE_NIN = 202;
    public static String
            EXTRA_REQUEST_CODE = "KEYPAD_REQUEST_CODE";
    /**
     * Stays 0 when the launch extra is absent, and 0 falls into the password branch of showKeypad.
     */
    int keypadType;
    /**
     * These are the request codes passed to onNFilter, and onActivityResult accepts only these
     * two.
     */
    int modePassword = 1;
    int modeNin = 2;
    NFilter nFilter = null;

    public static Intent createIntent(Context context,int requestCode) {
        Intent intent = new Intent(context, B1SKeypadActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE,requestCode);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logTagged("debug", "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);
        // A cancelled or unrelated result skips setResult, so the caller sees the activity's
        // default canceled result after finish.
        if((resultCode == RESULT_OK)
                && (requestCode == modePassword || requestCode == modeNin)){
            // The keypad returns its value under "plaintxt" as a Base64 string. NFilterUtils turns
            // it back into bytes, which become a String in the platform default charset.
            String resultData = new String(NFilterUtils.getInstance().nSaferDecryptWithBase64(data.getStringExtra("plaintxt")));
            LogUtils.logTagged("debug", "onActivityResult requestCode : " + requestCode);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEYBOARD_DATA, resultData);
            setResult(RESULT_CODE, intent);
        }
        // Runs for every result, so this activity never stays on screen once the keypad has
        // closed.
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any content is added, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // Without the extra, keypadType keeps 0 and the password keypad is shown.
        if(intent != null && intent.hasExtra(EXTRA_REQUEST_CODE)) {
            keypadType = intent.getIntExtra(EXTRA_REQUEST_CODE,-1);
        }
        // The instance is created and configured here before showKeypad uses it, and onDestroy
        // releases this same instance.
        nFilter = new NFilter(this);
        nFilter.setPublicKey("MDIwGhMABBYCAto9UXzlBQrfyAnAXqgg++IwYrcXBBSCqPvWZhr7DMT8yJ/0QcMQKU9Ezg==");
        nFilter.setNoPadding(true);
        nFilter.setPlainDataEnable(true);
        showKeypad();
    }

    @Override
    protected void onDestroy() {
        if(nFilter != null){
            nFilter.nFilterClose(8);
            nFilter.nFilterClear();
        }
        super.onDestroy();
    }


    /**
     * Picks the layout from keypadType and opens the keypad, whose result later comes back through
     * onActivityResult with the chosen mode as the request code.
     */
    private void showKeypad() {
        try {
            if(keypadType == TYPE_NIN){
                // This EditText is never added to a layout. It uses TYPE_NULL so no system
                // keyboard opens, and it only serves as the target field for onNFilter.
                EditText editText = new EditText(this);
                editText.setInputType(InputType.TYPE_NULL);
                nFilter.setDesc(getString(R.string.b1s_keypad_title_nin));
                // Input is capped at 7 characters here and at 50 in the password and certificate
                // branch.
                nFilter.setMaxLength(7);

                nFilter.setPlainDataEnable(true);
                nFilter.setOkCancelChange(true);
                nFilter.onNFilter(editText, -2516352365369848050L,
                        modeNin);
            }else {
                EditText editText = new EditText(this);
                editText.setInputType(InputType.TYPE_NULL);
                // TYPE_CERT and the password type share this branch and differ only in the title
                // text.
                nFilter.setDesc(getString(keypadType == TYPE_CERT ? R.string.b1s_keypad_title_cert : R.string.b1s_keypad_title_pw));
                //password
                nFilter.setMaxLength(50);
                nFilter.setPlainDataEnable(true);
                nFilter.setOkCancelChange(true);
                nFilter
                        .onNFilter(editText, 6868156910171058480L,
                                modePassword);

            }
        } catch (Exception e) {
            // A failure while opening the keypad is only printed, and nothing finishes the
            // activity here.
            e.printStackTrace();
        }
    }
}
