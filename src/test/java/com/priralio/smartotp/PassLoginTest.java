package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.ui.MainActivity;
import com.priralio.smartotp.ui.passlogin.history.PassLoginAuthHistoryActivity;
import com.priralio.smartotp.ui.passlogin.main.PassLoginMainActivity;
import com.priralio.smartotp.ui.passlogin.main.PassLoginMainSiteDetailActivity;
import com.priralio.smartotp.ui.passlogin.terms.PassLoginTermsActivity;
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginTermsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * PASS login: the terms, agreed and confirmed with the PIN, then the sites from the server. A site's login request
 * reaches the app only through the splash: its own push or scheme starts run the integrity check, which stops under
 * Robolectric; a start by a partner's auth push skips that check, and its splash asks the server for a waiting login first.
 */
@RunWith(RobolectricTestRunner.class)
public class PassLoginTest {
    static void open() throws Exception {
        AppStart.top.startActivity(new Intent(AppStart.top, PassLoginMainActivity.class));
        AppStart.settle(3);
    }

    @Test
    public void termsAgreedWithThePinThenTheSitesFromTheServer() throws Exception {
        Members.join();
        open();
        new ViewModelProvider(AppStart.shownFragment()).get(PassLoginTermsViewModel.class).processAllAgree();
        AppStart.click(R.id.btn_positive);
        AppStart.settle(3);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        assertTrue(sites().containsAll(List.of("쇼핑몰", "은행", "커뮤니티")));

        // the server keeps the agreement: the next visit goes straight to the sites
        open();
        assertFalse(AppStart.top instanceof PassLoginTermsActivity);
        assertTrue(sites().contains("쇼핑몰"));
    }

    /** The texts of the site list, scrolled through row by row as the user scrolls (a row may fill the screen). */
    static List<String> sites() throws Exception {
        RecyclerView list = AppStart.top.findViewById(R.id.rv_site_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++, AppStart.settle(1)) {
            list.scrollToPosition(i);
            AppStart.settle(1);
            texts.addAll(AppStart.visibleTexts());
        }
        return texts;
    }

    /** A site asks the member to log in while a partner's auth push opens the app: the splash shows the site's request. */
    static String loginRequested() throws Exception {
        DataManager dm = DataManager.getInstance();
        String login = AppServer.requestPassLogin(dm.getAppUserId(), dm.getAppUserPartIdx(), "S001");
        PushAuthTest.open(PushAuthTest.request());
        assertTrue(AppStart.visibleTexts().contains("인증 요청이 도착했습니다."));
        return login;
    }

    /** Clicks the site row that shows this text. */
    static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (view.findViewById(R.id.ll_container) == null) view = (View) view.getParent();
            view.findViewById(R.id.ll_container).performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void aSiteLoginApprovedAfterTheTermsThenInTheHistoryAndTheSiteDetail() throws Exception {
        Members.join();
        String login = loginRequested();
        AppStart.click(R.id.cl_auth);
        AppStart.settle(2);
        // the PASS login terms are not agreed yet: the app asks for them, agreed and confirmed with the PIN
        AppStart.click(R.id.bt_ok);
        AppStart.settle(2);
        new ViewModelProvider(AppStart.shownFragment()).get(PassLoginTermsViewModel.class).processAllAgree();
        AppStart.click(R.id.btn_positive);
        AppStart.settle(3);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        assertEquals("OK", AppServer.authStatus(login));
        assertTrue(AppStart.visibleTexts().contains("쇼핑몰 로그인이 완료되었습니다."));

        AppStart.top.startActivity(new Intent(AppStart.top, PassLoginAuthHistoryActivity.class));
        AppStart.settle(3);
        assertTrue(AppStart.visibleTexts().contains("인증 내역 1건"));

        // the site is linked now: its detail opens from the list; the member disconnects it, and it is a site to link again
        open();
        clickText(AppStart.top.getWindow().getDecorView(), "쇼핑몰");
        AppStart.settle(3);
        assertTrue(AppStart.top instanceof PassLoginMainSiteDetailActivity);
        // with the information the site receives, as the server lists it
        assertTrue(AppStart.visibleTexts().containsAll(List.of("이름", "휴대폰번호")));
        AppStart.click(R.id.btn_disconnect_site);
        AppStart.settle(1);
        AppStart.click(R.id.bt_ok);
        AppStart.settle(3);
        AppStart.click(R.id.bt_ok);
        AppStart.settle(3);
        assertTrue(AppStart.top instanceof PassLoginMainActivity);
        clickText(AppStart.top.getWindow().getDecorView(), "쇼핑몰");
        AppStart.settle(2);
        assertTrue(AppStart.top instanceof PassLoginMainActivity);
    }

    @Test
    public void aRefusedLoginIsReportedToTheSite() throws Exception {
        Members.join();
        String login = loginRequested();
        AppStart.click(R.id.cl_cancel);
        AppStart.settle(1);
        // the app asks again; the member cancels
        AppStart.click(R.id.bt_cancel);
        AppStart.settle(3);
        assertEquals("CANCEL", AppServer.authStatus(login));
        // the app goes on to the member's login
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        assertTrue(AppStart.top instanceof MainActivity);
    }
}
