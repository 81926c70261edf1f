/*
 * Builds org.json parameter objects for a login request and a follow-up transaction query. Both
 * login builders start a new object with the same fixed orgCd, devMode, svcCd "B0001" and engVer
 * entries, and differ only in their credential keys. buildTransactionParams takes such an object
 * and rewrites it in place for svcCd "B0002", so the login fields carry over into the query. A
 * JSONException is swallowed, so a caller can get back a partly filled object instead of an error.
 */
package com.evmevik.b1s.infotech;

import com.obvatra.IFTCrypto.iftCoreEnV2;

import org.json.JSONException;
import org.json.JSONObject;

public class InfotechRequests {

    public static JSONObject buildCertLoginParams(String appCd, String bankCd, String signCert, String signPri, String signEncPw) {
        JSONObject param = new JSONObject();
        try {
            param.put("appCd", appCd);
            param.put("orgCd", "bank");
            param.put("bankCd", bankCd);
            param.put("devMode", "R");
            param.put("svcCd", "B0001");
            param.put("loginMethod", "CERT");
            param.put("signCert", signCert);
            param.put("signPri", signPri);
            // The password argument is not stored as given; the object holds only the value
            // returned by iftEncPrarm on a new iftCoreEnV2 built with two nulls.
            param.put("signEncPw", new iftCoreEnV2(null, null).iftEncPrarm(signEncPw));
            param.put("engVer", "V2");
        } catch (JSONException je) {
        }
        return param;
    }

    public static JSONObject buildIdLoginParams(String appCd, String bankCd, String userId, String userPw) {
        JSONObject param = new JSONObject();
        try {
            param.put("appCd", appCd);
            param.put("orgCd", "bank");
            param.put("bankCd", bankCd);
            param.put("devMode", "R");
            param.put("svcCd", "B0001");
            param.put("loginMethod", "ID");
            param.put("userId", userId);
            param.put("userEncPw", new iftCoreEnV2(null, null).iftEncPrarm(userPw));
            param.put("engVer", "V2");
        } catch (JSONException je) {
        }
        return param;
    }

    /**
     * Mutates and returns the object it is given rather than a copy, and overwrites its svcCd. A
     * null original throws NullPointerException, which the JSONException catch does not cover.
     */
    public static JSONObject buildTransactionParams(JSONObject original, String accountNumber, String startDate, String endDate, String reqParam, String reqParam2, String reqParam3) {
        try {
            original.put("svcCd", "B0002");
            // org.json removes a key when put is given a null value, so a null account number or
            // date drops that key.
            original.put("acctNo", accountNumber);
            original.put("sdate", startDate);
            original.put("edate", endDate);
            // Each optional value is put only when it is non-null, so a null argument leaves any
            // existing value under that key untouched.
            if (reqParam != null) original.put("reqParam", reqParam);
            if (reqParam2 != null) original.put("reqParam2", reqParam2);
            if (reqParam3 != null) original.put("reqParam3", reqParam3);
        } catch (JSONException je) {
        }
        return original;
    }
}
