/*
 * Test screen that takes keyboard input in a plain edit field and hands it back to the caller. The
 * KEYPAD_REQUEST_TYPE extra picks the input type: 1 (also the default when the extra is absent)
 * and 3 give a numeric keyboard, and any other value gives a text keyboard. The close button
 * returns the typed text under extra_keyboard_data with result code 101 and finishes. onStop hides
 * the soft keyboard before the activity stops.
 */
package com.evmevik.healthnotifier.ui.screen.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.ui.common.BaseActivity;
import com.evmevik.healthnotifier.ui.view.ClearEditText;
import com.evmevik.healthnotifier.util.KeyboardUtility;

public class KeyPadSimulActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simul_keypad);

        final ClearEditText inputEditText = findViewById(R.id.inputEdiText222);

        int keypadRequestType = getIntent().getIntExtra("KEYPAD_REQUEST_TYPE", 1);

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("extra_keyboard_data", inputEditText.getText().toString());
                setResult(101, data);
                finish();
            }
        });

        if (keypadRequestType == 1 ||
                keypadRequestType == 3) {
            inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        KeyboardUtility.showKeyboard(inputEditText);
    }

    @Override
    protected void onStop() {
        KeyboardUtility.hideKeyboard(this);
        super.onStop();
    }
}
