package com.evmevik.b1s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.b1s.infotech.InfotechErrorType;
import com.evmevik.b1s.infotech.InfotechManager;
import com.evmevik.b1s.infotech.model.BankDetailAccountResponse;
import com.evmevik.b1s.infotech.model.IFTBaseResponse;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.ui.activity.B1SActivity;
import com.evmevik.b1s.ui.activity.RegistBankActivity;
import com.evmevik.b1s.ui.activity.SignInActivity;
import com.evmevik.b1s.ui.fragment.IdPwFragment;
import com.evmevik.b1s.ui.adapter.TabPagerAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.BankServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK alone, without the app's start
public class Bank1SSDKTest {
    @BeforeClass
    public static void bank() {
        BankServer.register();
        BankServer.openAccount("004", "hong", "pw-1234", "12345678901", "입출금", 150000);
    }

    /** Waits for the background work, then runs what it posted to the main thread. */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void registersABankAccountAndListsItsBalance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        B1SServerJavascriptInterface page = new B1SServerJavascriptInterface();
        Bank1SSDK.getInstance().openBank1SService(app, "https://portal.example/bank/prv/main?accessToken=t1", page);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(B1SActivity.class.getName(), opened.getComponent().getClassName());
        B1SActivity main = Robolectric.buildActivity(B1SActivity.class, opened).setup().get();

        ArrayList<String> banks = new ArrayList<>();
        banks.add("004");
        main.openSignIn(banks, null);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        IdPwFragment idPw = (IdPwFragment) ((TabPagerAdapter) ((androidx.viewpager.widget.ViewPager) signIn.findViewById(R.id.auth_pager)).getAdapter()).getItem(1);
        ((EditText) idPw.getView().findViewById(R.id.input_id)).setText("hong");
        ((TextView) idPw.getView().findViewById(R.id.input_pw)).setText("pw-1234");
        idPw.getView().findViewById(R.id.bottom_btn).performClick();
        settle(() -> shadowOf(signIn).peekNextStartedActivity() != null);

