package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.framework.data.DataManager;
import com.priralio.smartotp.ui.certification.history.CertHistoryActivity;
import com.priralio.smartotp.ui.certification.main.CertIssueCompleteFragment;
import com.priralio.smartotp.ui.certification.main.CertMainActivity;
import com.priralio.smartotp.ui.certification.main.CertMainEmptyFragment;
import com.priralio.smartotp.ui.certification.signing.LinkViewerActivity;
import com.priralio.smartotp.ui.certification.signing.SignDocuActivity;
import com.priralio.smartotp.ui.viewmodel.certification.CertTermsViewModel;
import com.zenvetia.kicapasslibrary.KICAPassIssue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;

import server.AppServer;
import server.CmpCa;

/** A member's PASS certificate, issued by the CA, listed, reissued, used to sign a company's request, and revoked. */
@RunWith(RobolectricTestRunner.class)
public class CertTest {
    static KICAPassIssue cert() {
        return new KICAPassIssue(RuntimeEnvironment.getApplication());
    }

    static void open(Class<?> screen) throws Exception {
        AppStart.top.startActivity(new Intent(AppStart.top, screen));
        AppStart.settle(2);
    }

    /** The member opens the certificate screen and issues one: terms, PIN, the CA's CMP. */
    static void issue() throws Exception {
        open(CertMainActivity.class);
        AppStart.click(R.id.btn_issue_certificate);
        AppStart.settle(2);
        new ViewModelProvider(AppStart.shownFragment()).get(CertTermsViewModel.class).processAllAgree();
        AppStart.click(R.id.btn_positive);
        AppStart.settle(3);
        AppStart.type(Members.PIN);
        AppStart.settle(8);
    }

    /** A company's sign request arrives as a push while the app is open; returns its certTxId. */
    static String signRequest() throws Exception {
        DataManager dm = DataManager.getInstance();
        String tx = AppServer.requestSign(dm.getAppUserId(), dm.getAppUserPartIdx(), "테스트은행", "대출 약정서", "대출 약정 내용");
        PushNotificationTest.push(AppServer.certPush(dm.getAppUserId(), dm.getAppUserPartIdx(), tx));
        AppStart.settle(3);
        AppStart.click(R.id.tv_confirm);
        AppStart.settle(4);
        return tx;
    }

    @Test
    public void issueListReissueAndRevoke() throws Exception {
        Members.join();
        issue();
        assertTrue(AppStart.shownFragment() instanceof CertIssueCompleteFragment);
        String serial = cert().getSerial();
        AppStart.click(R.id.btn_view_certificate);
        AppStart.settle(2);
        // the screen shows the certificate's name (its CN) cut to seven characters
        assertTrue(AppStart.visibleTexts().contains(cert().getUserName().substring(0, 7)));

        AppStart.click(R.id.ll_btn_reissue);
        AppStart.settle(3);
        AppStart.type(Members.PIN);
        AppStart.settle(8);
        assertTrue(AppStart.visibleTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.reissue_complete)));
        assertNotEquals(serial, cert().getSerial());

        serial = cert().getSerial();
        AppStart.click(R.id.btn_view_certificate);
        AppStart.settle(2);
        AppStart.click(R.id.ll_btn_delete);
        AppStart.settle(1);
        AppStart.click(R.id.btn_delete);
        AppStart.settle(3);
        AppStart.type(Members.PIN);
        AppStart.settle(6);
        assertFalse(cert().getSignCertState());
        assertTrue(CmpCa.isRevoked(new BigInteger(serial)));

        // with its certificate revoked, a sign request asks the member to issue one first
        signRequest();
        assertTrue(AppStart.visibleTexts().toString().contains("인증서가 발급되지 않아"));
    }

    @Test
    public void signRequestIsSignedWithTheCertificate() throws Exception {
        Members.join();
        issue();
        String tx = signRequest();
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        AppStart.click(R.id.btn_open_docu);
        AppStart.settle(2);
        // the document was downloaded from the company's address to be opened
        assertEquals(1, new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp_docu").list().length);
        AppStart.click(R.id.iv_floating_link);
        AppStart.settle(1);
        assertTrue(AppStart.top instanceof LinkViewerActivity);
        AppStart.top.finish();
        AppStart.settle(1);
        AppStart.click(R.id.btn_sign);
        AppStart.settle(8);
        assertEquals("01", AppServer.signStatus(tx));

        open(CertHistoryActivity.class);
        assertTrue(AppStart.visibleTexts().contains("전자서명 내역 1건"));
        // the signed document opens again from its history row (the first after the header), after the PIN
        ((RecyclerView) AppStart.top.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_info).performClick();
        AppStart.settle(1);
        AppStart.click(R.id.tv_document_link);
        AppStart.settle(2);
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        assertTrue(AppStart.top instanceof SignDocuActivity);
        assertTrue(AppStart.visibleTexts().contains("대출 약정 내용".replace(' ', '\u00A0')));
    }

    @Test
    public void aCertificateTheCaRevokedSignsNothing() throws Exception {
        Members.join();
        issue();
        CmpCa.revoke(new BigInteger(cert().getSerial()));
        String tx = signRequest();
        AppStart.type(Members.PIN);
        AppStart.settle(4);
        AppStart.click(R.id.btn_open_docu);
        AppStart.settle(2);
        AppStart.click(R.id.btn_sign);
        AppStart.settle(8);
        // the server refuses the signature; the app says why and goes back to the certificate screen
        assertEquals("00", AppServer.signStatus(tx));
        assertTrue(AppStart.visibleTexts().contains("certificate revoked"));
        AppStart.click(R.id.bt_ok);
        AppStart.settle(2);
        assertTrue(AppStart.top instanceof CertMainActivity);
    }

    @Test
    public void aWrongCertificatePasswordEndsInRevocation() throws Exception {
        Members.join();
        issue();
        DataManager.getInstance().setUniQueValue("wrong");
        DataManager.getInstance().setUniqueValueFlag(false);
        open(CertMainActivity.class);
        assertTrue(AppStart.visibleTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.cert_change_pw_error)));
        AppStart.click(R.id.bt_ok);
        AppStart.settle(5);
        assertFalse(cert().getSignCertState());
        assertTrue(AppStart.shownFragment() instanceof CertMainEmptyFragment);
    }
}
