package com.zenvetia.kicapasslibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.cmd.Revocation;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.key.SGCertificate;
import com.veltavio.secure.simplestore.SimpleStore;
import com.zenvetia.kicapasslibrary.crypto.KICAPassKeyStore;
import com.zenvetia.kicapasslibrary.jsonObject.RevokeResponse;
import com.zenvetia.kicapasslibrary.util.KICACertUtil;
import com.zenvetia.kicapasslibrary.util.KICAPassResult;
import com.zenvetia.kicapasslibrary.util.PassDefine;
import com.zenvetia.kicapasslibrary.util.PassLog;

/**
 * Revokes the stored signing certificate at the CA over CMP and then removes it, its private key
 * and the device id's key-store key from the phone.
 */
public class KICAPassRevoke {

    static {
        SGAPI.init();
    }

    private final Context mContext;

    public KICAPassRevoke(Context context) {
        mContext = context;
    }

    /**
     * Revokes on a worker thread; the callback gets the RevokeResponse JSON on the main thread.
     */
    public void passRevoke(String deviceId, KICAPassLibraryCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result = revoke(deviceId);
            main.post(() -> callback.onResult(result));
        }, "KICAPassRevoke").start();
    }

    String revoke(String deviceId) {
        RevokeResponse response = new RevokeResponse();
        SimpleStore store = KICACertUtil.getInstance(mContext);
        SGCertificate cert = new KICACertUtil().getCertificate(mContext);
        byte[] refNo = store.Get(PassDefine.KEY_WB_RefNo);
        byte[] authCd = store.Get(PassDefine.KEY_WB_AuthCd);
        if (cert == null || refNo.length == 0 || authCd.length == 0) {
            response.setResultCode(KICAPassResult.CODE_REVOKE_NO_CERT);
            response.setResultMsg(KICAPassResult.MESSAGE_SIGN_GETCERT_FAIL);
            return response.toJSON();
        }
        response.setCertSerialNo(cert.getSerialNumber());
        response.setSubjectDN(cert.getSubjectDN());
        try {
            UserInfo userInfo = new UserInfo(new String(refNo, "UTF-8"), new String(authCd, "UTF-8"));
            userInfo.setSignCert(cert);
            Revocation revocation = new Revocation(userInfo);
            revocation.setConnection(new CMPConnection(System.getProperty(PassDefine.PROP_CA_URL)));
            revocation.execute();
        } catch (Exception e) {
            PassLog.e("CMP revoke fail : " + e);
            response.setResultCode(KICAPassResult.CODE_REVOKE_FAIL);
            response.setResultMsg(KICAPassResult.MESSAGE_REVOKE_FAIL + " " + e.getMessage());
            return response.toJSON();
        }

        store.Del(PassDefine.KEY_WB_SignCert);
        store.Del(PassDefine.KEY_WB_EncKey);
        store.Del(PassDefine.KEY_WB_RefNo);
        store.Del(PassDefine.KEY_WB_AuthCd);
        if (deviceId != null) {
            KICAPassKeyStore.deleteHWAuthKeyPair(deviceId);
        }
        response.setResultCode(KICAPassResult.CODE_SUCCESS);
        response.setResultMsg(KICAPassResult.MESSAGE_SUCCESS);
        return response.toJSON();
    }
}
