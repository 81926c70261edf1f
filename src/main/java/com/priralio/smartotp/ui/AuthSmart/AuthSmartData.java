/*
 * Gathers the fields of one OTP authentication request and turns them into a flat JSON request
 * body. The fields come either from an Android Intent's string extras or from individual setters.
 * The transaction code chooses the body: the AI0004 body carries device and line identifiers, and
 * the AI0005 body adds birthday, sex and name. Each body has a matching completeness check that
 * callers can run first. clear() empties the request fields but keeps transcode, svcCode and mos,
 * so a reused instance keeps its last transaction code.
 */
package com.priralio.smartotp.ui.AuthSmart;

import android.content.Intent;

import org.json.JSONObject;

public class AuthSmartData {
    private static final String TAG = "AuthSmartData";

    /**
     * Starts as AI0004. setAI0004, setAI0005 and setTranscode overwrite it, clear does not reset
     * it, and both JSON builders write whatever value it holds.
     */
    private String transcode = "AI0004";     // 트랜잭션 코드
    private String svcCode = "20";          // 서비스 코드
    private String pgid = null;             // Interface Protocol PGID
    private String cpid = null;             // OTP 발행을 요청하는 CP(업체)
    private String otpid = null;            // Interface Protocol OTPID
    private String ctn = null;              // 모바일 번호
    private String uiccid = null;           // USIM에 부여한 Serial No (유심 시리얼 번호)
    private String imsi = null;             // IMSI
    private String imei = null;             // IMEI
    private String mos = "A";               // Android : A
    /**
     * bday, sex and name are written only by makeAI0005TdataString and checked only by
     * isAI0005Tdata.
     */
    private String bday = null;
    private String sex = null;
    private String name = null;

    /**
     * isApval treats it as approved only when it equals "Y" in either case.
     */
    private String approvalValue = null;    // OTPID 매치 결과 (Y:성공)
    private String apiType = null;

    /**
     * Nulls every field that setParameter fills, which makes the completeness checks return false
     * until new values arrive.
     */
    public void clear() {
        this.pgid = null;
        this.cpid = null;
        this.otpid = null;
        this.ctn = null;
        this.uiccid = null;
        this.imsi = null;
        this.imei = null;
        this.approvalValue = null;
        this.apiType = null;
        this.bday = null;
        this.sex = null;
        this.name = null;
    }

    public String getApiTy() {
        return apiType;
    }

    public String getApval() {
        return approvalValue;
    }

    public String getBDay() {
        return bday;
    }

    public String getCpid() {
        return cpid;
    }

