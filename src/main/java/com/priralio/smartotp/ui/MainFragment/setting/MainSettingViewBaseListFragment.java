/*
 * Base settings screen with a scrollable list layout, an optional back button that closes the
 * fragment, and an optional auth button that opens the main screen on its AUTH fragment.
 * onViewCreated binds whichever of these views exist and then calls getList, which is an empty
 * hook, as is onClickItem.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.MainActivity;
import com.priralio.smartotp.ui.common.BaseFragment;
import com.priralio.smartotp.ui.common.PassUICompat;

import java.util.Map;

public class MainSettingViewBaseListFragment extends BaseFragment {
    ScrollView scrollView;
    Button backButton;
    Button authButton;

    Map<View, ViewStruct> viewStructs;

    /**
     * Groups an item row with its title and subtitle views and a string value. As an inner class,
     * each instance holds a reference to the enclosing fragment.
     */
    public class ViewStruct {
        public View itemView;
        public TextView titleView;
        public TextView subtitleView;
        public String value;
        ViewStruct(View itemView, TextView titleView, TextView subtitleView, String value) {
            this.itemView = itemView;
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.value = value;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_setting_step1_view_base_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each button is looked up and null-checked, so layouts without a back or auth button
        // still work.
        backButton = view.findViewById(R.id.backButton);
        if(backButton != null)
            backButton.setOnClickListener(new BaseListBackClickListener(this));
        authButton = view.findViewById(R.id.authButton);
        if (authButton != null) {
            authButton.setOnClickListener(new BaseListAuthClickListener(this));
        }

        scrollView = view.findViewById(R.id.sv);
        if(scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int scrollY = scrollView.getScrollY();

                    int scrollViewHeight = scrollView.getChildAt(0).getBottom();
                    int height = scrollView.getHeight();
                }
            });
        }

        // Called last, once the buttons and the scroll view are bound.
        getList();
    }

    public void getList() {
    }

    public void onClickItem(View view) {
    }

    public void onBackClick(View view) {
        goBack(view);
    }

    public void onAuthClick(View view) {
        goToAuth(view);
    }

    private void goBack(View view) {
        finishThisFragment();
    }

    /**
     * Starts the main screen on its AUTH fragment with a null argument and EmptyCallback, which
     * returns null.
     */
    private void goToAuth(View view) {
        PassUICompat.INSTANCE.startMain(this, MainActivity.FragmentEnum.AUTH, null, EmptyCallback.INSTANCE);
    }
}
