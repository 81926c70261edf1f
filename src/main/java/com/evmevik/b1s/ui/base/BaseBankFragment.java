/*
 * Fragment-side implementation of BankView. It keeps two dialog slots, progressDialog and
 * messageDialog, and each show method closes whatever is in its slot before storing the new
 * dialog. Lifecycle hooks close the message on pause and check the network on each resume.
 * Navigation methods start SDK activities through their createIntent factories.
 */
package com.evmevik.b1s.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmevik.b1s.Bank1SSDK;
import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.activity.SelectBankActivity;
import com.evmevik.b1s.ui.activity.SettingBankActivity;
import com.evmevik.b1s.ui.activity.SignInActivity;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.NetworkUtils;

import java.util.ArrayList;

public class BaseBankFragment extends Fragment implements BankView {

    /**
     * Replaced by each showProgress. cancelProgress cancels rather than dismisses it, so a cancel
     * listener on the dialog also runs.
     */
    public Dialog progressDialog;
    public Dialog messageDialog;

    public BaseBankFragment() {
    }

    public Context getHostContext() {
        // Returns null while the fragment is detached.
        return getActivity();
    }

    public BaseActivity getBankHost() {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached or hosted by an activity that is not a
        // BaseActivity.
        if (activity != null && activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        } else {
            return null;
        }
    }

    @Override
    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void cancelProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public void dismissMessage() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    @Override
    public void showProgress(boolean isRegister, View.OnClickListener cancelListener) {
        cancelProgress();
        progressDialog = DialogHelper.showTextLoadingDialog(getActivity(),
                getString(isRegister ? R.string.b1s_progress_title_reg : R.string.b1s_progress_title_update),
                getString(R.string.b1s_progress_detail), cancelListener);
    }

    /**
     * 단순한 메시지를 보여준다.
     */
    public void showMessage(String title, String message) {
        // The previous message is closed first, so only the latest one is tracked and later
        // dismissed.
        dismissMessage();
        messageDialog = DialogHelper.showOneButtonDialog(getContext(), title, message, getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // The message can only be closed through its OK button, not by Back or an outside touch.
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void openSettings() {
        startActivity(SettingBankActivity.createIntent(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Message dialogs are closed whenever the fragment pauses.
        dismissMessage();
    }

    @Override
    public void onResume() {
        LogUtils.log("onResume :: " + (getBankHost() == null));
        super.onResume();
        Bank1SSDK.getInstance().setActivityForeground(true);
        // Checked on every resume while hosted by a BaseActivity. When offline, the dialog cannot
        // be cancelled, and its OK sends the finish-all broadcast and shuts down AppExecutors.
        if (getBankHost() != null && !NetworkUtils.isNetworkAvailable(getBankHost())) {
            Dialog alertDialog = DialogHelper.showOneButtonDialog(getBankHost(), null,
                    getString(R.string.b1s_dialog_check_network_not_disconnect),
                    getString(R.string.b1s_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtil.sendFinishAllBroadcast(getBankHost());
                            AppExecutors.getInstance().shutdown();
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils.log("onCreate onViewCreated" + (savedInstanceState == null));
        // Asks the host activity to rebuild its options menu now that this fragment's view exists.
        this.getBankHost().invalidateOptionsMenu();
    }

    @Override
    public void openSelectBank(String ibSelectBankUrl) {
        // A null or empty URL opens the default bank list; any other value is passed to
        // createDdIntent.
        if (ibSelectBankUrl == null || ibSelectBankUrl.isEmpty()) {
            startActivity(SelectBankActivity.createIntent(getActivity()));
        } else {
            startActivity(SelectBankActivity.createDdIntent(getActivity(), ibSelectBankUrl));
        }
    }

    @Override
    public void showProgress(String message, View.OnClickListener cancelListener) {
        cancelProgress();
        // Same as the boolean overload, except the caller supplies the title text.
        progressDialog = DialogHelper.showTextLoadingDialog(getActivity(), message,
                getString(R.string.b1s_progress_detail), cancelListener);
    }

    public void showToast(String message, boolean showLong) {
        Toast.makeText(getContext(), message, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openSignIn(ArrayList<String> availableReceiverPackageNames, String serviceReceiverName) {
        // null goes in the slot that openSignInForResult fills with serverAuthCode.
        startActivity(SignInActivity.createIntent(getActivity(), availableReceiverPackageNames, serviceReceiverName, null));
    }

    @Override
    public void openSignInForResult(ArrayList<String> availableReceiverPackageNames, String serviceReceiverName, String serverAuthCode, int requestCode) {
        // The interface calls the third parameter callbackId, but here it is passed to
        // SignInActivity as serverAuthCode. The result returns to this fragment's onActivityResult
        // with requestCode.
        startActivityForResult(SignInActivity.createIntent(getActivity(), availableReceiverPackageNames, serviceReceiverName, serverAuthCode), requestCode);
    }

}
