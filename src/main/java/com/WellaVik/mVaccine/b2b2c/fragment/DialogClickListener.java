/*
 * Handles a dialog button press for a scan task, choosing what to do by the action code fixed when
 * the listener was built. Every branch dismisses the task's warning or confirm dialog if there is
 * one. Five branches set an activity result code and some also finish the activity, while
 * resultState records 1 or 2 for three of them. One branch releases the scanner and cancels the
 * fragment's scan task before finishing. Another starts scanning again on a new ScanThread and
 * clears the suspended and stop flags.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.FailureText;
import com.solrelia.smartmedic.VLog;

final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; a value that matches none of them makes the click do nothing.
     */
    final int action;

    final ScanTask task;

    DialogClickListener(final ScanTask task, final int action) {
        super();
        this.task = task;
        this.action = action;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The which argument is never read, so every button of the dialog runs the same branch.
        if (this.action == 95) {
            if (this.task.warningDialog != null) {
                this.task.warningDialog.dismiss();
            }
            // Only the result is set here, so the activity stays open, unlike in the 961 branch.
            this.task.fragment.getActivity().setResult(1220);
            this.task.resultState = 1;
        } else if (this.action == 961) {
            if (this.task.warningDialog != null) {
                this.task.warningDialog.dismiss();
            }
            this.task.fragment.getActivity().setResult(1210);
            this.task.fragment.getActivity().finish();
            this.task.resultState = 2;
        } else if (this.action == 962) {
            if (this.task.warningDialog != null) {
                this.task.warningDialog.dismiss();
            }
            this.task.fragment.getActivity().setResult(1210);
            this.task.resultState = 1;
        } else if (this.action == 8041) {
            if (this.task.confirmDialog != null) {
                this.task.confirmDialog.dismiss();
            }
            if (this.task.scanner != null) {
                // The scanner is released only when it exists, but the task is cancelled and the
                // activity finished either way.
                VLog.log(this.task.fragment.logTag, FailureText.getText(""));
                this.task.scanner.release();
            }
            this.task.fragment.scanTask.cancel(true);
            this.task.fragment.getActivity().setResult(1230);
            this.task.fragment.getActivity().finish();
        } else if (this.action == 8042) {
            if (this.task.confirmDialog != null) {
                this.task.confirmDialog.dismiss();
            }
            // Restarts the scanner on a new thread instead of on the thread that delivered the
            // click.
            new ScanThread(this.task).start();
            // Both flags are cleared in one chained assignment after the thread has been started.
            this.task.suspended = (this.task.stopRequested = false);
        } else if (this.action == 939498) {
            if (this.task.warningDialog != null) {
                this.task.warningDialog.dismiss();
            }
            this.task.fragment.getActivity().setResult(1200);
            this.task.fragment.getActivity().finish();
        }
    }
}
