package com.zenvetia.kicapasslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvetia.kicapasslibrary.util.KICAPassResult;
import com.zenvetia.kicapasslibrary.util.PassDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import host.AndroidKeyStoreProvider;
import server.CmpCa;

/** Issue, sign and revoke a certificate through the library against the stand-in CA. */
@RunWith(RobolectricTestRunner.class)
public class KICAPassTest {
    private static final String DEVICE = "device-1";
    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        System.setProperty(PassDefine.PROP_CA_URL, CmpCa.start());
        context = RuntimeEnvironment.getApplication();
    }

    private static JsonObject await(Consumer<KICAPassLibraryCallback> call) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        call.accept(result::set);
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return JsonParser.parseString(result.get()).getAsJsonObject();
    }

    private static HashMap<String, String> issueParams(String refNo, String authCd) {
        HashMap<String, String> p = new HashMap<>();
        p.put("refNo", refNo);
        p.put("authCd", authCd);
        p.put("uniqueValue", "user01abcdefghij");
        p.put("deviceId", DEVICE);
        p.put("phoneNo", "01012345678");
        p.put("telcoTyCd", "L");
        return p;
    }

    private JsonObject sign(String uniqueKey) {
        HashMap<String, String> p = new HashMap<>();
        p.put(PassDefine.KEY_UNIQUEKEY, uniqueKey);
        p.put(PassDefine.KEY_SIGNTARGET, "sign me");
        p.put(PassDefine.KEY_DEVICEID, DEVICE);
        AtomicReference<String> result = new AtomicReference<>();
        new KICAPassSign(context).passSign(p, result::set);
        return JsonParser.parseString(result.get()).getAsJsonObject();
    }

    private static int code(JsonObject o) {
        return o.get("resultCode").getAsInt();
    }

    @Test
    public void issueSignAndRevoke() throws Exception {
        CmpCa.register("REF-1", "AUTH-1", "CN=홍길동,OU=RA,O=KICA,C=KR");
        JsonObject issued = await(cb -> new KICAPassIssue(context).passIssue(issueParams("REF-1", "AUTH-1"), cb));
        assertEquals(issued.toString(), KICAPassResult.CODE_SUCCESS, code(issued));
        KICAPassIssue issue = new KICAPassIssue(context);
        assertTrue(issue.getSignCertState());
        assertEquals("홍길동", issue.getUserName());
        String serial = issued.get("certSerialNo").getAsString();

        JsonObject signed = sign("user01abcdefghij");
        assertEquals(signed.toString(), KICAPassResult.CODE_SUCCESS, code(signed));
        assertFalse(signed.get("digitalSignature").getAsString().isEmpty());
        assertEquals(serial, signed.getAsJsonObject("certificateInfo").get("serialNo").getAsString());
        assertEquals(KICAPassResult.CODE_SIGN_CREATECERT_FAIL, code(sign("wrong password")));

        JsonObject revoked = await(cb -> new KICAPassRevoke(context).passRevoke(DEVICE, cb));
        assertEquals(revoked.toString(), KICAPassResult.CODE_SUCCESS, code(revoked));
        assertTrue(CmpCa.isRevoked(new BigInteger(serial)));
        assertFalse(issue.getSignCertState());
        assertEquals(KICAPassResult.CODE_SIGN_GETCERT_FAIL, code(sign("user01abcdefghij")));
        assertEquals(KICAPassResult.CODE_REVOKE_NO_CERT, code(await(cb -> new KICAPassRevoke(context).passRevoke(DEVICE, cb))));
    }

    @Test
    public void caRefusesWrongAuthCodeAndReusedReference() throws Exception {
        CmpCa.register("REF-2", "AUTH-2", "CN=Kim,O=KICA,C=KR");
        assertEquals(KICAPassResult.CODE_ISSUE_CMP_FAIL, code(await(cb -> new KICAPassIssue(context).passIssue(issueParams("REF-2", "WRONG"), cb))));
        assertEquals(KICAPassResult.CODE_SUCCESS, code(await(cb -> new KICAPassIssue(context).passIssue(issueParams("REF-2", "AUTH-2"), cb))));
        assertEquals(KICAPassResult.CODE_ISSUE_CMP_FAIL, code(await(cb -> new KICAPassIssue(context).passIssue(issueParams("REF-2", "AUTH-2"), cb))));
    }
}
