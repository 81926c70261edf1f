/*
 * Lets the user pick banks from a three-column grid of checkboxes, with a select-all box and a
 * proceed button, as the view half of a presenter. The launch intent sets the mode. createDdIntent
 * sets login_type to login_dd and passes an account string, while createIntentWithBanks passes
 * preselected bank ids. onCreate reads both before init builds the views and calls loadBanks. Item
 * and select-all taps report their checked state to the presenter, which calls back through
 * setNextEnabled, setLoading, showBanks and hideLoading. A result with code 6003 from a launched
 * screen is copied back to the caller, and this screen then finishes.
 */
package com.evmevik.b1s.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.accountreg.SelectBankPresenter;
import com.evmevik.b1s.ui.adapter.BankListAdapter;
import com.evmevik.b1s.ui.adapter.model.Bank;
import com.evmevik.b1s.ui.base.BaseActivity;
import com.evmevik.b1s.ui.contract.BankSelectContract;
import com.evmevik.b1s.ui.view.TitleView;
import com.evmevik.b1s.ui.view.WrapContentGridLayoutManager;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.PrefsManager;

import java.util.ArrayList;

public class SelectBankActivity extends BaseActivity implements BankSelectContract.BankSelectView {
    /**
     * These extra keys are public and also read elsewhere: SignInActivity uses
     * atranBankAcntRequestKey for the same account string.
     */
    public static String atranBankAcntRequestKey = "atran_bank_acnt_request";
    public static String selectBankRequestKey = "select_bank_request";

    private SelectBankPresenter presenter;
    private BankListAdapter adapter;
    /**
     * Stays null unless the intent carries selectBankRequestKey; it is passed to loadBanks as is.
     */
    private ArrayList<String> bankIds;
    private String atranAcnt;
    /**
     * Set in onCreate before init runs, because initViews reads it to choose the title string.
     */
    private boolean isDdLogin = false;

