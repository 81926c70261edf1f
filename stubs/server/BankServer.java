// Stand-in for the bank-account SDK's backends: its service server (user data, registered bank list, total balance) and the scraping server its engine sends bank logins and account queries to, with the banks' customers and accounts kept in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BankServer implements HttpHandler {
    /** A bank customer: login and accounts (account number -> [name, balance]). */
    static final class Customer {
        final String password;
        final Map<String, String[]> accounts = new LinkedHashMap<>();

        Customer(String password) {
            this.password = password;
        }
    }

    /** bank code -> login id -> customer; access token -> stored user data, bank list, total. */
    private static final Map<String, Map<String, Customer>> banks = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();

    /** Adds the server's paths and points the SDK's settings at them; returns the base URL. */
    public static String register() {
        BankServer handler = new BankServer();
        StandInServer.addContext("/scash/", handler);
        StandInServer.addContext("/b1s-engine/", handler);
        String base = StandInServer.start();
        System.setProperty("b1s.server", base);
        System.setProperty("b1s.scraping.server", base + "/b1s-engine");
        return base;
    }

    /** Opens an account at a bank for the customer with this login (created on first use). */
    public static void openAccount(String bankCd, String loginId, String password, String acctNo, String acctNm, long balance) {
        banks.computeIfAbsent(bankCd, b -> new ConcurrentHashMap<>())
                .computeIfAbsent(loginId, l -> new Customer(password)).accounts.put(acctNo, new String[]{acctNm, Long.toString(balance)});
    }

    /** What the SDK stored for the user of this access token (keys "bankList", "crtData", "totalAmt"). */
    public static Map<String, String> userData(String accessToken) {
        return users.getOrDefault(accessToken, Map.of());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        JSONObject answer;
        try {
            answer = path.startsWith("/b1s-engine/") ? engine(new JSONObject(new String(body, StandardCharsets.UTF_8)))
                    : service(path, query(exchange.getRequestURI().getRawQuery()));
        } catch (JSONException e) {
            answer = new JSONObject(Map.of("errYn", "Y", "errMsg", "bad request"));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The service server: each call names the user by its access token. */
    private static JSONObject service(String path, Map<String, String> q) throws JSONException {
        String token = q.get("accessToken");
        if (token == null || token.isEmpty()) return result("E0001", "no access token");
        Map<String, String> user = users.computeIfAbsent(token, t -> new ConcurrentHashMap<>());
        switch (path) {
            case "/scash/app/user/add.json": user.put("userKey", String.valueOf(q.get("userKey"))); return result("E0000", "ok");
            case "/scash/app/user/get.json": {
                // the service knows the member the app's token names; the birth date goes to the SDK encrypted under their shared parameter key
                String birth = AppServer.birthOfVasToken(token);
                JSONObject info = new JSONObject().put("userKey", user.getOrDefault("userKey", ""));
                return birth == null ? result("E0002", "unknown token") : result("E0000", "ok").put("result", info.put("birth", encrypt(birth)));
            }
            case "/scash/app/data/add.json": user.put("crtData", String.valueOf(q.get("crtData"))); return result("E0000", "ok");
            case "/scash/app/data/get.json": return result("E0000", "ok").put("result", new JSONObject().put("crtData", user.getOrDefault("crtData", "")));
            case "/scash/app/data/clear.json": user.clear(); return result("E0000", "ok");
            case "/scash/acnt/data/add.json": user.put("bankList", String.valueOf(q.get("bankList"))); return result("E0000", "ok");
            case "/scash/acnt/data/amt.json": user.put("totalAmt", String.valueOf(q.get("totalAmt"))); return result("E0000", "ok");
            default: return result("E0404", "unknown path " + path);
        }
    }

    /** The scraping server: B0001 logs in and lists the accounts, B0002 adds one account's balance. */
    private static JSONObject engine(JSONObject in) throws JSONException {
        String bankCd = in.optString("bankCd");
        // An ID login names the customer by its id, a certificate login by its certificate.
        boolean byId = "ID".equals(in.optString("loginMethod"));
        Customer customer = banks.getOrDefault(bankCd, Map.of()).get(in.optString(byId ? "userId" : "signCert"));
        String pw = new String(Base64.getDecoder().decode(in.optString(byId ? "userEncPw" : "signEncPw")), StandardCharsets.UTF_8);
        if (customer != null && !customer.password.equals(pw)) {
            customer = null;
        }
        JSONObject request = new JSONObject(in, new String[]{"appCd", "orgCd", "bankCd", "devMode", "svcCd", "loginMethod", "engVer", "acctNo", "sdate", "edate"});
        JSONObject reply = new JSONObject().put("errYn", "N").put("errMsg", "");
        if ("B0002".equals(in.optString("svcCd"))) {
            JSONObject item = new JSONObject().put("in", request).put("list", new JSONArray());
            String[] account = customer == null ? null : customer.accounts.get(in.optString("acctNo"));
            if (customer == null) {
                item.put("errYn", "Y").put("errMsg", "[LOGIN-P]로그인 정보가 맞지 않습니다.");
            } else if (account == null) {
                item.put("errYn", "Y").put("errMsg", "[B1001-S]계좌번호가 맞지 않습니다.");
            } else {
                item.put("errYn", "N").put("errMsg", "").put("curBal", account[1]).put("ablBal", account[1]);
            }
            return reply.put("outB0002", new JSONArray().put(item));
        }
        JSONObject item = new JSONObject().put("in", request);
        if (customer == null) {
            item.put("errYn", "Y").put("errMsg", "[LOGIN-P]로그인 정보가 맞지 않습니다.").put("list", new JSONArray());
        } else {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String[]> a : customer.accounts.entrySet()) {
                list.put(new JSONObject().put("acctNo", a.getKey()).put("acctNm", a.getValue()[0]).put("balance", a.getValue()[1]).put("curCd", "KRW"));
            }
            item.put("errYn", "N").put("errMsg", "").put("list", list);
        }
        return reply.put("outB0001", item);
    }

    /** AES-CBC under the parameter key and IV the SDK is provisioned with (stubs/native/WiseB1SSecureUtil.c), Base64. */
    private static String encrypt(String plain) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec("b1s-standin-param-key-0123456789".getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec("b1s-param-iv-016".getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(String code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
