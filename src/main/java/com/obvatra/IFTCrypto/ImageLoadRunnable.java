package com.obvatra.IFTCrypto;

import android.os.StrictMode;

class ImageLoadRunnable
        implements Runnable {
    final ImageDialogTask request;

    ImageLoadRunnable(ImageDialogTask request) {
        this.request = request;
    }

    @Override
    public void run() {
        byte[] raw = new byte[0];
        if (!this.request.imageUrl.equals("")) {
            if (this.request.imageUrl.indexOf("http") > -1) {
                // The image is fetched on the UI thread, so network access must be allowed here.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                raw = InfoTecJni.httpClientV.getImage(this.request.imageUrl, "", "utf-8", "Content-Type: application/x-www-form-urlencoded; charset=UTF-8");
            }
        }
        InfoTecJni.imgText = "";
        InfoTecJni.createImageDialog(raw, this.request.dialogTitle, this.request.imageUrl, this.request.dialogMessage);
    }
}
