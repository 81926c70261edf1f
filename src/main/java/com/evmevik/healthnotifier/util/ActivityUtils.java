package com.evmevik.healthnotifier.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Replaces the fragment in frameId and records the change on the back stack.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int frameId, boolean allowStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public static Fragment findFragment(FragmentManager fragmentManager, int frameId) {
        return fragmentManager.findFragmentById(frameId);
    }

    public static int getBackStackCount(FragmentManager fragmentManager) {
        return fragmentManager.getBackStackEntryCount();
    }

    public static void popBackStack(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
    }
}
