/*
 * Lists the certificates on the device and passes user actions on them to a CertPresenter.
 * Arguments carry login_type, a request value under SelectBankActivity.atranBankAcntRequestKey and
 * a bank_ids list. Each onResume reloads certificates through loadCerts, which starts the
 * presenter only when storage access allows, and then asks the presenter to send any pending
 * result. Tapping a row selects it, and tapping a LinearLayout in a row asks to delete it. A
 * keypad result passed to onKeypadResult goes either to an open CertCopyFragment or to the
 * presenter for verification with the bank ids.
 */
package com.evmevik.b1s.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.b1s.R;
import com.evmevik.b1s.infotech.CertDataChecker;
import com.evmevik.b1s.ui.accountreg.CertPresenter;
import com.evmevik.b1s.ui.activity.B1SKeypadActivity;
import com.evmevik.b1s.ui.activity.RegistBankActivity;
import com.evmevik.b1s.ui.activity.SelectBankActivity;
import com.evmevik.b1s.ui.adapter.CertListAdapter;
import com.evmevik.b1s.ui.adapter.model.Cert;
import com.evmevik.b1s.ui.base.BaseBankFragment;
import com.evmevik.b1s.ui.contract.CertListContract;
import com.evmevik.b1s.ui.view.DividerItemDecoration;
import com.evmevik.b1s.ui.view.WrapContentLinearLayoutManager;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.NetworkUtils;

import java.util.ArrayList;

public class CertListFragment extends BaseBankFragment implements CertListContract.CertListView {

    private CertListAdapter adapter;
    private CertPresenter presenter;
    private View rootView;
    /**
     * Tag under which CertCopyFragment is added to the host's fragment manager; the list looks it
     * up to route keypad results and to ignore row taps while the copy screen is open.
     */
    private final String certCopyTag = "fragment_tag_cert_copy";

