package com.priralio.fido.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.priralio.fido.api.param.request.ReqAuthenticate;
import com.priralio.fido.api.param.request.ReqDeregister;
import com.priralio.fido.api.param.request.ReqRegister;
import com.priralio.fido.api.param.response.ResCheckInfo;
import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorListener;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ErrorCode;
import com.priralio.fido.authenticator.ExternAuthenticatorInterface;
import com.priralio.fido.authenticator.MessageCode;
import com.priralio.fido.authenticator.PinData;
import com.priralio.fido.authenticator.fingerprint.old.OldFingerprintAuthKeyStoreM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.crypto.Cipher;

import host.AndroidKeyStoreProvider;
import server.FidoRp;
import server.StandInServer;

/** Registration, authentication and deregistration of a PIN authenticator through the FIDO API and UAFProcessor against the stand-in RP. */
@RunWith(RobolectricTestRunner.class)
public class FidoUafTest {
    private final Fido fido = Fido.getInstance();
    private final List<MessageCode> messages = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        System.setProperty("fido.server", FidoRp.register());
        context = RuntimeEnvironment.getApplication();
        // Normal permissions of the manifest, which Android grants at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The facet ID is the hash of the app's signing certificate; any certificate will do.
        KeyStore cacerts = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
        byte[] cert = cacerts.getCertificate(cacerts.aliases().nextElement()).getEncoded();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{new Signature(cert)};

