/*
 * Moves an image dialog request across threads: from the UI thread it starts a worker, the worker
 * fetches image bytes when the URL contains http, and the result is posted back to the main
 * looper, which clears imgText and builds the dialog.
 */
package com.obvatra.IFTCrypto;

import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

class ImageLoadRunnable
        implements Runnable {
    final ImageDialogTask request;

    ImageLoadRunnable(ImageDialogTask request) {
        this.request = request;
    }

    @Override
    public void run() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] raw = new byte[0];
                // An empty URL, or one without http, leaves the image as an empty array, and the
                // dialog is still created.
                if (!request.imageUrl.equals("")) {
                    if (request.imageUrl.indexOf("http") > -1) {
                        // The image is fetched on a worker thread; network access is allowed for it.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        raw = InfoTecJni.httpClientV.getImage(request.imageUrl, "", "utf-8", "Content-Type: application/x-www-form-urlencoded; charset=UTF-8");
                    }
                }
                final byte[] image = raw;
                // Posting to the main looper builds the dialog on the UI thread rather than on
                // this worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        InfoTecJni.imgText = "";
                        InfoTecJni.createImageDialog(image, request.dialogTitle, request.imageUrl, request.dialogMessage);
                    }
                });
            }
        }).start();
    }
}
