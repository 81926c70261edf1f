/*
 * Gates scrapping and health updates behind a check of the stored certificate and its password. It
 * also manages a single loading or progress dialog and clears that reference on dismiss and on
 * destroy. Before the screen closes, it tells the bridge interface, when one is set, that health
 * is finished.
 */
package com.evmevik.healthnotifier.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evmevik.healthnotifier.HealthManager;
import com.evmevik.healthnotifier.base.MainBaseActivity;
import com.evmevik.healthnotifier.certification.CertificationManager;
import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.data.certification.CertFile;
import com.evmevik.healthnotifier.network.api.ErrorCode;
import com.evmevik.healthnotifier.scrapping.ScrappingCallback;
import com.evmevik.healthnotifier.ui.popup.BasePopup;
import com.evmevik.healthnotifier.ui.popup.RotateLoadingPopup;
import com.evmevik.healthnotifier.util.DialogUtility;

/**
 * Scrapping and health updates run only after a certificate check. At most one loading or progress
 * dialog is tracked at a time, in loadingDialog.
 */
public abstract class BaseActivity extends MainBaseActivity {

    private Dialog loadingDialog = null;

    /**
     * Returns true only when a certificate is stored and its password checks out. Otherwise it
     * reports error code 2302 to the callback, if there is one, and the caller skips the work.
     */
    private boolean verifyCertificate(ScrappingCallback callback) {

        CertFile certFile = UserInfo.getInstance().getCertFile();
        if (certFile != null && CertificationManager.checkCertPassword(this, certFile.getSubjectDN(), certFile.getPassword())) {
            return true;
        }
        if (callback != null) {
            callback.onError(new ErrorCode(2302));
        }
        return false;
    }

    @Override
    public void startScrapping(ScrappingCallback callback) {
        if (verifyCertificate((callback))) {
            super.startScrapping(callback);
        }
    }

    public void showLoadingPopup(BasePopup.PopupListener listener, ScrappingType scrappingType) {

        // A second request while a dialog is showing is ignored, so the first dialog and its
        // listener stay in charge.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = new RotateLoadingPopup(this, listener, scrappingType);
        // Records this activity as the owner, so the popup can reach it through getOwnerActivity.
        loadingDialog.setOwnerActivity(this);
        loadingDialog.show();
    }

    public void showProgressDialog(boolean indeterminated, DialogInterface.OnCancelListener listener) {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        // Stores the dialog that DialogUtility returns, so dismissProgress and onDestroy can close
        // it later.
        loadingDialog = DialogUtility.showProgressDialog(this, indeterminated, listener);
    }

    @Override
    public void closeScreen() {
        if (HealthManager.getInstance().getBridgeInterface() != null) {
            HealthManager.getInstance().getBridgeInterface().finishHealth();
        }
        super.closeScreen();
    }

    @Override
    public void updateHealthStatus(ScrappingCallback callback) {
        if (verifyCertificate(callback)) {
            super.updateHealthStatus(callback);
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showDefaultProgress() {
        showProgressDialog(false, null);
    }

    public void dismissProgress() {

        if (loadingDialog == null) {
            return;
        }

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next show call creates a new
        // one.
        loadingDialog = null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        // Dismissing before the activity goes away keeps its dialog window from outliving it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
