package com.melvivio.nfilter;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

public class UiHandler extends Handler {
    public final NFilterSerialNum owner;

    public UiHandler(NFilterSerialNum serialNum) {
        owner = serialNum;
    }

    /*
     * Replaces the last visible character of the field with a mask dot (100: first field, 200: second field).
     */
    @Override
    public void handleMessage(Message msg) {
        EditText field = msg.what == 100 ? NFilterSerialNum.getKeypad(owner).editText
                : msg.what == 200 ? NFilterSerialNum.getKeypad(owner).secondEditText : null;
        if (field != null && field.getText().length() != 0) {
            String text = field.getText().toString();
            String maskedText = text.substring(0, text.length() - 1) + '\u2022';
            field.setText(maskedText);
            field.setSelection(maskedText.length());
        }
        super.handleMessage(msg);
    }
}
