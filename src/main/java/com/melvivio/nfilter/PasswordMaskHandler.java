/*
 * Handler that masks the newest character in the keypad's input fields. Message 100 acts on
 * inputField and message 200 on secondInputField of the NFilterNum keypad view. Any other code
 * only reaches the base Handler.
 */
package com.melvivio.nfilter;

import android.os.Handler;
import android.os.Message;

public class PasswordMaskHandler extends Handler {
    public final NFilterNum keypad;

    public PasswordMaskHandler(NFilterNum nfilternum) {
        keypad = nfilternum;
    }

    /*
     * Replaces the last visible character of the field with a mask dot.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: {
                // An empty field is skipped, because substring(0, length - 1) would throw when the
                // length is 0.
                if (NFilterNum.getKeypadView(keypad).inputField.getText().length() != 0) {
                    String text = NFilterNum.getKeypadView(keypad).inputField.getText().toString();
                    // For "ab3" the prefix is "ab" and the new text is "ab•"; the earlier
                    // characters are left unchanged.
                    final String maskedPrefix = text.substring(
                            0,
                            text.length() - 1
                    );
                    String maskChar = Character.toString('\u2022');
                    final String maskedText = maskedPrefix + maskChar;

                    NFilterNum.getKeypadView(keypad).inputField.setText(maskedText);
                    // Moves the cursor after the last character so the next key appends at the
                    // end.
                    NFilterNum.getKeypadView(keypad).inputField.setSelection(maskedText.length());
                }
                break;
            }
            case 200: {
                // Applies the same masking as case 100, but to the second field.
                if (NFilterNum.getKeypadView(keypad).secondInputField.getText().length() != 0) {
                    String text = NFilterNum.getKeypadView(keypad).secondInputField.getText().toString();
                    final String maskedPrefix = text.substring(
                            0,
                            text.length() - 1
                    );
                    String maskChar = Character.toString('\u2022');
                    final String maskedText = maskedPrefix + maskChar;
                    NFilterNum.getKeypadView(keypad).secondInputField.setText(maskedText);
                    NFilterNum.getKeypadView(keypad).secondInputField.setSelection(maskedText.length());
                }
                break;
            }
        }

        super.handleMessage(msg);
    }
}
