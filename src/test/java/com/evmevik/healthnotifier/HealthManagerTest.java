package com.evmevik.healthnotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evmevik.healthnotifier.bridge.HealthBridgeJavascript;
import com.evmevik.healthnotifier.certification.CertFileInfo;
import com.evmevik.healthnotifier.constants.Constants;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.secure.HideKey;
import com.evmevik.healthnotifier.ui.popup.CountDownLoadingPopup;
import com.evmevik.healthnotifier.ui.popup.TermsPopup;
import com.evmevik.healthnotifier.ui.screen.auth.AuthActivity;
import com.evmevik.healthnotifier.ui.screen.auth.fragments.AuthCertMainFragment;
import com.evmevik.healthnotifier.ui.screen.web.WebActivity;

import com.nortevia.xecure.util.XUtil;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.TBSCertificate;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.V3TBSCertificateGenerator;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AlgorithmParameters;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.HealthServer;
import server.StandInServer;

/** The health protector job as the app's HealthProtectorExternalSvc starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK alone, without the app's start
public class HealthManagerTest {
    private static final String TOKEN = "tok-0123456789abcdef", IDENTITY = "9001011234567", NAME = "홍길동";
    private final List<String> bridgeCalls = new ArrayList<>();
    private final HealthBridgeInterface bridge = new HealthBridgeInterface() {
        public void beginAuthentication() { bridgeCalls.add("begin"); }
        public void finishAuthentication(boolean isSuccess) { bridgeCalls.add("finishAuth"); }
        public void selectMenuItem(String menuId) { bridgeCalls.add("menu " + menuId); }
        public void finishHealth() { bridgeCalls.add("finishHealth"); }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HealthManager.getInstance().clearData();
        XUtil.initializeXecureCoreConfig(app, false);   // this test's app data, as a fresh process has it
        HealthServer.register();
        Constants.serverUrl = StandInServer.start() + "/";
        HealthServer.addRecord(IDENTITY, NAME, "KRPP0002010120", new JSONObject().put("resCheckupYear", "2025").put("resDate", "20250301"));
        writeCert("cn=" + NAME + "()0001,ou=personal,o=yessign,c=kr", new Date(System.currentTimeMillis() + 86400000L * 365), "pw1234!");
        writeCert("cn=" + NAME + "()0002,ou=personal,o=yessign,c=kr", new Date(System.currentTimeMillis() - 86400000L), "pw1234!");
    }

    @Test
    public void agreementAndScrapingReachTheBridge() throws Exception {
        HealthBridgeJavascript js = new HealthBridgeJavascript();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HealthManager.getInstance().launchHealthService(host, Constants.serverUrl + "free/health/main?token=" + TOKEN, js, bridge);
        Intent started = waitFor(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView webView = web.findViewById(R.id.healthWebView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("token=" + TOKEN));
        assertEquals(js, shadowOf(webView).getJavascriptInterface("healthJs"));

        // the page hands over the user, then asks for the health scraping agreement
        js.sendUserInfo(new JSONObject().put("name", pageEncrypt(NAME)).put("phone", pageEncrypt("01012345678"))
                .put("birth", pageEncrypt("900101")).toString());
        js.requestScrapAgree("{\"type\":\"M\"}");
        TermsPopup terms = (TermsPopup) ShadowDialog.getLatestDialog();
        waitFor(() -> UserInfo.getInstance().hasModuleCodes() ? true : null);
        terms.findViewById(R.id.allAgreeButton).performClick();
        terms.findViewById(R.id.confirmButton).performClick();

        Intent authIntent = shadowOf(web).getNextStartedActivityForResult().intent;
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, authIntent).setup();
        AuthCertMainFragment certs = selectCert(auth, 0, "pw1234!");
        certs.startHealthScrapping(auth.get());
        waitFor(() -> auth.get().isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
        assertTrue(HealthServer.received.get("checkup").toString().contains("Y,2025"));

        shadowOf(web).receiveResult(authIntent, Activity.RESULT_OK, null);
        js.getMedicalInfo("{\"callbackId\":\"cb1\",\"type\":\"KRPP0002010120\"}");
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:window.appInterface.callback(\"cb1\"") && script.contains("\"resCheckupYear\":\"2025\""));
        js.closeHealth();
        assertEquals(Arrays.asList("finishHealth"), bridgeCalls);
    }

    @Test
    public void expiredCertificateIsReportedNotUsed() {
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class).setup();
        selectCert(auth, 1, null);
        assertEquals(app.getString(R.string.cert_expire_text), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(UserInfo.getInstance().getCertFile());
    }

    @Test
    public void deletingACertificateWhoseFileIsGoneUpdatesTheList() {
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class).setup();
        ListView list = selectCert(auth, 1, null).getView().findViewById(R.id.listView);
        new File(((CertFileInfo) list.getAdapter().getItem(0)).getCertPath()).delete();
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, list.getCount());   // the list view was told, so its next layout doesn't throw
    }

    @Test
    public void wrongCertificatePasswordStopsBeforeScraping() {
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class).setup();
        selectCert(auth, 0, "wrong").startHealthScrapping(auth.get());
        shadowOf(Looper.getMainLooper()).idle();
        String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertEquals(app.getString(R.string.error_scrapping_2302) + "\n[에러코드:2302]", message);
        assertTrue(!auth.get().isFinishing() && !UserInfo.getInstance().hasModuleCodes());
    }

    @Test
    public void scrapingWithoutUserInfoIsReportedNotFinished() {
        // the page never sent the user's name and phone: the health request must end in an error, not a finished auth
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class).setup();
        selectCert(auth, 0, "pw1234!").startHealthScrapping(auth.get());
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(latest), latest instanceof AlertDialog);
        assertEquals(app.getString(R.string.error_scrapping_retry) + "\n[에러코드:-1]", shadowOf((AlertDialog) latest).getMessage().toString());
        assertTrue(!auth.get().isFinishing());
    }

    @Test
    public void countdownPopupCountsOnTheScreenAndStopsOnClose() throws Exception {
        List<Integer> results = new ArrayList<>();
        CountDownLoadingPopup popup = new CountDownLoadingPopup(Robolectric.buildActivity(Activity.class).setup().get(),
                (p, result, extra) -> results.add(result));
        popup.show();
        TextView time = popup.findViewById(R.id.scrapTimerTextView);
        waitFor(() -> time.getText().toString().equals("00:00:28") ? true : null);
        popup.findViewById(R.id.healthCloseButton).performClick();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:28", time.getText().toString());
        assertEquals(Arrays.asList(99), results);
    }

    /** Past the resident number page, picks a row of the certificate list (0 valid, 1 expired) and gives its password. */
    private static AuthCertMainFragment selectCert(ActivityController<AuthActivity> auth, int row, String password) {
        UserInfo.getInstance().setResidentBack("1234567");
        auth.get().findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AuthCertMainFragment certs = (AuthCertMainFragment) auth.get().getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        ListView list = certs.getView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View item = list.getAdapter().getView(row, null, list);
        assertTrue(((TextView) item.findViewById(R.id.nameTextView)).getText().toString().endsWith("000" + (row + 1)));
        item.findViewById(R.id.itemSelectButton).performClick();   // a valid one opens the password keypad
        if (password != null) {
            UserInfo.getInstance().getCertFile().setPassword(password);
        }
        return certs;
    }

    /** Polls while the main looper runs, for work done on the SDK's and the engine's threads. */
    private static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** What the service page sends: AES-CBC under token + secure key, IV the token. */
    private static String pageEncrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf((TOKEN + HideKey.getSecureKey()).getBytes(StandardCharsets.UTF_8), 32), "AES"),
                new IvParameterSpec(Arrays.copyOf(TOKEN.getBytes(StandardCharsets.UTF_8), 16)));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** An NPKI folder in app data: a self-signed certificate and its password-encrypted key. */
    private void writeCert(String dn, Date notAfter, String password) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        X500Name name = new X500Name(dn);
        tbs.setSerialNumber(new ASN1Integer(notAfter.getTime()));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(notAfter.getTime() - 86400000L * 730)));
        tbs.setEndDate(new Time(notAfter));
        tbs.setSignature(alg);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        TBSCertificate cert = tbs.generateTBSCertificate();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(cert.getEncoded());
        File dir = new File(app.getFilesDir(), "NPKI/yessign/USER/" + dn);
        dir.mkdirs();
        Files.write(new File(dir, "signCert.der").toPath(), new DERSequence(new ASN1Encodable[]{cert, alg, new DERBitString(signer.sign())}).getEncoded());
        PBEParameterSpec spec = new PBEParameterSpec(new byte[8], 1000);
        Cipher pbe = Cipher.getInstance("PBEWithSHA1AndDESede");
        pbe.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithSHA1AndDESede").generateSecret(new PBEKeySpec(password.toCharArray())), spec);
        AlgorithmParameters params = AlgorithmParameters.getInstance("PBEWithSHA1AndDESede");
        params.init(spec);
        Files.write(new File(dir, "signPri.key").toPath(), new EncryptedPrivateKeyInfo(params, pbe.doFinal(keys.getPrivate().getEncoded())).getEncoded());
    }
}
