/*
 * Handles the confirm tap of the NFilterSerialNum screen. After an optional auth check, a non-zero
 * plain length resets the screen's controller, fills the launch intent with the entered-data
 * fields, sets that intent as the RESULT_OK result and finishes the screen. With a length of zero,
 * the click does only logging and the check, and the screen stays up. Before finishing, the click
 * removes both handler messages 100 and 200 so that neither fires after the result is set. Fields
 * are read both directly and through NFilterSerialNum's static accessors on the one instance held
 * here.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

public class SerialNumConfirmListener implements View.OnClickListener {
    /**
     * The screen that supplies the data fields, the launch intent, the controller and the UI
     * handler.
     */
    public final NFilterSerialNum serialNum;

    public SerialNumConfirmListener(NFilterSerialNum serialNum) {
        this.serialNum = serialNum;
    }

    @Override
    public void onClick(View v) {
        NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText(""));
        NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText("") + this.serialNum.plainLength);
        // Runs before the length test, so a click with no input still triggers it.
        if (NFilterSerialNum.isForceSecure(this.serialNum)) {
            new AppRestarter(this.serialNum).checkAuth(false);
        }
        // The character screen tests for a length above zero, but this one accepts any non-zero
        // length.
        if (this.serialNum.plainLength != 0) {
            // The controller is reset before any extras are read or written.
            this.serialNum.controller.reset();
            // The plain data is always added under this first key, before the secure-flag branch
            // adds it again.
            NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(SecurityHelper.xorDecode(""), this.serialNum.plainData);
            // The decrypted copy, built with the platform default charset, is added only when the
            // normal-data field is set.
            if (NFilterSerialNum.getPlainNormalData(this.serialNum) != null) {
                NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(ViewUtils.decodeText(""), new String(NFilterUtils.getInstance().decrypt(this.serialNum.plainData)));
            }
            NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText("") + NFilterSerialNum.getSecureFlag(this.serialNum));
            // Both branches add the plain data under different keys, so the flag decides the key
            // rather than whether the data is sent.
            if (NFilterSerialNum.getSecureFlag(this.serialNum)) {
                NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText("") + this.serialNum.plainData);
                NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(SecurityHelper.xorDecode(""), this.serialNum.plainData);
            } else {
                NFilterLOG.i(ViewUtils.decodeText(""), SecurityHelper.xorDecode("") + this.serialNum.plainData);
                NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(ViewUtils.decodeText(""), this.serialNum.plainData);
            }
            NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(SecurityHelper.xorDecode(""), NFilterSerialNum.getAesEncData(this.serialNum));
            NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(ViewUtils.decodeText(""), this.serialNum.encData);
            NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText("") + this.serialNum.encData);
            NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(SecurityHelper.xorDecode(""), this.serialNum.plainLength);
            NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(ViewUtils.decodeText(""), this.serialNum.dummyData);
            // The field name bytes become a String extra only when they are present.
            if (NFilterSerialNum.getFieldNameBytes(this.serialNum) != null) {
                NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(SecurityHelper.xorDecode(""), new String(NFilterSerialNum.getFieldNameBytes(this.serialNum)));
            }
            NFilterSerialNum.getLaunchIntent(this.serialNum).putExtra(ViewUtils.decodeText(""), NFilterSerialNum.getCacheData(this.serialNum));
            // setResult comes before finish so that the caller receives this intent.
            this.serialNum.setResult(Activity.RESULT_OK, NFilterSerialNum.getLaunchIntent(this.serialNum));
            NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText(""));
            NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText(""));
            NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText(""));
            NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText(""));
            NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText("") + NFilterSerialNum.getLaunchIntent(this.serialNum).getStringExtra(SecurityHelper.xorDecode("")));
            NFilterLOG.i(ViewUtils.decodeText(""), SecurityHelper.xorDecode("") + NFilterSerialNum.getLaunchIntent(this.serialNum).getStringExtra(ViewUtils.decodeText("")));
            NFilterLOG.i(SecurityHelper.xorDecode(""), ViewUtils.decodeText("") + NFilterSerialNum.getLaunchIntent(this.serialNum).getIntExtra(SecurityHelper.xorDecode(""), 0));
            NFilterLOG.i(ViewUtils.decodeText(""), SecurityHelper.xorDecode(""));
            NFilterLOG.i(ViewUtils.decodeText(""), SecurityHelper.xorDecode(""));
            NFilterLOG.i(ViewUtils.decodeText(""), SecurityHelper.xorDecode(""));
            // Both pending messages are dropped so that neither is handled while the screen
            // finishes.
            this.serialNum.uiHandler.removeMessages(100);
            this.serialNum.uiHandler.removeMessages(200);
            this.serialNum.finish();
        }
    }
}
