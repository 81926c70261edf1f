package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;


import com.bitdefender.antimalware.BDAVSDK;
import com.priralio.smartotp.ui.mdls.ocr.CameraPreviewFragment;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import server.AppServer;

/** The app's protections as its own code starts them: the anti-virus scan of the start, the screen guard of the licence screens. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {
    @Test
    public void malwareFoundByTheStartsScanIsReportedAndTheAuthenticationWaits() throws Exception {
        Members.join();
        String id = PushAuthTest.request();
        PushNotificationTest.push(AppServer.authPush(id));
        // meanwhile an app carrying a known malware pattern got installed
        Application app = RuntimeEnvironment.getApplication();
        File engine = new File(SmartMedicScannerImpl.getEngineDir(app));
        engine.mkdirs();
        Files.write(new File(engine, BDAVSDK.SIGNATURES).toPath(), "Android.Trojan.Test 2 deadbeef0badc0de\n".getBytes());
        File apk = new File(app.getCacheDir(), "bad.apk");
        Files.write(apk.toPath(), new byte[]{9, (byte) 0xde, (byte) 0xad, (byte) 0xbe, (byte) 0xef, 0x0b, (byte) 0xad, (byte) 0xc0, (byte) 0xde, 9});
        PackageInfo bad = new PackageInfo();
        bad.packageName = "com.example.bad";
        bad.applicationInfo = new ApplicationInfo();
        bad.applicationInfo.packageName = bad.packageName;
        bad.applicationInfo.sourceDir = bad.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(bad);
        // the user opens the notification: the start scans (its integrity check is skipped for a push authentication)
        AppStart.clearTask();
        app.startActivity(PushNotificationTest.target(PushNotificationTest.notifications().getNotification(111)));
        for (int wait = 0; wait < 15 && !AppStart.visibleTexts().contains(app.getString(R.string.mvaccine_error)); wait++) AppStart.settle(1);
        assertTrue(AppStart.visibleTexts().toString(), AppStart.visibleTexts().contains(app.getString(R.string.mvaccine_error)));
        assertEquals("WAIT", AppServer.authStatus(id));
    }

    @Test
    public void screenGuardOfTheLicenceCameraRefusesThisAppAsItsLicenceSays() throws Exception {
        MdlsTest.registrationGuide();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppStart.click(R.id.btn_ok);
        AppStart.settle(2);
        assertTrue(AppStart.shownFragment() instanceof CameraPreviewFragment);
        // the guard's library serves licensed packages only: it reports this one unsupported and ends the process
        for (int wait = 0; wait < 10 && !ShadowProcess.wasKilled(Process.myPid()); wait++) AppStart.settle(1);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
