// Stand-in for the FIDO UAF relying party (RP): issues registration, authentication and deregistration requests with fresh challenges, verifies the attestation and assertion signatures, and keeps each user's registrations in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FidoRp implements HttpHandler {
    /** The AAIDs this RP accepts: PIN, fingerprint, biometric. */
    static final List<String> AAIDS = List.of("003A#0009", "003A#0010", "003A#0090");
    private static final String SUCCESS = "RS1200", INVALID = "RE1400", AUTH_FAILED = "RE1500", REG_FAILED = "RE1502", DEREG_FAILED = "RE1503";
    private static final short REG_ASSERTION = 0x3E01, AUTH_ASSERTION = 0x3E02, KRD = 0x3E03, SIGNED_DATA = 0x3E04, ATTESTATION_FULL = 0x3E07,
            AAID = 0x2E0B, KEYID = 0x2E09, FINAL_CHALLENGE = 0x2E0A, COUNTERS = 0x2E0D, PUB_KEY = 0x2E0C, SIGNATURE = 0x2E06, ATTESTATION_CERT = 0x2E05;

    /** A registered authenticator of a user. */
    static final class Registration {
        final String keyId;
        final PublicKey publicKey;
        long signCounter;

        Registration(String keyId, PublicKey publicKey) {
            this.keyId = keyId;
            this.publicKey = publicKey;
        }
    }

    /** user -> aaid -> registration; user -> main aaid; rootReqId -> {op, user, challenge}. */
    private static final Map<String, Map<String, Registration>> registrations = new ConcurrentHashMap<>();
    private static final Map<String, String> mainAaids = new ConcurrentHashMap<>();
    private static final Map<String, String[]> pending = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /** The AAIDs registered for a user (appUserId/appUserPartIdx). */
    public static java.util.Set<String> registered(String user) {
        return registrations.getOrDefault(user, Map.of()).keySet();
    }

    /** The user's main AAID (null if none set). */
    public static String mainAaid(String user) {
        return mainAaids.get(user);
    }

    /** Adds the RP's paths to the stand-in server and returns the base URL the FIDO client is set to. */
    public static String register() {
        FidoRp handler = new FidoRp();
        StandInServer.addContext("/fido/", handler);
        StandInServer.addContext("/user/", handler);
        return StandInServer.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String user = form.get("appUserId") + "/" + form.get("appUserPartIdx");
            switch (exchange.getRequestURI().getPath()) {
                case "/fido/regReq": answer = request("Reg", user, null); break;
                case "/fido/reg": answer = registration(user, form); break;
                case "/fido/authReq": answer = request("Auth", user, form.get("pTransactionId")); break;
                case "/fido/auth": answer = authentication(user, form); break;
                case "/fido/dreg": answer = deregistration(user, form.get("aaId")); break;
                case "/user/getRegAuthentication": answer = regAuthentication(user); break;
                case "/user/regMainAaid": mainAaids.put(user, form.get("aaid")); answer = status(SUCCESS, ""); break;
                default: answer = status(INVALID, "unknown path");
            }
        } catch (Exception e) {
            answer = status(INVALID, String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A Reg or Auth request: a fresh challenge, kept under a new rootReqId until its response arrives. */
    private JSONObject request(String op, String user, String transactionId) throws JSONException {
        Map<String, Registration> regs = registrations.getOrDefault(user, Map.of());
        JSONArray accepted = new JSONArray();
        if (op.equals("Reg")) {
            for (String aaid : AAIDS) accepted.put(new JSONArray().put(new JSONObject().put("aaid", new JSONArray().put(aaid))));
        } else {
            if (regs.isEmpty()) return status(AUTH_FAILED, "no registered authenticator");
            for (Map.Entry<String, Registration> r : regs.entrySet()) {
                accepted.put(new JSONArray().put(new JSONObject().put("aaid", new JSONArray().put(r.getKey()))
                        .put("keyIDs", new JSONArray().put(r.getValue().keyId))));
            }
        }
        byte[] nonce = new byte[32];
        random.nextBytes(nonce);
        String challenge = b64(nonce), rootReqId = UUID.randomUUID().toString();
        pending.put(rootReqId, new String[]{op, user, challenge, String.valueOf(transactionId)});

        JSONObject message = new JSONObject().put("header", header(op)).put("challenge", challenge)
                .put("policy", new JSONObject().put("accepted", accepted));
        if (op.equals("Reg")) message.put("username", user);
        JSONObject answer = status(SUCCESS, "").put("uafRequest", uafMessage(message)).put("rootReqId", rootReqId);
        if (op.equals("Auth")) answer.put("mainAaid", mainAaids.getOrDefault(user, regs.keySet().iterator().next()));
        return answer;
    }

    private JSONObject registration(String user, Map<String, String> form) throws Exception {
        JSONObject response = openResponse(form, "Reg", user);
        if (response == null) return status(REG_FAILED, "unknown or used request");
        Map<Short, byte[]> assertion = tlv(assertion(response), 0);
        byte[] krd = assertion.get(KRD);
        Map<Short, byte[]> krdTags = tlv(krd, 4), attestation = tlv(assertion.get(ATTESTATION_FULL), 4);
        String aaid = new String(krdTags.get(AAID), StandardCharsets.US_ASCII);
        if (!AAIDS.contains(aaid) || !finalChallengeMatches(response, krdTags)) return status(REG_FAILED, "assertion does not answer the request");

        PublicKey attestationKey = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(attestation.get(ATTESTATION_CERT))).getPublicKey();
        if (!verify(attestationKey, krd, attestation.get(SIGNATURE))) return status(REG_FAILED, "attestation signature invalid");

        registrations.computeIfAbsent(user, k -> new ConcurrentHashMap<>())
                .put(aaid, new Registration(b64(krdTags.get(KEYID)), rsaPublicKey(krdTags.get(PUB_KEY))));
        return status(SUCCESS, "");
    }

    private JSONObject authentication(String user, Map<String, String> form) throws Exception {
        JSONObject response = openResponse(form, "Auth", user);
        if (response == null) return status(AUTH_FAILED, "unknown or used request");
        Map<Short, byte[]> assertion = tlv(assertion(response), 0);
        byte[] signedData = assertion.get(SIGNED_DATA);
        Map<Short, byte[]> tags = tlv(signedData, 4);
        Registration registration = registrations.getOrDefault(user, Map.of()).get(new String(tags.get(AAID), StandardCharsets.US_ASCII));
        if (registration == null || !registration.keyId.equals(b64(tags.get(KEYID)))) return status(AUTH_FAILED, "authenticator not registered");
        if (!finalChallengeMatches(response, tags)) return status(AUTH_FAILED, "assertion does not answer the request");
        if (!verify(registration.publicKey, signedData, assertion.get(SIGNATURE))) return status(AUTH_FAILED, "assertion signature invalid");

        long counter = ByteBuffer.wrap(tags.get(COUNTERS)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        synchronized (registration) {
            if (counter != 0 && counter <= registration.signCounter) return status(AUTH_FAILED, "signature counter went back");
            registration.signCounter = counter;
        }
        byte[] token = new byte[24];
        random.nextBytes(token);
        return status(SUCCESS, "").put("authToken", b64(token)).put("tokenValidTime", String.valueOf(System.currentTimeMillis() + 300_000));
    }

    /** Drops the user's registration of the AAID and tells the client which key to delete. */
    private JSONObject deregistration(String user, String aaid) throws JSONException {
        Registration registration = registrations.getOrDefault(user, new HashMap<>()).remove(aaid);
        if (registration == null) return status(DEREG_FAILED, "authenticator not registered");
        JSONObject message = new JSONObject().put("header", header("Dereg"))
                .put("authenticators", new JSONArray().put(new JSONObject().put("aaid", aaid).put("keyID", registration.keyId)));
        return status(SUCCESS, "").put("uafRequest", uafMessage(message));
    }

    private JSONObject regAuthentication(String user) throws JSONException {
        JSONArray list = new JSONArray();
        for (String aaid : registrations.getOrDefault(user, Map.of()).keySet()) {
            list.put(new JSONObject().put("aaid", aaid).put("userVerification", aaid.equals(AAIDS.get(0)) ? "PIN" : "BIO"));
        }
        return status(SUCCESS, "").put("authenticators", list);
    }

    /** The first UAF response of the message, if it answers a pending request of this op and user (each request answers once). */
    private static JSONObject openResponse(Map<String, String> form, String op, String user) throws JSONException {
        String[] request = pending.remove(String.valueOf(form.get("rootReqId")));
        if (request == null || !request[0].equals(op) || !request[1].equals(user)) return null;
        JSONObject response = new JSONArray(new JSONObject(form.get("uafResponse")).getString("uafProtocolMessage")).getJSONObject(0);
        JSONObject fcParams = new JSONObject(new String(Base64.getUrlDecoder().decode(response.getString("fcParams")), StandardCharsets.UTF_8));
        return fcParams.getString("challenge").equals(request[2]) ? response : null;
    }

    private static byte[] assertion(JSONObject response) throws JSONException {
        return Base64.getUrlDecoder().decode(response.getJSONArray("assertions").getJSONObject(0).getString("assertion"));
    }

    /** The signed data holds SHA-256 of the fcParams text the client sent. */
    private static boolean finalChallengeMatches(JSONObject response, Map<Short, byte[]> tags) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(response.getString("fcParams").getBytes(StandardCharsets.UTF_8));
        return Arrays.equals(hash, tags.get(FINAL_CHALLENGE));
    }

    /** RSASSA-PSS (SHA-256, MGF1 SHA-256, 32-byte salt); the signature may come wrapped as a DER OCTET STRING. */
    private static boolean verify(PublicKey key, byte[] data, byte[] signature) throws GeneralSecurityException {
        if (signature.length > 4 && signature[0] == 0x04 && (signature[1] & 0xFF) == 0x82) signature = Arrays.copyOfRange(signature, 4, signature.length);
        Signature pss = Signature.getInstance("RSASSA-PSS", "SunRsaSign");
        pss.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        pss.initVerify(key);
        pss.update(data);
        return pss.verify(signature);
    }

    /** A DER RSAPublicKey: SEQUENCE { INTEGER modulus, INTEGER exponent }. */
    private static PublicKey rsaPublicKey(byte[] der) throws GeneralSecurityException {
        int[] at = {0};
        derHeader(der, at);
        BigInteger[] values = new BigInteger[2];
        for (int i = 0; i < 2; i++) {
            int length = derHeader(der, at);
            values[i] = new BigInteger(Arrays.copyOfRange(der, at[0], at[0] += length));
        }
        BigInteger modulus = values[0], exponent = values[1];
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
    }

    /** Skips a DER tag and length at at[0] and returns the length. */
    private static int derHeader(byte[] der, int[] at) {
        at[0]++;
        int length = der[at[0]++] & 0xFF;
        if (length > 0x80) {
            int n = length - 0x80;
            length = 0;
            while (n-- > 0) length = (length << 8) | (der[at[0]++] & 0xFF);
        }
        return length;
    }

    /** UAF TLVs (little-endian tag and length) from offset on: tag -> whole TLV for nested tags, value otherwise. */
    private static Map<Short, byte[]> tlv(byte[] data, int offset) {
        Map<Short, byte[]> tags = new HashMap<>();
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(offset);
        while (buffer.remaining() >= 4) {
            int start = buffer.position();
            short tag = buffer.getShort();
            int length = buffer.getShort() & 0xFFFF;
            boolean nested = (tag & 0x1000) != 0 && tag != ATTESTATION_CERT && tag != SIGNATURE;
            tags.put(tag, nested ? Arrays.copyOfRange(data, start, start + 4 + length) : Arrays.copyOfRange(data, start + 4, start + 4 + length));
            buffer.position(nested && (tag == REG_ASSERTION || tag == AUTH_ASSERTION) ? start + 4 : start + 4 + length);
        }
        return tags;
    }

    private static JSONObject header(String op) throws JSONException {
        return new JSONObject().put("upv", new JSONObject().put("major", 1).put("minor", 0)).put("op", op).put("appID", "");
    }

    private static String uafMessage(JSONObject message) throws JSONException {
        return new JSONObject().put("uafProtocolMessage", new JSONArray().put(message).toString()).toString();
    }

    private static JSONObject status(String code, String description) {
        try {
            return new JSONObject().put("statusCode", code).put("description", description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
