/*
 * Adds nothing to MainBaseFragment; its constructor only calls the parent one.
 */
package com.evmevik.healthnotifier.ui.common;

import com.evmevik.healthnotifier.base.MainBaseFragment;

/**
 * Base Fragment
 *
 */
public class BaseFragment extends MainBaseFragment {
    public BaseFragment() {
        super();
    }
}
