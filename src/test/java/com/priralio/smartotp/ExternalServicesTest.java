package com.priralio.smartotp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.evmevik.b1s.B1SServerJavascriptInterface;
import com.evmevik.b1s.ui.activity.B1SActivity;
import com.evmevik.healthnotifier.ui.screen.web.WebActivity;
import com.lorvadex.passcar.PassCarMainActivity;
import com.priralio.smartotp.databinding.FragmentVasJoinTermsFreeBinding;
import com.priralio.smartotp.externalservice.healthprotector.HealthProtectorBridgeJavascript;
import com.priralio.smartotp.framework.constants.VasProcessType;
import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.ui.MainActivity;
import com.priralio.smartotp.ui.MainServiceActivity;
import com.priralio.smartotp.ui.ProcessType;
import com.priralio.smartotp.ui.mdls.MdlsActivity;
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

import server.AppServer;
import server.BankServer;

/** The SDK screens that the value-added services open for a member. */
@RunWith(RobolectricTestRunner.class)
public class ExternalServicesTest {
    /** A member joins the service from its screen (free terms, PIN); the screen then opens the service's SDK. */
    static void joinAndOpen(String vasCd) throws Exception {
        Members.join();
        MainJobsTest.open(MainServiceActivity.class, new Intent().putExtra(MainServiceActivity.KEY_EXTERNAL_SERVICE_ID, vasCd)
                .putExtra(MainServiceActivity.KEY_PROCESS_TYPE, ProcessType.JOIN).putExtra(MainServiceActivity.KEY_JOIN_VAS_PROCESS_TYPE, VasProcessType.FREE));
        new ViewModelProvider((FragmentActivity) AppStart.top).get(VasJoinTermsViewModel.class).processAllAgree();
        ((FragmentVasJoinTermsFreeBinding) ReflectionHelpers.getField(AppStart.shownFragment(), "dataBinding")).btnAgree.performClick();
        AppStart.settle(2);
        AppStart.type(Members.PIN);
        AppStart.settle(5);
    }

    /**
     * The member joins and opens the service: its SDK screen's page carries the service's token (as tokenParam); the page asks for the
     * member's PIN (pinRequest), the app authenticates and the page reloads with the new token. Returns the page.
     */
    static WebView openAndAuthenticate(String vasCd, Class<?> screen, int webView, String tokenParam, Consumer<WebView> pinRequest) throws Exception {
        joinAndOpen(vasCd);
        assertTrue(AppStart.top.toString(), screen.isInstance(AppStart.top));
        WebView page = AppStart.top.findViewById(webView);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains(tokenParam + "=" + token(vasCd)));
        pinRequest.accept(page);
        AppStart.settle(2);
        AppStart.type(Members.PIN);
        AppStart.settle(5);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains(tokenParam + "=" + token(vasCd)));
        return page;
    }

    /** The service's current token on the server. */
    static String token(String vasCd) {
        return AppServer.vasJoin(DataManager.getInstance().getAppUserId(), DataManager.getInstance().getAppUserPartIdx(), vasCd)[3];
    }

    @Test
    public void safeCashOpensTheBankSdkWhichRegistersTheUserAuthenticatesAndCloses() throws Exception {
        WebView page = openAndAuthenticate("13", B1SActivity.class, com.evmevik.b1s.R.id.webview, "accessToken", p -> {
            // the bank service knows the member by the app's token: the SDK registered its user there before it showed the service page
            assertTrue(BankServer.userData(token("13")).containsKey("userKey"));
            ((B1SServerJavascriptInterface) shadowOf(p).getJavascriptInterface("bankJs")).requestPinAuth("{\"callbackId\":\"pin1\",\"Auth\":{\"sCode\":\"\",\"type\":\"1\",\"urlPath\":\"\"}}");
        });
        B1SServerJavascriptInterface bankJs = (B1SServerJavascriptInterface) shadowOf(page).getJavascriptInterface("bankJs");
        // the page's close menu: the SDK screen and the service screen end, the main screen is back
        bankJs.selectMenuItem("{\"menuid\":\"1005\",\"param\":{}}");
        AppStart.settle(2);
        assertTrue(AppStart.top.toString(), AppStart.top instanceof MainActivity);
    }

    @Test
    public void healthProtectorOpensTheHealthSdkWhichAuthenticatesAndCloses() throws Exception {
        WebView page = openAndAuthenticate("04", WebActivity.class, com.evmevik.healthnotifier.R.id.healthWebView, "token",
                p -> ((HealthProtectorBridgeJavascript) shadowOf(p).getJavascriptInterface("healthJs")).requestPinAuth("{\"Auth\":{\"sCode\":\"\",\"type\":\"1\",\"urlPath\":\"\"}}"));
        ((HealthProtectorBridgeJavascript) shadowOf(page).getJavascriptInterface("healthJs")).closeHealth();
        AppStart.settle(2);
        assertTrue(AppStart.top.toString(), AppStart.top instanceof MainActivity);
    }

    @Test
    public void passCarOpensItsScreenWhichHandsOverToTheLicence() throws Exception {
        joinAndOpen("12");
        assertTrue(AppStart.top.toString(), AppStart.top instanceof PassCarMainActivity);
        WebView page = AppStart.top.findViewById(com.lorvadex.passcar.R.id.wv_passcar);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("vasToken=" + token("12")));
        // the page's licence link: the app's licence screen opens, the car screens end
        ((PassCarMainActivity.AndroidBridge) shadowOf(page).getJavascriptInterface("passCarBridge")).startMdls("12");
        AppStart.settle(3);
        assertTrue(AppStart.top.toString(), AppStart.top instanceof MdlsActivity);
        assertTrue(AppStart.last(PassCarMainActivity.class).isFinishing() && AppStart.last(MainServiceActivity.class).isFinishing());
    }
}
