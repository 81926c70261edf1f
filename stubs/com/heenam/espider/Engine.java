// Stand-in for the e-spider scraping engine: logs each job into its target on the stand-in server (system property standin.server) with the job's certificate, and reports through EngineInterface.
package com.heenam.espider;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Engine {
    /** Result codes carry this flag beside the target's code (the caller keeps the low 12 bits). */
    private static final int ERROR_FLAG = 0x1000;
    private static final int WRONG_PASSWORD = 2302, TARGET_UNREACHABLE = 2808;
    private static Engine instance;

    private EngineInterface engineInterface;
    private String licenseKey;
    private int threadCount = 1;
    private boolean autoStop;
    private ExecutorService pool;

    private Engine() {
    }

    public static synchronized Engine getInstatnce(Context context) {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    public void setInterface(EngineInterface engineInterface) {
        this.engineInterface = engineInterface;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = Math.max(1, threadCount);
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    public synchronized void startEngine() {
        stopEngine();
        pool = Executors.newFixedThreadPool(threadCount);
    }

    public synchronized void stopEngine() {
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    /** Runs every job on the pool; with auto stop, engineStatus(0) follows the last result. */
    public synchronized void startJob() {
        final EngineInterface listener = engineInterface;
        final ExecutorService jobs = pool;
        if (listener == null || jobs == null) {
            return;
        }
        String server = System.getProperty("standin.server");
        if (server == null) {
            listener.engineSystemError(this, -1, "no target server");
            return;
        }
        int count = listener.numberOfJobInEngine(this);
        final AtomicInteger left = new AtomicInteger(count);
        if (count == 0 && autoStop) {
            listener.engineStatus(this, 0);
        }
        for (int i = 0; i < count; i++) {
            final int job = i, thread = i % threadCount;
            jobs.execute(() -> {
                runJob(listener, server, thread, job);
                if (left.decrementAndGet() == 0 && autoStop) {
                    listener.engineStatus(this, 0);
                }
            });
        }
    }

    private void runJob(EngineInterface listener, String server, int thread, int job) {
        listener.engineJobStatus(this, thread, job, 1);
        HashMap<String, String> module = listener.engineGetJob(this, job);
        String require = "{\"loginInfo\":{\"reqCertFile\":\"\",\"reqKeyFile\":\"\",\"reqCertPass\":\"\",\"reqUserName\":\"\",\"reqIdentity\":\"\"},"
                + "\"paramInfo\":{},\"paramExtInfo\":{}}";
        String answer = module == null ? null : listener.engineGetParam(this, thread, job, require, true);
        if (answer == null) {
            listener.engineResult(this, thread, job, ERROR_FLAG | 1, "작업 정보가 없습니다.", "no job", null);
            return;
        }
        String code = module.get("country") + module.get("organization") + module.get("suborganization") + module.get("code");
        try {
            JSONObject params = new JSONObject(answer), login = params.getJSONObject("loginInfo");
            byte[] certDer = Files.readAllBytes(Paths.get(login.getString("reqCertFile")));
            PrivateKey key;
            try {
                key = decryptKey(Files.readAllBytes(Paths.get(login.getString("reqKeyFile"))), login.getString("reqCertPass"));
            } catch (Exception e) {
                listener.engineResult(this, thread, job, ERROR_FLAG | WRONG_PASSWORD, "인증서 비밀번호가 틀렸습니다.", e.toString(), null);
                return;
            }
            String identity = login.getString("reqIdentity");
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(key);
            signer.update((identity + code).getBytes(StandardCharsets.UTF_8));
            JSONObject request = new JSONObject()
                    .put("cert", Base64.getEncoder().encodeToString(certDer))
                    .put("signature", Base64.getEncoder().encodeToString(signer.sign()))
                    .put("userName", login.getString("reqUserName"))
                    .put("identity", identity)
                    .put("paramInfo", params.optJSONObject("paramInfo"));
            listener.engineJobPercent(this, thread, job, 50);
            JSONObject reply = new JSONObject(post(server + "/espider/" + code, request.toString()));
            int err = reply.optInt("errCode", -1);
            listener.engineJobPercent(this, thread, job, 100);
            if (err == 0) {
                listener.engineResult(this, thread, job, 0, "", "", reply.toString());
            } else {
                listener.engineResult(this, thread, job, ERROR_FLAG | err, reply.optString("errMsg"), reply.optString("errMsg"), null);
            }
        } catch (Exception e) {
            listener.engineResult(this, thread, job, ERROR_FLAG | TARGET_UNREACHABLE, "기관 접속에 실패했습니다.", e.toString(), null);
        }
    }

    /** The key file is a password-encrypted PKCS#8 key. */
    private static PrivateKey decryptKey(byte[] keyFile, String password) throws Exception {
        EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(keyFile);
        SecretKeyFactory factory = SecretKeyFactory.getInstance(info.getAlgName());
        byte[] pkcs8 = info.getKeySpec(factory.generateSecret(new PBEKeySpec(password.toCharArray()))).getEncoded();
        return KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(pkcs8));
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
