/*
 * Wraps an Android Context for authenticators, and only code in this package can construct it.
 */
package com.priralio.fido.authenticator;

import android.content.Context;
import android.content.ContextWrapper;

public final class AuthenticatorContext extends ContextWrapper {

    AuthenticatorContext(Context base) {
        super(base);
    }
}
