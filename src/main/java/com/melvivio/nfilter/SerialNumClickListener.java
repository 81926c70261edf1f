/*
 * Opens an NFilterDialog for the NFilterSerialNum activity when clicked. The two captured integers
 * are added as decimal strings to a parameter map, along with three fixed entries.
 * showLayoutDialog then renders the map. A new dialog and map are built on every click.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.command.view.NFilterTO;

import java.util.HashMap;
import java.util.Map;

public class SerialNumClickListener implements View.OnClickListener {
    public final NFilterSerialNum owner;
    public final int firstValue;
    public final int secondValue;

    public SerialNumClickListener(NFilterSerialNum owner, int firstValue, int secondValue) {
        this.owner = owner;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void onClick(View arg0) {
        NFilterDialog dialog = new NFilterDialog(this.owner, NFilterSerialNum.getAppPackageName(this.owner));
        Map params = new HashMap();
        // The values are decimal text. For example, a firstValue of 5 becomes "5". A key that is
        // put again replaces the earlier value in the HashMap.
        params.put(KeypadSettings.decryptString(""), "" + this.firstValue);
        params.put(NFilterTO.decodeString(""), "" + this.secondValue);
        params.put(KeypadSettings.decryptString(""), NFilterTO.decodeString(""));
        params.put(KeypadSettings.decryptString(""), NFilterTO.decodeString(""));
        params.put(KeypadSettings.decryptString(""), NFilterTO.decodeString(""));
        dialog.showLayoutDialog(params);
    }
}
