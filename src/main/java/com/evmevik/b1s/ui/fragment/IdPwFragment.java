/*
 * Collects a user ID in an EditText and a password from a separate keypad activity, then hands
 * both, with the bank_ids argument, to an IdPwPresenter. onViewCreated builds the views and passes
 * login_type and the request value under SelectBankActivity.atranBankAcntRequestKey to the
 * presenter, and each onResume asks it to send any pending result. The password field opens the
 * keypad instead of taking typing, and setPassword writes the returned password in. The login
 * button is visible only while both fields hold text. openRegister starts RegistBankActivity with
 * the "idpw" type and finishes the host.
 */
package com.evmevik.b1s.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.accountreg.IdPwPresenter;
import com.evmevik.b1s.ui.activity.B1SKeypadActivity;
import com.evmevik.b1s.ui.activity.RegistBankActivity;
import com.evmevik.b1s.ui.activity.SelectBankActivity;
import com.evmevik.b1s.ui.base.BaseBankFragment;
import com.evmevik.b1s.ui.contract.IdPwContract;
import com.evmevik.b1s.utils.FontManager;
import com.evmevik.b1s.utils.LogUtils;

import java.util.regex.Pattern;

public class IdPwFragment extends BaseBankFragment implements IdPwContract.IdPwView {

    private IdPwPresenter presenter;
    private View rootView;

    public static IdPwFragment newInstance(Bundle args) {
        IdPwFragment fragment = new IdPwFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_idpw, container, false);
        presenter = new IdPwPresenter();
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.sendPendingResult();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        presenter.setRequest(getArguments().getString("login_type"), getArguments().getString(SelectBankActivity.atranBankAcntRequestKey));
    }

    private void setupViews() {
        TextView inputPw = (TextView) rootView.findViewById(R.id.input_pw);
        // 129 is InputType.TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), so the
        // keypad-supplied text is shown masked.
        inputPw.setInputType(129);
        inputPw.setTypeface(FontManager.getFont(0));
        inputPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves focus off the ID field before the keypad activity opens; the presenter is
                // then asked to hide the soft keyboard.
                EditText input_id = rootView.findViewById(R.id.input_id);
                input_id.clearFocus();
                openKeypad();
                presenter.hideKeyboard();
            }
        });

        EditText inputId = (EditText) rootView.findViewById(R.id.input_id);
        // The filter rejects insertions made only of Korean characters, and the private IME option
        // asks keyboards that honour it to start in English mode.
        inputId.setFilters(new InputFilter[]{new KoreanInputFilter(inputId)});
        inputId.setPrivateImeOptions("defaultInputmode=english;");
        inputId.setTypeface(FontManager.getFont(0));
        inputId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Rechecks on every ID change; password changes recheck through setPassword
                // instead, since the password field is filled only from the keypad.
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Button btnLogin = (Button) rootView.findViewById(R.id.bottom_btn);
        btnLogin.setText(getString(R.string.b1s_login));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads both fields at tap time; the button is visible only while both are
                // non-empty.
                presenter.start(inputId.getText().toString(), inputPw.getText().toString(), getArguments().getStringArrayList("bank_ids"));
            }
        });

        // Sets the initial visibility, hidden while either field is empty.
        updateLoginButton();
    }


    private void updateLoginButton() {
        // GONE rather than INVISIBLE, so the button takes no space until both fields are filled.
        rootView.findViewById(R.id.bottom_btn).setVisibility(hasInput() ? View.VISIBLE : View.GONE);
    }

    /**
     * 키보드 보이기 설정 - 숨김
     */
    public void hideKeyboard() {
        // Any failure, such as a missing host, is swallowed, so hiding the keyboard never
        // interrupts the flow.
        try {
            final InputMethodManager imm = (InputMethodManager) getBankHost().getSystemService(Context.INPUT_METHOD_SERVICE);
            final EditText input_id = (EditText) rootView.findViewById(R.id.input_id);
            if (input_id != null) {
                imm.hideSoftInputFromWindow(input_id.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 키패드 표시하기
     */
    private void openKeypad() {
        Intent intent = B1SKeypadActivity.createIntent(getActivity(), B1SKeypadActivity.TYPE_PASSWORD);
        getActivity().startActivityForResult(intent, B1SKeypadActivity.TYPE_PASSWORD);
    }

    /**
     * ID/PW 입력 여부 확인
     *
     * @return 입력 여부
     */
    private boolean hasInput() {
        EditText input_id = (EditText) rootView.findViewById(R.id.input_id);
        TextView input_pw = (TextView) rootView.findViewById(R.id.input_pw);
        // True only when both the ID and password texts are non-null and non-empty; a single space
        // counts as input.
        return ((input_id.getText() != null && input_id.getText().length() > 0) && (input_pw.getText() != null && input_pw.getText().length() > 0));
    }

    /**
     * ID/PW 입력 완료 여부
     */
    public boolean isInputFilled() {
        return hasInput();
    }

    /**
     * 등록화면 표시하기
     */
    @Override
    public void openRegister(String idorTokenKey) {
        // Sends "idpw" as the registration type with the returned key and the bank_ids argument,
        // then finishes the host so this screen is not returned to.
        startActivity(RegistBankActivity.createIntent(getActivity(), "idpw", idorTokenKey, getArguments().getStringArrayList("bank_ids")));
        getBankHost().finish();
    }

    /**
     * 비밀번호 입력창에 비밀번호 입력하기
     *
     * @param result 키패드로 입력받은 비밀번호
     */
    public void setPassword(String result) {
        TextView inputPw = (TextView) rootView.findViewById(R.id.input_pw);
        inputPw.setText(result);
        updateLoginButton();
    }

    /**
     * Acts only when every inserted character is Korean (jamo ㄱ-ㅣ or syllable 가-힣). The insertion
     * is then rejected, leaving the previous text. Mixed input such as "a가" is kept
     * whole.
     */
    public class KoreanInputFilter implements InputFilter {

        private EditText editText;

        public KoreanInputFilter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source, as in a deletion, returns null and is accepted unchanged.
            if (source.length() > 0) {
                Boolean bResult = false;

                // 한글이 아닌 문자만 통과
                Pattern p = Pattern.compile("^[ㄱ-ㅣ가-힣]*$");

                StringBuilder result = new StringBuilder();
                // Tests one UTF-16 unit at a time; result gathers the non-Korean units only so its
                // length can be checked below, and it is never returned.
                for (int i = 0; i < source.length(); ) {
                    String current = source.toString().substring(i, i + 1);
                    LogUtils.log("filter >>> current:" + current);
                    if (!p.matcher(current).matches()) {
                        result.append(current);
                    } else {
                        bResult = true;
                    }
                    i += 1;
                }

                LogUtils.log("filter >>> result:" + result);

                // Reject only when Korean was seen and nothing else remained.
                if (bResult && result.length() == 0) {
                    // Returning the replaced range of dest puts back what was there, so, e.g.,
                    // typing "가" over a selected "ab" leaves "ab".
                    return dest.subSequence(dstart, dend);
                }
            }

            return null;

        }

    }
}
