/*
 * Runnable that, only when the manager reports its service is not running, starts a service with
 * an intent carrying integer extra 2 and shows a short toast.
 */
package com.melvivio.nfilter;

import android.content.Intent;
import android.widget.Toast;

public class ServiceStartTask implements Runnable {

    @Override
    public void run() {
        if (!this.owner.isServiceRunning()) {
            Intent localIntent = new Intent(AppRestarter.xorDecode(""));
            localIntent.putExtra(CryptoHelper.decodeString(""), 2);
            NFilterServiceManager.getContextOf(this.owner).startService(localIntent);
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(NFilterServiceManager.getContextOf(this.owner),
                    AppRestarter.xorDecode(""), 0).show();
        }
    }

    public final NFilterServiceManager owner;

    public ServiceStartTask(NFilterServiceManager manager) {
        this.owner = manager;
    }
}
