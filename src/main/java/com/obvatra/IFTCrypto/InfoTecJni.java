package com.obvatra.IFTCrypto;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Engine state shared with its image dialog: the context, the HTTP client and the text entered.
 */
public class InfoTecJni {
    static Context mContext;
    static iftHttpClient httpClientV = new iftHttpClient();
    static String imgText = "";

    /**
     * Shows the fetched image (such as a security-code picture) with the title and message.
     */
    static void createImageDialog(byte[] raw, String title, String url, String message) {
        ImageView image = new ImageView(mContext);
        if (raw != null && raw.length > 0) {
            image.setImageBitmap(BitmapFactory.decodeByteArray(raw, 0, raw.length));
        }
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(message).setView(image)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
