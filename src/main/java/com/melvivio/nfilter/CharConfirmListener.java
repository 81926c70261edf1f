/*
 * Handles the confirm tap of the NFilterChar screen by copying the screen's entered-data fields
 * into its result intent and then closing the screen. An optional auth check runs first. While the
 * plain length is zero, the click does only logging and that check, and the screen stays open.
 * Otherwise the intent is filled, passed to setResult with RESULT_OK, the pending message with
 * what 100 is dropped from the screen's handler, and finish ends the screen, in that order. All
 * state is read through NFilterChar's static accessors on the one instance held here.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.view.View;

import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

public class CharConfirmListener implements View.OnClickListener {
    /**
     * The screen whose data, intent and handler this listener reads and finishes; set once at
     * construction.
     */
    public final NFilterChar nfChar;

    public CharConfirmListener(NFilterChar nFilterChar) {
        this.nfChar = nFilterChar;
    }

    @Override
    public void onClick(View v) {
        NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString(""));
        NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString("") + NFilterChar.getPlainLengthOf(this.nfChar));
        // Runs before the length test, so the check happens even when nothing has been entered.
        if (NFilterChar.isFromDexOf(this.nfChar)) {
            new AppRestarter(this.nfChar).checkAuth(false);
        }
        // A length of zero or less ends the click here without a result, which leaves the screen
        // open for more input.
        if (NFilterChar.getPlainLengthOf(this.nfChar) > 0) {
            // The plain data is decrypted through the NFilterUtils singleton and added as a String
            // only when the normal-data field is set; new String uses the platform default
            // charset.
            if (NFilterChar.getPlainNormalDataOf(this.nfChar) != null) {
                NFilterChar.getIntentOf(this.nfChar).putExtra(SecurityHelper.xorDecode(""), new String(NFilterUtils.getInstance().decrypt(NFilterChar.getPlainDataOf(this.nfChar))));
            }
            NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode("") + NFilterChar.isEncryptedOf(this.nfChar));
            // The plain data is added under its own key only in encrypted mode; otherwise it is
            // just logged.
            if (NFilterChar.isEncryptedOf(this.nfChar)) {
                NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode("") + NFilterChar.getPlainDataOf(this.nfChar));
                NFilterChar.getIntentOf(this.nfChar).putExtra(NFilterTO.decodeString(""), NFilterChar.getPlainDataOf(this.nfChar));
            } else {
                NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString("") + NFilterChar.getPlainDataOf(this.nfChar));
            }
            // These extras are added on every confirmed click, whatever the encrypted flag says.
            NFilterChar.getIntentOf(this.nfChar).putExtra(SecurityHelper.xorDecode(""), NFilterChar.getEncDataOf(this.nfChar));
            NFilterChar.getIntentOf(this.nfChar).putExtra(NFilterTO.decodeString(""), NFilterChar.getAesDataOf(this.nfChar));
            NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString("") + NFilterChar.getEncDataOf(this.nfChar));
            NFilterChar.getIntentOf(this.nfChar).putExtra(SecurityHelper.xorDecode(""), NFilterChar.getPlainLengthOf(this.nfChar));
            NFilterChar.getIntentOf(this.nfChar).putExtra(NFilterTO.decodeString(""), NFilterChar.getDummyDataOf(this.nfChar));
            NFilterChar.getIntentOf(this.nfChar).putExtra(SecurityHelper.xorDecode(""), NFilterChar.getSessionOfPlaceholder(this.nfChar));
            NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode("") + NFilterChar.getSessionOfPlaceholder(this.nfChar));
            // The field name is optional; its bytes become a String extra only when they are
            // present.
            if (NFilterChar.getFieldNameOf(this.nfChar) != null) {
                NFilterChar.getIntentOf(this.nfChar).putExtra(NFilterTO.decodeString(""), new String(NFilterChar.getFieldNameOf(this.nfChar)));
            }
            // setResult must come before finish so that the caller receives this intent with
            // RESULT_OK.
            this.nfChar.setResult(Activity.RESULT_OK, NFilterChar.getIntentOf(this.nfChar));
            NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString(""));
            NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString(""));
            NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString(""));
            NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString(""));
            // These reads come after setResult and log values back from the same intent object.
            NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString("") + NFilterChar.getIntentOf(this.nfChar).getStringExtra(SecurityHelper.xorDecode("")));
            NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode("") + NFilterChar.getIntentOf(this.nfChar).getStringExtra(NFilterTO.decodeString("")));
            NFilterLOG.i(SecurityHelper.xorDecode(""), NFilterTO.decodeString("") + NFilterChar.getIntentOf(this.nfChar).getIntExtra(SecurityHelper.xorDecode(""), 0));
            NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode(""));
            NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode(""));
            NFilterLOG.i(NFilterTO.decodeString(""), SecurityHelper.xorDecode(""));
            // Dropping message 100 keeps it from being handled for a screen that is already
            // finishing.
            this.nfChar.handler.removeMessages(100);
            this.nfChar.finish();
        }
    }
}
