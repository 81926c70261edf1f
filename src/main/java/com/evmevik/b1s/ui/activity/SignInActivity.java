package com.evmevik.b1s.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evmevik.b1s.R;
import com.evmevik.bank1s.data.BankInfo;
import com.evmevik.b1s.infotech.CertDataChecker;
import com.evmevik.b1s.ui.accountreg.ScrapResultPresenter;
import com.evmevik.b1s.ui.adapter.TabPagerAdapter;
import com.evmevik.b1s.ui.base.BaseActivity;
import com.evmevik.b1s.ui.contract.EmptyContract;
import com.evmevik.b1s.ui.fragment.CertListFragment;
import com.evmevik.b1s.ui.fragment.IdPwFragment;
import com.evmevik.b1s.ui.view.TitleView;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.FontManager;
import com.evmevik.b1s.utils.LogUtils;

import java.util.ArrayList;

/**
 * Hosts two tabs in a ViewPager, a certificate list at index 0 and an ID/password form at index 1.
 * Both fragments are built from the same bundle of intent extras, and the selected bank names are
 * shown above them. currentPage, kept current by the pager listener, decides which fragment
 * onBackPressed consults. Keypad results are sent to the fragment that matches the request code.
 * Fragments pass their results back through sendDdResult and sendAuthResult, which forward them to
 * the presenter. onDestroy removes both fragments through the host's fragment manager before
 * detaching the presenter.
 */
public class SignInActivity extends BaseActivity implements EmptyContract.EmptyView {
    /**
     * Passed through sendDdResult to presenter.handleScrapResult, which receives it with the type
     * and data.
     */
    public interface ResultCallback {
        void onResult(String token);
    }

    private ScrapResultPresenter presenter;
    private TabPagerAdapter pagerAdapter;
    /**
     * Index of the selected tab, 0 for certificates and 1 for ID/password; init resets it to 0.
     */
    private int currentPage;
    /**
     * Null when the caller passed no login_type; only then does onBackPressed ask for confirmation
     * on a filled ID/password form.
     */
    private String loginType;

