package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.databinding.FragmentVasJoinTermsFreeBinding;
import com.priralio.smartotp.framework.constants.VasProcessType;
import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.framework.network.protocol.vas.AssetTitle;
import com.priralio.smartotp.framework.vo.auth.AuthMainItem;
import com.priralio.smartotp.framework.vo.auth.CardBanner;
import com.priralio.smartotp.ui.MainActivity;
import com.priralio.smartotp.ui.MainAuthHistoryActivity;
import com.priralio.smartotp.ui.MainFragment.auth.MainAuthAdapter;
import com.priralio.smartotp.ui.MainServiceActivity;
import com.priralio.smartotp.ui.MainSettingActivity;
import com.priralio.smartotp.ui.ProcessType;
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment;
import com.priralio.smartotp.ui.viewmodel.main.AuthViewModel;
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginTermsViewModel;
import com.priralio.smartotp.ui.viewmodel.setting.SettingPassLoginViewModel;
import com.priralio.smartotp.ui.viewmodel.setting.SettingVasViewModel;
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** Main screen, auth history, value-added services, settings, for a joined member. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    static DataManager dm() {
        return DataManager.getInstance();
    }

    /** What a partner or the member's other device does on the server. */
    static JSONObject post(String path, JSONObject in) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(AppServer.PROPERTY) + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(in.put("appUserId", dm().getAppUserId()).put("appUserPartIdx", dm().getAppUserPartIdx()).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static void open(Class<?> screen, Intent extras) throws Exception {
        AppStart.top.startActivity(extras.setClass(AppStart.top, screen));
        AppStart.settle(3);
    }

    static List<String> rows() {
        List<String> names = new ArrayList<>();
        RecyclerView list = AppStart.top.findViewById(R.id.rv_main_auth);
        for (AuthMainItem item : ((MainAuthAdapter) list.getAdapter()).getItemList()) names.add(item.getClass().getSimpleName());
        return names;
    }

    @Test
    public void mainScreenListsServerBannersAndEventPopup() throws Exception {
        Members.join();
        assertTrue(AppStart.top instanceof MainActivity);
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.containsAll(List.of("DefaultServiceItem", "NoticeItem", "VasItem", "AssetsHeaderItem", "BenefitsItem")));
        assertNotNull(((FragmentActivity) AppStart.top).getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_EVENT_POPUP_FRAGMENT));
        // the server no longer knows the member: the list ends in its error row
        post("/rp/user/resetUserInfo", new JSONObject());
        open(MainActivity.class, new Intent());
        assertTrue(rows().contains("ErrorItem"));
    }

    @Test
    public void mainItemsHoldingBannersSerialize() throws Exception {
        AuthMainItem.AssetsItem assets = new AuthMainItem.AssetsItem();
        assets.setCardInfo(new CardBanner());
        AuthMainItem.AssetsHeaderItem header = new AuthMainItem.AssetsHeaderItem();
        header.setBannerItem(new AssetTitle());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(List.of(assets, header));
    }

    @Test
    public void authHistoryListsServerHistoryAndOpensDetail() throws Exception {
        Members.join();
        String id = AppServer.requestAuth(dm().getAppUserId(), dm().getAppUserPartIdx(), "S0001", "테스트상사", "테스트몰", false);
        post("/rp/user/cancelPartnerAuth", new JSONObject().put("pTransactionId", id));
        open(MainAuthHistoryActivity.class, new Intent());
        assertTrue(AppStart.visibleTexts().containsAll(List.of("테스트상사", "테스트몰")));
        RecyclerView list = AppStart.top.findViewById(R.id.rv);
        list.getChildAt(1).findViewById(R.id.fl_content).performClick();
        AppStart.settle(1);
        // the detail dialog shows the request's site and the server's description of the result
        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().contains("취소"));
        // a month without history shows the empty view
        new ViewModelProvider((FragmentActivity) AppStart.top).get(AuthViewModel.class).sendAuthHistoryParams(new MainActivity.MainActivityTabParams.AuthHistoryParams(2020, 1));
        AppStart.settle(2);
        assertEquals(View.VISIBLE, AppStart.top.findViewById(R.id.ll_noitem).getVisibility());
    }

    @Test
    public void vasJoinPushAndRetractChangeServerState() throws Exception {
        Members.join();
        // a service the server does not offer: an error dialog, no screen
        open(MainServiceActivity.class, new Intent().putExtra(MainServiceActivity.KEY_EXTERNAL_SERVICE_ID, "99"));
        assertTrue(AppStart.shownFragment() instanceof PassAlertDialogFragment);
        open(MainServiceActivity.class, new Intent().putExtra(MainServiceActivity.KEY_EXTERNAL_SERVICE_ID, "01")
                .putExtra(MainServiceActivity.KEY_PROCESS_TYPE, ProcessType.JOIN).putExtra(MainServiceActivity.KEY_JOIN_VAS_PROCESS_TYPE, VasProcessType.FREE));
        // the free join terms: agree to all, authenticate with the PIN
        new ViewModelProvider((FragmentActivity) AppStart.top).get(VasJoinTermsViewModel.class).processAllAgree();
        FragmentVasJoinTermsFreeBinding terms = ReflectionHelpers.getField(AppStart.shownFragment(), "dataBinding");
        // the terms screen is laid out with the server's settings for the service
        assertEquals("PASS 인증서", terms.tvServiceName.getText().toString());
        terms.btnAgree.performClick();
        AppStart.settle(2);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        String[] joined = AppServer.vasJoin(dm().getAppUserId(), dm().getAppUserPartIdx(), "01");
        assertNotNull(joined);
        assertEquals("Y", joined[1]);
        // the server's push about the join is in the push alarm history
        open(MainSettingActivity.class, new Intent().putExtra(MainSettingActivity.KEY_SETTING_MENU, MainSettingActivity.SettingMenu.PUSH_ALARM_HISTORY));
        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().contains("PASS 인증서 가입이 완료되었습니다."));
        // settings of the service: push off, then retract
        open(MainSettingActivity.class, new Intent().putExtra(MainSettingActivity.KEY_SETTING_MENU, MainSettingActivity.SettingMenu.VAS_SETTING));
        assertTrue(AppStart.visibleTexts().contains("PASS 인증서"));
        ((ViewGroup) AppStart.shownFragment().requireView().findViewById(R.id.ll_main)).getChildAt(0).performClick();
        AppStart.settle(2);
        SettingVasViewModel vas = new ViewModelProvider(AppStart.shownFragment()).get(SettingVasViewModel.class);
        vas.inverseAllowPush();
        AppStart.settle(2);
        assertEquals("N", AppServer.vasJoin(dm().getAppUserId(), dm().getAppUserPartIdx(), "01")[1]);
        vas.retract();
        AppStart.settle(4);
        assertNull(AppServer.vasJoin(dm().getAppUserId(), dm().getAppUserPartIdx(), "01"));
    }

    @Test
    public void settingsShowServerInfoJoinADefaultServiceAndInitResetsMember() throws Exception {
        Members.join();
        String user = dm().getAppUserId(), part = dm().getAppUserPartIdx();
        Intent menu = new Intent().putExtra(MainSettingActivity.KEY_SETTING_MENU, MainSettingActivity.SettingMenu.FAQ);
        open(MainSettingActivity.class, menu);
        assertTrue(AppStart.visibleTexts().contains("PASS 앱은 무엇인가요?"));
        open(MainSettingActivity.class, menu.putExtra(MainSettingActivity.KEY_SETTING_MENU, MainSettingActivity.SettingMenu.APP_INFO));
        assertTrue(AppStart.visibleTexts().contains(AppStart.top.getString(R.string.home_setting_step1_app_info_activate)));
        // a default service joined in the settings (PASS login: its terms, the PIN) gets its push on; turned off, the server keeps it
        open(MainSettingActivity.class, menu.putExtra(MainSettingActivity.KEY_SETTING_MENU, MainSettingActivity.SettingMenu.DEFAULT_SERVICE_SETTING));
        ((ViewGroup) AppStart.shownFragment().requireView().findViewById(R.id.ll_main)).getChildAt(1).performClick();
        AppStart.settle(2);
        SettingPassLoginViewModel login = new ViewModelProvider(AppStart.shownFragment()).get(SettingPassLoginViewModel.class);
        login.preJoin();
        AppStart.settle(2);
        new ViewModelProvider(AppStart.shownFragment()).get(PassLoginTermsViewModel.class).processAllAgree();
        AppStart.click(R.id.btn_positive);
        AppStart.settle(3);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        assertTrue(login.isJoin().get() && login.isAllowPush().get());
        login.inverseAllowPush();
        AppStart.settle(2);
        assertEquals("N", post("/login/passlogin/app/getPushYn", new JSONObject()).getString("pushYn"));
        open(MainSettingActivity.class, menu.putExtra(MainSettingActivity.KEY_SETTING_MENU, MainSettingActivity.SettingMenu.SETTING_MAIN));
        AppStart.click(R.id.fl_init_service);
        AppStart.settle(1);
        AppStart.click(R.id.bt_init_service);
        AppStart.settle(1);
        AppStart.click(R.id.bt_ok);
        AppStart.settle(5);
        assertNull(AppServer.pushKey(user, part));
        assertFalse(dm().getAppUserId().equals(user));
    }
}
