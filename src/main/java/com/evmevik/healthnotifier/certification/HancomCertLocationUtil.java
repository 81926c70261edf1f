/*
 * Decides whether certificates are read from the app's private files directory or from the NPKI
 * folder on external storage, and tells the user when certificates need to move.
 * isPermissionLocationAppData prefers app data when it already holds certificates or when a device
 * and target of Android Q or newer lack legacy storage. isCheckLocationAppData also falls back to
 * app data when external storage is empty. checkLocationNotice uses these checks to show a notice
 * or to offer copying the external NPKI folder into app data.
 */
package com.evmevik.healthnotifier.certification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.util.DialogUtility;
import com.evmevik.healthnotifier.util.FileUtility;
import com.evmevik.healthnotifier.util.Log;

import java.io.File;

/*
 * 인증서 저장 위치 관련 처리
 */
public class HancomCertLocationUtil {
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Lazily created without synchronization.
     */
    private static HancomCertLocationUtil instance;

    public static HancomCertLocationUtil getInstance() {
        if (instance == null) {
            instance = new HancomCertLocationUtil();
        }
        return instance;
    }

    /**
     * When app data is the location in use and holds no certificate, it shows a message.
     * Otherwise, if external storage has certificates, it offers to copy them. completeListener is
     * called only after the user confirms the copy; cancel has no handler.
     */
    public void checkLocationNotice(Activity activity, CompleteListener completeListener) {
        CertificationManager manager = CertificationManager.getInstance(activity);
        final int appDataCertLength = manager.getCertFileList(activity, true).size();
        Log.log(TAG, "appDataCertLength : " + appDataCertLength);
        if (isPermissionLocationAppData(activity)) {
            if (appDataCertLength > 0)
                return;
            // DialogUtility can return null, so show is called only on a real dialog.
            Dialog dialog = DialogUtility.showMessageDialog(activity, activity.getString(R.string.cert_app_data_save_text));
            if (dialog != null) {
                dialog.show();
            }
        } else {
            int certAppLength = appDataCertLength;
            Log.log(TAG, "certAppLength : " + certAppLength);
            if (certAppLength > 0)
                return;
            //Android Sdcard 폴더에 인증서 정보가 존재하는지 확인한다.
            //만약 존재한다면 복사를 수행할수 있도록 다이얼로그를 보여준다.
            int certExternalLength = CertificationManager.getInstance(activity).getCertFileList(activity, false).size();
            Log.log(TAG, "certExternalLength : " + certExternalLength);
            if (certExternalLength > 0) {
                Dialog dialog = DialogUtility.showTwoButtonDialog(activity, activity.getString(R.string.cert_app_data_copy_check_text)
                        , activity.getString(R.string.common_cancel), null
                        , activity.getString(R.string.common_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target directory is created first so copyDirectory has a
                        // destination. onComplete then receives true; the copy's outcome is not
                        // passed on.
                        String npKIFilePath = activity.getFilesDir() + "/NPKI";
                        FileUtility.createDirectory(npKIFilePath);
                        FileUtility.copyDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NPKI"), new File(npKIFilePath));
                        if (completeListener != null) {
                            completeListener.onComplete(true);
                        }
                    }
                });
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * 현재 인증서 위치가 App 데이터 영역인지 여부를 체크.
     *
     * @return true 인경우 App 데이터 영역 , false 인 경우 외부 스토리지 영역.
     */

    public boolean isCheckLocationAppData(Context activity) {
        boolean bIsCheckLocationAppData = isPermissionLocationAppData(activity);
        Log.log(TAG, "isCheckLocationAppData : " + bIsCheckLocationAppData);
        //AppData 영역 존재 하지 않을 경우 외부 스토리지 영역 확인
        if (!bIsCheckLocationAppData) {
            int certLength = CertificationManager.getInstance(activity).getCertFileList(activity, false).size();
            Log.log(TAG, "certLength : " + certLength);
            if (certLength <= 0) {
                //외부 스토리지도 인증서가 없는 경우 AppData 영역으로 변경처리한다.
                bIsCheckLocationAppData = true;
            }
        }
        return bIsCheckLocationAppData;
    }


    /**
     * App 데이터 영역에 인증서가 저장되어 있거나, 외부 스토리지를 레거시 방식으로 쓸 수 없는지 체크한다.
     *
     * @return true 인경우 App 데이터 영역을 사용
     */
    public boolean isPermissionLocationAppData(Context activity) {
        // Any certificate already in app data settles the answer at once, whatever the SDK level.
        int certLength = CertificationManager.getInstance(activity).getCertFileList(activity, true).size();
        boolean result = false;
        if (certLength > 0) {
            return true;
        }

        int appTargetSDKVersion = activity.getApplicationInfo().targetSdkVersion;
        // Only when both the target SDK and the device are Q or newer does legacy mode matter.
        // Legacy true returns false (external), and legacy false returns true. Below Q, the method
        // returns false.
        if (appTargetSDKVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // If the legacy check throws, result stays false and the method returns true, choosing
            // app data.
            try {
                if (Environment.isExternalStorageLegacy()) {
                    result = true;
                }
                Log.log(TAG, result + " // " + "Environment.isExternalStorageLegacy : " + Environment.isExternalStorageLegacy());

            } catch (Exception e) {
                // ignore exception
            }
            return !result;
        }

        return result;
    }

    public interface CompleteListener {
        void onComplete(boolean isSuccess);
    }
}
