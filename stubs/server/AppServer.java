// Stand-in for the app's own backends (RP API, VAS, mobile driver's licence, PASS login, certification, card web service, their web pages): members, SMS codes, terms, VAS joins, push auth requests, licences, tokens and PASS-login sites kept in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.SignedData;
import org.spongycastle.asn1.cms.SignerInfo;
import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.engines.SEEDEngine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class AppServer implements HttpHandler {
    /** The system property Constants reads in place of its fixed hosts; the value is the server's base URL plus PREFIX. */
    public static final String PROPERTY = "smartotp.server";
    public static final String PREFIX = "/smartotp";
    static final String APP_VERSION = "06.21.01", POLICY_ID = "POL000000001";
    private static final String OK = "RS1200", INVALID = "RE1400", AUTH_FAILED = "RE1703", NOT_FOUND = "RE1702", MISMATCH = "RE1701",
            TX_MISMATCH = "RE1704", TOKEN_TIMEOUT = "RE1723", TOKEN_USED = "RE1724", MDLS_OK = "9000", MDLS_ERROR = "9100", MDLS_VERIFY = "9300";
    private static final long SMS_MILLIS = 180_000, TOKEN_MILLIS = 180_000, QR_MILLIS = 30_000;

    // ---- catalogue: what the servers offer ----
    /** Terms per service: {seq, version, type, title, necessary}. */
    private static final Map<String, String[][]> TERMS = Map.of(
            "rp", new String[][]{{"1", "1.0", "SERVICE_TERMS", "PASS 서비스 이용약관", "Y"}, {"2", "1.0", "PERSONAL_COLLECT", "개인정보 수집·이용 동의", "Y"},
                    {"3", "1.0", "IDENTIFICATION", "본인확인 서비스 이용약관", "Y"}, {"4", "1.0", "AD_RECEIVED", "광고성 정보 수신 동의", "N"}},
            "cert", new String[][]{{"1", "1.0", "SERVICE_TERMS", "인증서 서비스 이용약관", "Y"}, {"2", "1.0", "PERSONAL_COLLECT", "인증서 발급을 위한 개인정보 수집·이용 동의", "Y"}},
            "pass", new String[][]{{"1", "1.0", "SERVICE_TERMS", "PASS 로그인 이용약관", "Y"}, {"2", "1.0", "PERSONAL_PROCESS", "개인정보 제3자 제공 동의", "Y"}},
            "qr", new String[][]{{"1", "1.0", "SERVICE_TERMS", "QR 체크인 이용약관", "Y"}, {"2", "1.0", "PERSONAL_COLLECT", "출입 명부 개인정보 수집 동의", "Y"}},
            "mdls", new String[][]{{"1", "1.0", "01", "모바일 운전면허 확인 서비스 이용약관", "Y"}, {"2", "1.0", "02", "개인정보 수집·이용 동의", "Y"}, {"3", "1.0", "03", "고유식별정보 처리 동의", "Y"}},
            "vas", new String[][]{{"1", "1.0", "SERVICE_TERMS", "부가서비스 이용약관", "Y"}, {"2", "1.0", "PERSONAL_COLLECT", "부가서비스 개인정보 수집·이용 동의", "Y"}, {"3", "1.0", "AD_RECEIVED", "마케팅 정보 수신 동의", "N"}});
    /** VAS services: {vasCd, vasType, title, description, price, paid (Y/N)}. */
    private static final String[][] SERVICES = {
            {"01", "01", "PASS 인증서", "인증서로 간편하게 로그인하고 서명하세요", "0", "N"},
            {"02", "02", "스마트 지갑", "카드와 멤버십을 한 곳에서", "0", "N"},
            {"03", "02", "명의도용 방지", "내 명의로 가입된 서비스를 알려드려요", "1100", "Y"},
            {"14", "03", "안심 금융", "금융 사기를 막아드려요", "2200", "Y"},
            // services whose screens are SDKs bundled in the app (type 02): bank accounts, health, car
            {"13", "02", "내 계좌 모아보기", "은행 계좌를 한눈에", "0", "N"}, {"04", "02", "건강 지킴이", "건강검진 결과를 알려드려요", "0", "N"},
            {"12", "02", "내 차 관리", "차량 정보를 한 곳에서", "0", "N"}};
    /** PASS-login sites: {id, name, address}; each asks for name and phone number. */
    private static final String[][] SITES = {{"S001", "쇼핑몰", "shop.example"}, {"S002", "은행", "bank.example"}, {"S003", "커뮤니티", "community.example"}};
    private static final String[][] FAQ = {{"1", "PASS 앱은 무엇인가요?", "휴대폰 본인확인과 인증을 한 앱에서 합니다."},
            {"2", "인증 PIN을 잊었어요", "설정에서 인증 수단을 다시 등록하세요."}, {"3", "휴대폰을 바꿨어요", "새 휴대폰에서 다시 가입하면 됩니다."}};
    private static final String[] EVENT = {"E001", "PASS 가입 이벤트"};

    // ---- state ----
    static final class Member {
        final String appUserId, partIdx;
        String userNm, birthDate, gender, ctn, uiccid, deviceId, pushKey, nativeYn;
        boolean joined;
        String msgBlockYn = "N", certPushYn = "Y", passPushYn = "Y", mdlsSvcId, mdlsUuid, licenceStatus = "1004006", userPblky, telecomCode,
                drvLcnsNo, drvLcnseTimestamp, authCreatDt, qrToken;
        long qrTokenUntil;
        int eventsSeen = 0;
        /** "service:seq" -> version agreed ("" when refused). */
        final Map<String, String> agreed = new ConcurrentHashMap<>();
        /** vasCd -> {vasProductType, pushAgreeYn, otherCtn (the member's other line that holds the join; "" for this line), vasToken, marketingPushAgreeYn, marketingUseAgreeYn}. */
        final Map<String, String[]> vas = new LinkedHashMap<>();
        final List<JSONObject> authHistory = new ArrayList<>(), vasPushes = new ArrayList<>(), loginHistory = new ArrayList<>(), verifyHistory = new ArrayList<>(),
                signRequests = new ArrayList<>();
        /** siteId -> {connectDttm, lastSignInDttm}. */
        final Map<String, String[]> sites = new LinkedHashMap<>();

        Member(String appUserId, String partIdx) {
            this.appUserId = appUserId;
            this.partIdx = partIdx;
        }

        String key() {
            return appUserId + "/" + partIdx;
        }
    }

    /** A partner's request that waits for the member: push auth (kind "auth"), PASS login ("login"), online licence check ("mdl"). */
    static final class Pending {
        final String id, kind, memberKey, serviceId, compName, cpName, appToken, otpCode;
        long created = System.currentTimeMillis();
        String status = "WAIT", aaId = "";
        boolean tokenUsed, minAnJi;

        Pending(String id, String kind, String memberKey, String serviceId, String compName, String cpName, String otpCode) {
            this.id = id;
            this.kind = kind;
            this.memberKey = memberKey;
            this.serviceId = serviceId;
            this.compName = compName;
            this.cpName = cpName;
            this.otpCode = otpCode;
            this.appToken = token(24);
        }
    }

    private static final Map<String, Member> members = new ConcurrentHashMap<>();
    /** trId -> {memberKey, code, ctn, issued millis}; ctn -> last SMS text. */
    private static final Map<String, String[]> smsAuth = new ConcurrentHashMap<>();
    private static final Map<String, String> smsSent = new ConcurrentHashMap<>();
    private static final Map<String, Pending> pending = new ConcurrentHashMap<>();
    /** QR-login tokens shown by partners: token -> {serviceCode, compName, cpName, issued millis}. */
    private static final Map<String, String[]> qrLogins = new ConcurrentHashMap<>();
    /** The licence agency's register: licence number -> {nm, brthdy, esntlNo, reissuNo, issuDe, tyCode, gender, bgnDe, endDe}. */
    private static final Map<String, String[]> licences = new ConcurrentHashMap<>();
    /** The FIDO requests the RP handed out for a push auth: rootReqId -> pTransactionId. */
    private static final Map<String, String> fidoAuths = new ConcurrentHashMap<>();
    private static final List<String> vocLogs = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();
    private static KeyPair signKeys;
    /** The USIM agent version the TSM server offers. */
    public static final String TSM_AGENT_VERSION = "1.0.0";
    private static String jobNotice;

    /** Mounts the app's backends (and the FIDO RP and CA they hand on to) and points the settings at them; returns the app's base URL. */
    public static synchronized String register() {
        if (signKeys == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                signKeys = g.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("fido.server", FidoRp.register());
        System.setProperty("kicapass.ca.url", CmpCa.start());
        AppServer handler = new AppServer();
        StandInServer.addContext(PREFIX + "/", handler);
        StandInServer.addContext(PREFIX + ":7443/", handler);
        StandInServer.addContext("/fido/authReq", AppServer::fidoTap);
        StandInServer.addContext("/fido/auth", AppServer::fidoTap);
        StandInServer.addContext("/tsm/common/version", e -> reply(e,
                json("header", json("result_code", "0000"), "body", json("agent_version", TSM_AGENT_VERSION)).toString()));
        System.setProperty("tsm.server", StandInServer.start());
        String base = StandInServer.start() + PREFIX;
        System.setProperty(PROPERTY, base);
        return base;
    }

    // ---- what a partner, the SMS centre or the licence agency does ----

    /** The text of the last SMS sent to this phone number (null if none). */
    public static String lastSms(String ctn) {
        return smsSent.get(ctn);
    }

    /** A partner asks the member for authentication; returns the pTransactionId (the push to send is authPush). */
    public static String requestAuth(String appUserId, String partIdx, String serviceId, String compName, String cpName, boolean otp) {
        Member m = members.get(appUserId + "/" + partIdx);
        if (m == null || !m.joined) return null;
        String id = "T" + digits(15);
        pending.put(id, new Pending(id, "auth", m.key(), serviceId, compName, cpName, otp ? digits(6) : null));
        return id;
    }

    /** The partner asks for the additional identity check (MinAnJi) besides the member's authentication. */
    public static void requireMinAnJi(String id) {
        pending.get(id).minAnJi = true;
    }

    /** Time passes for a pending request: it was made millis earlier. */
    public static void age(String id, long millis) {
        pending.get(id).created -= millis;
    }

    /** The FCM token the member's app registered last (null for an unknown member). */
    public static String pushKey(String appUserId, String partIdx) {
        Member m = members.get(appUserId + "/" + partIdx);
        return m == null ? null : m.pushKey;
    }

    /** The member's join of a VAS service: {vasProductType, pushAgreeYn, otherCtn, vasToken, marketingPushAgreeYn, marketingUseAgreeYn}; null if not joined. */
    public static String[] vasJoin(String appUserId, String partIdx, String vasCd) {
        Member m = members.get(appUserId + "/" + partIdx);
        if (m == null) return null;
        synchronized (m) {
            return m.vas.get(vasCd);
        }
    }

    /** The member's other phone line (ctn) takes over its join of a VAS service, as when the member joins it there. */
    public static void vasOnOtherLine(String appUserId, String partIdx, String vasCd, String ctn) {
        Member m = members.get(appUserId + "/" + partIdx);
        synchronized (m) {
            m.vas.get(vasCd)[2] = ctn;
        }
    }

    /** The birth date (yyyyMMdd or yyMMdd as joined) of the member a value-added service's token was issued to; null if none holds it. */
    static String birthOfVasToken(String token) {
        for (Member m : members.values()) {
            synchronized (m) {
                for (String[] joined : m.vas.values()) if (joined[3].equals(token)) return m.birthDate;
            }
        }
        return null;
    }

    /** The operator publishes a new version of a term of a service ("rp", "cert", ...): members who agreed to the old one are asked again. */
    public static void newTermsVersion(String service, String seq) {
        for (String[] t : TERMS.get(service)) if (t[0].equals(seq)) t[1] = (Integer.parseInt(t[1].split("\\.")[0]) + 1) + ".0";
    }

    /** Whether the member agreed to every required term of the service at its current version. */
    public static boolean termsAgreed(String appUserId, String partIdx, String service) {
        Member m = members.get(appUserId + "/" + partIdx);
        return m != null && agreedAll(m, service);
    }

    /** "WAIT", "OK", "FAIL", "CANCEL", "OTP_OK" or null for an unknown request. */
    public static String authStatus(String id) {
        Pending p = pending.get(id);
        return p == null ? null : p.status;
    }

    /** The app token the partner hands to the app (app-to-app call) for its request. */
    public static String appToken(String id) {
        Pending p = pending.get(id);
        return p == null ? null : p.appToken;
    }

    /** A partner shows a QR code for login; returns the token the code holds. */
    public static String issueQrLogin(String serviceCode, String compName, String cpName) {
        String token = token(24);
        qrLogins.put(token, new String[]{serviceCode, compName, cpName, String.valueOf(System.currentTimeMillis())});
        return token;
    }

    /** The token the member's check-in QR code holds now (null if none). */
    public static String qrCheckInToken(String appUserId, String partIdx) {
        Member m = members.get(appUserId + "/" + partIdx);
        return m == null ? null : m.qrToken;
    }

    /** A site asks the member to log in with PASS; returns the loginTxId (the push to send is passLoginPush). */
    public static String requestPassLogin(String appUserId, String partIdx, String siteId) {
        Member m = members.get(appUserId + "/" + partIdx);
        String[] site = site(siteId);
        if (m == null || site == null) return null;
        String id = "L" + digits(15);
        pending.put(id, new Pending(id, "login", m.key(), siteId, site[1], site[2], null));
        return id;
    }

    /** A company asks the member to sign a document with the certificate; returns the certTxId (the push to send is certPush). */
    public static String requestSign(String appUserId, String partIdx, String companyNm, String title, String document) {
        Member m = members.get(appUserId + "/" + partIdx);
        if (m == null) return null;
        String certTxId = "C" + digits(15), secret = token(16), iv = token(16);
        JSONObject r = json("notiStatus", "00", "reqTxId", "R" + digits(15), "certTxId", certTxId, "companyNm", companyNm, "agencyNm", "인증서 중계",
                "serviceTycd", "S1001", "reqTitle", title, "reqContent", title, "reqCSPhoneNo", "1544-0000", "reqEndDttm", time(System.currentTimeMillis() + 600_000),
                "signTargetTycd", "1", "signTarget", seed(true, bytes16(secret), bytes16(iv), document), "isUserAgreement", "N", "procDttm", "",
                "originalInfo", json("originalURL", page("document/" + certTxId + ".html"), "originalFormatCd", "4"), "page", "1", "secret", secret, "iv", iv, "document", document, "companySmallLogoURL", page("logo"),
                "companyMediumLogoURL", page("logo"), "companyLargeLogoURL", page("logo"));
        synchronized (m) {
            m.signRequests.add(0, r);
        }
        return certTxId;
    }

    /** A sign request's state: "00" waiting, "01" signed, "04" refused; null for an unknown request. */
    public static String signStatus(String certTxId) {
        for (Member m : members.values()) {
            JSONObject r = signRequest(m, certTxId);
            if (r != null) return r.optString("notiStatus");
        }
        return null;
    }

    /** The licence agency knows this licence. */
    public static void addLicence(String drvLcnsNo, String nm, String brthdy, String esntlNo, String reissuNo, String issuDe, String tyCode, String gender) {
        licences.put(drvLcnsNo, new String[]{nm, brthdy, esntlNo, reissuNo, issuDe, tyCode, gender, issuDe, "20351231"});
    }

    /** A verifier asks to check the member's mobile licence online; returns the transaction id. */
    public static String requestLicenceCheck(String appUserId, String partIdx, String agent, String merchant, String branch) {
        Member m = members.get(appUserId + "/" + partIdx);
        if (m == null) return null;
        String id = "M" + digits(15);
        pending.put(id, new Pending(id, "mdl", m.key(), agent, merchant, branch, null));
        return id;
    }

    /** A verifier scans a licence's QR code or barcode (offline check): its request completes once per code; returns the push the member gets (null for an unknown or used code). */
    public static Map<String, String> checkLicenceCode(String code, String merchant, String branch) throws JSONException {
        for (Member m : members.values()) {
            synchronized (m) {
                for (JSONObject h : m.verifyHistory) {
                    if (!h.optString("codes").contains(code) || h.optString("used").contains(code)) continue;
                    h.put("used", h.optString("used") + " " + code).put("vrifySttusCode", "1013002").put("crtfcMerchantName", merchant).put("certfcBranchName", branch)
                            .put("vrifyMthCode", code.startsWith("B") ? "1014002" : "1014001");
                    return Map.of("type", "10", "authType", "03", "adMessage", merchant + " 모바일 운전면허 확인 완료");
                }
            }
        }
        return null;
    }

    /** Puts the servers under maintenance (job notice); null ends it. */
    public static void setJobNotice(String message) {
        jobNotice = message;
    }

    // ---- the push messages (FCM data) the servers send for a pending request ----

    /** The push of a request that the member answers with a FIDO authentication (no auth type: notification, then the app). */
    public static Map<String, String> authPush(String pTransactionId) {
        return authPush(pTransactionId, false);
    }

    /** simple: a simple (smart OTP) auth push, auth type 01, with the phone number's last four digits as checkNo. */
    public static Map<String, String> authPush(String pTransactionId, boolean simple) {
        Pending p = pending.get(pTransactionId);
        Map<String, String> data = new LinkedHashMap<>();
        if (p == null) return data;
        data.put("type", p.otpCode == null ? "00" : "30");
        if (simple) {
            String ctn = members.get(p.memberKey).ctn;
            data.put("authType", "01");
            data.put("checkNo", ctn.substring(Math.max(0, ctn.length() - 4)));
        }
        data.put("pTransactionId", p.id);
        data.put("cpname", p.cpName);
        data.put("pushTitle", p.compName);
        data.put("adMessage", p.cpName + " 본인확인 요청이 도착했습니다.");
        data.put("pushContents", data.get("adMessage"));
        data.put("deviceCheck", "Y");
        if (p.otpCode != null) {
            data.put("otpCode", p.otpCode);
            data.put("otpCodeReqDt", time(p.created));
        }
        return data;
    }

    public static Map<String, String> passLoginPush(String loginTxId) {
        Pending p = pending.get(loginTxId);
        Map<String, String> data = new LinkedHashMap<>();
        if (p == null) return data;
        data.put("type", "40");
        data.put("loginTxId", p.id);
        data.put("loginCompanyNm", p.compName);
        data.put("loginReqDttm", time(p.created));
        data.put("pushTitle", "PASS 로그인");
        data.put("pushContents", p.compName + " 로그인 요청이 도착했습니다.");
        return data;
    }

    public static Map<String, String> certPush(String appUserId, String partIdx, String certTxId) {
        Map<String, String> data = new LinkedHashMap<>();
        JSONObject r = signRequest(members.get(appUserId + "/" + partIdx), certTxId);
        if (r == null) return data;
        data.put("type", "21");
        data.put("certTxId", certTxId);
        data.put("cpname", r.optString("companyNm"));
        data.put("certTitle", r.optString("reqTitle"));
        data.put("certText", r.optString("companyNm") + " 전자서명 요청");
        data.put("certServiceCd", r.optString("serviceTycd"));
        data.put("certEndDttm", r.optString("reqEndDttm"));
        data.put("certCSPhoneNo", r.optString("reqCSPhoneNo"));
        data.put("companyLogoURL", r.optString("companySmallLogoURL"));
        return data;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
            for (Map<String, String> form : List.of(form(exchange.getRequestURI().getRawQuery()), body.trim().startsWith("{") ? Map.<String, String>of() : form(body))) {
                for (Map.Entry<String, String> e : form.entrySet()) in.put(e.getKey(), e.getValue());
            }
            if (path.startsWith("/vas/web/") || path.startsWith("/web/")) {
                reply(exchange, webPage(path, in));
                return;
            }
            Object out;
            if (path.startsWith("/rp/")) out = rp(path.substring(3), in);
            else if (path.startsWith("/vas/")) out = vas(path.substring(4), in);
            else if (path.startsWith("/mdl/app/v1/")) out = mdls(path.substring(11), in);
            else if (path.startsWith("/login/passlogin/app/")) out = passLogin(path.substring(20), in);
            else if (path.startsWith(":7443/cert/")) out = cert(path.substring(10), in);
            else if (path.startsWith("/vcs/services/")) out = vcs(path.substring(13), in);
            else if (path.startsWith("/vcs/usage/")) out = vcs(path, in);
            else if (path.equals("/job.txt")) out = json("result", jobNotice == null ? "N" : "Y", "error", "", "message", jobNotice == null ? "" : jobNotice);
            else if (path.startsWith("/appiron-inspect/")) out = rpResult(OK, "");
            else out = rpResult(INVALID, "unknown path " + path);
            reply(exchange, out.toString());
        } catch (Exception e) {
            reply(exchange, rpResult(INVALID, String.valueOf(e.getMessage())).toString());
        }
    }

    /** The app's own API ("/rp" + path). */
    private static JSONObject rp(String path, JSONObject in) throws Exception {
        Member m = members.get(in.optString("appUserId") + "/" + in.optString("appUserPartIdx"));
        switch (path) {
            case "/user/reqAuthSMS": {
                String ctn = in.optString("ctn");
                if (ctn.isEmpty() || in.optString("userNm").isEmpty() || in.optString("birthDate").isEmpty()) return rpResult(INVALID, "name, birth date and phone number are needed");
                Member known = null;
                for (Member other : members.values()) if (other.joined && ctn.equals(other.ctn)) known = other;
                Member joining = known == null ? new Member("U" + digits(19), "1") : new Member(known.appUserId, String.valueOf(Integer.parseInt(known.partIdx) + 1));
                joining.userNm = in.optString("userNm");
                joining.birthDate = in.optString("birthDate");
                joining.gender = in.optString("gender");
                joining.ctn = ctn;
                joining.nativeYn = in.optString("nativeYn");
                joining.pushKey = in.optString("pushKey");
                joining.deviceId = in.optString("deviceId");
                members.putIfAbsent(joining.key(), joining);
                String trId = "TR" + digits(14), code = digits(6);
                smsAuth.put(trId, new String[]{joining.key(), code, ctn, String.valueOf(System.currentTimeMillis())});
                smsSent.put(ctn, "[PASS] 인증번호 [" + code + "]를 입력해 주세요.");
                return rpResult(OK, "").put("appUserId", joining.appUserId).put("appUserPartIdx", joining.partIdx).put("trId", trId);
            }
            case "/user/memberJoin": {
                String[] sms = smsAuth.get(in.optString("trId"));
                if (sms == null || !sms[2].equals(in.optString("ctn"))) return rpResult(INVALID, "unknown SMS request");
                if (System.currentTimeMillis() - Long.parseLong(sms[3]) > SMS_MILLIS) return rpResult("RE1501", "SMS code expired");
                if (!sms[1].equals(in.optString("authnumber"))) return rpResult(AUTH_FAILED, "SMS code does not match");
                smsAuth.remove(in.optString("trId"));
                Member joined = members.get(sms[0]);
                joined.joined = true;
                joined.uiccid = in.optString("uiccid");
                joined.pushKey = in.optString("pushKey", joined.pushKey);
                if (!in.optString("deviceId").isEmpty()) joined.deviceId = in.optString("deviceId");
                agree(joined, "rp", in.optString("termsAgreeYn"));
                // a member known on another device keeps one registration: the new part replaces the old ones
                members.values().removeIf(o -> o != joined && o.appUserId.equals(joined.appUserId));
                return rpResult(OK, "").put("appUserId", joined.appUserId).put("appUserPartIdx", joined.partIdx);
            }
            case "/chk/getDeviceInfo":
            case "/usim/chk/getDeviceInfo": {
                if (m == null || !m.joined) return rpResult(NOT_FOUND, "join required");
                if (!in.optString("uiccid", m.uiccid).equals(m.uiccid) || !in.optString("ctn", m.ctn).equals(m.ctn)) return rpResult(MISMATCH, "device changed");
                m.pushKey = in.optString("pushKey", m.pushKey);
                JSONObject out = rpResult(OK, "").put("reAcepYn", outdated(m, "rp") ? "Y" : "N")
                        .put("appUpdYn", APP_VERSION.compareTo(in.optString("appVersion", APP_VERSION)) > 0 ? "RU1902" : "RU1900")
                        .put("marketUrl", page("market")).put("externalServicesYn", m.vas.isEmpty() ? "N" : "Y");
                Pending p = waiting(m, "auth");
                // the start states are AA/CA codes: a member with nothing pending is AA02, which the app's start answers with LOGIN;
                // a pending OTP is answered from its push popup (the main screen's session check skips it too), so it starts the same
                if (p == null || p.otpCode != null) return out.put("curStatus", "AA02");
                // a pending partner authentication is the start state AA06, which the app's start answers with AUTHENTICATE; RT1805 asks for MinAnJi as well
                return out.put("curStatus", p.minAnJi ? "RT1805" : "AA06").put("serviceId", p.serviceId).put("compName", p.compName).put("cpName", p.cpName)
                        .put("pTransactionId", p.id).put("policyId", POLICY_ID).put("dlYn", "N").put("trdNo", "");
            }
            case "/chk/getSessionAuth": {
                if (m == null || !m.joined) return rpResult(NOT_FOUND, "join required");
                Pending p = waiting(m, "auth");
                if (p == null) return rpResult(OK, "").put("curStatus", "RT1800");
                return rpResult(OK, "").put("curStatus", p.otpCode != null ? "RT1808" : p.minAnJi ? "RT1805" : "RT1802").put("serviceId", p.serviceId).put("compName", p.compName)
                        .put("cpName", p.cpName).put("pTransactionId", p.id).put("policyId", POLICY_ID)
                        .put("otpCode", p.otpCode == null ? "" : p.otpCode).put("otpCodeReqDt", time(p.created)).put("otpPushYn", p.otpCode == null ? "N" : "Y");
            }
            case "/chk/reqPushOtpChk": {
                Pending p = pending.get(in.optString("transactionId"));
                if (m == null || p == null || !p.memberKey.equals(m.key()) || p.otpCode == null) return rpResult(TX_MISMATCH, "unknown transaction");
                answer(p, "OTP_OK", "", m);
                return rpResult(OK, "");
            }
            case "/chk/passAppToken": {
                Pending p = pending.get(in.optString("transactionId"));
                if (p == null || !p.appToken.equals(in.optString("appToken"))) return rpResult(TX_MISMATCH, "unknown token");
                if (p.tokenUsed) return rpResult(TOKEN_USED, "token already used");
                if (System.currentTimeMillis() - p.created > TOKEN_MILLIS) return rpResult(TOKEN_TIMEOUT, "token expired");
                p.tokenUsed = true;
                return rpResult(OK, "");
            }
            case "/chk/qrAppToken": {
                String[] qr = qrLogins.remove(in.optString("appToken"));
                if (qr == null) return rpResult(TOKEN_USED, "unknown or used token");
                if (System.currentTimeMillis() - Long.parseLong(qr[3]) > TOKEN_MILLIS) return rpResult(TOKEN_TIMEOUT, "token expired");
                if (m == null || !m.joined) return rpResult(NOT_FOUND, "join required");
                String id = "T" + digits(15);
                pending.put(id, new Pending(id, "auth", m.key(), qr[0], qr[1], qr[2], null));
                return rpResult(OK, "").put("serviceCode", qr[0]).put("compName", qr[1]).put("cpName", qr[2]).put("transactionId", id);
            }
            case "/check/appVersion":
                return rpResult(OK, "").put("appVersion", APP_VERSION).put("marketUrl", page("market"));
            case "/user/getTerms":
                return rpResult(OK, "").put("appTerms", terms("rp", m, "agreeYn", "existYn"));
            case "/user/reqTermsAgree":
                if (m == null) return rpResult(NOT_FOUND, "join required");
                agree(m, "rp", in.optString("termsAgreeYn"));
                return rpResult(OK, "");
            case "/user/getMsgBlockYn":
                return m == null ? rpResult(NOT_FOUND, "join required") : rpResult(OK, "").put("msgBlockYn", m.msgBlockYn);
            case "/user/reqMsgBlockYn":
                if (m == null) return rpResult(NOT_FOUND, "join required");
                m.msgBlockYn = "Y".equals(in.optString("msgBlockYn")) ? "Y" : "N";
                return rpResult(OK, "");
            case "/user/resetUserInfo":
                if (m == null) return rpResult(NOT_FOUND, "join required");
                members.remove(m.key());
                pending.values().removeIf(p -> p.memberKey.equals(m.key()));
                return rpResult(OK, "");
            case "/user/getPartnerAuthHistory": {
                if (m == null) return rpResult(NOT_FOUND, "join required");
                String from = in.optString("startDt"), to = in.optString("endDt", from);
                JSONArray list = new JSONArray();
                synchronized (m) {
                    for (JSONObject h : m.authHistory) {
                        String month = h.optString("date").replaceAll("[^0-9]", "");
                        month = month.length() >= 6 ? month.substring(0, 6) : month;
                        if (from.isEmpty() || (month.compareTo(from) >= 0 && month.compareTo(to) <= 0)) list.put(h);
                    }
                }
                return rpResult(OK, "").put("authList", list).put("userNm", m.userNm);
            }
            case "/user/getFaqList": {
                int page = Math.max(1, in.optInt("pageNum", 1)), count = Math.max(1, in.optInt("pageCnt", 500));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * count; i < Math.min(FAQ.length, page * count); i++) {
                    list.put(json("faqId", FAQ[i][0], "title", FAQ[i][1], "content", FAQ[i][2], "regDt", "20240101", "TOT_CNT", String.valueOf(FAQ.length), "PAGE", String.valueOf(page)));
                }
                return rpResult(OK, "").put("faqList", list);
            }
            case "/user/cancelPartnerAuth": {
                Pending p = pending.get(in.optString("pTransactionId"));
                if (m == null || p == null || !p.memberKey.equals(m.key())) return rpResult(TX_MISMATCH, "unknown transaction");
                answer(p, "CANCEL", "", m);
                return rpResult(OK, "");
            }
            case "/fido/authFailResult": {
                Pending p = pending.get(in.optString("pTransactionId"));
                if (m == null || p == null || !p.memberKey.equals(m.key())) return rpResult(TX_MISMATCH, "unknown transaction");
                answer(p, "FAIL", in.optString("aaId"), m);
                return rpResult(OK, "");
            }
            case "/usim/auth": {
                Pending p = pending.get(in.optString("pTransactionId"));
                if (m == null || p == null || !p.memberKey.equals(m.key())) return rpResult(TX_MISMATCH, "unknown transaction");
                // authStatus 0 success, 2 cancel, anything else fail
                String status = in.optString("authStatus");
                answer(p, status.equals("0") ? "OK" : status.equals("2") ? "CANCEL" : "FAIL", in.optString("aaId"), m);
                return rpResult(OK, "");
            }
            case "/smtotpinterface/AI.do": {
                // another app's smart OTP request names the phone in tdata (ctn, uiccid): a joined member's phone answers "00"
                JSONObject t = new JSONObject(in.optString("tdata", "{}"));
                for (Member o : members.values()) {
                    if (o.joined && t.optString("ctn").equals(o.ctn) && t.optString("uiccid").equals(o.uiccid)) {
                        return rpResult(OK, "").put("result", "00").put("message", t.optString("transcode")).put("error", "").put("body", json("otpid", t.optString("otpid")));
                    }
                }
                return rpResult(NOT_FOUND, "join required").put("result", "03").put("message", t.optString("transcode")).put("error", "unknown phone");
            }
            case "/voc/authFailResult":
                synchronized (vocLogs) {
                    vocLogs.add(in.optString("errorCode") + " " + in.optString("logText"));
                }
                return rpResult(OK, "");
            case "/appIron/checkToken":
                // no inspection server issues AppIron tokens here, so no token passes
                return rpResult(AUTH_FAILED, "unknown AppIron session");
            default:
                return rpResult(INVALID, "unknown path " + path);
        }
    }

    /** VAS and QR check-in ("/vas" + path). */
    private static JSONObject vas(String path, JSONObject in) throws Exception {
        Member m = members.get(in.optString("appUserId") + "/" + in.optString("appUserPartIdx"));
        // the service list, the terms catalogue and its screen settings are asked for without the member's ids
        boolean catalogue = path.equals("/v3/banner/service/list") || path.equals("/user/getExternalSvcTerms") || path.startsWith("/v2/env/");
        if ((m == null || !m.joined) && !catalogue) return rpResult(NOT_FOUND, "join required");
        String vasCd = in.optString("vasCd", in.optString("externalSvcId"));
        switch (path) {
            case "/v3/banner/service/list": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < SERVICES.length; i++) {
                    String[] s = SERVICES[i];
                    list.put(json("idx", String.valueOf(i + 1), "vasType", s[1], "vasCd", s[0], "vasTitle", s[2], "vasDesc", s[3], "vasIconUrl", page("icon/" + s[0]), "vasIsPaid", s[5]));
                }
                return rpResult(OK, "").put("contents", list);
            }
            case "/v2/user/service/info": {
                String[] s = service(vasCd);
                if (s == null) return rpResult("RE1706", "unknown service");
                String[] joined;
                synchronized (m) {
                    joined = m.vas.get(vasCd);
                }
                return rpResult(OK, "").put("contents", json("vasType", s[1], "vasCd", s[0], "vasTitle", s[2], "vasDesc", s[3], "vasPrice", s[4],
                        "vasTermsAgreeYn", agreedAll(m, "vas:" + vasCd) ? "Y" : "N", "vasJoinYn", joined == null ? "N" : "Y", "vasProductType", joined == null ? "" : joined[0],
                        "vasPushAgreeYn", joined == null ? "N" : joined[1], "vasPushActiveYn", "Y", "otherCtn", joined == null ? "" : joined[2],
                        "vasLinkUrl", page("service/" + vasCd), "vasToken", joined == null ? "" : joined[3], "multiCtnUseYn", joined == null || joined[2].isEmpty() ? "N" : "Y", "eventBadgeYn", "N",
                        "vasFreeTrialDisplayYn", "Y".equals(s[5]) ? "Y" : "N", "vasFreeTrialExpireDt", "", "marketingPushAgreeYn", joined == null ? "N" : joined[4],
                        "marketingUseAgreeYn", joined == null ? "N" : joined[5], "parameters", json("appUserId", m.appUserId)));
            }
            case "/v2/user/service/provisioning":
                return provisioning(m, vasCd, in);
            case "/v2/user/service/reqAllCancelSvc": {
                JSONArray list = new JSONArray();
                synchronized (m) {
                    for (String cd : m.vas.keySet()) list.put(json("vasCd", cd, "vasTitle", service(cd)[2], "reason", "전체 해지", "reasonCd", "00"));
                    m.vas.clear();
                }
                return rpResult(OK, "").put("contents", list);
            }
            case "/v2/user/service/accessToken": {
                String[] joined;
                synchronized (m) {
                    joined = m.vas.get(vasCd);
                }
                // a token the app holds must be the last one issued; the first request after the join carries none
                if (joined == null || in.has("vasToken") && !joined[3].equals(in.optString("vasToken"))) return rpResult("RE1706", "not joined or token mismatch");
                joined[3] = token(24);
                return rpResult(OK, "").put("contents", json("vasLinkUrl", page("service/" + vasCd), "vasToken", joined[3], "parameters", json("appUserId", m.appUserId)));
            }
            case "/v2/user/service/dispBadgeMySvc": {
                boolean unseen = false;
                synchronized (m) {
                    for (JSONObject p : m.vasPushes) unseen |= "Y".equals(p.optString("displayBadgeYn"));
                }
                return rpResult(OK, "").put("contents", json("dispBadgeYn", unseen ? "Y" : "N"));
            }
            case "/v2/push/vasPushList": {
                JSONArray list = new JSONArray();
                long since = System.currentTimeMillis() - Math.max(1, in.optInt("vasPushListPeriod", 30)) * 86_400_000L;
                synchronized (m) {
                    for (JSONObject p : m.vasPushes) {
                        if (p.optLong("sent") >= since) list.put(new JSONObject(p.toString()));
                        p.put("displayBadgeYn", "N");
                    }
                }
                return rpResult(OK, "").put("contents", list);
            }
            case "/v2/event/dispEventPopup":
            case "/v2/event/newDispEventPopup": {
                boolean show = m.eventsSeen == 0;
                m.eventsSeen = 1;
                return rpResult(OK, "").put("contents", json("dispEventPopupYn", show ? "Y" : "N", "eventSeq", EVENT[0], "dispLevel", "1"));
            }
            case "/event/getNewCount":
                return rpResult(OK, "").put("newCnt", String.valueOf(1 - Math.min(1, m.eventsSeen)));
            case "/v2/user/banner/list": {
                JSONArray list = new JSONArray();
                synchronized (m) {
                    for (String[] s : SERVICES) {
                        if (!m.vas.containsKey(s[0])) list.put(json("idx", s[0], "bannerType", "01", "bannerUrl", page("banner/" + s[0]), "vasCd", s[0], "vasLinkUrl", page("service/" + s[0]), "vasToken", "", "parameters", new JSONObject(), "noticeSeq", ""));
                    }
                }
                return rpResult(OK, "").put("contents", list);
            }
            case "/v3/banner/assets/list":
            case "/v3/banner/card/list": {
                JSONArray list = new JSONArray();
                synchronized (m) {
                    for (Map.Entry<String, String[]> e : m.vas.entrySet()) {
                        list.put(json("idx", e.getKey(), "vasCd", e.getKey(), "assetsType", in.optString("bannerType", "01"), "bannerTitle", service(e.getKey())[2],
                                "bannerContentsText", service(e.getKey())[3], "bannerUrl", page("service/" + e.getKey()), "vasToken", e.getValue()[3], "parameters", new JSONObject()));
                    }
                }
                return rpResult(OK, "").put("contents", list);
            }
            case "/v3/banner/assets/title":
                return rpResult(OK, "").put("contents", json("bannerTitle", m.userNm + "님의 자산", "linkType", "01", "linkUrl", page("assets")));
            case "/v3/banner/card/info": {
                String[] s = service(vasCd);
                if (s == null) return rpResult("RE1706", "unknown service");
                return rpResult(OK, "").put("contents", json("idx", in.optString("cardSeq"), "vasCd", vasCd, "assetsType", in.optString("cardType"), "bannerTitle", s[2],
                        "bannerContentsText", s[3], "bannerUrl", page("service/" + vasCd), "vasToken", "", "parameters", new JSONObject()));
            }
            case "/v3/banner/benefits/list": {
                JSONArray list = new JSONArray();
                for (String[] s : SERVICES) {
                    list.put(json("idx", s[0], "bannerType", in.optString("bannerType"), "vasCd", s[0], "vasTitle", s[2], "bannerContentsText", s[3], "buttonText", "보기",
                            "linkType", "01", "linkUrl", page("service/" + s[0]), "eventSeq", "", "cardType", "01"));
                }
                return rpResult(OK, "").put("contents", list);
            }
            case "/v3/banner/financial/list": {
                JSONArray list = new JSONArray();
                for (String[] s : SERVICES) if (s[1].equals("03")) list.put(json("idx", s[0], "vasCd", s[0], "finTitle", s[2], "linkType", "01", "linkUrl", page("service/" + s[0])));
                return rpResult(OK, "").put("contents", list);
            }
            case "/v3/banner/notice/info":
                return rpResult(OK, "").put("contents", new JSONArray().put(json("noticeTitle", EVENT[1], "noticeType", "01", "noticeUrl", "/vas/web/notice/view?seq=" + EVENT[0])));
            case "/v2/env/firstTermsEnv":
            case "/v2/env/VasTermsEnv": {
                // the join terms screen's settings for the service: its name, description and fee, font sizes and the button's size in dp
                String[] s = service(vasCd);
                if (s == null) return rpResult("RE1706", "unknown service");
                JSONObject big = json("fontSize", "20", "fontStyle", "bold"), small = json("fontSize", "14", "fontStyle", "regular"), button = json("width", "328", "height", "56");
                return rpResult(OK, "").put("contents", json("billType", in.optString("billType"), "vasCd", vasCd,
                        "top", json("text", s[2], "textDetail", s[3], "textSize", big, "textDetailSize", small, "titleText", s[2], "vasText", s[3], "vasFeeText", "월 " + s[4] + "원",
                                "titleTextSize", big, "vasTextSize", small, "vasFeeTextSize", small),
                        "body", new JSONObject(), "bottom", json("text", "동의하고 가입", "textSize", big, "buttonSize", button, "vasText", s[2], "joinText", "가입하기", "joinInfoText", "월 " + s[4] + "원",
                                "vasTextSize", small, "joinTextSize", big, "joinInfoTextSize", small)));
            }
            case "/v3/terms/service/popupType":
                // the terms screen's level: 1 terms never agreed (with their details), 2 some changed since, 3 all agreed
                return rpResult(OK, "").put("contents", json("termsPopupType", !m.agreed.keySet().stream().anyMatch(k -> k.startsWith("vas:" + vasCd + ":")) ? "1" : outdated(m, "vas:" + vasCd) ? "2" : "3"));
            case "/user/getExternalSvcTerms":
                return rpResult(OK, "").put("appTerms", terms("vas:" + vasCd, m, "userAgreeYn", null));
            case "/user/reqCreditAuth":
            case "/chk/getExternalUserInfo":
                return rpResult(OK, "");
            case "/qr/v2/get/terms": {
                JSONArray list = new JSONArray();
                for (String[] t : TERMS.get("qr")) {
                    String v = m.agreed.get("qr:" + t[0]);
                    list.put(json("termNumber", t[0], "termType", t[2], "termTitle", t[3], "termContents", page("terms/qr/" + t[0]), "termVersion", t[1], "termNecessary", t[4].equals("Y") ? "M" : "O",
                            "reAgreeYn", v == null ? "" : !v.isEmpty() && !v.equals(t[1]) ? "Y" : "N", "termAgreeYn", t[1].equals(v) ? "Y" : "N"));
                }
                return rpResult(OK, "").put("contents", list);
            }
            case "/qr/v2/set/terms": {
                JSONArray list = in.optJSONArray("termsList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject t = list.getJSONObject(i);
                    m.agreed.put("qr:" + t.optString("termNumber"), "Y".equals(t.optString("termAgreeYn")) ? t.optString("termVersion") : "");
                }
                return rpResult(OK, "");
            }
            case "/qr/get/visittxt":
                return rpResult(OK, "").put("contents", json("visitVersion", "1", "visitTxt", "출입 시 QR 코드를 제시해 주세요."));
            case "/qr/v2/publish/info": {
                if (!agreedAll(m, "qr")) return rpResult("RE1705", "QR check-in terms not agreed");
                if (m.qrToken == null || "Y".equals(in.optString("refreshYn")) || System.currentTimeMillis() > m.qrTokenUntil) {
                    m.qrToken = token(32);
                    m.qrTokenUntil = System.currentTimeMillis() + QR_MILLIS;
                }
                return rpResult(OK, "").put("contents", json("token", m.qrToken, "refreshTime", String.valueOf((m.qrTokenUntil - System.currentTimeMillis()) / 1000)));
            }
            default:
                return rpResult(INVALID, "unknown path " + path);
        }
    }

    /** reqType 01 join (billType or afterJoinSts: 00 free, 01 paid), 02 retract, 04 join moved from the member's other line to this one, 05 push agreement, 06 terms re-agreement. */
    private static JSONObject provisioning(Member m, String vasCd, JSONObject in) throws JSONException {
        String[] s = service(vasCd);
        if (s == null) return rpResult("RE1705", "unknown service");
        JSONArray terms = in.optJSONArray("vasTermsInfo");
        if (terms == null && in.has("vasTermsInfo")) terms = new JSONArray(in.optString("vasTermsInfo"));
        String token;
        synchronized (m) {
            String[] joined = m.vas.get(vasCd);
            switch (in.optString("reqType")) {
                case "01":
                    agreeVas(m, vasCd, terms);
                    if (!agreedAll(m, "vas:" + vasCd)) return rpResult("RE1705", "required terms not agreed");
                    String product = in.optString("billType", in.optString("afterJoinSts", "00"));
                    if ("Y".equals(s[5]) && product.equals("00") && joined == null) product = "01";
                    joined = new String[]{product, in.optString("vasPushAgreeYn", "Y"), in.optString("otherCtn", ""), token(24),
                            in.optString("marketingPushAgreeYn", "N"), in.optString("marketingUseAgreeYn", "N")};
                    m.vas.put(vasCd, joined);
                    m.vasPushes.add(0, json("pushType", "00", "eventSeq", "", "vasCd", vasCd, "pushTitle", s[2] + " 가입이 완료되었습니다.", "pushAppLink", "NV-VAS-DETAIL",
                            "pushVasLinkUrl", page("service/" + vasCd), "parameters", "", "vasIconUrl", page("icon/" + vasCd), "pushSendTime", time(System.currentTimeMillis()),
                            "eventEndTime", "", "displayBadgeYn", "Y", "sent", System.currentTimeMillis()));
                    break;
                case "02":
                    if (joined == null) return rpResult("RE1706", "not joined");
                    m.vas.remove(vasCd);
                    return rpResult(OK, "").put("contents", json("vasLinkUrl", "", "vasToken", "", "parameters", new JSONObject()));
                case "04":
                    // the join another line of the member holds (otherCtn) is retracted there and the service joins this line free
                    if (joined == null || joined[2].isEmpty() || !joined[2].equals(in.optString("otherCtn"))) return rpResult("RE1706", "not joined on that line");
                    joined[0] = "00";
                    joined[2] = "";
                    joined[3] = token(24);
                    break;
                case "05":
                    if (joined == null) return rpResult("RE1706", "not joined");
                    joined[1] = in.optString("vasPushAgreeYn", in.optString("noticePushYn", joined[1]));
                    joined[4] = in.optString("marketingPushAgreeYn", joined[4]);
                    joined[5] = in.optString("marketingUseAgreeYn", joined[5]);
                    break;
                case "06":
                    agreeVas(m, vasCd, terms);
                    if (joined == null) return rpResult(OK, "").put("contents", json("vasLinkUrl", page("service/" + vasCd), "vasToken", "", "parameters", new JSONObject()));
                    break;
                default:
                    return rpResult(INVALID, "unknown reqType");
            }
            token = joined[3];
        }
        return rpResult(OK, "").put("contents", json("vasLinkUrl", page("service/" + vasCd), "vasToken", token, "parameters", json("appUserId", m.appUserId)));
    }

    /** The mobile driver's licence service ("/mdl/app/v1" + path); answers {"resultCd", "resultMsg", "contents"}. */
    private static JSONObject mdls(String path, JSONObject in) throws Exception {
        Member m = members.get(in.optString("appUserId") + "/" + in.optString("appUserPartIdx"));
        if (m == null || !m.joined) return mdlsResult(MDLS_ERROR, "join required", null);
        boolean keys = m.mdlsSvcId != null && m.mdlsSvcId.equals(in.optString("svcId")) && m.mdlsUuid.equals(in.optString("uuid"));
        switch (path) {
            case "/notification/get/info/":
                return mdlsResult(MDLS_OK, "", json("svcViewYn", "Y", "notification", "", "retryTermsViewYn", m.mdlsSvcId != null && outdated(m, "mdls") ? "Y" : "N"));
            case "/terms/get/info": {
                JSONArray list = new JSONArray();
                for (String[] t : TERMS.get("mdls")) {
                    String v = m.agreed.get("mdls:" + t[0]);
                    list.put(json("termSeq", t[0], "termType", t[2], "termTitle", t[3], "termVersion", t[1], "termContents", page("terms/mdls/" + t[0]),
                            "termNecessary", t[4].equals("Y") ? "M" : "O", "termAgreeYn", t[1].equals(v) ? "Y" : "N", "termChangeType", v != null && !v.isEmpty() && !v.equals(t[1]) ? "01" : "00", "termExtInfo", ""));
                }
                return mdlsResult(MDLS_OK, "", json("termsInfoList", list));
            }
            case "/terms/get/agreeyn":
                return mdlsResult(MDLS_OK, "", json("termsAgreeYn", m.mdlsSvcId != null && agreedAll(m, "mdls") ? "Y" : "N", "svcId", m.mdlsSvcId == null ? "" : m.mdlsSvcId, "uuid", m.mdlsUuid == null ? "" : m.mdlsUuid));
            case "/terms/set/agreeyn": {
                JSONArray list = in.optJSONArray("termsAgreeList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject t = list.getJSONObject(i);
                    m.agreed.put("mdls:" + t.optString("termSeq"), "Y".equals(t.optString("termAgreeYn")) ? t.optString("termVersion") : "");
                }
                if (!agreedAll(m, "mdls")) return mdlsResult(MDLS_ERROR, "required terms not agreed", null);
                if (m.mdlsSvcId == null) {
                    m.mdlsSvcId = "SVC" + token(29);
                    m.mdlsUuid = UUID.randomUUID().toString();
                }
                return mdlsResult(MDLS_OK, "", json("svcId", m.mdlsSvcId, "uuid", m.mdlsUuid));
            }
            default:
        }
        if (!keys) return mdlsResult("9001", "unknown service id", null);
        switch (path) {
            case "/license/get/status":
                return mdlsResult(MDLS_OK, "", json("svcId", m.mdlsSvcId, "uuid", m.mdlsUuid, "telecomCode", m.telecomCode == null ? "" : m.telecomCode,
                        "drvLcnseTimestamp", m.drvLcnseTimestamp == null ? "" : m.drvLcnseTimestamp, "mobileDrvLcnseRegistSttusCode", m.licenceStatus));
            case "/license/check/verify": {
                JSONObject user = new JSONObject(kisa(false, m, in.optString("encryptedData")));
                String[] l = licences.get(user.optString("drvLcnsNo"));
                // the agency's truth code names the first field that does not match its record
                String truth = l == null || !l[3].equals(user.optString("reissuNo")) ? "110" : !l[4].equals(user.optString("issuDe")) ? "111"
                        : !l[0].equals(user.optString("nm")) ? "120" : !l[1].equals(user.optString("brthdy")) ? "121" : null;
                if (truth != null) return mdlsResult(MDLS_OK, "", json("encryptedData", kisa(true, m, json("drvLcnseTruflsCnfirmCode", truth).toString())));
                if (!m.userNm.equals(l[0])) return mdlsResult(MDLS_VERIFY, "licence of another person", null);
                m.drvLcnseTimestamp = time(System.currentTimeMillis());
                JSONObject data = json("drvLcnseTruflsCnfirmCode", "000", "drvLcnseTimestamp", m.drvLcnseTimestamp, "drvLcnsePhoto", "", "drvLcnseTyCode", l[5],
                        "issuDe", l[4], "aptdPrsecBgnDe", l[7], "aptdPrsecEndDe", l[8], "gender", l[6], "esntlNo", l[2]);
                return mdlsResult(MDLS_OK, "", json("encryptedData", kisa(true, m, data.toString())));
            }
            case "/license/regist/info": {
                JSONObject user = new JSONObject(kisa(false, m, in.optString("encryptedData")));
                String[] l = licences.get(user.optString("drvLcnsNo"));
                if (l == null || !l[3].equals(user.optString("reissuNo")) || !m.userNm.equals(l[0])) return mdlsResult(MDLS_VERIFY, "licence not found", null);
                if (in.optString("userPblky").isEmpty() || in.optString("mobileDrvLcnseHash").isEmpty()) return mdlsResult(MDLS_ERROR, "public key and hash are needed", null);
                m.drvLcnsNo = user.optString("drvLcnsNo");
                m.userPblky = in.optString("userPblky");
                m.telecomCode = in.optString("telecomCode");
                m.drvLcnseTimestamp = in.optString("drvLcnseTimestamp", m.drvLcnseTimestamp);
                m.licenceStatus = "1004001";
                return mdlsResult(MDLS_OK, "", null);
            }
            case "/license/unregist/info":
            case "/license/withdraw/info/":
                if (!"1004001".equals(m.licenceStatus) && !"1004003".equals(m.licenceStatus)) return mdlsResult(MDLS_ERROR, "no licence registered", null);
                m.licenceStatus = path.startsWith("/license/withdraw") ? "1004007" : "1004006";
                m.userPblky = null;
                if (path.startsWith("/license/withdraw")) {
                    m.agreed.keySet().removeIf(k -> k.startsWith("mdls:"));
                    m.mdlsSvcId = m.mdlsUuid = null;
                }
                return mdlsResult(MDLS_OK, "", null);
            default:
        }
        if (!"1004001".equals(m.licenceStatus)) return mdlsResult(MDLS_ERROR, "no licence registered", null);
        switch (path) {
            case "/verification/publish/creationdate/":
                m.authCreatDt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
                return mdlsResult(MDLS_OK, "", json("authCreatDt", m.authCreatDt));
            case "/verification/publish/offline/data/": {
                if (m.authCreatDt == null || !m.authCreatDt.equals(in.optString("authCreatDt"))) return mdlsResult("9301", "creation date not issued", null);
                if (in.optString("signValue").isEmpty()) return mdlsResult("9302", "no signature", null);
                m.authCreatDt = null;
                String barcode = "B" + digits(15), qr = "Q" + digits(15);
                history(m, "1012001", "모바일 운전면허 확인", "", "", in.optString("passCrtfcMthCode"), "1014001").put("codes", qr + " " + barcode);
                return mdlsResult(MDLS_OK, "", json("barcodeMobileDrvLcnseVrifyHistId", barcode, "qrMobileDrvLcnseVrifyHistId", qr));
            }
            case "/verification/get/online/transaction": {
                Pending p = waiting(m, "mdl");
                if (p == null) return mdlsResult(MDLS_VERIFY, "no verification requested", null);
                return mdlsResult(MDLS_OK, "", json("vrsccmpnyTrnscId", "V" + p.id.substring(1), "mobileDrvLcnseTrnscId", p.id, "crtfcAgentName", p.serviceId,
                        "crtfcMerchantName", p.compName, "certfcBranchName", p.cpName, "vrifyJobSeCode", "1012001"));
            }
            case "/verification/store/online/data": {
                Pending p = pending.get(in.optString("mobileDrvLcnseTrnscId"));
                if (p == null || !p.memberKey.equals(m.key()) || !"WAIT".equals(p.status)) return mdlsResult("9303", "unknown or used transaction", null);
                if (m.authCreatDt == null || !m.authCreatDt.equals(in.optString("authCreatDt")) || in.optString("signValue").isEmpty()) return mdlsResult("9302", "signature does not answer", null);
                m.authCreatDt = null;
                p.status = "OK";
                String histId = "H" + digits(15);
                history(m, in.optString("vrifyJobSeCode", "1012001"), p.serviceId, p.compName, p.cpName, in.optString("passCrtfcMthCode"), "1014003").put("histId", histId);
                return mdlsResult(MDLS_OK, "", json("mobileDrvLcnseVrifyHistId", histId));
            }
            case "/verification/store/online/report": {
                synchronized (m) {
                    for (JSONObject h : m.verifyHistory) {
                        if (h.optString("histId").equals(in.optString("mobileDrvLcnseVrifyHistId"))) {
                            h.put("vrifySttusCode", "00".equals(in.optString("authReportCd")) ? "1013002" : "1013003");
                            return mdlsResult(MDLS_OK, "", null);
                        }
                    }
                }
                return mdlsResult(MDLS_ERROR, "unknown verification", null);
            }
            case "/verification/get/history": {
                String month = in.optString("searchMonth");
                int page = Math.max(1, in.optInt("pageNum", 1)), count = Math.max(1, in.optInt("pageCnt", 20));
                List<JSONObject> found = new ArrayList<>();
                synchronized (m) {
                    for (JSONObject h : m.verifyHistory) if (month.isEmpty() || h.optString("crtfcComptDt").startsWith(month)) found.add(h);
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) list.put(found.get(i));
                return mdlsResult(MDLS_OK, "", json("totalCnt", String.valueOf(found.size()), "historyList", list));
            }
            default:
                return mdlsResult(MDLS_ERROR, "unknown path " + path, null);
        }
    }

    /** PASS login ("/login/passlogin/app" + path). */
    private static JSONObject passLogin(String path, JSONObject in) throws Exception {
        Member m = members.get(in.optString("appUserId") + "/" + in.optString("appUserPartIdx"));
        if (m == null || !m.joined) return rpResult("RE3015", "join required");
        switch (path) {
            case "/getTerms":
                return rpResult(OK, "").put("certTerms", terms("pass", m, "agreeYn", null));
            case "/reqTermsAgree":
                agree(m, "pass", in.optString("termsAgreeYn"));
                return rpResult(OK, "");
            case "/getPushYn":
                return rpResult(OK, "").put("pushYn", m.passPushYn);
            case "/setPushYn":
                m.passPushYn = "Y".equals(in.optString("pushYn")) ? "Y" : "N";
                return rpResult(OK, "");
            case "/getLoginAuth": {
                // without a loginTxId (a start not called by the site) the app asks for the member's waiting login request
                Pending p = in.optString("loginTxId").isEmpty() ? waiting(m, "login") : pending.get(in.optString("loginTxId"));
                if (p == null || !p.memberKey.equals(m.key()) || !"login".equals(p.kind)) return rpResult(TX_MISMATCH, "unknown login");
                if (!"WAIT".equals(p.status)) return rpResult(TOKEN_USED, "login already answered");
                if (System.currentTimeMillis() - p.created > TOKEN_MILLIS) return rpResult("RE3051", "login request expired");
                return rpResult(OK, "").put("loginTxId", p.id).put("companyNm", p.compName).put("reqDttm", time(p.created)).put("ctn", m.ctn).put("telcoTxId", p.appToken);
            }
            case "/noti": {
                // a join notice ("J") answers no login: it tells that the member agreed to the PASS login terms
                if ("J".equals(in.optString("notiType"))) return agreedAll(m, "pass") ? rpResult(OK, "") : rpResult("RE3041", "PASS login terms not agreed");
                Pending p = pending.get(in.optString("loginTxId"));
                if (p == null || !p.memberKey.equals(m.key()) || !"WAIT".equals(p.status)) return rpResult(TX_MISMATCH, "unknown login");
                String result = in.optString("resultType", "F");
                // only an approval hands the member's information to the site: it needs the terms agreed
                if (result.equals("S") && !agreedAll(m, "pass")) return rpResult("RE3041", "PASS login terms not agreed");
                p.status = result.equals("S") ? "OK" : result.equals("C") ? "CANCEL" : "FAIL";
                String now = time(System.currentTimeMillis());
                synchronized (m) {
                    if (result.equals("S")) {
                        String[] link = m.sites.get(p.serviceId);
                        m.sites.put(p.serviceId, new String[]{link == null ? now : link[0], now});
                    }
                    m.loginHistory.add(0, json("date", now, "ctn", m.ctn, "compName", p.compName, "cpUrl", p.cpName, "authStatus", result.equals("S") ? "01" : "02"));
                }
                return rpResult(OK, "");
            }
            case "/getLoginResult": {
                String month = in.optString("searchMonth");
                int page = Math.max(1, in.optInt("pageNum", 1)), count = Math.max(1, in.optInt("pageCnt", 20));
                List<JSONObject> found = new ArrayList<>();
                synchronized (m) {
                    for (JSONObject h : m.loginHistory) if (month.isEmpty() || h.optString("date").replace("-", "").startsWith(month)) found.add(h);
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) list.put(found.get(i));
                return rpResult(OK, "").put("totalCnt", String.valueOf(found.size())).put("passLoginList", list);
            }
            case "/site/link":
            case "/site/usable": {
                boolean linked = path.equals("/site/link");
                JSONArray all = new JSONArray();
                synchronized (m) {
                    for (String[] s : SITES) {
                        String[] link = m.sites.get(s[0]);
                        if ((link != null) == linked) {
                            all.put(json("id", s[0], "name", s[1], "address", s[2], "logoUrl", page("logo/" + s[0]), "connectDttm", link == null ? "" : link[0],
                                    "lastSignInDttm", link == null ? "" : link[1], "needInfos", new JSONArray().put(json("id", "NAME", "name", "이름", "flag", "R"))
                                            .put(json("id", "CTN", "name", "휴대폰번호", "flag", "R"))));
                        }
                    }
                }
                int page = Math.max(1, in.optInt("pageNo", 1)), size = Math.max(1, in.optInt("pageSize", 20));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) list.put(all.get(i));
                return rpResult(OK, "").put("pageNo", String.valueOf(page)).put("pageCnt", String.valueOf(Math.max(1, (all.length() + size - 1) / size))).put("sites", list);
            }
            case "/site/unlink":
                synchronized (m) {
                    if (m.sites.remove(in.optString("siteId")) == null) return rpResult(INVALID, "site not linked");
                }
                return rpResult(OK, "");
            case "/site/needInfos":
                synchronized (m) {
                    if (!m.sites.containsKey(in.optString("siteId"))) return rpResult(INVALID, "site not linked");
                }
                return rpResult(OK, "");
            default:
                return rpResult(INVALID, "unknown path " + path);
        }
    }

    /** Certification ("/cert" + path): terms, the CA's issue token, sign requests and their verification. */
    private static JSONObject cert(String path, JSONObject in) throws Exception {
        Member m = members.get(in.optString("appUserId") + "/" + in.optString("appUserPartIdx"));
        if (m == null && in.optString("appUserId").isEmpty()) {
            // verify and discard name the member only by the sign request or the device
            for (Member o : members.values()) if (signRequest(o, in.optString("certTxId")) != null || (o.joined && in.optString("deviceId").equals(o.deviceId))) m = o;
        }
        if (m == null || !m.joined) return rpResult(NOT_FOUND, "join required");
        switch (path) {
            case "/app/certificate/getTerms":
                return rpResult(OK, "").put("certTerms", terms("cert", m, "agree_yn", null));
            case "/app/certificate/reqTermsAgree":
                agree(m, "cert", in.optString("termsAgreeYn"));
                return rpResult(OK, "");
            case "/app/certificate/getPushYn":
                return rpResult(OK, "").put("pushYn", m.certPushYn);
            case "/app/certificate/pushYn":
                m.certPushYn = "Y".equals(in.optString("pushYn")) ? "Y" : "N";
                return rpResult(OK, "");
            case "/app/certificate/reqIssueToken": {
                if (!agreedAll(m, "cert")) return rpResult("RE1705", "certificate terms not agreed");
                String refNo = digits(10), authCd = token(16), subjectDN = "CN=" + m.userNm + "_" + m.appUserId.substring(m.appUserId.length() - 8) + ",OU=PASS,O=KICA,C=KR";
                CmpCa.register(refNo, authCd, subjectDN);
                return rpResult(OK, "").put("refNo", refNo).put("authCd", authCd).put("subjectDN", subjectDN).put("telcoTxId", "T" + digits(15)).put("certTxId", "C" + digits(15));
            }
            case "/app/certificate/discard":
                if (in.optString("certSerialNo").isEmpty()) return rpResult(INVALID, "no serial number");
                return rpResult(OK, "");
            case "/app/certificate/getAuthKey": {
                synchronized (m) {
                    for (JSONObject r : m.signRequests) {
                        if (in.optString("certTxId").isEmpty() || r.optString("certTxId").equals(in.optString("certTxId"))) {
                            byte[] key = bytes16("RP" + m.appUserId), iv = bytes16(m.appUserId.substring(0, 16));
                            return rpResult(OK, "").put("secretKeyEncoded", seed(true, key, iv, r.optString("secret"))).put("ivKeyEncoded", seed(true, key, iv, r.optString("iv")))
                                    .put("sPublicKey", Base64.getEncoder().encodeToString(signKeys.getPublic().getEncoded()));
                        }
                    }
                }
                return rpResult(INVALID, "no sign request");
            }
            case "/app/certificate/reqNoticeList": {
                String month = in.optString("searchMonth");
                int page = Math.max(1, in.optInt("pageNum", 1)), count = Math.max(1, in.optInt("pageCnt", 20));
                List<JSONObject> found = new ArrayList<>();
                synchronized (m) {
                    for (JSONObject r : m.signRequests) if (month.isEmpty() || r.optString("reqEndDttm").replace("-", "").startsWith(month)) found.add(expire(r));
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) list.put(visible(found.get(i)));
                return rpResult(OK, "").put("totalCnt", String.valueOf(found.size())).put("contentList", list);
            }
            case "/app/certificate/reqNoticeDetail": {
                JSONObject r = signRequest(m, in.optString("certTxId"));
                return r == null ? rpResult(INVALID, "unknown request") : visible(r).put("statusCode", OK).put("description", "");
            }
            case "/app/certificate/reject": {
                JSONObject r = signRequest(m, in.optString("certTxId"));
                if (r == null || !"00".equals(r.optString("notiStatus"))) return rpResult(INVALID, "unknown or answered request");
                r.put("notiStatus", "04").put("procDttm", time(System.currentTimeMillis()));
                return rpResult(OK, "");
            }
            case "/app/certification/verify": {
                JSONObject r = signRequest(m, in.optString("certTxId"));
                if (r == null || !"00".equals(r.optString("notiStatus"))) return rpResult(INVALID, "unknown or answered request");
                String problem = verifySignature(r.optString("document"), in.optString("digitalSignature"), in.optString("randomValue"));
                if (problem != null) return rpResult(AUTH_FAILED, problem);
                r.put("notiStatus", "01").put("procDttm", time(System.currentTimeMillis()));
                return rpResult(OK, "");
            }
            default:
                return rpResult(INVALID, "unknown path " + path);
        }
    }

    /** The card web service ("/vcs/services" + path). */
    private static JSONObject vcs(String path, JSONObject in) throws JSONException {
        switch (path) {
            case "/vcs/usage/app/ga/passauth":
                return in.optString("gaCode").isEmpty() ? rpResult(INVALID, "no code") : rpResult(OK, "");
            case "/01/pushlink":
                return rpResult(OK, "").put("freeLinkUrl", page("card/free")).put("paidLinkUrl", page("card/paid"));
            default:
                return rpResult(INVALID, "unknown path " + path);
        }
    }

    /** The web pages the app opens (VAS host "/vas/web/..."): a plain page naming what it shows, with the member's services. */
    private static String webPage(String path, JSONObject in) {
        Member m = members.get(in.optString("appUserId") + "/" + in.optString("appUserPartIdx"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(path).append("</title></head><body><h1>").append(path).append("</h1>");
        if (m != null) {
            html.append("<p>").append(m.userNm).append("</p><ul>");
            synchronized (m) {
                for (String cd : m.vas.keySet()) html.append("<li>").append(service(cd)[2]).append("</li>");
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    /** Watches the FIDO RP's authentication of a push auth request: the request is answered when the RP accepts the assertion. */
    private static void fidoTap(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        Pending late = path.equals("/fido/auth") ? pending.get(String.valueOf(fidoAuths.get(String.valueOf(form.get("rootReqId"))))) : null;
        if (late != null && System.currentTimeMillis() - late.created > TOKEN_MILLIS) {
            reply(exchange, rpResult("RE1501", "authentication time over").toString());
            return;
        }
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        exchange.setStreams(new ByteArrayInputStream(body), new FilterOutputStream(exchange.getResponseBody()) {
            @Override
            public void write(int b) throws IOException {
                copy.write(b);
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                copy.write(b, off, len);
                out.write(b, off, len);
            }
        });
        new FidoRp().handle(exchange);
        try {
            JSONObject answer = new JSONObject(copy.toString(StandardCharsets.UTF_8));
            if (!OK.equals(answer.optString("statusCode"))) return;
            if (path.equals("/fido/authReq") && pending.containsKey(String.valueOf(form.get("pTransactionId")))) {
                fidoAuths.put(answer.optString("rootReqId"), form.get("pTransactionId"));
            } else if (path.equals("/fido/auth")) {
                Pending p = pending.get(String.valueOf(fidoAuths.remove(String.valueOf(form.get("rootReqId")))));
                if (p != null) answer(p, "OK", String.valueOf(form.get("aaId")), members.get(p.memberKey));
            }
        } catch (JSONException ignored) {
            // not an answer of the RP
        }
    }

    // ---- helpers ----

    private static void answer(Pending p, String status, String aaId, Member m) {
        if (!"WAIT".equals(p.status)) return;
        p.status = status;
        p.aaId = aaId == null || aaId.equals("null") ? "" : aaId;
        if (m == null) return;
        synchronized (m) {
            m.authHistory.add(0, json("date", time(System.currentTimeMillis()), "ctn", m.ctn, "compName", p.compName, "cpName", p.cpName, "cpUrl", "",
                    "authStatus", status.equals("OK") || status.equals("OTP_OK") ? "Y" : "N", "description", status.equals("CANCEL") ? "취소" : p.serviceId,
                    "otpType", p.otpCode == null ? "PASS" : "OTP"));
        }
    }

    private static Pending waiting(Member m, String kind) {
        Pending found = null;
        for (Pending p : pending.values()) {
            if (p.memberKey.equals(m.key()) && p.kind.equals(kind) && "WAIT".equals(p.status) && System.currentTimeMillis() - p.created <= TOKEN_MILLIS
                    && (found == null || p.created > found.created)) found = p;
        }
        return found;
    }

    private static JSONObject history(Member m, String job, String agent, String merchant, String branch, String method, String verifyMethod) {
        JSONObject h = json("crtfcComptDt", new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date()), "passCrtfcMthCode", method, "vrifySttusCode", "1013001",
                "vrifyJobSeCode", job, "crtfcAgentName", agent, "crtfcMerchantName", merchant, "certfcBranchName", branch, "vrifyMthCode", verifyMethod);
        synchronized (m) {
            m.verifyHistory.add(0, h);
        }
        return h;
    }

    /** Terms of a service (a VAS service "vas:CD" uses the VAS catalogue) with the member's agreement under agreeKey (and existKey: agreed to any version). */
    private static JSONArray terms(String service, Member m, String agreeKey, String existKey) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] t : TERMS.get(service.startsWith("vas:") ? "vas" : service)) {
            String v = m == null ? null : m.agreed.get(service + ":" + t[0]);
            JSONObject term = json("seq", t[0], "version", t[1], "type", t[2], "title", t[3], "content", page("terms/" + service.replace(':', '/') + "/" + t[0]),
                    "necessary", t[4], "checkBoxNecessary", t[4], agreeKey, t[1].equals(v) ? "Y" : "N");
            boolean changed = v != null && !v.isEmpty() && !v.equals(t[1]);
            // existKey: answered at the current version; reAccpType: a required term is asked before authentication (00), an optional one after (01)
            if (existKey != null) term.put(existKey, v == null || changed ? "N" : "Y").put("reAccpType", t[4].equals("Y") ? "00" : "01");
            if (service.startsWith("vas:")) term.put("withdrawYn", t[4].equals("Y") ? "N" : "Y").put("reAgreeYn", changed ? "Y" : "N");
            list.put(term);
        }
        return list;
    }

    /** Stores a terms agreement sent as a JSON array of {type, version, seq, agreeYn} (or a bare "Y"/"N" for all). */
    private static void agree(Member m, String service, String agreement) {
        try {
            JSONArray list = new JSONArray(agreement);
            for (int i = 0; i < list.length(); i++) {
                JSONObject t = list.getJSONObject(i);
                m.agreed.put(service + ":" + t.optString("seq"), "Y".equals(t.optString("agreeYn", t.optString("termAgreeYn"))) ? t.optString("version") : "");
            }
        } catch (JSONException notAList) {
            for (String[] t : TERMS.get(service)) m.agreed.put(service + ":" + t[0], "Y".equals(agreement) ? t[1] : "");
        }
    }

    private static void agreeVas(Member m, String vasCd, JSONArray terms) {
        for (int i = 0; terms != null && i < terms.length(); i++) {
            JSONObject t = terms.optJSONObject(i);
            if (t != null) m.agreed.put("vas:" + vasCd + ":" + t.optString("termSeq", t.optString("seq")), "Y".equals(t.optString("termAgreeYn", t.optString("agreeYn"))) ? t.optString("termVersion", t.optString("version")) : "");
        }
    }

    /** Every required term of the service agreed at its current version. */
    private static boolean agreedAll(Member m, String service) {
        for (String[] t : TERMS.get(service.startsWith("vas:") ? "vas" : service)) {
            if (t[4].equals("Y") && !t[1].equals(m.agreed.get(service + ":" + t[0]))) return false;
        }
        return true;
    }

    /** Some term of the service was agreed at an older version. */
    private static boolean outdated(Member m, String service) {
        for (String[] t : TERMS.get(service.startsWith("vas:") ? "vas" : service)) {
            String v = m.agreed.get(service + ":" + t[0]);
            if (v != null && !v.isEmpty() && !v.equals(t[1])) return true;
        }
        return false;
    }

    private static String[] service(String vasCd) {
        for (String[] s : SERVICES) if (s[0].equals(vasCd)) return s;
        return null;
    }

    private static String[] site(String siteId) {
        for (String[] s : SITES) if (s[0].equals(siteId)) return s;
        return null;
    }

    private static JSONObject signRequest(Member m, String certTxId) {
        if (m == null) return null;
        synchronized (m) {
            for (JSONObject r : m.signRequests) if (r.optString("certTxId").equals(certTxId)) return expire(r);
        }
        return null;
    }

    /** A sign request not answered by its end time has expired (03); 00 waits, 01 signed, 04 refused. */
    private static JSONObject expire(JSONObject r) {
        try {
            if ("00".equals(r.optString("notiStatus")) && time(System.currentTimeMillis()).compareTo(r.optString("reqEndDttm")) > 0) r.put("notiStatus", "03");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    /** A sign request as the app sees it (without the server's keys and plain document). */
    private static JSONObject visible(JSONObject r) {
        try {
            JSONObject copy = new JSONObject(r.toString());
            copy.remove("secret");
            copy.remove("iv");
            copy.remove("document");
            return copy;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The CMS SignedData must hold the document, be signed by a certificate this CA issued and has not revoked, and
     * the R value must open with the server's key; null when all holds, else what failed.
     */
    private static String verifySignature(String document, String signedData, String encR) {
        try {
            SignedData sd = SignedData.getInstance(ContentInfo.getInstance(ASN1Primitive.fromByteArray(Base64.getMimeDecoder().decode(signedData))).getContent());
            ASN1Encodable content = sd.getEncapContentInfo().getContent();
            if (content == null || !Arrays.equals(ASN1OctetString.getInstance(content).getOctets(), document.getBytes(StandardCharsets.UTF_8))) return "signed content differs";
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(sd.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded(ASN1Encoding.DER)));
            cert.checkValidity();
            if (CmpCa.isRevoked(cert.getSerialNumber())) return "certificate revoked";
            SignerInfo signer = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(cert.getPublicKey());
            verifier.update(signer.getAuthenticatedAttributes() != null ? signer.getAuthenticatedAttributes().getEncoded(ASN1Encoding.DER) : document.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(signer.getEncryptedDigest().getOctets())) return "signature invalid";
            if (!encR.isEmpty()) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, signKeys.getPrivate());
                rsa.doFinal(Base64.getMimeDecoder().decode(encR));
            }
            return null;
        } catch (Exception e) {
            return "signature unreadable: " + e.getMessage();
        }
    }

    /** SEED-CBC with PKCS#7 padding, Base64 text outside. */
    static String seed(boolean encrypt, byte[] key, byte[] iv, String data) {
        try {
            BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
            cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
            byte[] input = encrypt ? data.getBytes(StandardCharsets.UTF_8) : Base64.getMimeDecoder().decode(data);
            byte[] out = new byte[cipher.getOutputSize(input.length)];
            int len = cipher.processBytes(input, 0, input.length, out, 0);
            len += cipher.doFinal(out, len);
            return encrypt ? Base64.getEncoder().encodeToString(Arrays.copyOf(out, len)) : new String(out, 0, len, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("SEED " + (encrypt ? "encryption" : "decryption") + " failed", e);
        }
    }

    /** The licence data cipher: SEED-CBC keyed by the service id's characters 7-23, IV the uuid's characters 1-17. */
    private static String kisa(boolean encrypt, Member m, String data) {
        return seed(encrypt, m.mdlsSvcId.substring(7, 23).getBytes(StandardCharsets.UTF_8), m.mdlsUuid.substring(1, 17).getBytes(StandardCharsets.UTF_8), data);
    }

    private static byte[] bytes16(String value) {
        return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static JSONObject rpResult(String code, String description) {
        return json("statusCode", code, "description", description);
    }

    private static JSONObject mdlsResult(String code, String message, Object contents) {
        JSONObject out = json("resultCd", code, "resultMsg", message);
        if (contents != null) {
            try {
                out.put("contents", contents);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    private static JSONObject json(Object... pairs) {
        JSONObject out = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) out.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static String page(String name) {
        return System.getProperty(PROPERTY, StandInServer.start() + PREFIX) + "/web/" + name;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date(millis));
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String token(int n) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
