package com.priralio.smartotp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.priralio.smartotp.ui.AuthFragment.AuthPinFragment;
import com.priralio.smartotp.ui.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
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
    /** The phone number of the device's SIM. */
    public static final String PHONE_NUMBER = "01012345678";

    /** What the device and the world around the app hold before it starts. */
    public static void standIns() throws Exception {
        AndroidKeyStoreProvider.install();
        // Each test is a new process on a device: the view-model factory an earlier test in this JVM cached holds that test's Application.
        ReflectionHelpers.setStaticField(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // So do JobIntentService's enqueuer of each service (an earlier JobScheduler), the app's data manager (a cipher over earlier preferences),
        // the FIDO element manager (authenticators registered in earlier preferences), its authenticators (an earlier Application),
        // the ASM's hardware read once per process, the FIDO client and its authenticators discovered once per process,
        // and the signing screen's last PIN time (a new process asks again).
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        ReflectionHelpers.setStaticField(com.priralio.smartotp.framework.data.DataManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.priralio.fido.element.ElementManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.priralio.fido.authenticator.AuthenticatorManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.priralio.fido.asm.process.ASMProcessor.class, "instance", null);
        ReflectionHelpers.setStaticField(com.priralio.fido.api.Fido.class, "instance", null);
        ReflectionHelpers.setStaticField(com.priralio.fido.uaf.UAFProcessor.class, "instance", null);
        com.priralio.smartotp.ui.certification.signing.SignAuthActivity.resetAuthTimer();
        // Android's androidx.startup provider starts the process lifecycle (foreground/background) with the process; Robolectric starts
        // no provider, and the owner an earlier test in this JVM left started begins anew.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        for (String counter : new String[]{"startedCounter", "resumedCounter"}) ReflectionHelpers.setField(owner, counter, 0);
        for (String sent : new String[]{"pauseSent", "stopSent"}) ReflectionHelpers.setField(owner, sent, true);
        if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        ProcessLifecycleOwner.init$lifecycle_process_release(RuntimeEnvironment.getApplication());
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
        // The phone holds a SIM of the carrier the app serves, with its number.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimOperator("45006");
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setLine1Number(PHONE_NUMBER);
        phone.setSubscriberId("450061234567890");
        phone.setSimSerialNumber("8982061234567890123");
        phone.setDeviceId("354000000000001");
        phone.setImei("354000000000001");
        // Android gives every device its id.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
        // The USIM agent app is installed and its service binds.
        PackageInfo agent = new PackageInfo();
        agent.packageName = "com.priralio.tsmproxy";
        agent.versionName = AppServer.TSM_AGENT_VERSION;
        shadowOf(app.getPackageManager()).installPackage(agent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(agent.packageName, "AgentService"), new UsimAgent(app));
    }

    /** The activity on top: the last one that Android (here this class) started. */
    public static Activity top;
    /** The started activities in start order, with their controllers, and the activity that started each (its result goes back there). */
    private static final Map<Activity, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    private static final Map<Activity, Activity> starters = new HashMap<>();
    /** The request each activity started for a result answers (Robolectric keys requests by intent without extras: a second start of the same screen replaces the first). */
    private static final Map<Activity, Object> requests = new HashMap<>();

    /** Starts the app as the launcher does and lets its work run for the given seconds. */
    public static Activity launch(int seconds) throws Exception {
        standIns();
        started.clear();
        starters.clear();
        requests.clear();
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        top = intro.get();
        started.put(top, intro);
        return settle(seconds);
    }

    /** Runs the main looper (and the app's background work) for the given seconds, starting the activities the app starts. */
    public static Activity settle(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            try {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            } catch (android.content.res.Resources.NotFoundException e) {
                // the TransKey keypad names its drawables by hidden names, so it can't open: type() stands in for it
                boolean keypad = false;
                for (StackTraceElement at : e.getStackTrace()) keypad |= at.getClassName().equals(com.quarira.transkey.TransKeyCtrl.class.getName());
                if (!keypad) throw e;
            }
            Thread.sleep(100);
            runJobs();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(BuildConfig.APPLICATION_ID)) continue;
                Activity starter = top;
                Object request = forResult().get(new Intent.FilterComparison(next));
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                top = controller.get();
                started.put(top, controller);
                starters.put(top, starter);
                if (request != null) requests.put(top, request);
            }
            returnResults();
        }
        return top;
    }

    /** As Android does when an activity finishes: it is destroyed, its result goes to the activity that started it for one, the one below comes on top. */
    private static void returnResults() {
        Map<Intent.FilterComparison, Object> forResult = forResult();
        for (Activity done : new ArrayList<>(started.keySet())) {
            if (!done.isFinishing() || done.isDestroyed()) continue;
            started.get(done).pause().stop().destroy();
            Activity starter = starters.get(done);
            Object request = requests.remove(done);
            if (starter != null && !starter.isFinishing() && request != null) {
                forResult.put(new Intent.FilterComparison(done.getIntent()), request);
                shadowOf(starter).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
        }
        for (Activity a : started.keySet()) if (!a.isFinishing()) top = a;
    }

    private static Map<Intent.FilterComparison, Object> forResult() {
        return ReflectionHelpers.getField(shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()), "intentRequestCodeMap");
    }

    /** Types on the secure keypad shown on top (TransKey): a click on each key that carries the character. */
    public static void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            List<View> keys = new ArrayList<>();
            keys(top.getWindow().getDecorView(), c, keys);
            if (keys.isEmpty()) {
                pin(text);
                return;
            }
            keys.get(0).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** The PIN screen without its keypad (waited for up to 5 s): the PIN goes on as the keypad's done() hands it to the authenticator. */
    private static void pin(String text) throws Exception {
        for (int wait = 0; wait < 5; wait++, settle(1)) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (!(f instanceof AuthPinFragment) || !f.isResumed()) continue;
                AuthPinFragment pin = (AuthPinFragment) f;
                pin.setInputPinCode(ReflectionHelpers.callInstanceMethod(pin, "toCipherPin", ReflectionHelpers.ClassParameter.from(String.class, text)));
                pin.getCallback().startAuthenticate();
                return;
            }
        }
        throw new AssertionError("no keypad or PIN screen on " + top.getClass().getSimpleName());
    }

    private static void keys(View view, char c, List<View> keys) {
        if (view instanceof com.quarira.transkey.KeyButton && ((com.quarira.transkey.KeyButton) view).keyCode == c && view.isShown()) keys.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) keys(((ViewGroup) view).getChildAt(i), c, keys);
        }
    }

    /** Android runs the scheduled jobs; here each pending JobIntentService job does its work once. */
    public static void runJobs() throws Exception {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            Class<?> type = Class.forName(job.getService().getClassName());
            if (!JobIntentService.class.isAssignableFrom(type)) continue;
            JobIntentService service = Robolectric.buildService(type.asSubclass(JobIntentService.class)).create().get();
            ReflectionHelpers.callInstanceMethod(JobIntentService.class, service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        }
    }

    /** As Android does before it starts an intent with FLAG_ACTIVITY_CLEAR_TASK (a notification's): the started activities finish and are destroyed. */
    public static void clearTask() {
        for (Activity a : started.keySet()) a.finish();
        returnResults();
    }

    /** The last started activity of this class (null if none). */
    public static <T extends Activity> T last(Class<T> type) {
        T last = null;
        for (Activity a : started.keySet()) if (type.isInstance(a)) last = type.cast(a);
        return last;
    }

    /** The last fragment added to the top activity, the one the user sees. */
    public static Fragment shownFragment() {
        List<Fragment> fragments = ((FragmentActivity) top).getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** The texts the screen shows: every shown TextView of every window, the top window last. */
    public static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        for (View root : roots) {
            boolean hidden = false;
            for (Activity a : started.keySet()) hidden |= a != top && a.getWindow().getDecorView() == root;
            if (!hidden) collect(root, texts);
        }
        return texts;
    }

    /** Clicks the shown view with this id in the top-most window that holds one (a dialog above its screen); false if none. */
    public static boolean click(int id) {
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view.performClick();
        }
        return false;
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
