package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.util.Global;

// The scan screen's messages: progress, toasts, the rooting and result dialogs
final class ResultDialogHost extends Handler {
    final ScanActivity activity;

    ResultDialogHost(ScanActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    private void ask(String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener goOn) {
        if (activity.isFinishing()) return;
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(text("mvaccine_ok"), ok);
        if (goOn != null) b.setNegativeButton(text("mvaccine_continue"), goOn);
        b.show();
    }

    private String text(String name) {
        return activity.getString(activity.getResourceId("string", name));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.totalCount > 0) activity.progressMaxTerm();
                break;
            case 10:
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog.show(activity, null, text("mvaccine_updating"));
                }
                break;
            case 11:
                if (activity.progressDialog != null) activity.progressDialog.dismiss();
                activity.progressDialog = null;
                break;
            case 16:
            case 97:
                activity.openResultLog(false);
                break;
            case 92:
                ask(text("mvaccine_integrity_error"), new ScanResultFinishListener(this), null);
                break;
            case 93:
                ask(text("mvaccine_rooting_exit"), new ResultDoneListener(this), null);
                break;
            case 94:
                ask(text("mvaccine_rooting_exit"), new ResultOkListener(this), null);
                break;
            case 95:
                ask(text("mvaccine_rooting_ask"), new ScanResult1220Listener(this), null);
                break;
            case 96:
                ask(text("mvaccine_rooting_ask"), new ScanResult1210Listener(this), new ResultCancelListener(this));
                break;
            case 98:
                ask(text("mvaccine_rooting_exit"), new ResultCode1200Listener(this), null);
                break;
            case 200:
                ask(text("mvaccine_remote_control"), new ScanResultCodeListener(this), null);
                break;
            default:
                Global.ToastMessage(activity, msg.what);
        }
    }
}