    public static CertListFragment newInstance(Bundle args) {
        CertListFragment fragment = new CertListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cert, container, false);
        presenter = new CertPresenter();
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("onResume" + getArguments().getString("login_type"));
        // CertCopyFragment.closeFragment calls onResume directly, so this reload and the
        // pending-result send also run after the copy screen closes.
        loadCerts();
        presenter.sendPendingResult();
    }

    /**
     * 키패드 입력 결과 처리하기 (콜백)
     * @param result 키패드 입력 값
     */
    public void onKeypadResult(String result){
        if(getChildFragmentManager() == null ) return;
        LogUtils.log("responseKeypad getBackStackEntryCount : " + getChildFragmentManager().getBackStackEntryCount());
        // While the copy screen is open the result goes to it, and its handler ignores it.
        // Otherwise, when the network is available, the presenter verifies the entered value with
        // the bank_ids argument. Without a network the result is dropped silently.
        if (getBankHost().getSupportFragmentManager().findFragmentByTag(certCopyTag) != null) {
            ((CertCopyFragment) getBankHost().getSupportFragmentManager().findFragmentByTag(certCopyTag)).onKeypadResult(result);
        } else {
            if(!NetworkUtils.isNetworkAvailable(getBankHost())) return;
            presenter.verifyCertPassword(result, getArguments().getStringArrayList("bank_ids"));
        }
    }

    /**
     * 인증서 화면 표시하기
     */
    @Override
    public void showCerts(ArrayList<Cert> certs) {
        LogUtils.log("refreshView : " + (certs == null || certs.size() <= 0));
        // Null and empty lists both show the empty layout and hide the list info; the adapter
        // still receives the value as given, including null.
        if (certs == null || certs.size() <= 0) {

            rootView.findViewById(R.id.cert_empty_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.cert_list_info).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.cert_empty_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.cert_list_info).setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setCerts(certs);
        }
    }

    /**
     * 리스트 설정하기
     */
    private void setupList() {
        rootView.findViewById(R.id.get_cert_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 버튼 - 인증서 복사하기 (시작)
                presenter.dismissView();
            }
        });

        RecyclerView certListRecyclerView = rootView.findViewById(R.id.cert_list_recyclerview);
        certListRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.divider_cert_list));
        adapter = new CertListAdapter();
        adapter.setOnItemClickListener(adapterListener);
        certListRecyclerView.setAdapter(adapter);
        certListRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        certListRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 인증서 비밀번호 입력창 열기 화면 표시
     */
    @Override
    public void openKeypad(){
        // Started through the activity rather than the fragment, so the result arrives in the host
        // activity's onActivityResult with TYPE_CERT as the request code.
        Intent intent = B1SKeypadActivity.createIntent(getActivity(), B1SKeypadActivity.TYPE_CERT);
        getActivity().startActivityForResult(intent, B1SKeypadActivity.TYPE_CERT);
    }

    /**
     * 인증서 복사 화면 표시
     */
    @Override
    public void openCertCopy(){
        LogUtils.log("openCertCopyFragment getBackStackEntryCount : " + getBankHost().getSupportFragmentManager().getBackStackEntryCount());
        // Adds the copy screen over cert_container under certCopyTag with no back stack entry, so
        // it leaves only through removeCopyFragment or its own close methods, never through a back
        // stack pop.
        getBankHost().getSupportFragmentManager().beginTransaction()
                .add(R.id.cert_container, CertCopyFragment.newInstance(), certCopyTag)
                .commit();
    }

    /**
     * 인증서 계좌등록 화면 표시
     */
    @Override
    public void openRegister(String certPath){
        // Passes "cert" as the registration type with the chosen certificate path and the bank_ids
        // argument, then finishes the host so this list is not returned to.
        startActivity(RegistBankActivity.createIntent(getActivity(), "cert", certPath, getArguments().getStringArrayList("bank_ids")));
        getBankHost().finish();
    }

    /**
     * 인증서 탭 - 인증서 리스트 액션 등록
     */
    CertListAdapter.OnItemClickListener adapterListener = new CertListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // Taps are ignored while the copy screen is open. A click whose view is a LinearLayout
            // asks to delete that position and deletes it only on OK; any other view selects the
            // certificate.
            if(getBankHost().getSupportFragmentManager().findFragmentByTag(certCopyTag) != null) return;
            if(v instanceof LinearLayout) {
                dismissMessage();
                messageDialog = DialogHelper.showTwoButtonDialog(
                        getBankHost(),
                        null,
                        getString(R.string.b1s_dialog_delete_cert_msg),
                        getString(R.string.b1s_ok), getString(R.string.b1s_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                presenter.deleteCert(position);
                            }
                        }, null);
                return;
            }
            presenter.selectCert(position);
        }
    };


    @Override
    public void showFailDialog(){
        dismissMessage();
        messageDialog = DialogHelper.showOneButtonDialog(getBankHost(),
                null, getString(R.string.b1s_dialog_fail_cert), getString(R.string.b1s_ok), null);
    }


    /**
     * 인증서 복사 창 닫기
     */
    public boolean removeCopyFragment() {
        // Returns true only when a copy screen under certCopyTag was found and its removal
        // committed, and false otherwise.
        if(getBankHost().getSupportFragmentManager() == null) return false;
        Fragment fragment = getBankHost().getSupportFragmentManager().findFragmentByTag(this.certCopyTag);
        if (fragment != null) {
            getBankHost().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            return true;
        }
        return false;
    }

    /**
     * 인증서 가져오기 (권한 체크)
     */
    public void loadCerts(){
        // Below Android M the presenter starts directly. From M on it also starts directly when
        // CertDataChecker reports scoped storage, and otherwise only when WRITE_EXTERNAL_STORAGE
        // is already granted (0 is PackageManager.PERMISSION_GRANTED). Without that permission
        // nothing loads and no permission is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!CertDataChecker.getInstance().isScopedStorageRequired(getHostContext())) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                    presenter.start(getArguments().getString("login_type"), getArguments().getString(SelectBankActivity.atranBankAcntRequestKey));
                }
            }else{
                presenter.start(getArguments().getString("login_type"), getArguments().getString(SelectBankActivity.atranBankAcntRequestKey));
            }
        }else{
            presenter.start(getArguments().getString("login_type"), getArguments().getString(SelectBankActivity.atranBankAcntRequestKey));
        }
    }

}
