package com.evmevik.b1s.infotech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.evmevik.b1s.R;
import com.evmevik.bank1s.data.KeyData;
import com.evmevik.bank1s.data.UserData;
import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.bank1s.data.UserDataHelper;
import com.evmevik.b1s.infotech.model.CertListResponse;
import com.evmevik.b1s.ui.activity.SelectBankActivity;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.FileUtils;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.PrefsManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Decides whether certificates are read from app files or external storage, and handles moving
 * them into app files.
 */
public class CertDataChecker {
    private static CertDataChecker instance;

    public static CertDataChecker getInstance() {
        if (instance == null) {
            instance = new CertDataChecker();
        }
        return instance;
    }

    /**
     * Collects codes only from entries with isAuto and a non-empty cKey. Returns null when no
     * entry qualifies, and may return an empty list if the qualifying entries have no code, so
     * callers check both.
     */
    private ArrayList<String> getBankCodes(Context context) {
        String bankKeyData = PrefsManager.getInstance(context).getValue("PREF_KEY_BANK_KEY");
        ArrayList<String> bankCodes = null;
        if (bankKeyData != null && bankKeyData.length() > 0) {
            KeyData bankKeys = JsonUtils.fromJson(bankKeyData, KeyData.class);
            for (KeyData.KeyItem bankKey : bankKeys.getKey()) {
                if (bankKey != null && bankKey.getIsAuto() && bankKey.getCKey() != null && bankKey.getCKey().length() > 0) {
                    if (bankCodes == null) {
                        bankCodes = new ArrayList<>();
                    }
                    String code = bankKey.getBankCode();
                    if (code != null && !code.isEmpty()) {
                        bankCodes.add(code);
                    }
                }
            }
        }
        return bankCodes;
    }

    /**
     * True as soon as any certificate is in app files. Otherwise true only when both the target
     * SDK and the running OS are Android 10 (Q) or later and storage is not legacy. If the legacy
     * check throws, storage counts as non-legacy.
     */
    public boolean isScopedStorageRequired(Context context) {
        int appDataCertLength = countCerts(context, true);
        if (appDataCertLength > 0) {
            return true;
        } else {
            final int apiLevel = context.getApplicationInfo().targetSdkVersion;
            if (apiLevel < Build.VERSION_CODES.Q || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return false;
            }
            boolean isLegacyExternalStorage = false;
            try {
                isLegacyExternalStorage = Environment.isExternalStorageLegacy();
                LogUtils.log(isLegacyExternalStorage + " // Environment.isExternalStorageLegacy : " + Environment.isExternalStorageLegacy());
            } catch (Exception e) {
            }

            return !isLegacyExternalStorage;
        }
    }

    /**
     * False only when app-dir storage is not required and external storage holds certificates. The
     * else branch always returns false.
     */
    public boolean isCertDataUsable(Context context) {
        boolean isCheckLocationAppData = isScopedStorageRequired(context);
        LogUtils.log("isCheckLocationAppData : " + isCheckLocationAppData);
        if (isCheckLocationAppData || countCerts(context, false) <= 0) {
            return true;
        } else {
            return isCheckLocationAppData;
        }
    }

