/*
 * Shows the certificate copy screen as a fragment added over the certificate list. onCreateView
 * inflates the layout and attaches a CertCopyPresenter, and onViewCreated fills four numbered
 * guide rows and wires the copy button to the presenter's loadCertFile. The presenter answers
 * through the CertCopyView methods: a 12-character number is shown in groups of four, and errors
 * raise a dialog or a toast. Closing removes this fragment and re-runs onResume on a
 * CertListFragment that is first in the host's manager.
 */
package com.evmevik.b1s.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.accountreg.CertCopyPresenter;
import com.evmevik.b1s.ui.base.BaseBankFragment;
import com.evmevik.b1s.ui.contract.CertCopyContract;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.StringUtils;

public class CertCopyFragment extends BaseBankFragment implements CertCopyContract.CertCopyView{

    private View rootView;
    private CertCopyPresenter presenter;

    public static CertCopyFragment newInstance(){

        Bundle args = new Bundle();

        CertCopyFragment fragment = new CertCopyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cert_copy, container, false);
        presenter = new CertCopyPresenter();
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews(){
        String serviceUrl = "https://service.example";
        // String.format fills the resource's placeholder with serviceUrl, and
        // StringUtils.highlight then colors that same substring, so both steps must use the one
        // value.
        String infoText = String.format(getString(R.string.b1s_info_1), serviceUrl);
        // 1번
        RelativeLayout info = rootView.findViewById(R.id.info_1);
        TextView num = info.findViewById(R.id.info_num);
        num.setText("1");
        TextView text = info.findViewById(R.id.info_text);
        text.setText(StringUtils.highlight(infoText, serviceUrl, ContextCompat.getColor(getActivity(), R.color.color_ff3782), false));
        // 2번
        info = rootView.findViewById(R.id.info_2);
        num = info.findViewById(R.id.info_num);
        num.setText("2");
        text = info.findViewById(R.id.info_text);
        text.setText(getString(R.string.b1s_info_2));
        // 3번
        info = rootView.findViewById(R.id.info_3);
        num = info.findViewById(R.id.info_num);
        num.setText("3");
        text = info.findViewById(R.id.info_text);
        text.setText(getString(R.string.b1s_info_3));
        // 4번
        info = rootView.findViewById(R.id.info_4);
        num = info.findViewById(R.id.info_num);
        num.setText("4");
        text = info.findViewById(R.id.info_text);
        text.setText(getString(R.string.b1s_info_4));
        // 버튼
        rootView.findViewById(R.id.cert_copy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadCertFile();
            }
        });
    }

    /**
     * 인증서 번호 표시하기
     */
    @Override
    public void showCertNumber(String uid){
        // Only a 12-character uid is shown, split into three groups of four, e.g. 123456789012
        // becomes "1234 - 5678 - 9012"; null or any other length leaves the text as it was.
        if(uid != null && uid.length() == 12){
            String num = uid.substring(0,4) + " - " + uid.substring(4,8) + " - " + uid.substring(8,12);
            TextView textView = (TextView) rootView.findViewById(R.id.cert_num_text);
            textView.setText(num);
        }
    }

    /**
     * 프래그먼트 닫기
     */
    @Override
    public void closeFragment(){
         // Removes this fragment, then calls onResume directly on a CertListFragment that is first
         // in the host's manager, so that list reloads certificates and sends any pending
         // presenter result.
         if(getBankHost() == null) return;
         getBankHost().getSupportFragmentManager().beginTransaction().remove(this).commit();
         if(getBankHost().getSupportFragmentManager().getFragments().get(0) instanceof CertListFragment){
             ((CertListFragment)getBankHost().getSupportFragmentManager().getFragments().get(0)).onResume();
         }
    }

    @Override
    public void showCopyError() {
        // Does nothing when there is no host or it is finishing, since a dialog needs a live
        // activity; an earlier message dialog is dismissed first so messageDialog holds only this
        // one.
        if(getBankHost() == null || getBankHost().isFinishing()) return;
        dismissMessage();
        messageDialog = DialogHelper.showOneButtonDialog(
                getBankHost(),
                getString(R.string.b1s_dialog_err_cert_copy_title),
                getString(R.string.b1s_dialog_err_cert_copy_msg),
                getString(R.string.b1s_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public void onKeypadResult(String error_code) {
        // 키패드 결과는 사용하지 않음
    }

    @Override
    public void showRequestError() {
        // Shows the request error as a toast and removes this fragment, without the
        // CertListFragment refresh that closeFragment performs.
        if(getBankHost() == null || getBankHost().isFinishing()) return;
        showToast(getString(R.string.b1s_toast_err_request_uid), false);
        getBankHost().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