    public static Intent createIntent(Context context, ArrayList<String> banks, String type, String atranAcnt) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra("bank_ids", banks);
        intent.putExtra("login_type", type);
        intent.putExtra(SelectBankActivity.atranBankAcntRequestKey, atranAcnt);
        return intent;
    }

    private void initTitleBar() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.applyStyle(this, TitleView.TitleStyle.SIGN_IN);
        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back taps that arrive before the pager is built are ignored.
                if(pagerAdapter == null) return;
                LogUtils.log("mCurrentPage : "+currentPage);
                onBackPressed();
            }
        });
    }

    private void showCancelDialog(){
        dismissMessage();
        messageDialog = DialogHelper.showTwoButtonDialog(SignInActivity.this,
                getString(R.string.b1s_dialog_login_cancel_title),
                getString(R.string.b1s_dialog_login_cancel_msg),
                getString(R.string.b1s_login_cancel),
                getString(R.string.b1s_close),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming the cancel sends a finish request with the FINISH_NAME_REG
                        // action, using the bank host as context.
                        DeviceUtil.sendFinishRequest(getBankHost(),false,"com.evmevik.b1s.FINISH_NAME_REG");
                    }
                },null);
    }

    private void initViewPager() {
        ArrayList<String> banks = getIntent().getStringArrayListExtra("bank_ids");
        String bankNames = "";
        // The bank_ids extra must be present, or the loop fails on null. Names are joined with ",
        // ": two ids whose names are X and Y give "X, Y". If the first name is empty, the next one
        // is added without a comma.
        for(String id : banks) {
            if(bankNames.length() <= 0) bankNames = BankInfo.getBankNameByCode(id);
            else bankNames += ", " + BankInfo.getBankNameByCode(id);
        }

        RelativeLayout bankTextLayout = findViewById(R.id.bank_text_layout);
        TextView bankText = findViewById(R.id.bank_text);
        bankText.setTextColor(ContextCompat.getColor(this, R.color.color_787878));
        View bankTextLine = findViewById(R.id.bank_text_line);
        // 0xFFFFFFFF is opaque white.
        bankTextLayout.setBackgroundColor(0xFFFFFFFF);
        bankTextLine.setVisibility(View.VISIBLE);

        // With no names, for example an empty id list, the whole bank text row is hidden.
        if(bankNames.length() > 0) {
            bankTextLayout.setVisibility(View.VISIBLE);
            bankText.setText(String.format(getString(R.string.b1s_select_bank_text_kt), bankNames));
        } else  bankTextLayout.setVisibility(View.GONE);

        // One bundle is shared by both fragments, so they see the same bank ids, login type and,
        // when present, account string.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("bank_ids", getIntent().getStringArrayListExtra("bank_ids"));
        bundle.putString("login_type", getIntent().getStringExtra("login_type"));
        if(getIntent().hasExtra(SelectBankActivity.atranBankAcntRequestKey))
            bundle.putString(SelectBankActivity.atranBankAcntRequestKey, getIntent().getStringExtra(SelectBankActivity.atranBankAcntRequestKey));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tab order fixes the indices that the rest of the class casts to: CertListFragment at 0,
        // IdPwFragment at 1.
        pagerAdapter.addTab(CertListFragment.newInstance(bundle), getString(R.string.b1s_auth_tab_sign));
        pagerAdapter.addTab(IdPwFragment.newInstance(bundle), getString(R.string.b1s_auth_tab_id_pw));

        ViewPager pager = findViewById(R.id.auth_pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
            };
            public void onPageSelected(int position) {
                // Every page change hides the ID/password keyboard, whichever page is selected.
                currentPage = position;
                if(pagerAdapter != null) {
                    ((IdPwFragment)pagerAdapter.getItem(1)).hideKeyboard();
                }
            };
        });

        TabLayout tabLayout = findViewById(R.id.tab_view);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setSelectedTabIndicatorColor(0xFF000000);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.color_bbbbbb), ContextCompat.getColor(this, R.color.color_222222));
        setTabFonts(tabLayout);
    }

    private void setTabFonts(TabLayout tabLayout) {
        // The TabLayout's first child is treated as the strip of tab views, and each TextView
        // inside each tab gets font 1; this depends on TabLayout's internal view hierarchy.
        final int tabsCount = ((ViewGroup) tabLayout.getChildAt(0)).getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup tabViewChild = (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(j);
            final int tabChildsCount = tabViewChild.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChildChild = tabViewChild.getChildAt(i);
                if (tabViewChildChild instanceof TextView) {
                    ((TextView) tabViewChildChild).setTypeface(FontManager.getFont(1));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only keypad results that carry the keyboard data extra are handled. A password request
        // goes to the ID/password fragment, a cert request goes to the certificate fragment, and
        // any other request code is ignored.
        if (resultCode == B1SKeypadActivity.RESULT_CODE) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null || !data.hasExtra(B1SKeypadActivity.EXTRA_KEYBOARD_DATA)) return;
            if(requestCode == B1SKeypadActivity.TYPE_PASSWORD) {
                if(pagerAdapter != null) {
                    ((IdPwFragment)pagerAdapter.getItem(1)).setPassword(data.getStringExtra(B1SKeypadActivity.EXTRA_KEYBOARD_DATA));
                }
                return;
            }
            if(requestCode == B1SKeypadActivity.TYPE_CERT) {
                if(pagerAdapter != null) {
                    ((CertListFragment)pagerAdapter.getItem(0)).onKeypadResult(data.getStringExtra(B1SKeypadActivity.EXTRA_KEYBOARD_DATA));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the certificate tab the fragment handles back first; when removeCopyFragment returns
        // true, the press is used up.
        if(currentPage == 0 && pagerAdapter != null) {
            if(((CertListFragment)pagerAdapter.getItem(0)).removeCopyFragment()) return;
        }
        // On the ID/password tab with no login type, a filled form shows the cancel dialog instead
        // of leaving.
        if(loginType == null && currentPage == 1 && pagerAdapter != null){
            if(((IdPwFragment)pagerAdapter.getItem(1)).isInputFilled()){
                showCancelDialog();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        loginType = getIntent().getStringExtra("login_type");
        presenter = new ScrapResultPresenter();
        presenter.attachView(this);

        init();
    }

    @Override
    protected void onDestroy() {
        if(pagerAdapter != null) {
            for(int i=0; i<pagerAdapter.getCount(); i++ ) {
                // Fragments are removed through the bank host's fragment manager.
                // commitAllowingStateLoss lets the removal go ahead even after state has been
                // saved.
                getBankHost().getSupportFragmentManager().beginTransaction().remove(pagerAdapter.getItem(i)).commitAllowingStateLoss();
            }
        }
        presenter.detachView();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The write-storage permission is requested on each resume while it is missing, but only
        // on API 23 and above and only when isScopedStorageRequired returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!CertDataChecker.getInstance().isScopedStorageRequired(this)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
        }
    }

    public void sendDdResult(String type, String data, final ResultCallback callback){
        LogUtils.log("dd sendDDResult : " + type + " , " + data);
        // A null type or null data is dropped without calling the presenter or the callback.
        if(type == null || data == null) return;
        presenter.handleScrapResult(type, data, callback);
    }

    public void sendAuthResult(String token) {
        presenter.handleCancel(token);
    }

    private void init() {
        currentPage = 0;
        initTitleBar();
        initViewPager();

        Intent intent = getIntent();
        // The same bank_ids list is given to the presenter, after the pager is built.
        presenter.setAccountNumbers(intent.getStringArrayListExtra("bank_ids"));
    }
}
