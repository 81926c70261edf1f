/*
 * Declares the copy view that CertCopyFragment implements: showing a certificate number, closing
 * itself, and two error reports.
 */
package com.evmevik.b1s.ui.contract;

import com.evmevik.b1s.ui.base.BankView;

public interface CertCopyContract {
    interface CertCopyView extends BankView {
        void showCertNumber(String number);
        void closeFragment();
        void showCopyError();
        void showRequestError();
    }
}
