/*
 * Declares a view type that adds nothing to BankView.
 */
package com.evmevik.b1s.ui.contract;

import com.evmevik.b1s.ui.base.BankView;

public interface EmptyContract {
    interface EmptyView extends BankView {

    }
}
