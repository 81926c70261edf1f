package com.WellaVik.mVaccine.b2b2c.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

// The end of the scan: how many apps were scanned, removed and left
public final class UiScanFinishFragment extends Fragment {
    public static UiScanFinishFragment newInstance(int state, int[] args) {
        UiScanFinishFragment f = new UiScanFinishFragment();
        Bundle b = new Bundle();
        b.putInt("state", state);
        b.putIntArray("args", args);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(UiScanActivity.getResourceId(container.getContext(), "layout", "mvaccine_ui_scan_finish"), container, false);
        int state = getArguments().getInt("state");
        int[] args = getArguments().getIntArray("args");
        String[] names = {"mvaccine_finish_clean", "mvaccine_finish_removed", "mvaccine_finish_left"};
        ((TextView) v.findViewById(UiScanActivity.getResourceId(container.getContext(), "id", "mvaccine_finish_message")))
                .setText(getString(UiScanActivity.getResourceId(container.getContext(), "string", names[state]), args[0], args[1], args[2]));
        v.findViewById(UiScanActivity.getResourceId(container.getContext(), "id", "mvaccine_finish_ok")).setOnClickListener(new FinishClickListener(this));
        v.setOnClickListener(new FinishTapListener(this));
        return v;
    }

    void finishScan() {
        int state = getArguments().getInt("state");
        getActivity().setResult(state == 2 ? 1100 : state == 1 ? 1230 : 1000);
        getActivity().finish();
    }
}
