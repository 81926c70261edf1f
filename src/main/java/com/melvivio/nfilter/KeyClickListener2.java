/*
 * On click, opens an NFilterDialog for the held key and its package name, passing a map with the
 * key code and key index as decimal strings plus fixed decoded entries. Map keys are decoded text,
 * so if two decode to the same string, the later put replaces the earlier value.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.command.view.NFilterTO;

import java.util.HashMap;
import java.util.Map;

public class KeyClickListener2 implements View.OnClickListener {

    public final NFilterChar key;
    public final int keyIndex;
    public final int keyCode;

    public KeyClickListener2(NFilterChar keyChar, int code, int index) {
        this.key = keyChar;
        this.keyCode = code;
        this.keyIndex = index;
    }

    @Override
    public void onClick(View v) {
        NFilterDialog dialog = new NFilterDialog(this.key, NFilterChar.getPackageNameOf(this.key));
        Map params = new HashMap();
        params.put(AppRestarter.xorDecode(""), keyCode + "");
        params.put(NFilterTO.decodeString(""), keyIndex + "");
        params.put(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
        params.put(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
        params.put(AppRestarter.xorDecode(""), NFilterTO.decodeString(""));
        dialog.showLayoutDialog(params);
    }
}
