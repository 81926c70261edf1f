/*
 * Fetches an identifier from the bank API for copying a certificate, then uses it to fetch and
 * decrypt the certificate file. attachView starts the identifier request, whose result is kept in
 * uid and shown by the view. loadCertFile proceeds only after uid is set: it requests the
 * encrypted file with that uid and passes its data to InfotechManager for decryption. Each failure
 * path (HTTP error, network failure, missing payload, decryption error) ends in a view error call.
 * On success the decrypted signing certificate and key go into certItem and the fragment is
 * closed.
 */
package com.evmevik.b1s.ui.accountreg;

import com.evmevik.bank1s.data.UserData;
import com.evmevik.b1s.infotech.InfotechManager;
import com.evmevik.b1s.infotech.model.CertResponse;
import com.evmevik.b1s.infotech.model.IFTBaseResponse;
import com.evmevik.b1s.network.BankApiFactory;
import com.evmevik.b1s.network.model.CertItemResponse;
import com.evmevik.b1s.network.model.UidResponse;
import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.CertCopyContract;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertCopyPresenter extends BasePresenter<CertCopyContract.CertCopyView> {

    /**
     * Null until requestUid gets a successful response; loadCertFile checks it, and
     * requestCertFile and the decryption step both reuse it.
     */
    private String uid;
    /**
     * Holds the decrypted signing certificate and private key written in the decryption callback;
     * no other code in this class reads it.
     */
    private UserData.CertItem certItem = new UserData.CertItem();


    /**
     * Asks the bank API for an identifier with the "getUid" action, stores it and shows it; an
     * unsuccessful HTTP status and a transport failure both show the same request error.
     */
    private void requestUid() {
        LogUtils.log("requestUid");
        Call<UidResponse> call = BankApiFactory.createBankApi().requestCertUid("getUid");
        call.enqueue(new Callback<UidResponse>() {
            @Override
            public void onResponse(Call<UidResponse> call, Response<UidResponse> response) {
                LogUtils.log("onResponse" + response.isSuccessful());

                if(response.isSuccessful()){
                    // Setting uid here is what lets a later loadCertFile call go ahead.
                    uid = response.body().getUid();
                    getView().showCertNumber(uid);
                }else{
                    getView().showRequestError();
                }

            }

            @Override
            public void onFailure(Call<UidResponse> call, Throwable t) {
                LogUtils.log("onFailure");
                getView().showRequestError();
            }
        });
    }


    /**
     * Sends the "getCrt" action with the current uid, then hands the returned payload to
     * InfotechManager to decrypt, so this can only run after requestUid has succeeded.
     */
    private void requestCertFile(){
        LogUtils.log("requestCertFile"+uid);
        Call<CertItemResponse> call = BankApiFactory.createBankApi().requestCertItem("getCrt", uid);
        call.enqueue(new Callback<CertItemResponse>() {
            @Override
            public void onResponse(Call<CertItemResponse> call, Response<CertItemResponse> response) {
                LogUtils.log(response.toString()+"onResponse" + response.isSuccessful());

                if(response.isSuccessful()){
                    // A successful response without an outJson block counts as a copy failure, the
                    // same as an HTTP error.
                    if(response.body().getOutJson()!=null){
                        LogUtils.log(response.toString()+"///data///" + response.body().getOutJson().getData());
                        InfotechManager.getInstance().requestDecryptCert(getContext(), uid, response.body().getOutJson().getData(),
                                new InfotechManager.InfotechCallback() {
                                    @Override
                                    public void onResponse(String serviceId, IFTBaseResponse baseResponse) {
                                        // The decryption callback returns the base response type,
                                        // so it is cast to CertResponse to read the signing
                                        // certificate and private key.
                                        CertResponse response = (CertResponse)baseResponse;
                                        LogUtils.log("///getSignDer///" + response.getSignDer());
                                        certItem.setSignCert(response.getSignDer());
                                        certItem.setSignPri(response.getSignPri());
                                        getView().closeFragment();
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMessage) {
                                        // The error is posted through the main-thread executor
                                        // before the view is touched, because this callback comes
                                        // from the decryption manager rather than from Retrofit.
                                        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().showCopyError();
                                            }
                                        });

                                    }
                                });
                    }else{
                        getView().showCopyError();
                    }

                }else{
                    getView().showCopyError();
                }

            }

            @Override
            public void onFailure(Call<CertItemResponse> call, Throwable t) {
                LogUtils.log("onFailure");
                getView().showCopyError();
            }
        });
    }



    @Override
    public void attachView(CertCopyContract.CertCopyView view) {
        super.attachView(view);
        // The identifier request starts as soon as a view is attached, so the number can be shown
        // without further user action.
        requestUid();
    }


    @Override
    public void detachView() {}


    public void loadCertFile(){
        // Does nothing until the identifier has arrived, so early calls are silently ignored.
        if(uid==null)return;

        // 인증서 파일 요청
        requestCertFile();

    }



}
