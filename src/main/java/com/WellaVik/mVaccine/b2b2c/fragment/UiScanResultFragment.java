/*
 * Shows the list of findings after a scan and handles the outcome once the user acts on selected
 * entries. onCreate loads the stored list from DBManager, refreshed against the package manager.
 * onCreateView builds a ListView backed by ResultListAdapter and wires a select-all box, a move
 * button and the activity's close button. When an activity result arrives whose request code
 * equals the last index of selectedList, it counts the listed packages that are no longer
 * installed and deletes their database rows. It then switches the activity to fragment 9003 with
 * the removed and remaining counts.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.FailureText;
import com.WellaVik.mVaccine.b2b2c.util.ResourceKeys;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.Map;

public final class UiScanResultFragment extends Fragment {

    final String logTag;

    /**
     * Entries loaded from the database in onCreate; each entry is a Map that countUninstalledApps
     * reads.
     */
    ArrayList     scanList;

    /**
     * Starts empty in onCreate, and onActivityResult does nothing while it is empty.
     */
    ArrayList     selectedList;

    DBManager     dbManager;

    Context       context;

    public UiScanResultFragment() {
        logTag = UiScanResultFragment.class.getSimpleName();
    }

    /**
     * Returns the number of entries whose package is no longer installed. For example, three
     * entries with two still installed give 3 - 2 = 1.
     */
    private int countUninstalledApps(final ArrayList targetApps) {
        // Counting starts at the full size and drops by one for each package that is still
        // installed.
        int count = targetApps.size();

        // An empty list returns 0 without touching the package manager.
        if (targetApps.size() < 1) {
            return 0;
        }

        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < targetApps.size(); ++i) {
            Map appMap = (Map) targetApps.get(i);
            String packageName = (String) appMap.get(ResourceKeys.lookupKey(""));
            try {
                // getPackageInfo throws NameNotFoundException for a missing package, which sends
                // that entry to the catch below.
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                if (info != null) {
                    --count;
                }
            } catch (Exception e) {
                // the package is gone, so its entry is dropped from the list
                String appName = (String) appMap.get(FailureText.getText(""));
                // The deletion uses a different map key than the package lookup above.
                dbManager.deleteVList(appName);
            }
        }
        return count;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        VLog.log(logTag, ResourceKeys.lookupKey("")+ requestCode);

        if (selectedList == null || selectedList.size() <= 0) {
            return;
        }

        // Reacts only to the request code equal to the last index of selectedList, so with three
        // selected entries only request code 2 triggers the recount.
        if (requestCode == (selectedList.size() - 1)) {
            int removeCount = countUninstalledApps(scanList);
            // scanList itself is not shortened, so for example ten entries with four uninstalled
            // give removeCount 4 and remainCount 6.
            int remainCount = scanList.size() - removeCount;

            VLog.log(logTag, FailureText.getText("") + selectedList.size());
            VLog.log(logTag, ResourceKeys.lookupKey("") + removeCount);
            VLog.log(logTag, FailureText.getText("") + remainCount);

            // The state code is 2 when some entries remain and 1 when none do; both branches pass
            // the arguments 0, removed and remaining.
            if (remainCount > 0) {
                ((UiScanActivity) this.getActivity()).setFragment(9003, 2, new int[] { 0, removeCount, remainCount });
            } else {
                ((UiScanActivity) this.getActivity()).setFragment(9003, 1, new int[] { 0, removeCount, remainCount });
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is stored for the database, package manager and resource lookups
        // that the later methods make.
        context = getActivity().getApplicationContext();

        this.dbManager = DBManager.getInstance(context, ResourceKeys.lookupKey(""), null, 1);

        PackageManager pm = context.getPackageManager();
        // renewalVList receives the package manager together with the stored list, and its result
        // becomes scanList.
        scanList = dbManager.renewalVList(pm, dbManager.getVList());

        selectedList = new ArrayList();

        VLog.log(logTag, FailureText.getText("") + this.scanList.size());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout and every view id are resolved by name through UiScanActivity.getResourceId
        // rather than through generated constants.
        View v = inflater.inflate(UiScanActivity.getResourceId(context, ResourceKeys.lookupKey(""), FailureText.getText("")), container, false);

        TextView tvMessage = (TextView) v.findViewById(UiScanActivity.getResourceId(context, ResourceKeys.lookupKey(""), FailureText.getText("")));
        ListView lvResult = (ListView) v.findViewById(UiScanActivity.getResourceId(context, ResourceKeys.lookupKey(""), FailureText.getText("")));
        LinearLayout btnMove = (LinearLayout) v.findViewById(UiScanActivity.getResourceId(context, ResourceKeys.lookupKey(""), FailureText.getText("")));
        CheckBox cbAll = (CheckBox) v.findViewById(UiScanActivity.getResourceId(context, ResourceKeys.lookupKey(""), FailureText.getText("")));

        // The message string is formatted with the number of entries in scanList.
        tvMessage.setText(UiScanActivity.toDisplayText(context.getString(UiScanActivity.getResourceId(context, ResourceKeys.lookupKey(""), FailureText.getText("")), scanList.size())));

        ResultListAdapter adapter = new ResultListAdapter(this);

        lvResult.setAdapter(adapter);

        // The select-all box and the activity's close button get their listeners here, and the
        // close listener replaces any listener the activity's button had before.
        cbAll.setOnCheckedChangeListener(new CheckChangeListener(this, adapter));

        ((UiScanActivity) getActivity()).closeButton.setOnClickListener(new ResultCloseListener(this));
        btnMove.setOnClickListener(new MoveClickListener(this));

        return v;
    }

}
