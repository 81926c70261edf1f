/*
 * Shows the agreement terms for a scrapping type and enables confirm only once all terms are
 * agreed. setupContent builds the list and buttons during construction. Each onStart then sets the
 * text for the type, clears the all-agree state and fetches terms from the server. Confirm reports
 * result 0 to the listener and dismisses, while cancel dismisses with no result.
 */
package com.evmevik.healthnotifier.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.constants.Constants;
import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.network.model.response.ScrappingInfoResponse;
import com.evmevik.healthnotifier.network.rest.APIClient;
import com.evmevik.healthnotifier.ui.popup.adapter.AgreeInfoItemAdapter;
import com.evmevik.healthnotifier.util.DialogUtility;
import com.evmevik.healthnotifier.util.ListHeightUtility;
import com.evmevik.healthnotifier.util.Log;
import com.evmevik.healthnotifier.util.StringUtility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Popup showing all the agreements required before a scrapping.
 *
 */
public class TermsPopup extends BasePopup implements TermsPopupContract {

    private Activity activity;
    private ScrappingType scrappingType;
    private AgreeInfoItemAdapter adapter;
    private ListView listView;
    private Button confirmButton;

    /**
     * setupContent runs inside super(), before activity and scrappingType are assigned. Both are read only
     * later, from onStart.
     */
    public TermsPopup(Activity activity, ScrappingType type, PopupListener listener) {
        super(activity, listener);
        this.activity = activity;
        scrappingType = type;
    }

    private void setupListView() {
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }

    private void showContentText() {
        TextView contentTextView = findViewById(R.id.contentTextView);
        // Only PERSONAL_INSURANCE gets its own text; every other type, null included, gets the
        // health text.
        if (scrappingType == ScrappingType.PERSONAL_INSURANCE) {
            contentTextView.setText(getContext().getString(R.string.terms_find_personal_insurance_content));
        } else {
            contentTextView.setText(getContext().getString(R.string.terms_find_health_content));
        }
    }

    private void setupButtons() {
        View cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling the listener, so the caller hears nothing on cancel.
                dismiss();
            }
        });

        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // Stays disabled until terms are agreed, through the all-agree button or
        // setConfirmEnabled.
        confirmButton.setEnabled(false);

        Button allAgreeButton = findViewById(R.id.allAgreeButton);
        allAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected state holds the current all-agree value, so each press
                // flips it. Pressing while unselected checks all terms and enables confirm;
                // pressing again unchecks them all and disables confirm.
                boolean flag = !view.isSelected();
                adapter.setAllChecked(flag);
                setAllAgreed(flag);
                adapter.notifyDataSetChanged();
                confirmButton.setEnabled(flag);
            }
        });

    }

    private void confirm() {
        if (listener != null) {
            listener.onResult(this, 0, null);
        }
        this.dismiss();
    }

    private void requestTermsInfo() {
        APIClient.getInstance().getApiCommand().getScrappingTermCodeInfo(scrappingType.getCode(), Constants.getApiVersion()).enqueue(new Callback<ScrappingInfoResponse>() {

            @Override
            public void onFailure(Call<ScrappingInfoResponse> call, Throwable t) {

                // Shows the failure message only when it is non-empty. Any exception thrown while
                // showing it is caught and dropped.
                try {
                    if (StringUtility.isNotEmpty(t.getMessage())) {
                        Dialog d = DialogUtility.showMessageDialog(activity, t.getMessage());
                        if (d != null) {
                            d.show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponse(Call<ScrappingInfoResponse> call, Response<ScrappingInfoResponse> response) {

                // An unsuccessful HTTP status leaves the list and the stored codes as they were.
                if (!response.isSuccessful()) return;

                ScrappingInfoResponse agreeInfoResponse = response.body();

                if (agreeInfoResponse != null) {
                    // An empty term list keeps the previous adapter contents, but the module codes
                    // are stored either way.
                    if (agreeInfoResponse.getAgreeListsSize() > 0) {
                        showAgreeList(agreeInfoResponse.getAgreeList());
                    }
                    UserInfo.getInstance().setModuleCodes(agreeInfoResponse.getInsuranceCodeList());
                    Log.log(tag, "requestGetAgreeInfos agree size : " + agreeInfoResponse.getAgreeListsSize());
                }
            }
        });
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.popup_terms);
        // The adapter is given this popup, which implements TermsPopupContract.
        adapter = new AgreeInfoItemAdapter(this);
        setupListView();
        setupButtons();
    }

    @Override
    public void openActivity(Class aClass, Bundle bundle) {
        // Uses the owner activity, not the activity field; without an owner, nothing is started.
        if (getOwnerActivity() != null) {
            Intent intent = new Intent(getOwnerActivity(), aClass);

            if (bundle != null) {
                intent.putExtras(bundle);
            }

            getOwnerActivity().startActivity(intent);
        }
    }

    public void showAgreeList(ArrayList<ScrappingInfoResponse.TermInfo> list) {

        adapter.setTerms(list);
        // Called after setTerms, so the height step sees the new items.
        ListHeightUtility.setListHeight(listView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAllAgreed(boolean agree) {

        Button checkBox = findViewById(R.id.allAgreeButton);

        // Mirrors the value onto the container, its text and the button, whose selected state the
        // all-agree press reads back.
        findViewById(R.id.allAgreeContainerLayout).setSelected(agree);
        findViewById(R.id.allCheckTextView).setSelected(agree);

        checkBox.setSelected(agree);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    @Override
    protected void onStart() {
        super.onStart();

        showContentText();

        // Each showing starts with the all-agree controls unselected; the adapter's item checks
        // and the confirm button are not changed here.
        setAllAgreed(false);

        // Requested on every start, so the terms and stored module codes are refreshed each time
        // the popup is shown.
        requestTermsInfo();
    }
}
