/*
 * Lists the certificate files that CertificationManager finds, or shows an empty view when there
 * are none or storage cannot be read. The list is reloaded on onResume, on onFragmentResume after
 * back stack changes, after the location notice completes, and whenever the adapter reports
 * changed files. Storage access is checked on first view creation and before opening the
 * registration page; when access is missing, a dialog offers the app's settings screen. A keypad
 * result stores the password on the UserInfo cert file and starts insurance or health collection
 * according to the stored ScrappingType.
 */
package com.evmevik.healthnotifier.ui.screen.auth.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.certification.CertFileInfo;
import com.evmevik.healthnotifier.certification.CertificationManager;
import com.evmevik.healthnotifier.certification.HancomCertLocationUtil;
import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.external.ExternalHelper;
import com.evmevik.healthnotifier.ui.screen.auth.fragments.adapter.CertFileListItemAdapter;
import com.evmevik.healthnotifier.ui.view.TitleLayout;
import com.evmevik.healthnotifier.util.DialogUtility;
import com.evmevik.healthnotifier.util.Log;

import java.util.ArrayList;

public class AuthCertMainFragment extends AuthBaseFragment {

    /**
     * The file list adapter.
     */
    private CertFileListItemAdapter fileListAdapter;

    /**
     * The empty view.
     */
    private View emptyView;

    /**
     * The permission dialog.
     */
    private Dialog permissionDialog = null;

    /**
     * emptyView must already be set, because every path dereferences it. A null list
     * leaves the adapter's entries unchanged. The empty view shows only when the adapter is
     * missing or already holds nothing.
     */
    private void updateFileList(ArrayList<CertFileInfo> certList) {
        if (certList == null || certList.size() == 0) {
            if (certList != null && fileListAdapter != null) {
                fileListAdapter.setCertFiles(certList);
            }
            // show empty file list info
            if (fileListAdapter == null || fileListAdapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // A non-empty list always hides the empty view; with no adapter, the entries are
            // dropped but the view still hides.
            emptyView.setVisibility(View.GONE);

            if (fileListAdapter != null) {
                fileListAdapter.setCertFiles(certList);
            }
        }

        // update
        if (fileListAdapter != null) {
            // Notifying runs on every path, so the ListView redraws after any change to the
            // entries.
            fileListAdapter.notifyDataSetChanged();
        }
    }

    private void refreshFileList() {
        // Without storage access, null is passed, so the current entries stay and only the empty
        // view state is rechecked.
        if (canAccessStorage()) {
            loadCertFiles();
        } else {
            updateFileList(null);
        }
    }

    /**
     * show permission dialog.
     */
    private void showPermissionDialog() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The dialog is kept in the field so onDestroyView can dismiss it. The confirm button has
        // no listener, and the settings button opens this app's details page through a package:
        // URI.
        permissionDialog = DialogUtility.showTwoButtonDialog(activity, getString(R.string.error_write_need_permission), getString(R.string.common_confirm),
                null, getString(R.string.common_go_setting), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent appInfoIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:" + activity.getPackageName()));
                        startActivity(appInfoIntent);
                    }
                });
        // Guards against DialogUtility returning no dialog.
        if (permissionDialog != null) {
            permissionDialog.show();
        }
    }

    /**
     * Initialize views.
     *
     * @param view the view
     */
    private void initViews(View view) {
        // location changed notice
        HancomCertLocationUtil.getInstance().checkLocationNotice(getActivity(), new HancomCertLocationUtil.CompleteListener() {

            @Override
            public void onComplete(boolean result) {
                refreshFileList();
            }

        });
        // Changes reported by the adapter reload the whole list from CertificationManager.
        fileListAdapter = new CertFileListItemAdapter(getActivity(), new CertFileListItemAdapter.UpdateCertFileList() {

            // update file list
            @Override
            public void onCertFilesChanged() {
                loadCertFiles();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(fileListAdapter);
        // back button
        TitleLayout titleLayout = (TitleLayout) view.findViewById(R.id.titleLayout);
        titleLayout.setBackButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                proceedIfPermitted();
            }
        });

        // cert regi move
        View certRegiButton = view.findViewById(R.id.getCertFileButton);
        certRegiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration needs storage; without it, the user gets the permission dialog
                // instead of the next page.
                if (!canAccessStorage()) {
                    showPermissionDialog();
                } else {
                    changeFragment("CERT_REGI_PAGE", null);
                }
            }
        });

        // no file list info
        emptyView = view.findViewById(R.id.emptyView);
    }

    private boolean hasPermission(String permission) {
        int permitted = ContextCompat.checkSelfPermission(getContext(), permission);
        return (permitted == PackageManager.PERMISSION_GRANTED);
    }

    private void loadCertFiles() {
        updateFileList(CertificationManager.getInstance(getContext()).getCertFileList(getContext()));
    }

    private boolean canAccessStorage() {
        // Example: on API 29 with the app-data location check false, write granted but read
        // denied, the result is false; below API 23 it is always true.
        boolean bResult = true;

        // check android v.6 over
        if (Build.VERSION.SDK_INT >= 23) {
            // check app storage permission
            if (!HancomCertLocationUtil.getInstance().isPermissionLocationAppData(getContext())) {
                if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    bResult = false;
                }
            }
        }

        Log.log(logTag, "canWriteSDCard : " + bResult);

        return bResult;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // AuthActivity's back stack listener calls this, so the list reloads whenever this page
        // becomes the top page after a back stack change.
        refreshFileList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        UserInfo userInfo = UserInfo.getInstance();
        // Requires UserInfo to hold a cert file already; the password comes from ExternalHelper's
        // keypad result for this request code and intent.
        userInfo.getCertFile().setPassword(ExternalHelper.getInstance().resultSecurityKeypad(requestCode, intent));
        // Any type other than PERSONAL_INSURANCE, including one never set, leads to health
        // collection.
        if (userInfo.getScrappingType() == ScrappingType.PERSONAL_INSURANCE) {
            startInsuranceScrapping(getActivity());
        } else {
            startHealthScrapping(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_auth_cert_main, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // release permission dialog
        if (permissionDialog != null) {
            // Dismissing here keeps the dialog from outliving the fragment's view; the field is
            // cleared so a later show creates a new dialog.
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // when fragment resume from home
        refreshFileList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A restored fragment skips the check, so the dialog is not shown again after recreation.
        if (savedInstanceState != null) {
            return;
        }

        // permission check
        if (!canAccessStorage()) {
            showPermissionDialog();
        }
    }
}
