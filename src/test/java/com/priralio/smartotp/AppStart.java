package com.priralio.smartotp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.smartotp.ui.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.AndroidKeyStoreProvider;
import host.UsimAgent;
import server.AppServer;
import server.BankServer;
import server.HealthServer;

/**
 * The app's start under Robolectric: the stand-ins (backends, Android keystore, USIM agent app) come up,
 * then Android's launch of the launcher activity (Application.onCreate first). main() runs it outside JUnit
 * and prints what the screen shows; the job tests start the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** What the device and the world around the app hold before it starts. */
    public static void standIns() throws Exception {
        AndroidKeyStoreProvider.install();
        AppServer.register();
        BankServer.register();
        HealthServer.register();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Normal permissions of the manifest, which Android grants at install.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The app is signed: any certificate will do.
        KeyStore cacerts = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
        byte[] cert = cacerts.getCertificate(cacerts.aliases().nextElement()).getEncoded();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(cert)};
        // The USIM agent app is installed and its service binds.
        PackageInfo agent = new PackageInfo();
        agent.packageName = "com.priralio.tsmproxy";
        agent.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(agent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(agent.packageName, "AgentService"), new UsimAgent(app));
    }

    /** The activity on top: the last one that Android (here this class) started. */
    public static Activity top;
    private static final List<Activity> started = new ArrayList<>();

    /** Starts the app as the launcher does and lets its work run for the given seconds. */
    public static Activity launch(int seconds) throws Exception {
        standIns();
        started.clear();
        top = Robolectric.buildActivity(IntroActivity.class).setup().get();
        started.add(top);
        return settle(seconds);
    }

    /** Runs the main looper (and the app's background work) for the given seconds, starting the activities the app starts. */
    public static Activity settle(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(BuildConfig.APPLICATION_ID)) continue;
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                started.add(top);
            }
        }
        return top;
    }

    /** The texts the screen shows: every shown TextView of every window, the top window last. */
    public static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        for (View root : roots) {
            boolean hidden = false;
            for (Activity a : started) hidden |= a != top && a.getWindow().getDecorView() == root;
            if (!hidden) collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void start() throws Exception {
        launch(Integer.getInteger("start.seconds", 15));
        System.out.println("Screen of " + top.getClass().getSimpleName() + ":");
        for (String text : visibleTexts()) System.out.println("  " + text);
    }

    /** The README's start: runs start() under Robolectric's runner, outside surefire. */
    public static void main(String[] args) throws Exception {
        RunNotifier notifier = new RunNotifier();
        boolean[] failed = {false};
        notifier.addListener(new RunListener() {
            @Override public void testFailure(Failure f) { failed[0] = true; System.err.println(f.getTrace()); }
        });
        new RobolectricTestRunner(AppStart.class).run(notifier);
        System.out.println(failed[0] ? "START FAILED" : "STARTED");
        System.exit(failed[0] ? 1 : 0);
    }
}
