/*
 * Connects one or more secure keypad controls (TransKeyCtrl) to PIN input views and keeps each one
 * in a holder list addressed by list position. initTransKeyPad must run first: it builds a
 * TransKeyCtrlViewHolder, configures the keypad from an Intent made by createTransKeyIntent with a
 * fresh random 16-byte key, and appends the holder only if every step succeeds. showTransKeyPad,
 * ClearAllData and getTransKeyCtrlData then look a holder up by that position, while the set* and
 * reset methods apply to every holder. updateForInput copies the shown keypad's input length into
 * its holder and closes the keypad once six characters are entered.
 */
package com.priralio.smartotp.ui.AuthFragment.PinObject;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priralio.smartotp.R;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyCtrl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransKeyCtrlUiHelper {

    /**
     * Input length at which updateForInput closes the keypad on its own; createTransKeyIntent also
     * uses 6 as the minimum length.
     */
    public static final int MAX_LENGTH_PIN = 6;

    private Activity activity;
    private ITransKeyActionListener transKeyListener;
    private ITransKeyActionListenerEx transKeyListenerEx;
    /**
     * Holders in the order initTransKeyPad added them; every index lookup uses the position in
     * this list, not the tag set on the views.
     */
    private List<TransKeyCtrlViewHolder> holders;
    /**
     * Position of the holder last opened by showTransKeyPad; it stays 0 until a valid index is
     * shown.
     */
    private int onClickIndex = 0;

    public TransKeyCtrlUiHelper(Activity activity,
                                ITransKeyActionListener transKeyListener,
                                ITransKeyActionListenerEx transKeyListenerEx ) {
        this.activity = activity;
        this.transKeyListener = transKeyListener;
        this.transKeyListenerEx = transKeyListenerEx;
        holders = new ArrayList<>();
    }

    /**
     * Decrypts encData with the SEED cipher under secureKeyData into a buffer of plainDataSize
     * bytes and reports only whether decryption succeeded; the plaintext itself is never handed
     * back to the caller.
     */
    public static boolean decryptPlainData(String encData, byte secureKeyData[], int plainDataSize) {
        StringBuffer plainDataBuffer = null;
        boolean result = false;
        try {
            TransKeyCipher tkDecModule = new TransKeyCipher("SEED");
            tkDecModule.setSecureKey(secureKeyData);

            // The caller sets the output size, and the cipher writes the plaintext into this array
            // in place.
            byte[] plainData = new byte[plainDataSize];
            result = tkDecModule.getDecryptCipherDataEx(encData, plainData);

            if (result) {
                String tmpStr = new String(plainData);
                plainDataBuffer = new StringBuffer(tmpStr);
                // Overwrites the plaintext bytes with 0x01 once they are copied, so the decrypted
                // value does not stay in this array.
                Arrays.fill(plainData, (byte)0x01);
            } else {
                plainDataBuffer = new StringBuffer("plainData decode fail...");
            }
        } catch (Exception ignore) {   // 대책 없음
        }
        // Empties the buffer on both the success and the failure path; it is still null only when
        // an exception hit before it was assigned.
        if (plainDataBuffer != null) {
            plainDataBuffer.delete(0, plainDataBuffer.length());
        }

        return result;
    }

    /**
     * Returns null for a negative or too-large index instead of throwing.
     */
    private TransKeyCtrl getTransKeyCtrl(int onClickIndex) {
        if (holders == null) {
            return null;
        } else if (onClickIndex < 0 || onClickIndex >= holders.size()) {
            return null;
        } else {
            return holders.get(onClickIndex).transKeyCtrl;
        }
    }

    /**
     * Builds the Intent that TransKeyCtrl.init reads its keypad options from; each call makes a
     * new random 16-byte key, so every keypad set up gets its own key.
     */
    private Intent createTransKeyIntent(int keypadType,
                                        int inputType,
                                        String label,
                                        String cautionMsg,
                                        int maxLength,
                                        String useTalkBack,
                                        int SetKeypadMargin,
                                        int SetEditCharReduceRate,
                                        boolean useATMMode){
        Intent intent = new Intent(activity.getApplicationContext(), TransKeyActivity.class);
        intent.putExtra("mTK_keypadType", keypadType);  //키패드 종류
        intent.putExtra("mTK_inputType", inputType);    //데이터 입력 종류
        intent.putExtra("mTK_label", label);    //입력할 데이터의 이름
        intent.putExtra("mTK_disableSpace", false);    //빈칸 입력을 막을지를 결정한다.
        intent.putExtra("mTK_maxLength", maxLength);//암호화할 문자열의 최대 길이
        intent.putExtra("mTK_cryptType", 1);        //암호화 알고리즘을 지정한다.
        byte[] secureKey = new byte[16];
        new SecureRandom().nextBytes(secureKey);
        intent.putExtra("mTK_secureKey", secureKey);        //SEED 16바이트 key
        intent.putExtra("mTK_setHintTextSize", 0);  //입력 힌트 문자 사이즈 설정(dp), 0(설정하지 않음)
        intent.putExtra("mTK_showCursor", true);   //insert cursor를 나타낼지를 결정한다.

        intent.putExtra("mTK_SetEditCharReduceRate", SetEditCharReduceRate); //input Type 간에 Edit 영역 표시 길이를 결정함

        intent.putExtra("mTK_disableSymbol", false);    //symbol 사용 여부를 결정한다.
        intent.putExtra("mTK_disableSymbolMessage", "심볼키는 사용할 수 없습니다.");   //심볼사용을 허락하지 않을때, 메시지를 출력한다.
        intent.putExtra("mTK_SetKeypadMargin", SetKeypadMargin); //키패드 좌우 여백 크기를 설정한다
        intent.putExtra("mTK_UseTalkBack", true); //접근성 대응 관련 TalkBack의 사용여부를 결정한다.
        intent.putExtra("mTK_SupportSpeakPassword", true); // Speak Password 여부를 결정한다.
        intent.putExtra("mTK_Prevent_Capture", false); // 캡쳐 방지 설정
        intent.putExtra("mTK_Hide_Timer_Delay", 1);
        intent.putExtra("mTK_Use_Keypad_Animation", true); // Animation 사용 설정
        intent.putExtra("mTK_Use_ATM_Mode", useATMMode);
        intent.putExtra("mTK_SameKeyEncrypt", false);
        intent.putExtra("mTK_NumpadUseCancelBtn", true);
        // The minimum length is fixed at 6, matching MAX_LENGTH_PIN, whatever maxLength is passed.
        intent.putExtra("mTK_minLength", 6);    //암호화할 문자열의 최소길이
        intent.putExtra("mTK_alertdialog_title", " ");   //maxength 입력될때 사용자에게 알리기 위하여 타이틀을 설정할 수 있다
        return intent;
    }

    /**
     * Wipes the entered keys, the displayed length and the stored data for one holder; an index
     * with no holder is ignored.
     */
    public void ClearAllData(int onClickIndex) {
        TransKeyCtrlViewHolder holder = getViewHoler(onClickIndex);
        if (holder != null) {
            holder.transKeyCtrl.ClearAllData();
            holder.setLength(0);
            holder.data.clear();
        }
    }

    public void enableLostPwdUI(View.OnClickListener enableLostPwdListener){
        for (TransKeyCtrlViewHolder holder : holders){
            holder.enableLostPwdUI(enableLostPwdListener);
        }
    }

    /**
     * The loop returns on its first pass, so this gives only the first holder's input length, or 0
     * when no holder was added.
     */
    public int getKeylenth() {
        for (TransKeyCtrlViewHolder holder : holders){
            return holder.transKeyCtrl.getInputLength();
        }
        return 0;
    }

    public int getOnClickIndex() {
        return onClickIndex;
    }

    /**
     * Gives null when the index has no holder.
     */
    public TransKeyCtrlData getTransKeyCtrlData(int onClickIndex) {
        TransKeyCtrlViewHolder holder = getViewHoler(onClickIndex);
        return (holder != null)? holder.data : null;
    }

    public TransKeyCtrlViewHolder getViewHoler(int onClickIndex) {
        if (holders == null) {
            return null;
        } else if (onClickIndex < 0 || onClickIndex >= holders.size()) {
            return null;
        } else {
            return holders.get(onClickIndex);
        }
    }

    /**
     * Sets up one keypad for the views inside view and tags its edit text, scroll view and layout
     * with index so the click handlers can tell keypads apart. Any exception is swallowed and the
     * holder is then not added, so from that point on list positions no longer line up with later
     * tags.
     */
    public void initTransKeyPad(int keypadType, int inputType, String label, String cautionMsg, int maxLength, String secureText, int SetKeypadMargin, boolean autoClose, FrameLayout transkeyLayout, View view, RelativeLayout keylayout_edittext, boolean useATMMode, final int index, View.OnClickListener onClickPinEditTextListener, View.OnTouchListener onTouchPreventListener) {
        TransKeyCtrlViewHolder holder = new TransKeyCtrlViewHolder(view);
        try {
            holder.transKeyCtrl = new TransKeyCtrl(activity);

            holder.pinEditText = (EditText) view.findViewById(R.id.editText);
            holder.pinEditText.setOnTouchListener(onTouchPreventListener);
            holder.pinEditText.setOnClickListener(onClickPinEditTextListener);
            holder.pinEditText.setTag(index);
            holder.scrollView = (HorizontalScrollView) view.findViewById(R.id.keyscroll);
            holder.scrollView.setOnClickListener(onClickPinEditTextListener);
            holder.scrollView.setTag(index);
            holder.pinLayout = (LinearLayout) view.findViewById(R.id.keylayout);
            holder.pinLayout.setOnTouchListener(onTouchPreventListener);
            holder.pinLayout.setTag(index);

            // SetEditCharReduceRate Edit 영역 표시 길이를 결정(%)
            int SetEditCharReduceRate = 40;
            Intent intent = createTransKeyIntent(keypadType, inputType, label, cautionMsg, maxLength, secureText, SetKeypadMargin, SetEditCharReduceRate, useATMMode);
            holder.transKeyCtrl.init(intent, transkeyLayout,
                    holder.pinEditText, holder.scrollView, holder.pinLayout,
                    (ImageButton) view.findViewById(R.id.clearall), keylayout_edittext);
            holder.transKeyCtrl.setReArrangeKeapad(autoClose);
            holder.transKeyCtrl.setTransKeyListener(transKeyListener);
            holder.transKeyCtrl.setTransKeyListenerEx(transKeyListenerEx);
            holders.add(holder);
        } catch (Exception ignore) {
        }
    }
    /**
     * Works like the overload above, but also passes otpImageView to init, uses a display
     * reduction rate of 20 instead of 40, and logs failures instead of discarding them; its
     * listener and index arguments come in a different order.
     */
    public void initTransKeyPad(int keypadType, int inputType, String label, String cautionMsg, int maxLength, String secureText, int SetKeypadMargin, boolean autoClose, FrameLayout transkeyLayout, View view, RelativeLayout keylayout_edittext, ImageView otpImageView, boolean useATMMode, View.OnTouchListener onTouchPreventListener, final int index, View.OnClickListener onClickPinEditTextListener) {
        TransKeyCtrlViewHolder holder = new TransKeyCtrlViewHolder(view);
        try {
            holder.transKeyCtrl = new TransKeyCtrl(activity);

            holder.pinEditText.setOnTouchListener(onTouchPreventListener);
            holder.pinEditText.setOnClickListener(onClickPinEditTextListener);
            holder.pinEditText.setTag(index);
            holder.scrollView = (HorizontalScrollView) view.findViewById(R.id.keyscroll);
            holder.scrollView.setOnClickListener(onClickPinEditTextListener);
            holder.scrollView.setTag(index);
            holder.pinLayout = (LinearLayout) view.findViewById(R.id.keylayout);
            holder.pinLayout.setOnTouchListener(onTouchPreventListener);
            holder.pinLayout.setTag(index);

            // SetEditCharReduceRate Edit 영역 표시 길이를 결정(%)
            int SetEditCharReduceRate = 20;
            Intent intent = createTransKeyIntent(keypadType, inputType, label, cautionMsg, maxLength, secureText, SetKeypadMargin, SetEditCharReduceRate, useATMMode);
            holder.transKeyCtrl.init(intent, transkeyLayout,
                    holder.pinEditText, holder.scrollView, holder.pinLayout,
                    (ImageButton) view.findViewById(R.id.clearall), keylayout_edittext, otpImageView);
            holder.transKeyCtrl.setReArrangeKeapad(autoClose);
            holder.transKeyCtrl.setTransKeyListener(transKeyListener);
            holder.transKeyCtrl.setTransKeyListenerEx(transKeyListenerEx);
            holders.add(holder);
        } catch (Exception e) {
            Log.e("TransKeyCtrlUiHelper", "initTransKeyPad failed", e);
        }
    }
    /**
     * Clears every holder the same way ClearAllData does, then shows each keypad again.
     */
    public void resetKeyPad() {
        for (final TransKeyCtrlViewHolder holder : holders) {
            holder.transKeyCtrl.ClearAllData();
            holder.setLength(0);
            holder.data.clear();
            holder.transKeyCtrl.showKeypad(4);
        }
    }

    /**
     * This and the set* methods below send the same message to every holder, so all keypads show
     * the same text.
     */
    public void setAuthenticatorChangeMessage(CharSequence message){
        for (TransKeyCtrlViewHolder holder : holders) {
            holder.setAuthenticatorChangeMessage(message);
        }
    }

    public void setDescription(CharSequence message){
        for (TransKeyCtrlViewHolder holder : holders) {
            holder.setDescription(message);
        }
    }

    public void setTextSpannable( SpannableStringBuilder spannable){
        for (TransKeyCtrlViewHolder holder : holders) {
            holder.setTextSpannable(spannable);
        }
    }
    public void setTextinfo(String message){
        for (TransKeyCtrlViewHolder holder : holders) {
            holder.setTextInfo(message);
        }
    }

    public void setVasInfo(CharSequence message){
        for (TransKeyCtrlViewHolder holder : holders) {
            holder.setVasInfo(message);
        }
    }

    /**
     * Records the index as current only when it resolves to a holder; focus moves to that holder's
     * edit text before its keypad opens.
     */
    public void showTransKeyPad(int onClickIndex, int slideUp) {
        TransKeyCtrlViewHolder holder = getViewHoler(onClickIndex);
        if (holder != null) {
            this.onClickIndex = onClickIndex;
            holder.pinEditText.requestFocus();
            holder.transKeyCtrl.showKeypad(slideUp);
        } else {
            return;
        }
    }

    /**
     * Finds the first holder whose keypad is currently shown, copies that keypad's input length
     * into the holder and stops; holders after it are not checked.
     */
    public void updateForInput(final Activity activity) {

        int index = 0;
        if (holders != null) {
            for (final TransKeyCtrlViewHolder holder : holders) {
                if (holder.transKeyCtrl != null && holder.transKeyCtrl.isShown()) {
                    int len = holder.transKeyCtrl.getInputLength();
                    // index grows in step with the loop, so this resolves to the holder being
                    // iterated.
                    final TransKeyCtrlViewHolder transKeyCtrlViewHolderWork = getViewHoler(index);
                    transKeyCtrlViewHolderWork.setLength(len);
                    // Six characters make a full PIN; for example, the sixth key press gives len 6
                    // and starts the close.
                    if (len == MAX_LENGTH_PIN) {
                        // The close waits about 100 ms on a background thread and then runs on the
                        // UI thread through runOnUiThread; an interrupt during the sleep only
                        // makes it close sooner.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        transKeyCtrlViewHolderWork.transKeyCtrl.finishTransKey(true);
                                    }
                                });
                            }
                        }).start();
                    }
                    break;
                }
                index++;
            }
        }
    }
}
