/*
 * Runnable holding an image URL, title and message that, when run, casts InfoTecJni.mContext to an
 * Activity and queues an ImageLoadRunnable on its UI thread.
 */
package com.obvatra.IFTCrypto;

import android.app.Activity;

final class ImageDialogTask
  implements Runnable
{
  final String imageUrl;
  final String dialogTitle;
  final String dialogMessage;

  ImageDialogTask(String imageUrl, String dialogTitle, String dialogMessage)
  {
    this.imageUrl = imageUrl;
    this.dialogTitle = dialogTitle;
    this.dialogMessage = dialogMessage;
  }

  @Override
  public void run()
  {
      Activity act = (Activity) InfoTecJni.mContext;
      act.runOnUiThread(new ImageLoadRunnable(this));
  }
}
