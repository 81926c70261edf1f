/*
 * Handles the confirm button of the NFilterNum keypad activity. If the privacy-launch flag is set,
 * it first runs AppRestarter.checkAuth(false) only for the boolean extra that call writes on the
 * owner's own intent; the returned value is ignored. If at least one digit was entered, the result
 * is copied into the host intent: plain data, encrypted data, the AES-encrypted data, the length,
 * dummy data, and optionally a decrypted plain string and the field name, plus the title. The
 * activity then finishes with RESULT_OK. With no input, the click does nothing.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class NumConfirmClickListener implements View.OnClickListener {
    public final NFilterNum owner;

    public NumConfirmClickListener(NFilterNum owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        if (NFilterNum.isLaunchPrivacy(this.owner)) {
            new AppRestarter(this.owner).checkAuth(false);
        }
        // A plainLength of 0 means nothing was typed. The whole branch is skipped and the activity
        // stays open.
        if (this.owner.plainLength != 0) {
            NFilterNum.getHostIntent(this.owner).putExtra(KeyboardViewManager.xorString(""), this.owner.plainData);
            if (NFilterNum.getPlainNormal(this.owner) != null) {
                // This is added only when getPlainNormal returns non-null. It turns plainData back
                // into text with NFilterUtils' decrypt.
                NFilterNum.getHostIntent(this.owner).putExtra(CryptoHelper.decodeString(""), new String(NFilterUtils.getInstance().decrypt(this.owner.plainData)));
            }
            NFilterLOG.i(KeyboardViewManager.xorString(""), new StringBuilder().insert(0, CryptoHelper.decodeString("")).append(NFilterNum.isKeepCursor(this.owner)).toString());
            // When the cursor is not kept, plainData is also placed under a second key.
            if (!NFilterNum.isKeepCursor(this.owner)) {
                NFilterNum.getHostIntent(this.owner).putExtra(KeyboardViewManager.xorString(""), this.owner.plainData);
            }
            NFilterNum.getHostIntent(this.owner).putExtra(CryptoHelper.decodeString(""), this.owner.encData);
            NFilterNum.getHostIntent(this.owner).putExtra(KeyboardViewManager.xorString(""), NFilterNum.getAesEncData(this.owner));
            NFilterLOG.i(CryptoHelper.decodeString(""), new StringBuilder().insert(0, KeyboardViewManager.xorString("")).append(this.owner.encData).toString());
            NFilterNum.getHostIntent(this.owner).putExtra(CryptoHelper.decodeString(""), this.owner.plainLength);
            NFilterNum.getHostIntent(this.owner).putExtra(KeyboardViewManager.xorString(""), this.owner.dummyData);
            // The field name is added only if one was set. It is converted to a String first.
            if (NFilterNum.getFieldName(this.owner) != null) {
                NFilterNum.getHostIntent(this.owner).putExtra(CryptoHelper.decodeString(""), new String(NFilterNum.getFieldName(this.owner)));
            }
            NFilterNum.getHostIntent(this.owner).putExtra(KeyboardViewManager.xorString(""), NFilterNum.getTitleText(this.owner));
            // The result is set before finish, so the caller receives this intent in its
            // activity-result callback.
            this.owner.setResult(Activity.RESULT_OK, NFilterNum.getHostIntent(this.owner));
            NFilterLOG.i(CryptoHelper.decodeString(""), KeyboardViewManager.xorString(""));
            NFilterLOG.i(CryptoHelper.decodeString(""), KeyboardViewManager.xorString(""));
            NFilterLOG.i(CryptoHelper.decodeString(""), KeyboardViewManager.xorString(""));
            NFilterLOG.i(CryptoHelper.decodeString(""), KeyboardViewManager.xorString(""));
            NFilterLOG.i(CryptoHelper.decodeString(""), new StringBuilder().insert(0, KeyboardViewManager.xorString("")).append(NFilterNum.getHostIntent(this.owner).getStringExtra(CryptoHelper.decodeString(""))).toString());
            NFilterLOG.i(KeyboardViewManager.xorString(""), new StringBuilder().insert(0, CryptoHelper.decodeString("")).append(NFilterNum.getHostIntent(this.owner).getStringExtra(KeyboardViewManager.xorString(""))).toString());
            NFilterLOG.i(CryptoHelper.decodeString(""), new StringBuilder().insert(0, KeyboardViewManager.xorString("")).append(NFilterNum.getHostIntent(this.owner).getIntExtra(CryptoHelper.decodeString(""), 0)).toString());
            NFilterLOG.i(KeyboardViewManager.xorString(""), CryptoHelper.decodeString(""));
            NFilterLOG.i(KeyboardViewManager.xorString(""), CryptoHelper.decodeString(""));
            NFilterLOG.i(KeyboardViewManager.xorString(""), CryptoHelper.decodeString(""));
            // Pending messages of types 100 and 200 are dropped so that neither is delivered after
            // the activity finishes.
            this.owner.uiHandler.removeMessages(100);
            this.owner.uiHandler.removeMessages(200);
            this.owner.finish();
        }
    }
}
