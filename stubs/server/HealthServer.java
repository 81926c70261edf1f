// Stand-in for the health notifier's backends: its API (terms, health and insurance data), the scraping targets the e-spider engine logs into, and the certificate-share relay.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HealthServer implements HttpHandler {
    /** Terms and module codes per scrapping type ("M" health, "I" insurance): [item, required] and [country, organization, suborganization, code]. */
    private static final Map<String, String[][]> TERMS = Map.of(
            "M", new String[][]{{"건강정보 조회 동의", "true"}, {"개인정보 수집·이용 동의", "true"}, {"마케팅 정보 수신 동의", "false"}},
            "I", new String[][]{{"보험정보 조회 동의", "true"}, {"개인정보 수집·이용 동의", "true"}});
    private static final Map<String, String[][]> MODULES = Map.of(
            "M", new String[][]{{"KR", "PP", "0002", "010120"}, {"KR", "PP", "0002", "010030"}},
            "I", new String[][]{{"KR", "IN", "0001", "000100"}});

    /** The targets' people: identity -> name, and identity -> module code -> records. */
    private static final Map<String, String> people = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, JSONArray>> records = new ConcurrentHashMap<>();
    /** What the app sent: "health" / "insurance" / "checkup" -> encrypted phone -> bodies. */
    public static final Map<String, Map<String, List<String>>> received = new ConcurrentHashMap<>();
    /** Certificate-share relay: authentication code -> uploaded certificate (null until uploaded). */
    private static final Map<String, JSONObject> shares = new ConcurrentHashMap<>();

    public static void register() {
        HealthServer handler = new HealthServer();
        StandInServer.addContext("/health/", handler);
        StandInServer.addContext("/espider/", handler);
        StandInServer.addContext("/XCS", handler);
    }

    /** A person known to the scraping targets, with one record of a module. */
    public static void addRecord(String identity, String name, String moduleCode, JSONObject record) {
        people.put(identity, name);
        records.computeIfAbsent(identity, k -> new ConcurrentHashMap<>()).computeIfAbsent(moduleCode, k -> new JSONArray()).put(record);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/espider/")) {
                reply(exchange, 200, scrape(path.substring("/espider/".length()), new JSONObject(body)).toString());
                return;
            }
            Map<String, String> form = parseForm(body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body);
            switch (path) {
                case "/health/app/v2/agree/get.json":
                    reply(exchange, 200, terms(form.get("type")).toString());
                    break;
                case "/health/terms":
                    reply(exchange, 200, "<html><body><h1>" + form.get("item") + "</h1></body></html>");
                    break;
                case "/health/app/v2/health/data/add.json":
                    reply(exchange, 200, store("health", form.get("phone"), form.get("healthInfo")));
                    break;
                case "/health/app/v2/insurance/add.json":
                    reply(exchange, 200, store("insurance", form.get("phone"), form.get("insrInfo")));
                    break;
                case "/health/user/checkup/mod.json":
                    reply(exchange, 200, store("checkup", form.get("phone"), form.get("healthYn") + "," + form.get("healthYear")));
                    break;
                case "/XCS":
                    share(exchange, form);
                    break;
                default:
                    reply(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            reply(exchange, 400, "{}");
        }
    }

    private static JSONObject terms(String type) throws JSONException {
        JSONObject out = new JSONObject().put("resultCode", "0000");
        JSONArray agree = new JSONArray(), codes = new JSONArray();
        for (String[] t : TERMS.getOrDefault(type, new String[0][])) {
            agree.put(new JSONObject().put("item", t[0]).put("required", Boolean.parseBoolean(t[1]))
                    .put("url", StandInServer.start() + "/health/terms?item=" + java.net.URLEncoder.encode(t[0], StandardCharsets.UTF_8)));
        }
        for (String[] m : MODULES.getOrDefault(type, new String[0][])) {
            codes.put(new JSONObject().put("country", m[0]).put("organization", m[1]).put("suborganization", m[2]).put("code", m[3]));
        }
        return out.put("agreeList", agree).put("insuranceCodeList", codes);
    }

    private static String store(String kind, String phone, String value) {
        if (phone == null || value == null) {
            return "{\"resultCode\":\"9999\"}";
        }
        received.computeIfAbsent(kind, k -> new ConcurrentHashMap<>()).computeIfAbsent(phone, k -> new ArrayList<>()).add(value);
        return "{\"resultCode\":\"0000\"}";
    }

    /**
     * A target's login: the certificate must be valid and have signed identity + module code; the
     * identity must be known under that name. Answers {"errCode", "errMsg", "result": {"lists"}}.
     */
    private static JSONObject scrape(String module, JSONObject request) throws JSONException {
        String identity = request.optString("identity"), name = request.optString("userName");
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(request.getString("cert"))));
            cert.checkValidity();
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(cert.getPublicKey());
            verifier.update((identity + module).getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getDecoder().decode(request.getString("signature")))) {
                return error(2805, "certificate not registered");
            }
        } catch (CertificateExpiredException e) {
            return error(2806, "certificate expired");
        } catch (Exception e) {
            return error(2805, "certificate not registered");
        }
        if (!name.equals(people.get(identity))) {
            return error(2804, "identity mismatch");
        }
        JSONObject param = request.optJSONObject("paramInfo");
        String from = param == null ? "" : param.optString("commStartDate"), to = param == null ? "" : param.optString("commEndDate");
        JSONArray lists = new JSONArray(), all = records.get(identity).getOrDefault(module, new JSONArray());
        for (int i = 0; i < all.length(); i++) {
            String date = all.getJSONObject(i).optString("resDate");
            if (from.isEmpty() || date.isEmpty() || (date.compareTo(from) >= 0 && date.compareTo(to) <= 0)) {
                lists.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("errCode", 0).put("result", new JSONObject().put("lists", lists));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errCode", code).put("errMsg", message);
    }

    /** op=code issues a 12-character code; op=upload stores a certificate under it (the PC side); op=cert hands it out. */
    private static void share(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String code = form.get("code");
        switch (String.valueOf(form.get("op"))) {
            case "code":
                String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
                StringBuilder sb = new StringBuilder();
                SecureRandom random = new SecureRandom();
                for (int i = 0; i < 12; i++) {
                    sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
                }
                shares.put(sb.toString(), new JSONObject());
                reply(exchange, 200, sb.toString());
                return;
            case "upload":
                if (code != null && shares.containsKey(code)) {
                    shares.put(code, new JSONObject(form));
                    reply(exchange, 200, "{}");
                    return;
                }
                break;
            case "cert":
                JSONObject cert = code == null ? null : shares.get(code);
                if (cert != null && cert.has("signCert")) {
                    shares.remove(code);
                    reply(exchange, 200, cert.toString());
                    return;
                }
                break;
            default:
        }
        reply(exchange, 404, "{}");
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