    /**
     * If app-dir storage is required, app files hold no certificates and auto-login banks exist,
     * the user is sent to bank selection. Otherwise, if app files are empty but external storage
     * has certificates, this offers to copy the NPKI folder into app files and rewrite the saved
     * paths.
     */
    public void checkCertDataMigration(Activity activity) {
        int appDataCertLength = countCerts(activity, true);
        ArrayList<String> bankCodes = getBankCodes(activity);
        LogUtils.log("appDataCertLength : " + appDataCertLength);
        if (isScopedStorageRequired(activity)) {
            if (appDataCertLength <= 0 && bankCodes != null && bankCodes.size() > 0) {
                DialogHelper.showOneButtonDialog(activity, null, activity.getString(R.string.cert_app_data_save_text), activity.getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = SelectBankActivity.createIntentWithBanks(activity, bankCodes);
                        activity.startActivity(intent);
                    }
                });
            }
        } else {
            LogUtils.log("certAppLength : " + appDataCertLength);
            if (appDataCertLength <= 0) {
                int certExternalLength = countCerts(activity, false);
                LogUtils.log("certExternalLength : " + certExternalLength);
                if (bankCodes != null && bankCodes.size() > 0 && certExternalLength > 0) {
                    Dialog dialog = DialogHelper.showTwoButtonDialog(activity, null, activity.getString(R.string.cert_app_data_copy_check_text),
                            activity.getString(R.string.b1s_ok), activity.getString(R.string.b1s_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The copy keeps the layout below "/NPKI", so the relative
                                    // part of each saved path stays valid under targetPath.
                                    String targetPath = activity.getFilesDir() + "/NPKI";
                                    FileUtils.ensureDirectory(targetPath);
                                    try {
                                        FileUtils.copyDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NPKI"), new File(targetPath));
                                    } catch (RuntimeException e) {
                                        // A failed copy leaves the saved paths as they are.
                                        dialog.dismiss();
                                        DialogHelper.showOneButtonDialog(activity, null, activity.getString(R.string.b1s_result_error_message_type_etc), activity.getString(R.string.b1s_ok), null);
                                        return;
                                    }

                                    Dialog dialogLoading = DialogHelper.showLoadingDialog(activity, false, null);

                                    //update signCert, signPri
                                    UserDataHelper.getUserData(activity, new UserDataManager.DataCallback() {
                                        @Override
                                        public void onDataComplete(boolean success, String userData) {
                                            LogUtils.log("onDataComplete : " + success);
                                            if (success && userData != null && !userData.isEmpty()) {
                                                UserData userDataModel = new Gson().fromJson(userData, UserData.class);
                                                if (userDataModel.getCert() != null) {
                                                    boolean isChangedCert = false;
                                                    int count = 0;
                                                    for (UserData.CertItem item : userDataModel.getCert()) {
                                                        String signCert = item.getSignCert();
                                                        String signPri = item.getSignPri();
                                                        if (signCert != null && !signCert.isEmpty() && signCert.contains("emulated")) {
                                                            if (signPri != null && !signPri.isEmpty()) {
                                                                // Example:
                                                                // ".../emulated/0/NPKI/X/USER/Y/signCert.der" splits
                                                                // into two parts, and "/X/USER/Y/signCert.der" is
                                                                // appended to targetPath. Paths that do not split
                                                                // into exactly two parts are left as they are.
                                                                String[] certSplitText = signCert.split("/NPKI");
                                                                String[] keySplitText = signPri.split("/NPKI");
                                                                if(certSplitText.length == 2 && keySplitText.length == 2) {
                                                                    String newSignCertPath = targetPath +  certSplitText[1];
                                                                    String newSignPriPath = targetPath +  keySplitText[1];
                                                                    item.setSignCert(newSignCertPath);
                                                                    item.setSignPri(newSignPriPath);
                                                                    isChangedCert = true;
                                                                }
                                                            }
                                                        }
                                                        count = count + 1;
                                                        // Writes once, after the last item, and only if at
                                                        // least one path was rewritten.
                                                        if (isChangedCert && userDataModel.getCert().size() == count) {
                                                            UserDataManager.getInstance().updateData(activity, new Gson().toJson(userDataModel));
                                                            if (dialogLoading != null && dialogLoading.isShowing()) {
                                                                dialogLoading.dismiss();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    // The prompt closes at once, while the user data is handled in
                                    // the callback.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    if (dialog != null) {
                        dialog.show();
                    }
                }

            }
        }
    }

    /**
     * Counts certificates in app files (isInternal true) or in the library's external location. A
     * reply shorter than 10 characters, or one that parses to null, counts as 0.
     */
    private int countCerts(Context context, boolean isInternal) {
        String certListJson = InfotechManager.getInstance().queryCertList(context, isInternal);
        int certLength = 0;
        if (certListJson != null && certListJson.length() >= 10) {
            CertListResponse[] certList = JsonUtils.fromJson(certListJson, CertListResponse[].class);
            if (certList != null) {
                certLength = certList.length;
            }
        }
        return certLength;
    }
}
