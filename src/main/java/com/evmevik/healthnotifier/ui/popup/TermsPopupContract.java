/*
 * Operations that TermsPopup exposes for opening screens, the all-agree state and the confirm
 * button.
 */
package com.evmevik.healthnotifier.ui.popup;

import android.os.Bundle;

public interface TermsPopupContract {
    void openActivity(Class aClass, Bundle bundle);
    void setAllAgreed(boolean agree);
    void setConfirmEnabled(boolean enabled);
}
