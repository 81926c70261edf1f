/*
 * Shared base for the authentication pages, adding the steps that start data collection for
 * insurance or health. Each start shows a popup of the matching type and then begins collection.
 * The callbacks move to the main thread and hide progress. On success they set the activity result
 * from the activity's launching intent and finish the activity; on error they only show the
 * message and leave the activity open. proceedIfPermitted and stopScrapping give subclasses the
 * back and cancel paths.
 */
package com.evmevik.healthnotifier.ui.screen.auth.fragments;

import android.app.Activity;

import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.network.api.ErrorCode;
import com.evmevik.healthnotifier.scrapping.ScrappingCallback;
import com.evmevik.healthnotifier.scrapping.ScrappingManager;
import com.evmevik.healthnotifier.ui.common.BaseFragment;
import com.evmevik.healthnotifier.ui.popup.BasePopup;

public abstract class AuthBaseFragment extends BaseFragment {

    /**
     * Method Description: start scrapping new info of insurance..
     *
     * @param activity the activity.
     */
    public void startInsuranceScrapping(final Activity activity) {
        // Any result from this popup acts as a cancel: collection is stopped through
        // ScrappingManager and the activity is closed.
        showPopup(new BasePopup.PopupListener() {

            @Override
            public void onResult(BasePopup popup, int buttonType, Object data) {
                stopScrapping();
                closeActivity();
            }
        }, ScrappingType.PERSONAL_INSURANCE);

        startScrapping(new ScrappingCallback() {

            @Override
            public void onCompleted() {
                // runOnUiThread moves the view work to the main thread, whichever thread the
                // callback arrives on.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        // The result is set before finish, so the caller receives it when the
                        // activity closes.
                        setActivityResult(activity.getIntent());
                        activity.finish();
                    }
                });
            }

            @Override
            public void onError(final ErrorCode code) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        showMessageDialog(code.getErrorMessage(activity));
                    }
                });
            }
        });
    }

    /**
     * Method Description: start scrapping new info of health..
     * 
     * @param activity the activity.
     */
    public void startHealthScrapping(final Activity activity) {
        // Unlike the insurance path, the health popup gets no listener, so it offers no cancel
        // path here, and collection runs through updateHealthStatus instead of startScrapping.
        showPopup(null, ScrappingType.HEALTH_SERVICE);

        updateHealthStatus(new ScrappingCallback() {

            @Override
            public void onCompleted() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        setActivityResult(activity.getIntent());
                        activity.finish();
                    }
                });
            }

            @Override
            public void onError(final ErrorCode code) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        showMessageDialog(code.getErrorMessage(activity));
                    }
                });
            }
        });
    }

    /**
     * Close the activity if this is the last fragment, otherwise pop it.
     */
    public void proceedIfPermitted() {
        if (isLastFragment()) {
            closeActivity();
        } else {
            popFragment();
        }
    }

    /**
     * Stop scrapping.
     */
    public void stopScrapping() {
        ScrappingManager.getInstance().stopScrapping();
    }

}
