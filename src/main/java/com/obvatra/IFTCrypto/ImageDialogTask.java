package com.obvatra.IFTCrypto;

import android.app.Activity;

final class ImageDialogTask
  implements Runnable
{
  final String imageUrl;
  final String dialogTitle;
  final String dialogMessage;

  ImageDialogTask(String paramString1, String paramString2, String paramString3)
  {
    this.imageUrl = paramString1;
    this.dialogTitle = paramString2;
    this.dialogMessage = paramString3;
  }

  @Override
  public void run()
  {
      Activity act = (Activity) InfoTecJni.mContext;
      act.runOnUiThread(new ImageLoadRunnable(this));
  }
}
