/*
 * Lists saved banks with per-row controls and a button that shows a "+count" figure. All rows
 * report through one adapter callback, which chooses a presenter call by the kind of view tapped.
 * onResume reloads settings through the presenter every time the screen returns, so the list
 * reflects changes made on other screens. The presenter answers through showSettingBanks,
 * showSettingsCount and refreshSettings, and it asks for one of two confirmation dialogs: deleting
 * a bank, or clearing a bank's data.
 */
package com.evmevik.b1s.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.accountreg.SettingBankPresenter;
import com.evmevik.b1s.ui.adapter.SettingBankListAdapter;
import com.evmevik.b1s.ui.adapter.model.SettingBank;
import com.evmevik.b1s.ui.base.BaseActivity;
import com.evmevik.b1s.ui.contract.SettingContract;
import com.evmevik.b1s.ui.view.CButton;
import com.evmevik.b1s.ui.view.TitleView;
import com.evmevik.b1s.ui.view.WrapContentLinearLayoutManager;
import com.evmevik.b1s.utils.DialogHelper;

import java.util.ArrayList;

public class SettingBankActivity extends BaseActivity implements SettingContract.SettingView{

    private SettingBankPresenter presenter;
    private SettingBankListAdapter adapter;

    /**
     * Dispatch follows the class of the tapped view. A CheckBox goes to onSettingChanged with its
     * checked state, a ToggleButton goes to onRegisterClick, and a LinearLayout goes to
     * onBankLoginClick. Any other view with a null bank means select all using isOpen; otherwise
     * it is an item click. The instanceof checks run first, so a null bank only means select all
     * for other views.
     */
    SettingBankListAdapter.OnSettingClickListener adapterListener = new SettingBankListAdapter.OnSettingClickListener() {
        @Override
        public void onSettingClick(int pos, String bank, View view, boolean isOpen) {
            if (view instanceof CheckBox) {
                presenter.onSettingChanged(pos, bank, ((CheckBox) view).isChecked());
            } else if (view instanceof ToggleButton) {
                presenter.onRegisterClick(pos, bank, ((ToggleButton) view).isChecked());
            } else if (view instanceof LinearLayout) {
                presenter.onBankLoginClick(pos, bank);
            } else {
                if(bank == null){
                    presenter.selectAll(isOpen);
                }
                else {
                    presenter.onItemClick(pos, bank);
                }
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingBankActivity.class);
    }

    private void initTitleBar() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.applyStyle(this, TitleView.TitleStyle.SETTING_BANK);
        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow calls finish() directly, so it does not go through onBackPressed.
                finish();
            }
        });
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.setting_bank_recyclerview);
        adapter = new SettingBankListAdapter(this);
        adapter.setHasStableIds(true);
        adapter.setOnSettingClickListener(adapterListener);

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // With no item animator, the rebinds from notifyNullItemsChanged redraw without change
        // animations.
        recyclerView.setItemAnimator(null);

        findViewById(R.id.bank_regist_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.signIn();
            }
        });
    }

    @Override
    public void showSettingsToast(final String id) {
        dismissMessage();
        // Delete removes the bank by id and then dismisses; no cancel handler is given.
        messageDialog = DialogHelper.showTwoButtonDialog(SettingBankActivity.this, getString(R.string.b1s_dialog_delete_bank_title)
                ,getString(R.string.b1s_dialog_delete_bank_msg),getString(R.string.b1s_delete),getString(R.string.b1s_cancel),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.removeBank(id);
                        dialog.dismiss();
                    }
                }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_bank);

        presenter  = new SettingBankPresenter();
        presenter.attachView(this);
        init();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate, so the list and count load
        // here rather than in init.
        presenter.loadSettings();
        super.onResume();
    }

    private void init() {
        initTitleBar();
        initViews();
    }

    @Override
    public void refreshSettings() {
        adapter.notifyNullItemsChanged();
    }

    @Override
    public void showSettingsError(final String id) {
        dismissMessage();
        // Clear calls removeBankData with true, and cancel reloads settings. Either way the
        // dismiss listener below also reloads, so cancel reloads twice and clear is followed by
        // one reload.
        messageDialog = DialogHelper.showTwoButtonDialog(SettingBankActivity.this, getString(R.string.b1s_dialog_auto_login_off_title)
                , getString(R.string.b1s_dialog_auto_login_off_msg),getString(R.string.b1s_clear),getString(R.string.b1s_cancel),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.removeBankData(id,true);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.loadSettings();
                        dialog.dismiss();
                    }
                });
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.loadSettings();
            }
        });
    }

    @Override
    public void showSettingsCount(int cnt) {
        // For cnt = 3 the text is "+3", formatted into b1s_setting_bank_regist_btn; for cnt = 0
        // the button is GONE and gives up its space.
        String setting = "+"+cnt;
        String message = String.format(getString(R.string.b1s_setting_bank_regist_btn), setting);
        ((CButton)findViewById(R.id.bank_regist_btn)).setText(message);
        findViewById(R.id.bank_regist_btn).setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSettingBanks(ArrayList<SettingBank> list) {
        adapter.setSettingBanks(list);
    }
}
