/*
 * Hosts the authentication flow, showing fragment pages in the content frame and starting with the
 * JUMIN_PAGE page. Whenever the back stack changes, the fragment now on top of the content frame
 * gets onFragmentResume, which lets pages refresh when they come back into view. Valid keypad
 * results are forwarded to that same top fragment, and back navigation closes the activity once
 * only one entry is left.
 */
package com.evmevik.healthnotifier.ui.screen.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.external.ExternalHelper;
import com.evmevik.healthnotifier.ui.common.BaseActivity;
import com.evmevik.healthnotifier.ui.common.BaseFragment;
import com.evmevik.healthnotifier.util.ActivityUtils;

/**
 * The Class AuthActivity.
 */
public class AuthActivity extends BaseActivity {

    /**
     * Register back stack listener that resumes the top fragment.
     */
    private void registerBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
    }

    /**
     * Show initial page JUMIN_PAGE.
     */
    private void showInitialPage() {
        changeFragment("JUMIN_PAGE");
    }

    /**
     * Create back stack listener.
     * 
     * @return the fragment manager. on back stack changed listener
     */
    private FragmentManager.OnBackStackChangedListener createBackStackListener() {
        return new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // The top fragment is cast to BaseFragment so it can receive onFragmentResume; an
                // empty frame yields null and is skipped.
                BaseFragment fragment = (BaseFragment) ActivityUtils.findFragment(getSupportFragmentManager(), R.id.contentFrame);
                if (fragment != null) {
                    fragment.onFragmentResume();
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results that ExternalHelper accepts as keypad results reach the fragment; anything
        // else is handled only by super.
        if (ExternalHelper.isValidKeypadRequest(requestCode, resultCode)) {
            BaseFragment fragmentTop = (BaseFragment) ActivityUtils.findFragment(getSupportFragmentManager(), R.id.contentFrame);
            if (fragmentTop != null) {
                fragmentTop.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        int backStackCount = ActivityUtils.getBackStackCount(getSupportFragmentManager());

        // With one back stack entry or none, finishing closes the whole flow instead of popping
        // its last page.
        if (backStackCount <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the listener and the first page, so the content frame exists
        // when they look it up.
        setContentView(R.layout.activity_health_auth_main);
        registerBackStackListener();
        showInitialPage();
    }
}
