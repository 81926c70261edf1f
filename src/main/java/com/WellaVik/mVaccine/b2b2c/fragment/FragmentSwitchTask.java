/*
 * Carries a fragment switch request for the scan task so it can be run later as a Runnable. run
 * passes the stored id, state code and argument array unchanged to UiScanActivity.setFragment, so
 * it needs the fragment to still be attached to a UiScanActivity when it runs.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

final class FragmentSwitchTask implements Runnable {
    final int[] args;

    final int fragmentId;

    final int stateCode;

    final ScanTask task;

    FragmentSwitchTask(final ScanTask asyncTask, final int fragmentId, final int stateCode, final int[] args) {
        super();
        this.task = asyncTask;
        this.fragmentId = fragmentId;
        this.stateCode = stateCode;
        this.args = args;
    }

    @Override
    public void run() {
        ((UiScanActivity) this.task.fragment.getActivity()).setFragment(this.fragmentId, this.stateCode, this.args);
    }
}