        FidoSetting setting = new FidoSetting();
        setting.setAppUserId("user-" + UUID.randomUUID());
        setting.setAppUserPartIdx("1");
        setting.setDeviceId("device-1");
        fido.setFidoSetting(setting);
        assertEquals(ResultCode.SUCCESS, fido.checkSupportDevice(context).getResultCode());
    }

    @After
    public void tearDown() {
        fido.clear();
    }

    @Test
    public void registerAuthenticateListAndDeregister() {
        assertEquals(ResultCode.SUCCESS, register("12345678"));
        assertEquals(List.of(AuthenticatorType.PIN), checkInfo().getRegisteredAuthenticatorTypes());

        assertEquals(ResultCode.SUCCESS, authenticate("12345678"));

        ReqDeregister deregister = new ReqDeregister();
        deregister.setAuthenticatorType(AuthenticatorType.PIN);
        assertEquals(ResultCode.SUCCESS, await(l -> fido.deRegister(context, 3, deregister, l)).getResultCode());
        assertTrue(checkInfo().getRegisteredAuthenticatorTypes().isEmpty());
    }

    @Test
    public void wrongPinAndTamperedAssertionAreRefused() throws Exception {
        assertEquals(ResultCode.SUCCESS, register("12345678"));

        assertEquals(ResultCode.CANCELED, authenticate("87654321"));
        assertEquals(List.of(MessageCode.ACQUIRED_MISMATCH), messages);

        // A relay that flips the last byte of the assertion's signature on its way to the RP.
        FidoRp rp = new FidoRp();
        StandInServer.addContext("/fido/auth", exchange -> {
            exchange.setStreams(new ByteArrayInputStream(flipSignatureByte(exchange.getRequestBody().readAllBytes())), null);
            rp.handle(exchange);
        });
        try {
            assertEquals(ResultCode.NETWORK_API_ERROR, authenticate("12345678"));
        } finally {
            StandInServer.addContext("/fido/auth", rp);
        }
    }

    @Test
    public void checkInfoAnswersWhenTheDeviceLostItsPinRegistration() {
        assertEquals(ResultCode.SUCCESS, register("12345678"));
        String user = fido.getCurrentSetting().getAppUserId();
        // The device's FIDO data is reset while the RP still holds the PIN registration; the same user comes back.
        assertEquals(ResultCode.SUCCESS, await(l -> fido.resetInfo(context, 7, l)).getResultCode());
        fido.getCurrentSetting().setAppUserId(user);
        fido.getCurrentSetting().setAppUserPartIdx("1");

        assertTrue(checkInfo().getRegisteredAuthenticatorTypes().isEmpty());
    }

    @Test
    public void apisStillRunOneAtATimeAfterClear() throws InterruptedException {
        fido.clear();

        AtomicReference<Result<ResCheckInfo>> first = new AtomicReference<>();
        fido.checkInfo(context, 5, (id, r) -> first.set(r));
        assertEquals(ResultCode.ERROR_ALREADY_PROCESSING_OTHER_API, await(l -> fido.checkInfo(context, 6, l)).getResultCode());
        for (long end = System.currentTimeMillis() + 20_000; first.get() == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ResultCode.SUCCESS, first.get().getResultCode());
    }

    @Test
    public void oldFingerprintStoreKeepsThePinItEncrypted() throws Exception {
        OldFingerprintAuthKeyStoreM store = new OldFingerprintAuthKeyStoreM(context);
        store.writePin(store.getCipher(Cipher.ENCRYPT_MODE).doFinal("1234".getBytes()));
        assertArrayEquals("1234".getBytes(), store.getCipher(Cipher.DECRYPT_MODE).doFinal(store.readPin()));
    }

    @Test
    public void anAuthenticatorThatFailsToStartReportsAnError() {
        // an authenticator whose hardware fails when the PIN screen starts it
        AtomicReference<ErrorCode> error = new AtomicReference<>();
        AbsAuthenticator authenticator = new AbsAuthenticator(null) {
            @Override protected AuthenticatorType getAuthenticatorType() { return AuthenticatorType.PIN; }
            @Override public boolean hasEnrolled() { return true; }
            @Override public boolean isHardwareDetected() { return true; }
            @Override public void startAuthenticate() { throw new IllegalStateException("hardware unavailable"); }
        };
        authenticator.setAuthenticatorListener(new AuthenticatorListener() {
            @Override public void onError(AuthenticatorType type, ErrorCode code, CharSequence message) { error.set(code); }
            @Override public void onSuccess(AuthenticatorType type, Bundle data) { }
        });
        ExternAuthenticatorInterface screen = keypad("12345678");
        authenticator.setExternAuthenticatorInterface(screen);
        assertTrue(authenticator.prepareAuthenticate());
        screen.doAuthenticate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorCode.ERROR_UNABLE_TO_PROCESS, error.get());
    }

    private static byte[] flipSignatureByte(byte[] body) throws IOException {
        String[] form = new String(body, StandardCharsets.UTF_8).split("&");
        try {
            for (int i = 0; i < form.length; i++) {
                if (!form[i].startsWith("uafResponse=")) continue;
                JSONObject message = new JSONObject(URLDecoder.decode(form[i].substring(12), StandardCharsets.UTF_8));
                JSONArray responses = new JSONArray(message.getString("uafProtocolMessage"));
                JSONObject assertion = responses.getJSONObject(0).getJSONArray("assertions").getJSONObject(0);
                byte[] bytes = Base64.getUrlDecoder().decode(assertion.getString("assertion"));
                bytes[bytes.length - 1] ^= 1;
                assertion.put("assertion", Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
                message.put("uafProtocolMessage", responses.toString());
                form[i] = "uafResponse=" + URLEncoder.encode(message.toString(), StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return String.join("&", form).getBytes(StandardCharsets.UTF_8);
    }

    private ResultCode register(String pin) {
        ReqRegister request = new ReqRegister();
        request.setAuthenticatorType(AuthenticatorType.PIN);
        request.setExternAuthenticatorInterface(keypad(pin));
        return await(l -> fido.register(context, 1, request, l)).getResultCode();
    }

    private ResultCode authenticate(String pin) {
        ReqAuthenticate request = new ReqAuthenticate();
        request.setAuthenticatorType(AuthenticatorType.PIN);
        request.setExternAuthenticatorInterface(keypad(pin));
        return await(l -> fido.authenticate(context, 2, request, l)).getResultCode();
    }

    private ResCheckInfo checkInfo() {
        Result result = await(l -> fido.checkInfo(context, 4, l));
        assertEquals(ResultCode.SUCCESS, result.getResultCode());
        return (ResCheckInfo) result.getApiResponse();
    }

    /** The PIN screen: enters the PIN when shown, and gives up on the first message (e.g. a mismatch). */
    private ExternAuthenticatorInterface keypad(String pin) {
        return new ExternAuthenticatorInterface() {
            @Override public void show(AuthenticatorType type) { doAuthenticate(); }
            @Override public void dismiss(AuthenticatorType type) { }
            @Override public PinData getPin(AuthenticatorType type) {
                return new PinData(pin) {
                    @Override public String getPlainData() { return pin; }
                };
            }
            @Override public View getView(AuthenticatorType type) { return null; }
            @Override public void onMessage(AuthenticatorType type, MessageCode code, CharSequence text) {
                messages.add(code);
                cancelAuthenticate();
            }
            @Override public void onProgress(AuthenticatorType type, boolean isProgress) { }
        };
    }

    /** Runs the main looper until the API answers (the RP is reached over real HTTP). */
    private Result await(Consumer<FidoListener> call) {
        AtomicReference<Result> result = new AtomicReference<>();
        call.accept((id, r) -> result.set(r));
        for (long end = System.currentTimeMillis() + 20_000; result.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("no answer", result.get() != null);
        return result.get();
    }
}
