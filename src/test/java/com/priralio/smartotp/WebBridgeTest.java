package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.priralio.smartotp.ui.MainExternalWebViewActivity;
import com.priralio.smartotp.ui.MainServiceActivity;
import com.priralio.smartotp.ui.MainFragment.setting.MainTotalCustomerSoundWebActivity;
import com.priralio.smartotp.ui.WebBridgeActivity;
import com.priralio.smartotp.ui.WebFinanceActivity;
import com.priralio.smartotp.ui.common.view.WebBridgeFragment;
import com.priralio.smartotp.ui.common.view.WebFinanceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

/** The web screens load the stand-in server's pages; a page's bridge calls (IWebBridge) do their work in the app. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private static final String EVENT = Constants.URL.VAS.getHost() + "/vas/web/event2.0/detail/view";

    /** What a page's script hands the bridge: URL-encoded JSON in Base64. */
    private static String call(String json) throws Exception {
        return Base64.encodeToString(java.net.URLEncoder.encode(json, "UTF-8").getBytes(), Base64.NO_WRAP);
    }

    /** Opens the app's web bridge screen on the stand-in's page, as the main screen's event banner does; returns the bridge its page calls. */
    private static WebBridgeFragment openBridge() throws Exception {
        return openBridge(EVENT);
    }

    private static WebBridgeFragment openBridge(String url) throws Exception {
        Activity intro = AppStart.launch(2);
        intro.startActivity(new Intent(intro, WebBridgeActivity.class).putExtra("KEY_CONFIG",
                new WebBridgeFragment.ConfigFragment(true, true, true, "이벤트", WebBridgeFragment.RightView.HOME, url, "", "main_event")));
        AppStart.settle(1);
        return (WebBridgeFragment) shadowOf((WebView) AppStart.top.findViewById(R.id.wv)).getJavascriptInterface("passWebBridge");
    }

    @Test
    public void pageCallsMoveScreensAndShare() throws Exception {
        WebBridgeFragment bridge = openBridge();
        bridge.moveScreen(call("{\"screenName\":\"Web\",\"params\":{\"type\":\"internal\",\"url\":\"" + EVENT + "\",\"titleInfo\":{\"title\":\"당첨 안내\"}}}"));
        AppStart.settle(1);
        assertEquals(WebBridgeActivity.class, AppStart.top.getClass());
        assertTrue(AppStart.visibleTexts().contains("당첨 안내"));

        bridge.moveScreen(call("{\"screenName\":\"VasFinance\",\"params\":{\"linkType\":\"1\",\"linkUrl\":\"" + EVENT + "\"}}"));
        AppStart.settle(1);
        Activity finance = AppStart.top;
        assertEquals(WebFinanceActivity.class, finance.getClass());
        WebView page = finance.findViewById(R.id.wv_contents);
        assertEquals(EVENT, shadowOf(page).getLastLoadedUrl());
        ((WebFinanceFragment.VasFinanceScriptBridge) shadowOf(page).getJavascriptInterface("lguauthJs")).closeFinanceScreen("");
        assertTrue(finance.isFinishing());

        bridge.moveScreen(call("{\"screenName\":\"Vas\",\"params\":{\"vasCd\":\"13\",\"url\":\"" + EVENT + "\"}}"));
        AppStart.settle(1);
        assertEquals("13", AppStart.last(MainServiceActivity.class).getIntent().getStringExtra("key_external_service_id"));

        bridge.shareSnsUrl(call("{\"title\":\"이벤트\",\"url\":\"" + EVENT + "\"}"));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EVENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void customerVoiceAndExternalPagesComeFromTheStandIn() throws Exception {
        Activity intro = AppStart.launch(2);
        intro.startActivity(new Intent(intro, MainTotalCustomerSoundWebActivity.class));
        AppStart.settle(1);
        String voice = shadowOf((WebView) AppStart.top.findViewById(R.id.wv_customer_sound)).getLastLoadedUrl();
        assertEquals(Constants.URL.VAS.getHost() + "/vas/web/uvoc/view", voice);
        assertEquals(200, ((HttpURLConnection) new URL(voice).openConnection()).getResponseCode());

        intro.startActivity(new Intent(intro, MainExternalWebViewActivity.class)
                .putExtra(MainExternalWebViewActivity.KEY_EXTERNAL_URL, EVENT).putExtra(MainExternalWebViewActivity.KEY_EXTERNAL_TITLE, "공지"));
        AppStart.settle(1);
        assertEquals(EVENT, shadowOf((WebView) AppStart.top.findViewById(R.id.wv_external_link)).getLastLoadedUrl());
        assertTrue(AppStart.visibleTexts().contains("공지"));
    }

    @Test
    public void screensWithoutAPageCloseAndUnknownCallsOpenNothing() throws Exception {
        WebBridgeFragment bridge = openBridge();
        Activity shown = AppStart.top;
        bridge.shareSnsUrl(call("{\"title\":\"빈 주소\"}"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bridge.moveScreen(call("{\"screenName\":\"NoSuchScreen\"}"));
        bridge.joinVas(call("{\"vasCd\":\"13\"}"));
        shown.startActivity(new Intent(shown, WebBridgeActivity.class));
        shown.startActivity(new Intent(shown, WebFinanceActivity.class));
        AppStart.settle(1);
        assertEquals(shown, AppStart.top);
    }

    /** A page of another site in the web screen (as an mDL banner's link opens one) moves no screen and ends nothing. */
    @Test
    public void otherSitesPagesMoveNoScreen() throws Exception {
        WebBridgeFragment bridge = openBridge("https://www.example.com/event");
        Activity shown = AppStart.top;
        bridge.moveScreen(call("{\"screenName\":\"Web\",\"params\":{\"type\":\"internal\",\"url\":\"" + EVENT + "\"}}"));
        bridge.terminateApp();
        AppStart.settle(1);
        assertEquals(shown, AppStart.top);
        assertFalse(shown.isFinishing());
    }
}
