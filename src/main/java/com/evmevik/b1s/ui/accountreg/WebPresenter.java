/*
 * Forwards web-page requests to the confirm view on the main thread. closeBank passes the
 * callbackId to showTitle, closeWeb calls showLoading, and openUrl shows a URL as text.
 */
package com.evmevik.b1s.ui.accountreg;

import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.ConfirmContract;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.LogUtils;

public class WebPresenter extends BasePresenter<ConfirmContract.ConfirmView> {

    public void closeBank(final String callbackId) {
        LogUtils.log("requestCloseBank"+callbackId);

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().showTitle(callbackId);
            }
        });
    }

    public void closeWeb() {
        LogUtils.log("requestCloseWeb");

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
            }
        });
    }

    @Override
    public void attachView(ConfirmContract.ConfirmView view) {
        super.attachView(view);
    }

    public void openUrl(final String url) {

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {

                // A null URL is dropped without touching the view.
                if(url!=null) {
                    getView().showText(url);
                }
            }
        });
    }
}
