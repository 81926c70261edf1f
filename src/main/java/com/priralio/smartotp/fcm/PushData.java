/*
 * Holds one push message payload as Gson maps it from JSON: each field's @SerializedName gives its
 * JSON key, and the nested enums turn short codes such as "00" or "P" into constants. Three fields
 * start with defaults (type AUTH, deviceType MOBILE, authType NONE), which stay when their key is
 * absent because Gson builds the object through the implicit no-arg constructor.
 * PushLinkCategory.fromString turns a link code into its constant. Package-private setters let
 * code in this package fill linkCategory, linkDetailId, pushAppLink and pushVasLinkUrl. Several
 * getters are named after the JSON key rather than the field.
 */
package com.priralio.smartotp.fcm;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.priralio.smartotp.framework.constants.certification.SignServiceType;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Push 데이터
 *
 * [Push Message]
 * {
 *   "certEndDttm":"인증 요청 만료 일시",
 *   "pushTitle":"Push 메세지 제목",
 *   "loginCompanyNm":"Push 발송 회사명",
 *   "certCSPhoneNo":"고객센터번호",
 *   "deviceType":"기기유형 PC/MOBILE",
 *   "certTitle":"공인인증서 제목",
 *   "type":"Push 유형 코드",
 *   "linkCategory":"00:NOTICE," +
 *                  "01:EVENT," +
 *                  "02:EXTERNAL_SERVICE_MOVE," +
 *                  "03:EXTERNAL_SERVICE_JOIN,"+
 *                  "04:EVENT_POPUP"+
 *                  "WEB_URL:웹주소",
 *   "linkDetailId":"LinkCategory 가 00(NOTICE) 또는 01(EVENT) 일경우 조회파리미터(공지사항 ID/이벤트 ID) 아닐경우 NULL",
 *   "certServiceCd":"서명 가능처 유형",
 *   "pushContents":"Push 메세지 내용",
 *   "authType":"01:SIMPLE_AUTH,02:MOBILE_DRIVER_ONLY_AUTH,03:MOVILE_DRIVVER_QR_BARCODE_AUTH_RESULT",
 *   "loginReqDttm":"로그인 인증 요청 일시",
 *   "loginTxId":"로그인 거래 ID",
 *   "companyLogoURL":"로고이미지 URL",
 *   "pushId":"PUSH ID",
 *   "certText":"서명할 본문내용",
 *   "certUserNm":"서명 서비스 사용자명",
 *   "certTxId":"인증서 거래 ID",
 *   "pushAppLink":"웹주소 없을 때 앱 내의 페이지 이동경로 예) myU+ , 충전하기"
 *   "parameters":"앱 동작과 관련한 기타 파라메터 예) 서비스명
 *   "iconUrl":"앱 아이콘 url",
 * }
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class PushData implements Serializable {

    // Push 유형
    @SerializedName("type")
    private PushType type = PushType.AUTH;

    // 기기 유형
    @SerializedName("deviceType")
    private PushDeviceType deviceType = PushDeviceType.MOBILE;

    // 제목
    @SerializedName("pushTitle")
    private String pushTitle;

    // 내용
    @SerializedName("pushContents")
    private String pushContents;

    // 회사로고 이미지링크 URL
    @SerializedName("companyLogoURL")
    private String companyLogoUrl;

    // Push Id
    @SerializedName("pushId")
    private String pushId;

    @SerializedName("certTitle")
    private String certTitle;

    @SerializedName("certText")
    private String certText;

    @SerializedName("certServiceCd")
    private SignServiceType certServiceCd;

    // Stored as certUserName but exposed as getCertUserNm and setCertUserNm, following the JSON
    // key.
    @SerializedName("certUserNm")
    private String certUserName;

    @SerializedName("certTxId")
    private String certTxId;

    /**
     * Push 인증요청 시간
     */
    @SerializedName("loginReqDttm")
    private String loginReqTime;

    @SerializedName("loginTxId")
    private String loginTxId;

    @SerializedName("certEndDttm")
    private String certEndDttm;

    // The key and the accessors spell it certCSPhoneNo, while the field is certCsPhoneNo.
    @SerializedName("certCSPhoneNo")
    private String certCsPhoneNo;

    /**
     * Auth Type
     */
    @SerializedName("authType")
    private PushAuthType authType = PushAuthType.NONE;

    // None of the PushLinkCategory constants carries @SerializedName, so Gson matches them by
    // constant name (NOTICE, EVENT, …). The numeric codes are resolved by
    // PushLinkCategory.fromString, and setLinkCategory can store the result.
    @SerializedName("linkCategory")
    private PushLinkCategory linkCategory;

    @SerializedName("linkDetailId")
    private String linkDetailId;

    // Besides Gson, code in this package can assign it through setPushAppLink.
    @SerializedName("pushAppLink")
    private String pushAppLink;

    // Has no @SerializedName, so Gson keys it by its field name under its naming policy.
    // setPushVasLinkUrl sets it from within this package.
    private String pushVasLinkUrl;

    @SerializedName("parameters")
    private String parameters;

    @SerializedName("iconUrl")
    private String iconUrl;

    // Null when the JSON has "type" set to null or to a code matching no constant, since Gson then
    // overwrites the AUTH default. A missing key keeps AUTH.
    @Nullable
    public PushType getType() {
        return type;
    }

    // Returns MOBILE when the key is absent. It can still be null if the key holds null or an
    // unknown code, though it is not annotated @Nullable.
    public PushDeviceType getDeviceType() {
        return deviceType;
    }

    // Package-private, like getPushContents and getPushId, so only code in
    // com.priralio.smartotp.fcm can read these.
    String getPushTitle() {
        return pushTitle;
    }

    String getPushContents() {
        return pushContents;
    }

    String getPushId() {
        return pushId;
    }

    public String getCertTitle() {
        return certTitle;
    }

    // Named after the JSON key loginReqDttm, while the field is loginReqTime.
    public String getLoginReqDttm() {
        return loginReqTime;
    }

    public String getLoginTxId() {
        return loginTxId;
    }

    public String getCertTxId() {
        return certTxId;
    }

    public String getCertEndDttm() {
        return certEndDttm;
    }

    public String getCertCSPhoneNo() {
        return certCsPhoneNo;
    }

    public SignServiceType getCertServiceCd() {
        return certServiceCd;
    }

    public String getCertText() {
        return certText;
    }

    // NONE when the key is absent; "01", "02" and "03" map to the three other constants.
    public PushAuthType getAuthType() {
        return authType;
    }

    // Null unless the JSON value equals a constant name or setLinkCategory stored one.
    @Nullable
    public PushLinkCategory getLinkCategory() {
        return linkCategory;
    }

    // Accepts null, which is what fromString returns for empty or unknown codes.
    void setLinkCategory(PushLinkCategory linkCategory) {
        this.linkCategory = linkCategory;
    }

    @Nullable
    public String getLinkDetailId() {
        return linkDetailId;
    }

    void setLinkDetailId(String linkDetailId) {
        this.linkDetailId = linkDetailId;
    }

    public String getCompanyLogoURL() {
        return companyLogoUrl;
    }

    // Public, unlike the package-private setters for the link fields.
    public void setCompanyLogoURL(String companyLogoURL) {
        companyLogoUrl = companyLogoURL;
    }

    public String getCertUserNm() {
        return certUserName;
    }

    public void setCertUserNm(String certUserName) {
        this.certUserName = certUserName;
    }

    // Returns the raw string under key "pushType", which is separate from getType, whose enum
    // comes from key "type".
    public String getPushType() {
        return pushType;
    }

    public String getTrnsNo() {
        return trnsNo;
    }

    // getVasCd, getBranch_nm, getAgency_nm and getMerchant_nm follow the JSON keys, while their
    // fields are vasCode, branchName, agencyName and merchantName.
    public String getVasCd() {
        return vasCode;
    }

    public String getDate() {
        return date;
    }

    public String getCheckNo() {
        return checkNo;
    }

    public String getBranch_nm() {
        return branchName;
    }

    public String getAgency_nm() {
        return agencyName;
    }

    public String getMerchant_nm() {
        return merchantName;
    }

    public String getPushVasLinkUrl() {
        return pushVasLinkUrl;
    }

    void setPushVasLinkUrl(String pushVasLinkUrl) {
        this.pushVasLinkUrl = pushVasLinkUrl;
    }

    public String getAdvImgUrl() {
        return advImgUrl;
    }

    public String getAdvText() {
        return advText;
    }

    // Key otpCodeReqDt; the field is otpCodeRequestTime.
    public String getOtpCodeReqDt() {
        return otpCodeRequestTime;
    }

    public String getAdMessage() {
        return adMessage;
    }

    public String getOtpCode() {
        return otpCode;
    }

    // Package-private, like getAdvAppLink below.
    String getPushImgLinkUrl() {
        return pushImgLinkUrl;
    }

    String getAdvAppLink() {
        return advAppLink;
    }

    public String getpTransactionId() {
        return pTransactionId;
    }

    public String getPushAppLink() {
        return pushAppLink;
    }

    public String getCpname() {
        return cpname;
    }

    public String getDeviceCheck() {
        return deviceCheck;
    }

    public String getParameters() {
        return parameters;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    // Package-private counterpart of the public getPushAppLink.
    void setPushAppLink(String pushAppLink) {
        this.pushAppLink = pushAppLink;
    }

    // The fields from here on are read by getters declared above. Java resolves fields regardless
    // of declaration order, and Gson binds them by @SerializedName, not by position.
    @SerializedName("pushType")
    private String pushType;

    @SerializedName("trnsNo")
    private String trnsNo;

    @SerializedName("vasCd")
    private String vasCode;

    @SerializedName("date")
    private String date;

    @SerializedName("checkNo")
    private String checkNo;

    @SerializedName("branch_nm")
    private String branchName;

    @SerializedName("agency_nm")
    private String agencyName;

    @SerializedName("merchant_nm")
    private String merchantName;

    @SerializedName("advImgUrl")
    private String advImgUrl;

    @SerializedName("advText")
    private String advText;

    @SerializedName("otpCodeReqDt")
    private String otpCodeRequestTime;

    @SerializedName("adMessage")
    private String adMessage;

    @SerializedName("otpCode")
    private String otpCode;

    @SerializedName("pushImgLinkUrl")
    private String pushImgLinkUrl;

    @SerializedName("advAppLink")
    private String advAppLink;

    @SerializedName("pTransactionId")
    private String pTransactionId;

    @SerializedName("cpname")
    private String cpname;

    @SerializedName("deviceCheck")
    private String deviceCheck;

    @SerializedName("loginCompanyNm")
    private String loginCompanyNm;

    public String getLoginCompanyNm() {
        return loginCompanyNm;
    }

    // The cert fields have public setters, so a PushData can be built or corrected in code as well
    // as filled by Gson.
    public void setCertTxId(String certTxId) {
        this.certTxId = certTxId;
    }

    public void setCertEndDttm(String certEndDttm) {
        this.certEndDttm = certEndDttm;
    }

    public void setCertCSPhoneNo(String certCSPhoneNo) {
        this.certCsPhoneNo = certCSPhoneNo;
    }

    public void setCertServiceCd(SignServiceType certServiceCd) {
        this.certServiceCd = certServiceCd;
    }

    public void setCertText(String certText) {
        this.certText = certText;
    }

    public void setCertTitle(String certTitle) {
        this.certTitle = certTitle;
    }

    /**
     * 알림타입
     */
    @SuppressWarnings("EnumAnnotationCanBeInterface")
    public enum PushType {
        /**
         * Gson reads "00" as AUTH and writes AUTH back as "00"; the other annotated constants work
         * the same way with their codes.
         */
        @SerializedName("00")
        AUTH,           // 본인(Simple 본인인증)
        @SerializedName("01")
        NICE,           // 본인(NICE 본인인증)
        @SerializedName("02")
        EVENT,          // 이벤트
        // NEW_DISPLAY_EVENT and PUSH_APP_LINK declare no wire code (none is known), so they parse
        // only from their names, like PushAuthType.NONE.
        NEW_DISPLAY_EVENT, // 이벤트 팝업
        @SerializedName("10")
        MOBILE_DRIVER_LICENSE,      // Mobile 운전면허증
        @SerializedName("20")
        CERT_NEW_REQ,   // 공인인증 신규 발급 요청
        @SerializedName("21")
        CERT,           // 공인인증
        @SerializedName("22")
        CERT_REQ_EXPIRE_ALERT,       // 공인인증서 인증요청 만료 안내
        @SerializedName("30")
        OTP_REQ,        // OTP Push
        @SerializedName("40")
        PASS_LOGIN,     // PASS 웹 로그인용 Push
        PUSH_APP_LINK,  // 앱 내 페이지 이동 (pushAppLink)
        /**
         * Code "99" maps to EXTERNAL_SVC.
         */
        @SerializedName("99")
        EXTERNAL_SVC,// 외부서비스 연동
    }

    /**
     * 링크유형
     */
    @SuppressWarnings("EnumAnnotationCanBeInterface")
    public enum PushLinkCategory {
        NOTICE("00"), // 공지사항,
        EVENT("01"), // 이벤트,
        EXTERNAL_SERVICE_MOVE("02"), // 외부서비스 바로 이동
        EXTERNAL_SERVICE_JOIN("03"), // 외부서비스 가입 확인 이동
        EVENT_POPUP("04"), // 이벤트 팝업
        WEB_URL("WEB_URL"); // 웹 주소

        PushLinkCategory(String code) {
            this.code = code;
        }

        /**
         * Set once per constant by the constructor; fromString compares input against it.
         */
        String code;

        public String getStrCategory() {
            return code;
        }

        /**
         * Returns null for null or "" input and for a code no constant has. Otherwise it returns
         * the constant whose code equals str exactly, case-sensitive: "03" gives
         * EXTERNAL_SERVICE_JOIN, "WEB_URL" gives WEB_URL, and "web_url" gives null. The loop has
         * no break, so a later match would win, but the six codes are distinct.
         */
        public static PushLinkCategory fromString(String str) {
            if(TextUtils.isEmpty(str)){
                return null;
            }
            PushLinkCategory result = null;
            PushLinkCategory[] values = values();

            for (PushLinkCategory value : values) {
                if (value.getStrCategory().equals(str)) {
                    result = value;
                }
            }
            return result;
        }
    }

    /**
     * 인증유형
     */
    @SuppressWarnings("EnumAnnotationCanBeInterface")
    public enum PushAuthType {
        /**
         * Has no wire code. It is the default for authType, and Gson produces it only from the
         * literal "NONE".
         */
        NONE,
        @SerializedName("01")
        SIMPLE_AUTH,       // 심플본인인증
        @SerializedName("02")
        MOBILE_DRIVER_ONLY_AUTH,   // 모바일 운전자면허 인증
        @SerializedName("03")
        MOVILE_DRIVVER_QR_BARCODE_AUTH_RESULT; // 모바일 운전자면허 QR/Barcode 인증 결과

        private PushAuthType() {
        }
    }

    /**
     * 기기유형
     */
    @SuppressWarnings("EnumAnnotationCanBeInterface")
    public enum PushDeviceType {
        /**
         * Gson maps "P" to PC and "M" to MOBILE, and writes them back the same way.
         */
        @SerializedName("P")
        PC,
        @SerializedName("M")
        MOBILE;

        private PushDeviceType() {
        }
    }

    // Annotation type with no elements; SOURCE retention means the compiler drops it, so it has no
    // effect at runtime or through reflection.
    @SuppressWarnings("unused")
    @Retention(RetentionPolicy.SOURCE)
    public @interface VASPushType {
    }

    // Same element-less, SOURCE-only form as VASPushType.
    @Retention(RetentionPolicy.SOURCE)
    public @interface VASPushAppLink {
    }

}
