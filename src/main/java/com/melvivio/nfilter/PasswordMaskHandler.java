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
                if (NFilterNum.getKeypadView(keypad).showImage.getText().length() != 0) {
                    String text = NFilterNum.getKeypadView(keypad).showImage.getText().toString();
                    final String maskedPrefix = text.substring(
                            0,
                            text.length() - 1
                    );
                    String maskChar = Character.toString('\u2022');
                    final String maskedText = maskedPrefix + maskChar;

                    NFilterNum.getKeypadView(keypad).showImage.setText(maskedText);
                    NFilterNum.getKeypadView(keypad).showImage.setSelection(maskedText.length());
                }
                break;
            }
            case 200: {
                if (NFilterNum.getKeypadView(keypad).secondaryText.getText().length() != 0) {
                    String text = NFilterNum.getKeypadView(keypad).secondaryText.getText().toString();
                    final String maskedPrefix = text.substring(
                            0,
                            text.length() - 1
                    );
                    String maskChar = Character.toString('\u2022');
                    final String maskedText = maskedPrefix + maskChar;
                    NFilterNum.getKeypadView(keypad).secondaryText.setText(maskedText);
                    NFilterNum.getKeypadView(keypad).secondaryText.setSelection(maskedText.length());
                }
                break;
            }
        }

        super.handleMessage(msg);
    }
}
