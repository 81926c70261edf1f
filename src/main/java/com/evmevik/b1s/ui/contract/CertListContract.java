/*
 * Declares the list view that CertListFragment implements: showing Cert entries and a failure
 * dialog, and opening the keypad, the copy screen or registration for a certificate path.
 */
package com.evmevik.b1s.ui.contract;

import com.evmevik.b1s.ui.adapter.model.Cert;
import com.evmevik.b1s.ui.base.BankView;

import java.util.ArrayList;

public interface CertListContract {
    interface CertListView extends BankView {
        void showCerts(ArrayList<Cert> certs);
        void showFailDialog();
        void openKeypad();
        void openCertCopy();
        void openRegister(String certPath);
        boolean isAdded();
    }
}
