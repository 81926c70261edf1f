/*
 * Base fragment that forwards navigation, scrapping, popup, progress and dialog requests to its
 * host activity. Each forwarding method first looks up the host through getBaseActivity and does
 * nothing when that lookup gives null. As a result, calls made while the fragment is detached, or
 * hosted by some other activity, are silently dropped. setActivityResult and isLastFragment let a
 * fragment set the activity's result and check whether it is the only entry left on the back
 * stack.
 */
package com.evmevik.healthnotifier.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.scrapping.ScrappingCallback;
import com.evmevik.healthnotifier.ui.common.BaseActivity;
import com.evmevik.healthnotifier.ui.popup.BasePopup;
import com.evmevik.healthnotifier.util.ActivityUtils;
import com.evmevik.healthnotifier.util.Log;

public abstract class MainBaseFragment extends Fragment {

    protected String logTag = this.getClass().getSimpleName();

    /**
     * Sets RESULT_OK with the given data. The caller receives it only when the host activity later
     * finishes.
     */
    public void setActivityResult(Intent data) {
        if (getBaseActivity() != null) {
            getBaseActivity().setResult(Activity.RESULT_OK, data);
        }
    }
    /**
     * Gives null when the fragment is detached (getActivity() is null) or when the host is not a
     * MainBaseActivity.
     */
    private BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainBaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    public void startScrapping(ScrappingCallback callback) {
        if (getBaseActivity() != null) {
            getBaseActivity().startScrapping(callback);
        }
    }

    public void showPopup(BasePopup.PopupListener listener, ScrappingType type) {
        if (getBaseActivity() != null) {
            getBaseActivity().showLoadingPopup(listener, type);
        }
    }

    public void changeFragment(String fragmentTag) {
        changeFragment(fragmentTag, null);
    }

    public void changeFragment(String fragmentTag, Bundle bundle) {
        if (getBaseActivity() != null) {
            getBaseActivity().changeFragment(fragmentTag, bundle);
        }
    }

    public void popFragment() {
        if (getBaseActivity() != null) {
            getBaseActivity().popFragment();
        }
    }

    public void updateHealthStatus(ScrappingCallback resultCallback) {
        if (getBaseActivity() != null) {
            getBaseActivity().updateHealthStatus(resultCallback);
        }
    }

    public void showToast(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showToast(message);
        }
    }

    public void closeActivity() {
        if (getBaseActivity() != null) {
            getBaseActivity().closeActivity();
        }
    }

    public void onFragmentResume() {
        Log.log(logTag, "onFragmentResume");
    }

    public void showMessageDialog(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showMessageDialog(message);
        }
    }

    public void showProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().showDefaultProgress();
        }
    }

    public void hideProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().dismissProgress();
        }
    }

    /**
     * True when the back stack holds zero or one entries, or when the fragment is detached. For
     * example, a count of 2 gives false and a count of 1 gives true.
     */
    public boolean isLastFragment() {
        if (getActivity() != null) {
            if (ActivityUtils.getBackStackCount(getActivity().getSupportFragmentManager()) > 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.log(logTag, "onResume");
    }
}
