package com.evmevik.b1s.infotech;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.google.gson.Gson;
import com.evmevik.b1s.infotech.model.BankAccountResponse;
import com.evmevik.b1s.infotech.model.BankDetailAccountResponse;
import com.evmevik.b1s.infotech.model.CertResponse;
import com.evmevik.b1s.infotech.model.CustomResponse;
import com.evmevik.b1s.infotech.model.IFTBaseResponse;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.wiseiftinterfacelib.WiseIFTInterfaceLib;
import com.evmevik.wiseiftinterfacelib.infotech.IWiseInfotechInterface;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Singleton around the library's infotech interface. Each request runs on a background executor
 * and calls back on that thread, passing one of the key constants below to say which request
 * answered.
 */
public class InfotechManager {
    private static InfotechManager instance;

    /**
     * errorKey is the request's key constant. id is the certDir or identity of the request, or
     * null.
     */
    public interface InfotechCallback<T extends IFTBaseResponse> {
        void onResponse(String responseKey, T response);

        void onError(String errorKey, String id);
    }

    public static InfotechManager getInstance() {
        if (instance == null) {
            instance = new InfotechManager();
        }
        return instance;
    }

    /**
     * Two hex digits make one byte, so "0aff" becomes {0x0A, 0xFF}. An odd-length string throws at
     * charAt(i+1).
     */
    private byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i+1), 16));
        }

        return data;
    }

    public static String bankAccountKey = "bank_account";
    public static String detailBankAccountKey = "detail_bank_account";
    public static String chkCertPwKey = "chk_cert_pw";
    public static String chkCertKey = "chk_cert";
    public static String chkCertListKey = "chk_cert_list";
    public static String decryptCertKey = "decrypt_cert";



    public void clearSession() {
        WiseIFTInterfaceLib.getInfotechInterface().clear();
    }

    /**
     * On success the result carries the password back. A false check reports an error with a null
     * id.
     */
    public void requestCertPassword(Context context, String certDir, String certName, String certPass, InfotechCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean result = WiseIFTInterfaceLib.getInfotechInterface().requestCertCheckPassword(context, certDir, certName, certPass);
                if(result) {
                    Gson gson = new Gson();
                    CustomResponse certPwResponse = new CustomResponse();
                    certPwResponse.setResult(certPass);
                    callback.onResponse(chkCertPwKey, JsonUtils.fromJson(gson.toJson(certPwResponse), CustomResponse.class));
                } else {
                    callback.onError(chkCertPwKey, null);
                }
            }
        };
        AppExecutors.getInstance().getDiskIO().execute(runnable);
    }

    /**
     * A null reply from the library reports an error with certDir as the id.
     */
    public void requestBankAccountByCert(Context context, String certDir, String certName, String userDir, String certPassword, InfotechCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = InfotechRequests.buildCertLoginParams(context.getPackageName(), certDir, certName, userDir, certPassword);

                String initReq = jsonObject.toString();
                String result = WiseIFTInterfaceLib.getInfotechInterface().requestBankAccount(context, initReq);

                LogUtils.log("reqBankAccount response : " + result);
                if (result != null) {
                    Gson gson = new Gson();
                    BankAccountResponse response = JsonUtils.fromJson(result, BankAccountResponse.class);
                    callback.onResponse(bankAccountKey, response);
                } else {
                    callback.onError(bankAccountKey, certDir);
                }
            }
        };
        AppExecutors.getInstance().getNetworkIO().execute(runnable);
    }

    /**
     * A missing path is a no-op.
     */
    public void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public void requestBankAccountByIdentity(Context context, String identity, String authCode, String locale, InfotechCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = InfotechRequests.buildIdLoginParams(context.getPackageName(), identity, authCode, locale);

                String initReq = jsonObject.toString();
                String result = WiseIFTInterfaceLib.getInfotechInterface().requestBankAccount(context, initReq);
                LogUtils.log("reqBankAccount response : " + result);
                if (result != null) {
                    Gson gson = new Gson();
                    BankAccountResponse response = JsonUtils.fromJson(result, BankAccountResponse.class);
                    callback.onResponse(bankAccountKey, response);
                } else {
                    callback.onError(bankAccountKey, identity);
                }
            }
        };
        AppExecutors.getInstance().getNetworkIO().execute(runnable);
    }

    /**
     * Writes signCert.der and signPri.key from Base64 data into the directory given by
     * buildCertDir. App files or external storage is chosen by isCertDataUsable. I/O errors are
     * only printed.
     */
    private void saveCertFiles(Context context, CertResponse response) {
        String certDir = buildCertDir(context, CertDataChecker.getInstance().isCertDataUsable(context),  response.getOrg_nm(), response.getCert_dir());
        if (!new File(certDir).exists()) {
            new File(certDir).mkdirs();
        }

        try {
            File certFile = new File(certDir + "/signCert.der");
            byte[] certBytes = hexToBytes(response.getSignDer());
            certBytes = Base64.decode(response.getSignDer(), Base64.DEFAULT);
            OutputStream certFos = new FileOutputStream(certFile);
            certFos.write(certBytes);
            certFos.flush();
            certFos.close();

            File keyFile = new File(certDir + "/signPri.key");
            byte[] keyBytes = hexToBytes(response.getSignPri());
            keyBytes = Base64.decode(response.getSignPri(), Base64.DEFAULT);
            OutputStream keyFos = new FileOutputStream(keyFile);
            keyFos.write(keyBytes);
            keyFos.flush();
            keyFos.close();

        } catch (FileNotFoundException e) {
            // 파일 처리 중 에러 발생
            e.printStackTrace();

        } catch (IOException e) {
            // 입출력 처리 중 에러 발생
            e.printStackTrace();

        }
    }

    public void requestDetailBankAccountByCert(Context context, String certDir, String certName, String userDir, String certPassword, String bankCode, String accountNo,  String startDate, String endDate, String limitCount, InfotechCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = InfotechRequests.buildCertLoginParams(context.getPackageName(), certDir, certName, userDir, certPassword);
                // Transaction parameters are added on top of the certificate-login parameters.
                jsonObject = InfotechRequests.buildTransactionParams(jsonObject, accountNo, startDate, endDate, limitCount, null, null);

                String initReq = jsonObject.toString();
                String result = WiseIFTInterfaceLib.getInfotechInterface().requestDetailBankAccount(context, initReq);
                LogUtils.log("reqDetailBankAccount response : " + result);
                if (result != null) {
                    Gson gson = new Gson();
                    BankDetailAccountResponse response = JsonUtils.fromJson(result, BankDetailAccountResponse.class);
                    callback.onResponse(detailBankAccountKey, response);
                } else {
                    callback.onError(detailBankAccountKey, certDir);
                }
            }
        };
        AppExecutors.getInstance().getNetworkIO().execute(runnable);
    }


    public void requestDetailBankAccountShort(Context context, String identity, String authCode, String locale, String bankCode, String accountNo, String startDate, String endDate, String limitCount, InfotechCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = InfotechRequests.buildIdLoginParams(context.getPackageName(), identity, authCode, locale);
                jsonObject = InfotechRequests.buildTransactionParams(jsonObject, accountNo, startDate, endDate, limitCount, null, null);

                String initReq = jsonObject.toString();
                String result = WiseIFTInterfaceLib.getInfotechInterface().requestDetailBankAccount(context, initReq);
                LogUtils.log("reqDetailBankAccount response : " + result);
                if (result != null) {
                    Gson gson = new Gson();
                    BankDetailAccountResponse response = JsonUtils.fromJson(result, BankDetailAccountResponse.class);
                    callback.onResponse(detailBankAccountKey, response);
                } else {
                    callback.onError(detailBankAccountKey, identity);
                }
            }
        };
        AppExecutors.getInstance().getNetworkIO().execute(runnable);
    }

    /**
     * With isAppData true, certificates are listed under app files. Otherwise the library's
     * default location is used.
     */
    public String queryCertList(Context context, boolean isAppData) {
        IWiseInfotechInterface wiseInfotechInterface =WiseIFTInterfaceLib.getInfotechInterface();
        String certListResponse = null;
        if (isAppData) {
            certListResponse = wiseInfotechInterface.requestCertList(context, context.getFilesDir().getAbsolutePath());
        } else {
            certListResponse = wiseInfotechInterface.requestCertList(context);
        }

        return certListResponse;
    }

    public void requestCertList(Context context, InfotechCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isUsableAppData = CertDataChecker.getInstance().isCertDataUsable(context);
                String certListJson = queryCertList(context, isUsableAppData);
                // Uses the same 10-character threshold as countCerts, so both treat short replies
                // as having no list.
                if(certListJson != null && certListJson.length() >= 10) {
                    Gson gson = new Gson();
                    CustomResponse certListResponse = new CustomResponse();
                    certListResponse.setResult(certListJson);
                    callback.onResponse(chkCertListKey, JsonUtils.fromJson(gson.toJson(certListResponse), CustomResponse.class));
                } else {
                    callback.onError(chkCertListKey, null);
                }
            }
        };
        AppExecutors.getInstance().getDiskIO().execute(runnable);
    }

    public void requestDecryptCert(Context context, String derName, String certName, InfotechCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String result = WiseIFTInterfaceLib.getInfotechInterface().requestDecryptLocalCertFile(context, derName, certName);
                if(result != null) {
                    Gson gson = new Gson();
                    CertResponse response = JsonUtils.fromJson(result, CertResponse.class);
                    // Only errYn "N" counts as success. The files are written before the callback
                    // fires.
                    if("N".equals(response.getErrYn())) {
                        saveCertFiles(context, response);
                        callback.onResponse(decryptCertKey, response);
                    } else {
                        callback.onError(decryptCertKey, null);
                    }
                } else {
                    callback.onError(decryptCertKey, null);
                }
            }
        };
        AppExecutors.getInstance().getDiskIO().execute(runnable);
    }

    /**
     * Builds <files dir or external root>/NPKI/<certName>/USER/<derName>. With certName "A" and
     * derName "B" this gives ".../NPKI/A/USER/B".
     */
    public String buildCertDir(Context context, boolean isAppDir, String certName, String derName) {
        // The "" prefix turns either File into a path String.
        String appDir = "" + (isAppDir ? context.getFilesDir() : Environment.getExternalStorageDirectory());
        String certDir = appDir + "/NPKI";

        // 조직명
        String certOrgNm = certName;



        // 서명용인증서 폴더 경로
        String certDirPath = certDir +"/"+ certOrgNm + "/USER";

        return certDirPath + "/" +derName;
    }

    public void deleteCertPath(String certPath) {
        LogUtils.log("delete path : " + certPath);
        // 서명 용 인증서 관련 데이터 삭제
        if (new File(certPath).exists()) {
            deleteFile(certPath);
        }
    }


}
