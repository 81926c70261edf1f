package com.lorvadex.passcar.listener;

import android.app.Activity;

/**
 * The host app's side of the PassCar web screen: the bridge calls it for what the page asks.
 */
public interface PassCarListener {
    void settingDetail(Activity activity, String order);

    void sendEmail();

    void isVisibleAssetsData(String visible);

    void refreshExternalSvcCard(String svcId);

    void startMdls(String svcId);

    void onFinishSDK();
}
