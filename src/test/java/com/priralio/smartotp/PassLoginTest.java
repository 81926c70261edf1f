package com.priralio.smartotp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.priralio.smartotp.ui.passlogin.main.PassLoginMainActivity;
import com.priralio.smartotp.ui.passlogin.terms.PassLoginTermsActivity;
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginTermsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * J10: PASS login: the terms, agreed and confirmed with the PIN, then the sites from the server. A site's login request
 * reaches the app through the splash (push or scheme), which stops at the integrity check under Robolectric.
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
        assertTrue(AppStart.visibleTexts().containsAll(List.of("쇼핑몰", "은행", "커뮤니티")));

        // the server keeps the agreement: the next visit goes straight to the sites
        open();
        assertFalse(AppStart.top instanceof PassLoginTermsActivity);
        assertTrue(AppStart.visibleTexts().contains("쇼핑몰"));
    }
}
