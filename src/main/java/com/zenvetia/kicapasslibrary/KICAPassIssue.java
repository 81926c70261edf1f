package com.zenvetia.kicapasslibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.cmd.Initialization;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGKeyPair;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.SGPrivateKeyGenerator;
import com.veltavio.secure.simplestore.SimpleStore;
import com.zenvetia.kicapasslibrary.crypto.KICAPassKeyStore;
import com.zenvetia.kicapasslibrary.jsonObject.IssueResponse;
import com.zenvetia.kicapasslibrary.util.KICACertUtil;
import com.zenvetia.kicapasslibrary.util.KICAPassResult;
import com.zenvetia.kicapasslibrary.util.PassDefine;
import com.zenvetia.kicapasslibrary.util.PassLog;
import com.zenvetia.kicapasslibrary.util.PassUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;

import javax.crypto.SecretKey;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Issues the signing certificate: makes the key pairs, asks the CA for the certificates over CMP
 * (reference number and authorization code from the issue token), and keeps the certificate and
 * the password-encrypted private key, sealed again by the Android key store under the device id,
 * in SimpleStore. The password is the caller's unique value.
 */
public class KICAPassIssue {

    static {
        SGAPI.init();
    }

    private final Context mContext;

    public KICAPassIssue(Context context) {
        mContext = context;
    }

    public boolean getSignCertState() {
        return new KICACertUtil().getCertificateInfo(mContext) != null;
    }

    private SGCertificate cert() {
        return new KICACertUtil().getCertificate(mContext);
    }

    public String getSubjectDN() {
        SGCertificate cert = cert();
        return cert == null ? null : cert.getSubjectDN();
    }

    public String getSerial() {
        SGCertificate cert = cert();
        return cert == null ? null : cert.getSerialNumber();
    }

    public String getEndDate() {
        SGCertificate cert = cert();
        return cert == null ? null : PassUtil.getDate(cert.getEndDate());
    }

    /** The CN of the certificate's subject. */
    public String getUserName() {
        String dn = getSubjectDN();
        if (dn == null) {
            return null;
        }
        Matcher cn = Pattern.compile("(?:^|,)CN=((?:\\\\.|[^,])*)").matcher(dn);
        return cn.find() ? cn.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    /**
     * Issues on a worker thread; the callback gets the IssueResponse JSON on the main thread.
     */
    public void passIssue(HashMap<String, String> param, KICAPassLibraryCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result = issue(param);
            main.post(() -> callback.onResult(result));
        }, "KICAPassIssue").start();
    }

    private static String fail(IssueResponse response, int code, String msg) {
        response.setResultCode(code);
        response.setResultMsg(msg);
        return response.toJSON();
    }

    String issue(HashMap<String, String> param) {
        IssueResponse response = new IssueResponse();
        String refNo = param.get(PassDefine.KEY_REFNO);
        String authCd = param.get(PassDefine.KEY_AUTHCD);
        String password = param.get(PassDefine.KEY_UNIQUEVALUE);
        String deviceID = param.get(PassDefine.KEY_DEVICEID);
        String caUrl = System.getProperty(PassDefine.PROP_CA_URL);
        if (isEmpty(refNo) || isEmpty(authCd) || isEmpty(password) || isEmpty(deviceID)) {
            return fail(response, KICAPassResult.CODE_PARAM_FAIL, KICAPassResult.MESSAGE_PARAM_FAIL);
        }
        if (isEmpty(caUrl)) {
            return fail(response, KICAPassResult.CODE_ISSUE_CMP_FAIL, "CA address (" + PassDefine.PROP_CA_URL + ") is not set");
        }

        UserInfo userInfo = new UserInfo(refNo, authCd);
        SGPrivateKey signPri;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair sign = generator.generateKeyPair();
            KeyPair km = generator.generateKeyPair();
            signPri = new SGPrivateKeyGenerator(sign.getPrivate()).generate(password);
            userInfo.setSignKeyPair(new SGKeyPair(sign.getPublic(), signPri));
            userInfo.setKmKeyPair(new SGKeyPair(km.getPublic(), new SGPrivateKeyGenerator(km.getPrivate()).generate(password)));
        } catch (Exception e) {
            PassLog.e("key generation fail : " + e.getMessage());
            return fail(response, KICAPassResult.CODE_ISSUE_KEYGEN_FAIL, KICAPassResult.MESSAGE_ISSUE_KEYGEN_FAIL);
        }

        SGCertificate signCert;
        try {
            Initialization init = new Initialization(userInfo);
            init.setConnection(new CMPConnection(caUrl));
            init.execute();
            signCert = init.getSignCert();
        } catch (Exception e) {
            PassLog.e("CMP issue fail : " + e);
            return fail(response, KICAPassResult.CODE_ISSUE_CMP_FAIL, KICAPassResult.MESSAGE_ISSUE_CMP_FAIL + " " + e.getMessage());
        }

        try {
            KICAPassKeyStore keyStore = new KICAPassKeyStore(mContext);
            SecretKey secretKey = keyStore.setHWAuthKeyPair_M(deviceID);
            byte[] encPriKey = keyStore.encryptData_M(secretKey, signPri.getEncoded(), deviceID);
            SimpleStore store = KICACertUtil.getInstance(mContext);
            if (!(store.Set(PassDefine.KEY_WB_SignCert, signCert.getEncoded())
                    && store.Set(PassDefine.KEY_WB_EncKey, encPriKey)
                    && store.Set(PassDefine.KEY_WB_RefNo, refNo.getBytes("UTF-8"))
                    && store.Set(PassDefine.KEY_WB_AuthCd, authCd.getBytes("UTF-8")))) {
                throw new IllegalStateException("SimpleStore refused the entries");
            }
        } catch (Exception e) {
            PassLog.e("save fail : " + e);
            return fail(response, KICAPassResult.CODE_ISSUE_SAVE_FAIL, KICAPassResult.MESSAGE_ISSUE_SAVE_FAIL);
        }

        response.setResultCode(KICAPassResult.CODE_SUCCESS);
        response.setResultMsg(KICAPassResult.MESSAGE_SUCCESS);
        response.setSubjectDN(signCert.getSubjectDN());
        response.setCertSerialNo(signCert.getSerialNumber());
        response.setCertEndDttm(PassUtil.getDate(signCert.getEndDate()));
        response.setPhoneNo(param.get(PassDefine.KEY_PHONENO));
        response.setTelcoTycd(param.get(PassDefine.KEY_TELCOTYCD));
        return response.toJSON();
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
