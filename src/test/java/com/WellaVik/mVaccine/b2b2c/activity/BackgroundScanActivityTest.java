package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;



import com.WellaVik.mVaccine.b2b2c.main.CodeReceiver;
import com.bitdefender.antimalware.BDAVSDK;
import com.solrelia.smartmedic.core.AVScanThread;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK alone, without the app's start
public class BackgroundScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signatures() throws Exception {
        File dir = new File(SmartMedicScannerImpl.getEngineDir(app));
        dir.mkdirs();
        Files.write(new File(dir, BDAVSDK.SIGNATURES).toPath(), "Android.Trojan.Test 2 deadbeef0badc0de\n".getBytes());
    }

    private void install(String pkg, byte[] apk) throws Exception {
        File file = new File(app.getCacheDir(), pkg + ".apk");
        Files.write(file.toPath(), apk);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // as the app's MVaccine.startScan starts it
    private int scan() throws Exception {
        Intent intent = new Intent(app, BackgroundScanActivity.class)
                .putExtra("useBlackAppCheck", true).putExtra("scan_rooting", true).putExtra("scan_package", true)
                .putExtra("useDualEngine", true).putExtra("backgroundScan", true).putExtra("rootingexitapp", true)
                .putExtra("show_update", false).putExtra("show_license", false).putExtra("show_notify", true)
                .putExtra("show_toast", true).putExtra("show_warning", false).putExtra("show_scan_ui", false);
        BackgroundScanActivity activity = Robolectric.buildActivity(BackgroundScanActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void scanFindsInstalledMalwareAndReportsIt() throws Exception {
        install("com.example.clean", new byte[]{1, 2, 3, 4});
        install("com.example.bad", new byte[]{9, (byte) 0xde, (byte) 0xad, (byte) 0xbe, (byte) 0xef, 0x0b, (byte) 0xad, (byte) 0xc0, (byte) 0xde, 9});
        assertEquals(1010, scan());
        Intent report = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(CodeReceiver.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void cleanDeviceReportsNoThreat() throws Exception {
        install("com.example.clean", new byte[]{1, 2, 3, 4});
        assertEquals(1000, scan());
    }

    @Test
    public void appScanThreadHandsEachAppsResultToItsHandler() throws Exception {
        install("com.example.clean", new byte[]{1, 2, 3, 4});
        List<Object> messages = new ArrayList<>();
        AVScanThread thread = new AVScanThread(new Handler(Looper.getMainLooper(), msg -> messages.add(msg.obj)),
                Robolectric.buildActivity(Activity.class).get());
        thread.init(app, SmartMedicScannerImpl.getEngineDir(app), "");
        thread.start();
        thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        // the app count, one result per app, then the end
        assertEquals(app.getPackageManager().getInstalledApplications(1).size() + 2, messages.size());
    }

    @Test
    public void propertiesStoredWhileTheirFileIsMissingAreKept() {
        Map<String, String> prop = new HashMap<>();
        prop.put("version", "7");
        Util.storeProperties(app, "update", prop);
        assertEquals("7", Util.loadProperties(app, "update").get("version"));
    }

    @Test
    public void engineStaysUsableAfterAWholeDeviceCheckItCannotRun() throws Exception {
        SmartMedicJni jni = new SmartMedicJni(app, null);
        try {
            jni.checkAll(false); // the engine here has no whole-device check linked
        } catch (UnsatisfiedLinkError expected) {
        }
        Thread next = new Thread(jni::lastDbLog);
        next.setDaemon(true);
        next.start();
        next.join(5000);
        assertFalse(next.isAlive());
    }
}
