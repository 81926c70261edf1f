/*
 * Declares AppView, the view side of the app screen, as an extension of BankView. Its methods let
 * a caller show or hide progress and show toasts. It can also show dialogs, from plain messages to
 * alerts and confirms whose buttons report back through a DialogInterface.OnClickListener. Further
 * methods set or clear input, navigate to a location, open a URL and finish the view.
 */
package com.evmevik.b1s.ui.contract;

import android.content.DialogInterface;

import com.evmevik.b1s.ui.base.BankView;

public interface AppContract {
    interface AppView extends BankView {
        void showProgress();
        void hideProgress();
        void showToast(String message);
        void showTitledToast(String title, String message);
        void showInfo(String message);
        void showWarning(String message);
        void showNotice(String message);
        void showTitledInfo(String title, String message);
        void showError(String message);
        void showTitledError(String title, String message);
        void showAlert(DialogInterface.OnClickListener onClick);
        void showMessage(String message);
        void showTitledMessage(String title, String message);
        void showTitledAlert(String title, String message, DialogInterface.OnClickListener onClick);
        void showConfirm(String title, String message, String extraButton, DialogInterface.OnClickListener onClick);
        void showTitledConfirm(String title, String message, DialogInterface.OnClickListener onClick);
        void dismissDialog();
        void setInput(String input);
        void setTitledInput(String title, String input);
        void clearInput();
        void navigate(String location);
        void uploadImgKitkat();
        void finishView();
        void openPage(String url);
    }
}