        Intent regist = shadowOf(signIn).getNextStartedActivity();
        assertEquals(RegistBankActivity.class.getName(), regist.getComponent().getClassName());
        RegistBankActivity result = Robolectric.buildActivity(RegistBankActivity.class, regist).setup().get();
        RecyclerView list = result.findViewById(R.id.regist_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        String cached = new com.google.gson.Gson().toJson(BankAccountManager.getInstance().readBankAccountCache(result));
        assertTrue(cached, cached.contains("12345678901") && cached.contains("150000"));

        // The page asks for the registered balance and gets it through its callback.
        page.getRegBalanceSum("{\"callbackId\":\"sum1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String call = shadowOf((android.webkit.WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(call, call.contains("'sum1'") && call.contains("\"balanceAmt\":\"150000\""));
    }

    /** A wrong password for the one bank asked shows the bank's message. */
    @Test
    public void aWrongPasswordShowsTheBanksMessage() throws Exception {
        ArrayList<String> banks = new ArrayList<>();
        banks.add("004");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                SignInActivity.createIntent(RuntimeEnvironment.getApplication(), banks, null, null)).setup().get();
        IdPwFragment idPw = (IdPwFragment) ((TabPagerAdapter) ((androidx.viewpager.widget.ViewPager) signIn.findViewById(R.id.auth_pager)).getAdapter()).getItem(1);
        ((EditText) idPw.getView().findViewById(R.id.input_id)).setText("hong");
        ((TextView) idPw.getView().findViewById(R.id.input_pw)).setText("wrong");
        idPw.getView().findViewById(R.id.bottom_btn).performClick();
        settle(() -> idPw.messageDialog != null);

        assertEquals("로그인 정보가 맞지 않습니다.", ((TextView) idPw.messageDialog.findViewById(R.id.dialog_text)).getText().toString());
    }

    /** An account the bank listed but whose detail it refuses goes back to the page as failed. */
    @Test
    public void aRefusedAccountDetailGoesBackAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.evmevik.b1s.utils.DeviceUtil.setDataFromUri("https://portal.example/bank/prv/main?accessToken=t3");
        ArrayList<String> banks = new ArrayList<>();
        banks.add("004");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, SignInActivity.createIntent(app, banks, "login_dd", null)).setup().get();
        com.evmevik.bank1s.data.ResultData scrap = new com.evmevik.bank1s.data.ResultData();
        com.evmevik.bank1s.data.UserData.IDPWItem login = new com.evmevik.bank1s.data.UserData.IDPWItem();
        login.setId("hong");
        login.setPw("pw-1234");
        scrap.setIdpwItem(login);
        com.evmevik.bank1s.data.ResultData.ResultItem bank = new com.evmevik.bank1s.data.ResultData.ResultItem();
        bank.setType("004");
        bank.setSelected(true);
        bank.setMessage("{\"outB0001\":{\"errYn\":\"N\",\"in\":{\"bankCd\":\"004\"},\"list\":[{\"acctNo\":\"99999999999\",\"acctNm\":\"입출금\"}]}}");
        scrap.setResultItem(new ArrayList<>(java.util.Collections.singletonList(bank)));
        signIn.sendDdResult("{\"callbackId\":\"dd1\",\"option\":{}}", new com.google.gson.Gson().toJson(scrap), result -> { });
        settle(() -> shadowOf(signIn).getResultIntent() != null);

        com.evmevik.b1s.network.model.ATranBankAcntData data = new com.google.gson.Gson().fromJson(
                shadowOf(signIn).getResultIntent().getStringExtra(B1SActivity.extraCallbackData), com.evmevik.b1s.network.model.ATranBankAcntData.class);
        assertEquals("Y", data.getAccounts().get(0).getAcctErrYn());
    }

    /** A login without auto login to a second bank keeps the first bank's login. */
    @Test
    public void aSecondManualLoginKeepsTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BankServer.openAccount("088", "kim", "pw-5678", "22233344455", "입출금", 5000);
        for (String[] login : new String[][]{{"004", "hong", "pw-1234"}, {"088", "kim", "pw-5678"}}) {
            com.evmevik.bank1s.data.BankKeyStore.addBankKey(app, login[0], null, null, new ArrayList<>());
            com.evmevik.bank1s.data.BankKeyStore.detachBankKey(app, login[0], true);   // auto login off
            ArrayList<String> banks = new ArrayList<>();
            banks.add(login[0]);
            SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, SignInActivity.createIntent(app, banks, "login_javascript", null)).setup().get();
            IdPwFragment idPw = (IdPwFragment) ((TabPagerAdapter) ((androidx.viewpager.widget.ViewPager) signIn.findViewById(R.id.auth_pager)).getAdapter()).getItem(1);
            ((EditText) idPw.getView().findViewById(R.id.input_id)).setText(login[1]);
            ((TextView) idPw.getView().findViewById(R.id.input_pw)).setText(login[2]);
            idPw.getView().findViewById(R.id.bottom_btn).performClick();
            settle(signIn::isFinishing);
            assertTrue(signIn.isFinishing());
        }
        assertEquals("hong", BankAccountManager.getInstance().findLoginItem(app, "004").getIdpwItem().getId());
    }

    /** One account's detail as the engine answers it to the SDK's ID login. */
    private static BankDetailAccountResponse.BankDetailAccountItem detail(String acctNo) throws Exception {
        CompletableFuture<IFTBaseResponse> answer = new CompletableFuture<>();
        InfotechManager.getInstance().requestDetailBankAccountShort(RuntimeEnvironment.getApplication(), "004", "hong", "pw-1234", "004", acctNo, "20260101", "20260102", null,
                new InfotechManager.InfotechCallback() {
                    public void onResponse(String key, IFTBaseResponse response) { answer.complete(response); }
                    public void onError(String key, String id) { answer.complete(null); }
                });
        return ((BankDetailAccountResponse) answer.get(10, TimeUnit.SECONDS)).getOutB0002().get(0);
    }

    @Test
    public void refusesAWrongAccountNumber() throws Exception {
        assertEquals("150000", detail("12345678901").getCurBal());
        BankDetailAccountResponse.BankDetailAccountItem wrong = detail("99999999999");
        assertEquals("Y", wrong.getErrYn());
        assertEquals(InfotechErrorType.B0001_S, InfotechErrorType.fromMessage(wrong.getErrMsg()));
    }

    /** A bank's blank balance counts as nothing: the total of the other accounts is still stored. */
    @Test
    public void aBlankBalanceLeavesTheTotalOfTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.evmevik.b1s.infotech.model.BankAccountResponse response = new com.google.gson.Gson().fromJson(
                "{\"outB0001\":{\"errYn\":\"N\",\"in\":{\"bankCd\":\"004\"},\"list\":[{\"acctNo\":\"1\",\"balance\":\"\"},{\"acctNo\":\"2\",\"balance\":\"2000\"}]}}",
                com.evmevik.b1s.infotech.model.BankAccountResponse.class);
        BankAccountManager.getInstance().saveBankAccount(app, response);
        String stored = com.evmevik.b1s.utils.PrefsManager.getInstance(app).getValue("PREF_KEY_B_DATA");
        assertEquals("2000", com.evmevik.b1s.utils.CryptoUtil.decryptEcb(stored, com.evmevik.b1s.utils.CryptoUtil.expandLongKey(
                com.evmevik.b1s.utils.DeviceUtil.getOrCreateLocalKey(app) + android.provider.Settings.Secure.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID))));
    }

    /** The same user data held twice is not held as the same cipher text. */
    @Test
    public void heldUserDataDoesNotRepeatItsCipherText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.evmevik.bank1s.data.UserDataManager manager = com.evmevik.bank1s.data.UserDataManager.getInstance();
        java.lang.reflect.Method hold = manager.getClass().getDeclaredMethod("setEncryptedUserData", android.content.Context.class, String.class);
        java.lang.reflect.Field held = manager.getClass().getDeclaredField("userData");
        hold.setAccessible(true);
        held.setAccessible(true);
        String data = "{\"idpw\":[{\"key\":\"0\",\"id\":\"hong\",\"pw\":\"pw-1234\"}]}";
        hold.invoke(manager, app, data);
        Object first = held.get(manager);
        hold.invoke(manager, app, data);
        assertNotEquals(first, held.get(manager));
        assertEquals(data, manager.getUserData(app));
        manager.reset();
    }

    /** Saved login data is kept in two halves, on the phone and on the server, and reads back whole. */
    @Test
    public void savedLoginDataReadsBackFromItsTwoHalves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.evmevik.b1s.utils.DeviceUtil.setDataFromUri("https://portal.example/bank/prv/main?accessToken=t2");
        com.evmevik.bank1s.data.UserDataManager.getInstance().registerUserData(app, "hong", "pw-1234", null);
        settle(() -> com.evmevik.b1s.utils.PrefsManager.getInstance(app).getValue("PREF_KEY_USER_DATA") != null);
        CompletableFuture<String> read = new CompletableFuture<>();
        com.evmevik.bank1s.data.UserDataHelper.getUserData(app, (ok, value) -> read.complete(value));
        settle(read::isDone);
        assertTrue(read.getNow(null), read.getNow("").contains("pw-1234"));
    }
}
