/*
 * Runnable that getList posts to the FAQ fragment's view; running it calls refreshList, which
 * starts the FAQ request.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

public final class FaqRefreshRunnable implements Runnable {
    public final MainSettingFAQFragment fragment;
    public FaqRefreshRunnable(MainSettingFAQFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshList();
    }
}