    public String getCtn() {
        return ctn;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getName() {
        return name;
    }

    public String getOtpid() {
        return otpid;
    }

    public String getPgid() {
        return pgid;
    }

    public String getSex() {
        return sex;
    }

    public String getTranscode() {
        return transcode;
    }

    public String getUiccid() {
        return uiccid;
    }

    /**
     * Returns false at the first null among nine fields. apiType and approvalValue are required
     * here even though the AI0004 body does not include them.
     */
    public boolean isAI0004Tdata() {
        if (pgid == null)
            return false;
        if (cpid == null)
            return false;
        if (otpid == null)
            return false;
        if(imei == null)
            return false;
        if (apiType == null)
            return false;
        if (approvalValue == null)
            return false;
        if (ctn == null)
            return false;
        if (uiccid == null)
            return false;
        if (imsi == null)
            return false;
        return true;
    }

    /**
     * Requires the same nine fields as isAI0004Tdata plus bday, sex and name, so a true result
     * here implies a true AI0004 check.
     */
    public boolean isAI0005Tdata() {
        if (pgid == null)
            return false;
        if (cpid == null)
            return false;
        if (otpid == null)
            return false;
        if(imei == null)
            return false;
        if (apiType == null)
            return false;
        if (approvalValue == null)
            return false;
        if (ctn == null)
            return false;
        if (uiccid == null)
            return false;
        if (imsi == null)
            return false;
        if (bday == null)
            return false;
        if (sex == null)
            return false;
        if (name == null)
            return false;

        return true;
    }

    /**
     * For example, "y" returns true, while "N", an empty string or null returns false.
     */
    public boolean isApval() {
        if (approvalValue == null)
            return false;

        if (approvalValue.equalsIgnoreCase("Y")) {
            return true;
        }
        return false;
    }

    /**
     * Checks only that both values are present, not what they are. An approvalValue of "N" with
     * any apiType still returns true.
     */
    public boolean isSmartOTP() {
        if (approvalValue == null)
            return false;
        if (apiType == null)
            return false;

        return true;
    }

    // Formats one "key":"value" pair, the value quoted and escaped as a JSON string, with a
    // trailing comma when bFlag is set
    private String toJsonField(String key, String value, boolean bFlag) {
        // String.valueOf turns a null value into the text null, so an unset field is sent as the
        // quoted string "null" rather than JSON null. For example, a null pgid gives
        // "pgid":"null",
        if (bFlag == true)
            return "\"" + key + "\":" + JSONObject.quote(String.valueOf(value)) + ",";
        else
            return "\"" + key + "\":" + JSONObject.quote(String.valueOf(value));
    }

    /**
     * Does not call isAI0004Tdata, so missing fields still produce a body. The transcode written
     * is the current field value, so after setAI0005 this body says "AI0005".
     */
    public String makeAI0004TdataString() {
        StringBuffer stringBuffer = new StringBuffer();

        // Build JSON string
        stringBuffer.append("{");

        stringBuffer.append(toJsonField("transcode", transcode, true));
        stringBuffer.append(toJsonField("svccode", svcCode, true));

        stringBuffer.append(toJsonField("pgid", pgid, true));
        stringBuffer.append(toJsonField("cpid", cpid, true));
        stringBuffer.append(toJsonField("otpid", otpid, true));
        stringBuffer.append(toJsonField("ctn", ctn, true));
        stringBuffer.append(toJsonField("uiccid", uiccid, true));
        stringBuffer.append(toJsonField("imsi", imsi, true));
        stringBuffer.append(toJsonField("imei", imei, true));
        // Only the last field passes false, which keeps the object free of a trailing comma.
        // Adding a field after mos means flipping this flag to true.
        stringBuffer.append(toJsonField("mos", mos, false));

        stringBuffer.append("}");

        return stringBuffer.toString();
    }

    /**
     * Writes the ten AI0004 keys in the same order, then bday, sex and name, for thirteen fields
     * in all.
     */
    public String makeAI0005TdataString() {
        StringBuffer stringBuffer = new StringBuffer();

        // Build JSON string
        stringBuffer.append("{");

        stringBuffer.append(toJsonField("transcode", transcode, true));
        stringBuffer.append(toJsonField("svccode", svcCode, true));

        stringBuffer.append(toJsonField("pgid", pgid, true));
        stringBuffer.append(toJsonField("cpid", cpid, true));
        stringBuffer.append(toJsonField("otpid", otpid, true));
        stringBuffer.append(toJsonField("ctn", ctn, true));
        stringBuffer.append(toJsonField("uiccid", uiccid, true));
        stringBuffer.append(toJsonField("imsi", imsi, true));
        stringBuffer.append(toJsonField("imei", imei, true));
        stringBuffer.append(toJsonField("mos", mos, true));
        stringBuffer.append(toJsonField("bday", bday, true));
        stringBuffer.append(toJsonField("sex", sex, true));
        // name closes the object, so it is the one field written without a comma.
        stringBuffer.append(toJsonField("name", name, false));

        stringBuffer.append("}");

        return stringBuffer.toString();
    }

    public void setAI0004() {
        this.transcode = "AI0004";
    }

    public void setAI0005() {
        this.transcode = "AI0005";
    }

    /**
     * Fed from the Intent extra "apity" in setParameter.
     */
    public void setApiTy(String sty) {
        this.apiType = sty;
    }

    public void setApval(String yn) {
        this.approvalValue = yn;
    }

    public void setBDay(String bday) {
        this.bday = bday;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setCtn(String ctn) {
        this.ctn = ctn;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtpid(String otpid) {
        this.otpid = otpid;
    }

    /**
     * Overwrites all twelve request fields. An extra absent from the Intent sets its field to
     * null, replacing any earlier value. approvalValue and apiType are read from the keys "apval"
     * and "apity". transcode is left as it was.
     */
    public void setParameter(Intent intent) {
        this.pgid = intent.getStringExtra("pgid");
        this.cpid = intent.getStringExtra("cpid");
        this.otpid = intent.getStringExtra("otpid");
        this.ctn = intent.getStringExtra("ctn");
        this.uiccid = intent.getStringExtra("uiccid");
        this.imsi = intent.getStringExtra("imsi");
        this.imei = intent.getStringExtra("imei");
        this.approvalValue = intent.getStringExtra("apval");
        this.apiType = intent.getStringExtra("apity");
        this.bday = intent.getStringExtra("bday");
        this.sex = intent.getStringExtra("sex");
        this.name = intent.getStringExtra("name");
    }

    public void setPgid(String pgid) {
        this.pgid = pgid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Accepts any string, which is then written verbatim into whichever body is built.
     */
    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }

    public void setUiccid(String uiccid) {
        this.uiccid = uiccid;
    }
}
