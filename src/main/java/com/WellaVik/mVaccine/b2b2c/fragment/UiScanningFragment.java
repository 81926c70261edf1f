/*
 * Shows the scanning screen and starts the scan. onCreateView inflates the layout, gives the icon
 * a rotating animation and initializes the SmartMedic library. If the native part loaded, it
 * creates a ScanTask with the status text, background and icon views and executes it. If the
 * native part did not load, the activity finishes with result 1000 and no task is created.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.ResourceKeys;
import com.dalleria.mvaccine.platform.PlatformResolver;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.core.SmartMedicJni;

public final class UiScanningFragment extends Fragment {
    /**
     * Stays null until onCreateView creates the task; DialogClickListener cancels the scan through
     * this field.
     */
    ScanTask    scanTask;

    final String logTag;

    public UiScanningFragment() {
        this.logTag = UiScanningFragment.class.getSimpleName();
    }

    /**
     * Pivot type 1 with 0.5 on both axes turns the view around its own centre. Each cycle lasts
     * three seconds and a repeat count of -1 repeats without end. CycleInterpolator(1) follows one
     * sine period, so the icon turns up to 360 degrees, back through 0 to -360 and back, instead
     * of spinning steadily.
     */
    final Animation createRotateAnimation() {
        Animation animation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        animation.setDuration(3000L);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new CycleInterpolator(1.0f));

        return animation;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Every id here is resolved by name against the container's context.
        View v = inflater.inflate(UiScanActivity.getResourceId(container.getContext(), ResourceKeys.lookupKey(""), PlatformResolver.decodeString("")), container, false);

        ImageView ivIcon = (ImageView) v.findViewById(UiScanActivity.getResourceId(container.getContext(), ResourceKeys.lookupKey(""), PlatformResolver.decodeString("")));
        ivIcon.setAnimation(this.createRotateAnimation());

        ImageView ivBg = (ImageView) v.findViewById(UiScanActivity.getResourceId(container.getContext(), ResourceKeys.lookupKey(""), PlatformResolver.decodeString("")));
        TextView tvPkg = (TextView) v.findViewById(UiScanActivity.getResourceId(container.getContext(), ResourceKeys.lookupKey(""), PlatformResolver.decodeString("")));
        tvPkg.setText(UiScanActivity.getResourceString(container.getContext(), ResourceKeys.lookupKey("")));

        TextView tvPState = (TextView) v.findViewById(UiScanActivity.getResourceId(container.getContext(), PlatformResolver.decodeString(""), ResourceKeys.lookupKey("")));

        // An initialization error is only printed; whether the scan can go on is decided by the
        // loaded flag checked next.
        try {
            SmartMedic.init(container.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!SmartMedicJni.loaded) {
            getActivity().setResult(1000);
            getActivity().finish();
            return v;
        }

        // The task receives this fragment together with three of the views found above.
        scanTask = new ScanTask(this, tvPState, ivBg, ivIcon);
        // An AsyncTask can be executed only once, so each new view creates a new task.
        scanTask.execute(new Void[0]);
        return v;
    }
}
