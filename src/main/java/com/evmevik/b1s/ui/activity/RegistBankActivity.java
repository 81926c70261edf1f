/*
 * Shows the outcome of a bank account registration: a success count, a fail count and a checkable
 * list of banks. The activity is the view half of a presenter. onCreate creates and attaches the
 * presenter before init, and init wires the title bar, info text, list and retry link before it
 * passes the sign_data extra to the presenter, so the adapter exists by the time showRegistBanks
 * fills it. Check changes and retry taps go straight to the presenter. The close button, the
 * complete button and the back key all end in onBackPressed, which either finishes registration or
 * sends a fail finish request.
 */
package com.evmevik.b1s.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.accountreg.RegistBankPresenter;
import com.evmevik.b1s.ui.adapter.RegistBankListAdapter;
import com.evmevik.b1s.ui.adapter.model.RegistBank;
import com.evmevik.b1s.ui.base.BaseActivity;
import com.evmevik.b1s.ui.contract.RegistContract;
import com.evmevik.b1s.ui.view.TitleView;
import com.evmevik.b1s.ui.view.WrapContentLinearLayoutManager;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.StringUtils;

import java.util.ArrayList;

public class RegistBankActivity extends BaseActivity implements RegistContract.RegistView {
    private RegistBankPresenter presenter;
    private RegistBankListAdapter adapter;

    /**
     * Passes each row's check change, with its position and id, to the presenter unchanged.
     */
    RegistBankListAdapter.OnBankCheckListener accountListener = new RegistBankListAdapter.OnBankCheckListener() {
        @Override
        public void onBankChecked(int pos, String id, boolean isChecked) {
            presenter.onListItemClick(pos,id,isChecked);
        }
    };

    /**
     * Of these extras, this class reads only sign_data (in init) and logs the size of bank_ids;
     * sign_type is not read here.
     */
    public static Intent createIntent(Context context, String signType, String signData, ArrayList<String> banks) {
        Intent intent = new Intent(context, RegistBankActivity.class);
        intent.putExtra("sign_type", signType);
        intent.putExtra("sign_data", signData);
        intent.putExtra("bank_ids", banks);
        return intent;
    }

    private void initTitleBar() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.applyStyle(this, TitleView.TitleStyle.COMPLETE);
        titleView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        TextView completeInfoText = findViewById(R.id.regist_complete_info);
        String[] completeInfo = getResources().getStringArray(R.array.complete_info_point);
        // Every phrase from the complete_info_point array is highlighted inside the info text in
        // color_ff3782, so the wording and the highlighted phrases must match in the resources.
        completeInfoText.setText(StringUtils.highlightAll(getString(R.string.b1s_regist_account_complete_info), completeInfo, ContextCompat.getColor(this, R.color.color_ff3782), false));

        // The complete button goes through the same onBackPressed path as the back key, so both
        // use one success check.
        findViewById(R.id.regist_complete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        adapter = new RegistBankListAdapter(this);
        adapter.setOnBankCheckListener(accountListener);
        RecyclerView recyclerView = findViewById(R.id.regist_recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        TextView retryBtn = findViewById(R.id.retry_btn);
        // OR-ing in the underline flag keeps the view's existing paint flags and only adds the
        // underline.
        retryBtn.setPaintFlags(retryBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry asks the presenter to run registration again, and results arrive later
                // through showRegistBanks.
                presenter.registerAccounts();
            }
        });
    }

    @Override
    public void onBackPressed() {
        LogUtils.log("onBackPressed");
        // super.onBackPressed is never called, so the activity does not close itself here; leaving
        // depends on finishRegistration when hasSuccess() is true, or on the fail finish request
        // otherwise.
        if(presenter.hasSuccess()) presenter.finishRegistration();
        else DeviceUtil.sendFinishRequest(this,false,"com.evmevik.b1s.FINISH_NAME_SCRAPING_FAIL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_bank);

        Intent intent = getIntent();
        // Both checks are needed: getIntent() is tested for null and the extra for presence before
        // its size is logged.
        if (intent != null && intent.hasExtra("bank_ids")) {
            LogUtils.log("intent.getStringArrayListExtra(KEY_BANK_IDS).size() : " + intent.getStringArrayListExtra("bank_ids").size());
        }

        // The presenter must be attached before init, because init ends with onViewInitialized,
        // which can call back into this view.
        presenter = new RegistBankPresenter();
        presenter.attachView(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from reaching this view while it is
        // torn down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showRegistBanks(ArrayList<RegistBank> data, int successCnt, int failCnt) {
        // Any progress shown through the base class is closed before the counts and list are
        // replaced.
        cancelProgress();
        TextView successText = findViewById(R.id.regist_account_success_count_text);
        successText.setText(String.valueOf(successCnt));
        TextView failText = findViewById(R.id.regist_account_fail_count_text);
        failText.setText(String.valueOf(failCnt));
        adapter.setBanks(data);
    }

    @Override
    public void setRegisterEnabled(boolean posOrNeg) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it toggles.
        findViewById(R.id.regist_complete_btn).setVisibility(posOrNeg ? View.VISIBLE : View.INVISIBLE);
    }

    private void init() {
        initTitleBar();
        initViews();
        // This must run after initViews, since the presenter's reply needs the adapter that
        // initViews creates.
        presenter.onViewInitialized(getIntent().getStringExtra("sign_data"));
    }
}
