/*
 * Shows one text entry passed in through the arguments: a main title, an HTML-rendered title and
 * body, and an optional date. onViewCreated reads the Bundle, renders the texts and hides the date
 * when it is empty. Without arguments, or when back is tapped, the fragment closes itself through
 * finishThisFragment.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.common.BaseFragment;

public class MainSettingContentsFragment extends BaseFragment {
    /**
     * Argument keys read in onViewCreated. The FAQ and license lists set the main title, title and
     * content but not KEY_DATE, so the date row is hidden for them.
     */
    public static final String KEY_MAIN_TITLE = "key_main_title";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_DATE = "key_date";

    Button backButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_setting_step1_contents, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(R.id.backButton);

        backButton.setOnClickListener(new ContentsBackClickListener(this));

        Bundle bundle = getArguments();
        if(bundle != null) {
            final String mainTitle = bundle.getString(KEY_MAIN_TITLE);
            String title = bundle.getString(KEY_TITLE);
            String content = bundle.getString(KEY_CONTENT);
            String date = bundle.getString(KEY_DATE);

            TextView tvMainTitle = view.findViewById(R.id.tv_main_title);
            TextView tvTitle     = view.findViewById(R.id.tv_title);
            TextView tvDate      = view.findViewById(R.id.tv_date);
            TextView tvContent   = view.findViewById(R.id.tv_content);

            if(!TextUtils.isEmpty(mainTitle)) {
                tvMainTitle.setText(mainTitle);
            }

            if(!TextUtils.isEmpty(title)) {
                // Windows line breaks become <br/> because Html.fromHtml treats raw newlines as
                // whitespace, which would merge the lines.
                title = title.replace("\r\n", "<br/>");
                // The flag-taking fromHtml overload exists from API 24 (N); older devices use the
                // single-argument form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvTitle.setText(Html.fromHtml(title));
                }
            }
            tvDate.setText(date);

            // A null or empty body becomes "", so replace has a string to work on and the content
            // view is set to empty text.
            content = (TextUtils.isEmpty(content))? "" : content;
            content = content.replace("\r\n", "<br/>");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvContent.setText(Html.fromHtml(content));
            }

            if( TextUtils.isEmpty(date)) {
                tvDate.setVisibility(View.GONE);
            }

        } else {
            // Without arguments there is nothing to show, so the fragment closes at once.
            finishThisFragment();
        }
    }

    public void onBackClick(View view) {
        goBack(view);
    }

    private void goBack(View view) {
        finishThisFragment();
    }
}
