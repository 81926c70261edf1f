/*
 * Binds the views of a six-dot PIN entry screen and offers setters that update them. The
 * constructor looks up the text views, the lost-password row and six dot images from one root
 * view. It then hides the row and creates an empty TransKeyCtrlData. setLength repaints the dots
 * to match the digit count and stores that count for getLength. The other setters write the info,
 * description and VAS texts, reveal the lost-password row with a listener, or fade in the
 * authenticator-change message.
 */
package com.priralio.smartotp.ui.AuthFragment.PinObject;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.priralio.smartotp.R;
import com.quarira.transkey.TransKeyCtrl;

public class TransKeyCtrlViewHolder {
    /**
     * Only setLength writes this, so it stays 0 until the first call and can hold a value outside
     * 0 to 6.
     */
    private int pinLength;
    /**
     * The constructor does not bind these four public views, so they stay null until the owner
     * assigns them.
     */
    public LinearLayout pinLayout;
    public TransKeyCtrl transKeyCtrl;
    public HorizontalScrollView scrollView;
    public EditText pinEditText;

    private TextView infoText;
    private TextView vasInfoText;
    private TextView descriptionText;
    private TextView authenticatorChangeMessageText;
    private TextView lostPwdText;
    private View lostPwdLayout;

    private ImageView pinDot1;
    private ImageView pinDot2;
    private ImageView pinDot3;
    private ImageView pinDot4;
    private ImageView pinDot5;
    private ImageView pinDot6;

    /**
     * Created once per holder in the constructor and reachable by the owner through this public
     * field.
     */
    public TransKeyCtrlData data;

    /**
     * Every id must exist under rootView, because lostPwdLayout is dereferenced at once and the
     * setters use the other views without null checks.
     */
    public TransKeyCtrlViewHolder(View rootView) {
        infoText = rootView.findViewById(R.id.tv_info);
        vasInfoText =  rootView.findViewById(R.id.tv_vas_info);
        descriptionText = rootView.findViewById(R.id.tv_description);
        authenticatorChangeMessageText = rootView.findViewById(R.id.tv_toast_authenticator_change_message);
        lostPwdText = rootView.findViewById(R.id.tv_lost_pwd);
        lostPwdLayout = rootView.findViewById(R.id.layout_lost_pwd);
        pinDot1 = rootView.findViewById(R.id.iv_password_01);
        pinDot2 = rootView.findViewById(R.id.iv_password_02);
        pinDot3 = rootView.findViewById(R.id.iv_password_03);
        pinDot4 = rootView.findViewById(R.id.iv_password_04);
        pinDot5 = rootView.findViewById(R.id.iv_password_05);
        pinDot6 = rootView.findViewById(R.id.iv_password_06);

        // The lost-password row starts hidden and becomes visible only through enableLostPwdUI.
        lostPwdLayout.setVisibility(View.GONE);
        data = new TransKeyCtrlData();
    }

    /**
     * The listener is set on the text inside the row, not on the row itself.
     */
    public void enableLostPwdUI(View.OnClickListener listener) {
        lostPwdLayout.setVisibility(View.VISIBLE);
        lostPwdText.setOnClickListener(listener);
    }

    public int getLength() {
        return pinLength;
    }

    /**
     * 인증 수단 변경 안내 문구를 설정하고 페이드인으로 표시
     */
    public void setAuthenticatorChangeMessage(CharSequence message) {
        authenticatorChangeMessageText.setText(message);
        // Alpha is set to 0 before the view is made visible, so it does not show fully opaque for
        // a frame before the fade starts.
        authenticatorChangeMessageText.setAlpha(0.f);
        authenticatorChangeMessageText.setVisibility(View.VISIBLE);

        // Fades to full opacity over 300 ms. Calling the method again resets alpha to 0 and runs
        // the fade again.
        ViewCompat.animate(authenticatorChangeMessageText)
                .alpha(1f)
                .setDuration(300);
    }

    public void setDescription(CharSequence text) {
        descriptionText.setText(text);
    }

    /**
     * Paints the first length dots pink and the rest gray; for example, 3 makes dots 1 to 3 pink
     * and 4 to 6 gray. Any value other than 0 to 5 falls into the last branch and turns all six
     * dots pink, including 6, negatives and values above 6.
     */
    public void setLength(int length) {
        if (length == 0) {
            pinDot1.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot2.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot3.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot4.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot5.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot6.setBackgroundResource(R.drawable.pin_input_circle_gray);
        } else if (length == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot2.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot3.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot4.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot5.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot6.setBackgroundResource(R.drawable.pin_input_circle_gray);
        } else if (length == 2) {
            pinDot1.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot2.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot3.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot4.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot5.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot6.setBackgroundResource(R.drawable.pin_input_circle_gray);
        } else if (length == 3) {
            pinDot1.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot2.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot3.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot4.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot5.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot6.setBackgroundResource(R.drawable.pin_input_circle_gray);
        } else if (length == 4) {
            pinDot1.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot2.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot3.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot4.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot5.setBackgroundResource(R.drawable.pin_input_circle_gray);
            pinDot6.setBackgroundResource(R.drawable.pin_input_circle_gray);
        } else if (length == 5) {
            pinDot1.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot2.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot3.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot4.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot5.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot6.setBackgroundResource(R.drawable.pin_input_circle_gray);
        } else {
            pinDot1.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot2.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot3.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot4.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot5.setBackgroundResource(R.drawable.pin_input_circle_pink);
            pinDot6.setBackgroundResource(R.drawable.pin_input_circle_pink);
        }

        // The raw argument is stored even when it is out of range, so getLength can report -1 or 9
        // while the dots show six.
        pinLength = length;
    }

    public void setTextInfo(String text) {
        infoText.setText(text);
    }

    /**
     * This writes to the same view as setTextInfo, so whichever call runs last wins; SPANNABLE
     * keeps the builder's styling spans.
     */
    public void setTextSpannable(SpannableStringBuilder stringBuilder) {
        infoText.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }

    public void setVasInfo(CharSequence text) {
        vasInfoText.setText(text);
    }
}
