/*
 * Holds one view between attachView and detachView. getContext and getActivity go through that
 * view, so calling them before attach or after detach throws NullPointerException.
 */
package com.evmevik.b1s.ui.base;

import android.app.Activity;
import android.content.Context;

public class BasePresenter<V extends BankView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return getView().getHostContext();
    }

    public Activity getActivity() {
        return getView().getBankHost();
    }

    public void detachView() {
        view = null;
    }
}