    BankListAdapter.OnItemClickListener itemCheckListener = new BankListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position, View view) {
            // The clicked view is cast to CheckBox, so the adapter must pass the checkbox itself;
            // by click time its state is already toggled, so isChecked is the new value.
            presenter.onItemChecked(position, ((CheckBox)view).isChecked());
        }
    };

    /**
     * With no extras, isDdLogin stays false and atranAcnt and bankIds stay null, so loadBanks
     * receives null.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SelectBankActivity.class);
    }

    public static Intent createDdIntent(Context context, String atranBankAcnt){
        Intent intent = new Intent(context, SelectBankActivity.class);
        intent.putExtra("login_type", "login_dd");
        intent.putExtra(atranBankAcntRequestKey, atranBankAcnt);
        return intent;
    }

    public static Intent createIntentWithBanks(Context context, ArrayList<String> banks){
        Intent intent = new Intent(context, SelectBankActivity.class);
        intent.putExtra(selectBankRequestKey, banks);
        return intent;
    }

    private void initTitleBar() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.applyStyle(this, TitleView.TitleStyle.SELECT_BANK);
        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        TextView title = findViewById(R.id.select_bank_title_text);
        title.setText(isDdLogin ? R.string.b1s_select_bank_dd_title : R.string.b1s_select_bank_title);

        RecyclerView recyclerView = findViewById(R.id.regist_recyclerview);
        adapter = new BankListAdapter(this);
        // Stable ids tell RecyclerView that each item's id stays the same across setBanks updates,
        // letting it match views to items.
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(itemCheckListener);

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getApplicationContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        CheckBox allCheckBox = findViewById(R.id.regist_all_check_box);
        Drawable[] drawables = allCheckBox.getCompoundDrawables();
        // Index 0 of getCompoundDrawables is the left drawable, so the layout must give the
        // checkbox a left drawable or setBounds fails on null.
        Drawable drawable = drawables[0];
        drawable.setBounds(0,0, getResources().getDimensionPixelSize(R.dimen.b1s_select_bank_all_checkbox_w), getResources().getDimensionPixelSize(R.dimen.b1s_select_bank_all_checkbox_h));
        // setCompoundDrawables (not the IntrinsicBounds variant) keeps the size set just above
        // from the two dimension resources.
        allCheckBox.setCompoundDrawables(drawable, null, null, null);
        allCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.selectAll(((CheckBox)v).isChecked());
            }
        });

        Button registBtn = findViewById(R.id.regist_btn);
        registBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // atranAcnt is null unless the intent carried atranBankAcntRequestKey.
                presenter.proceed(atranAcnt);
            }
        });
    }

    /**
     * Despite the name, this only sets the select-all box's checked state; the proceed button is
     * not touched.
     */
    @Override
    public void setNextEnabled(boolean posOrNeg) {
        CheckBox allCheckBox = findViewById(R.id.regist_all_check_box);
        allCheckBox.setChecked(posOrNeg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 6003 is handled, and then data must be non-null. The callback id and
        // callback data extras are copied into a new intent and returned under the same code, so
        // the result passes through this screen to its caller.
        if (resultCode == 6003) {
            Intent intent = new Intent();
            intent.putExtra(B1SActivity.extraCallbackId, data.getStringExtra(B1SActivity.extraCallbackId));
            intent.putExtra(B1SActivity.extraCallbackData, data.getStringExtra(B1SActivity.extraCallbackData));
            setResult(6003, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_bank);

        presenter = new SelectBankPresenter();
        presenter.attachView(this);

        Intent intent = getIntent();
        if (intent != null){
            if(intent.hasExtra("login_type")){
                String type = intent.getStringExtra("login_type");
                // Any login_type value other than login_dd leaves the default title and skips the
                // notice dialog.
                isDdLogin = type.equals("login_dd");
                // isFinishing() guards against showing a dialog on a window that is closing.
                if(isDdLogin && !isFinishing()){
                    PrefsManager prefs = PrefsManager.getInstance(getHostContext());
                    String userData = prefs.getValue("PREF_KEY_USER_DATA");
                    // The notice appears only when PREF_KEY_USER_DATA holds a non-empty value; its
                    // OK button just dismisses it.
                    if(userData != null && !userData.isEmpty()){
                        DialogHelper.showOneButtonDialog(SelectBankActivity.this, null,
                                getString(R.string.b1s_select_bank_dd_notice_msg), getString(R.string.b1s_ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
            if(intent.hasExtra(atranBankAcntRequestKey)){
                atranAcnt = intent.getStringExtra(atranBankAcntRequestKey);
            }

            if(intent.hasExtra(selectBankRequestKey)){
                bankIds = intent.getStringArrayListExtra(selectBankRequestKey);
            }
        }

        init();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    private void init() {
        initTitleBar();
        initViews();
        // Runs after initViews so the adapter exists when showBanks fills it.
        presenter.loadBanks(bankIds);
    }

    @Override
    public void setLoading(boolean posOrNeg) {
        Button registBtn = findViewById(R.id.regist_btn);
        // true paints the button color_ff3782 and false paints color_80c7c7c7; only the color
        // changes, not whether the button can be clicked.
        registBtn.setBackgroundColor(ContextCompat.getColor(this, posOrNeg ? R.color.color_ff3782 : R.color.color_80c7c7c7));
    }

    @Override
    public void showBanks(ArrayList<Bank> data, int successCnt) {
        adapter.setBanks(data);
    }

    @Override
    public void hideLoading() {
        dismissMessage();
        // Any earlier messageDialog is dismissed first, so only one is held. OK selects every bank
        // and proceeds; cancel only closes the dialog.
        messageDialog = DialogHelper.showTwoButtonDialog(SelectBankActivity.this, null, getString(R.string.b1s_dialog_err_select_bank), getString(R.string.b1s_ok), getString(R.string.b1s_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The box is checked before selectAll(true), so the select-all box matches the
                // full selection that proceed then acts on.
                setNextEnabled(true);
                presenter.selectAll(true);
                presenter.proceed(atranAcnt);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        messageDialog.show();
    }
}
