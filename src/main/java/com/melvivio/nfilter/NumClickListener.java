/*
 * Opens an NFilterDialog for the NFilterNum activity when clicked. The two integers captured at
 * construction are added as decimal strings to a parameter map, along with three fixed entries.
 * The map is then handed to showLayoutDialog.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.SecurityHelper;

import java.util.HashMap;
import java.util.Map;

public class NumClickListener implements View.OnClickListener {
    public final NFilterNum owner;
    public final int firstValue;
    public final int secondValue;

    public NumClickListener(NFilterNum owner, int firstValue, int secondValue) {
        this.owner = owner;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void onClick(View arg0) {
        NFilterDialog dialog = new NFilterDialog(this.owner, NFilterNum.getPkgName(this.owner));
        // A raw Map is used, so keys and values are not type-checked at compile time.
        Map params = new HashMap();
        // Each value is stored as text. For example, a firstValue of 12 becomes "12".
        params.put(SecurityHelper.xorDecode(""), "" + this.firstValue);
        params.put(ViewUtils.decodeText(""), "" + this.secondValue);
        params.put(SecurityHelper.xorDecode(""), ViewUtils.decodeText(""));
        params.put(SecurityHelper.xorDecode(""), ViewUtils.decodeText(""));
        params.put(SecurityHelper.xorDecode(""), ViewUtils.decodeText(""));
        // The dialog is built from the owner activity and its package name, and it is created
        // again on every click.
        dialog.showLayoutDialog(params);
    }
}
