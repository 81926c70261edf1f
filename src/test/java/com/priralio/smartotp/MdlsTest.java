package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.elbezo.lib.QRBarCode;
import com.priralio.smartotp.framework.api.mdls.WBCDataFunc;
import com.priralio.smartotp.ui.mdls.MdlsActivity;
import com.priralio.smartotp.ui.mdls.MdlsInfoFragment;
import com.priralio.smartotp.ui.mdls.MdlsMainFragment;
import com.priralio.smartotp.ui.mdls.MdlsTermsFragment;
import com.priralio.smartotp.ui.mdls.MdlsUsageGuideFragment;
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel;
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recogdemolib.CameraPreviewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import server.AppServer;

/** The mobile driver's licence of a joined member: registered from a card picture, shown with the server's QR and barcode, verified offline, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MdlsTest {
    @Test
    public void licenceRegisteredFromTheCardShownWithServerCodesAndDeleted() throws Exception {
        camera();
        // a picture without a readable card: the failure dialog, the user retakes
        shoot(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        assertTrue(AppStart.visibleTexts().contains(AppStart.top.getString(R.string.retake)));
        AppStart.click(R.id.bt_cancel);
        shoot(QRBarCode.createQRtoBitmap("name=" + Members.NAME + "\nlicenseNumber=11-22-333333-44\nrrn=900101-1234567\nissueDate=2020.05.06", 400, 400));
        MdlsRegInputFormViewModel form = new ViewModelProvider(AppStart.shownFragment()).get(MdlsRegInputFormViewModel.class);
        assertEquals("1122333333", form.getLicenseNumber1().get());
        form.doRegistration();
        AppStart.settle(6);
        AppStart.click(R.id.btn_use_mdls);
        AppStart.settle(4);
        MdlsMainFragment main = (MdlsMainFragment) AppStart.shownFragment();
        assertEquals("112233333344", main.dataBinding.getModel().getMdlsInfo().getValue().getLicenseNumber());

        // the licence with the codes the server issued; detail info; new codes once they expire
        main.dataBinding.frameLayout2.performClick();
        AppStart.settle(4);
        MdlsInfoFragment infoScreen = (MdlsInfoFragment) AppStart.shownFragment();
        MdlsInfoViewModel info = infoScreen.getDataBinding().getModel();
        String qr = decode(info.getQrCode().getValue());
        assertTrue(qr, qr.matches("Q\\d{15}") && decode(info.getBarCode().getValue()).matches("B\\d{15}"));
        AppStart.click(R.id.btn_detail_info);
        AppStart.settle(2);
        assertTrue(AppStart.visibleTexts().contains("11-22-333333-44"));
        AppStart.click(R.id.btn_back);
        AppStart.settle(3);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        AppStart.click(R.id.btn_timeout_refresh);
        AppStart.settle(4);
        String barcode = decode(info.getBarCode().getValue());
        assertNotEquals(qr, qr = decode(info.getQrCode().getValue()));

        // a verifier scans the QR code: the server's push completes the shown screen; the barcode scanned after the screen closed: its notification opens the licence
        PushNotificationTest.push(AppServer.checkLicenceCode(qr, "테스트렌터카", "강남점"));
        AppStart.settle(1);
        assertEquals(MdlsInfoViewModel.ViewType.COMPLETE, info.getVisibleViewType().getValue());
        infoScreen.onFinishThisFragment();
        AppStart.settle(1);
        PushNotificationTest.push(AppServer.checkLicenceCode(barcode, "테스트렌터카", "강남점"));
        AppStart.top.startActivity(PushNotificationTest.target(PushNotificationTest.notifications().getNotification("MDLS", 111)));
        AppStart.settle(3);
        assertTrue(AppStart.top instanceof MdlsActivity);
        main = (MdlsMainFragment) AppStart.shownFragment();
        main.dataBinding.textView1.performClick();
        AppStart.settle(3);
        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().contains("테스트렌터카 강남점"));

        main.dataBinding.textView2.performClick();
        AppStart.settle(1);
        AppStart.click(R.id.bt_ok);
        AppStart.settle(4);
        assertNull(main.dataBinding.getModel().getMdlsInfo().getValue());
        assertNull(WBCDataFunc.License.INSTANCE.get(AppStart.top).getSecond());
    }

    /** A new member opens the licence from the main screen and agrees its terms with the PIN: the registration guide shows. */
    static void registrationGuide() throws Exception {
        Members.join();
        AppStart.click(R.id.btn_id_card);
        AppStart.settle(3);
        ((MdlsMainFragment) AppStart.shownFragment()).dataBinding.frameLayout3.performClick();
        AppStart.settle(3);
        MdlsTermsFragment terms = (MdlsTermsFragment) AppStart.shownFragment();
        ((BaseJoinTermViewModel) terms.dataBinding.getModel()).processAllAgree();
        terms.dataBinding.confirmButton.performClick();
        AppStart.settle(3);
        AppStart.type(Members.PIN);
        AppStart.settle(5);
    }

    /** The server knows the member's licence; from the registration guide the user allows the camera: the capture screen. */
    private static void camera() throws Exception {
        AppServer.addLicence("112233333344", Members.NAME, "900101", "A1B2C3", "4", "20200506", "12", "1");
        registrationGuide();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppStart.click(R.id.btn_ok);
        AppStart.settle(2);
    }

    /** The camera took this picture: stored as the camera stores it, handed to the capture screen's recognition. */
    private static void shoot(Bitmap picture) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        RecognizeResult.getInstance().storeOrigin(AppStart.top, new ByteArrayInputStream(png.toByteArray()));
        CameraPreviewInterface.MoveToRecognizeActivityListener taken = ReflectionHelpers.getField(AppStart.shownFragment(), "moveToRecognizeListener");
        taken.callback(new Rect(0, 0, picture.getWidth(), picture.getHeight()), -1);
        AppStart.settle(3);
    }

    /** What a verifier's scanner reads from the shown code (held with a white margin around it). */
    private static String decode(Bitmap code) throws Exception {
        int w = code.getWidth() + 40, h = code.getHeight() + 40;
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        code.getPixels(pixels, 20 * w + 20, w, 0, 0, code.getWidth(), code.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void usageGuidePagesShowAgainWhenTheScreenIsRecreated() throws Exception {
        Members.join();
        ActivityController<MdlsActivity> screen = Robolectric.buildActivity(MdlsActivity.class).setup();
        screen.get().addFragment(new MdlsUsageGuideFragment());
        ShadowLooper.idleMainLooper();
        screen.recreate();
        ShadowLooper.idleMainLooper();
        for (Fragment guide : screen.get().getSupportFragmentManager().getFragments()) {
            if (!(guide instanceof MdlsUsageGuideFragment)) continue;
            assertFalse(guide.getChildFragmentManager().getFragments().isEmpty());
            for (Fragment page : guide.getChildFragmentManager().getFragments()) assertNotNull(page.getView());
            return;
        }
        throw new AssertionError("no usage guide after the screen was recreated");
    }

    @Test
    public void inputFormNamesTheWrongField() throws Exception {
        camera();
        // no card recognised: the user chooses to type the licence in
        shoot(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        AppStart.click(R.id.bt_ok);
        AppStart.settle(2);
        Application app = RuntimeEnvironment.getApplication();
        MdlsRegInputFormViewModel form = new ViewModelProvider(AppStart.shownFragment()).get(MdlsRegInputFormViewModel.class);
        form.getUserName().set(Members.NAME);
        form.getBirthDate().set("900101");
        form.getGender().set("1");
        form.getLicenseNumber1().set("11-22-3333");
        form.getLicenseNumber2().set("44");
        form.getIssueDate().set("2020/05/06");
        form.doRegistration();
        assertEquals(app.getString(R.string.dialog_mdls_reg_check_invalid_license_number), alert(form));

        form.getLicenseNumber1().set("11-22-333333");
        form.getIssueDate().set("2020/13/06");
        form.doRegistration();
        assertEquals(app.getString(R.string.dialog_mdls_reg_check_invalid_issue_date), alert(form));

        // the form is well formed, but the licence agency's record holds another birth date
        form.getIssueDate().set("2020/05/06");
        form.getBirthDate().set("900102");
        form.doRegistration();
        AppStart.settle(4);
        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().contains(app.getString(R.string.dialog_mdls_reg_fail_invalid_input_birth_date)));
    }

    private static String alert(MdlsRegInputFormViewModel form) {
        return ((PassViewModelEvent.ShowAlertDialog) form.getSendToEvent().getValue()).getMessage().toString();
    }
}
