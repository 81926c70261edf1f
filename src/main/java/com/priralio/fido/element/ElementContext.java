/*
 * A distinct Context type; only this package can construct it, through the package-private
 * constructor.
 */
package com.priralio.fido.element;

import android.content.Context;
import android.content.ContextWrapper;

public final class ElementContext extends ContextWrapper {
    ElementContext(Context context) {
        super(context);
    }
}
