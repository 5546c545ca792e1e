/*
 * Runs the app in Robolectric, its host here, as a person would use it: starts the stand-ins on
 * this machine, points the app's settings at them, starts activities the way the system would
 * when the app starts them, answers dialogs, and shows what is on the screen. Used by the start
 * command (AppLauncher) and by the tests.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.connect.AddRegistrationActivity;
import com.draratro.seconddisplay.functions.connect.ConnectActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ActivityLogServer;
import standin.DeviceStandIn;
import standin.SocialGatewayStandIn;

/** Drives the app in Robolectric against the stand-ins. */
public final class AppDriver {

    private static DeviceStandIn sDevice;
    private static DeviceStandIn sSecondDevice;
    private static SocialGatewayStandIn sSocial;
    private static ActivityLogServer sLog;

    /** Started activities, bottom first, with the intent that started each. */
    private final List<ActivityController<? extends Activity>> mStack =
            new ArrayList<ActivityController<? extends Activity>>();
    private final List<Intent> mIntents = new ArrayList<Intent>();
    /** Intents the app started for other apps (a browser, the store), oldest first. */
    private final List<Intent> mOutside = new ArrayList<Intent>();

    /** The driver of the previous test in this JVM, whose activities may still be resumed. */
    private static AppDriver sLast;

    /**
     * A new driver, for a new application. The activities the previous test left on screen are
     * paused first, as leaving them does, so that their late callbacks (a device search still
     * finishing) do not reach into this test's application.
     */
    public AppDriver() {
        if (sLast != null) {
            for (int i = sLast.mStack.size() - 1; i >= 0; i--) {
                try {
                    sLast.mStack.get(i).pause();
                } catch (RuntimeException alreadyPaused) {
                    // paused before, or its application is gone: nothing more to stop
                }
            }
        }
        sLast = this;
    }

    /**
     * Starts the stand-ins once and points the app's settings at them. Call it before the
     * application object is made (e.g. from a static block or @BeforeClass).
     */
    public static synchronized void startStandIns() throws IOException {
        if (sDevice != null) {
            return;
        }
        sDevice = new DeviceStandIn();
        sDevice.start();
        sSocial = new SocialGatewayStandIn();
        sSocial.start();
        sLog = new ActivityLogServer();
        sLog.start();
        System.setProperty("mediaremote.ssdp.address", "127.0.0.1:" + sDevice.getSsdpPort());
        System.setProperty("mediaremote.wol.address", "127.0.0.1");
        System.setProperty("mediaremote.wol.port", Integer.toString(sDevice.getWolPort()));
        System.setProperty("mediaremote.social.url", sSocial.getBaseUrl());
        System.setProperty("mediaremote.activitylog.url", sLog.getConfigBaseUrl());
        System.setProperty("mediaremote.activitylog.test.url", sLog.getTestUrl());
        System.setProperty("mediaremote.s2mtv.displayapp.url",
                "http://127.0.0.1:" + sDevice.getHttpPort() + "/web/displayapp");
    }

    /** The controlled-device stand-in. */
    public static DeviceStandIn device() {
        return sDevice;
    }

    /**
     * A second device stand-in ("Stand-in TV"), started on first call beside the first: it answers
     * the same searches with its own ports, UDN and MAC. Call startStandIns first.
     */
    public static synchronized DeviceStandIn secondDevice() throws IOException {
        if (sSecondDevice == null) {
            sSecondDevice = new DeviceStandIn(2, "Stand-in TV");
            sSecondDevice.start();
        }
        return sSecondDevice;
    }

    /** The social-network gateway stand-in. */
    public static SocialGatewayStandIn social() {
        return sSocial;
    }

    /** The activity-log server. */
    public static ActivityLogServer activityLog() {
        return sLog;
    }

    /** The application object. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the simulated tablet a Wi-Fi connection on this machine's loopback. */
    public static void connectWifi() throws IOException {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity =
                (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the app as the home screen's launcher icon does. */
    public Activity startMain() {
        return start(MainActivity.createLaunchApplicationIntent(app()));
    }

    /**
     * Answers the first-run dialogs as a new user does: "later" to the companion-app notice,
     * then OK to the concept and to the activity-log consent.
     */
    public void answerFirstRunDialogs() {
        boolean first = true;
        while (runUntil(() -> dialog() != null, 3000)) {
            System.out.println(describe());
            ((AlertDialog) dialog()).getButton(first ? AlertDialog.BUTTON_NEGATIVE
                    : AlertDialog.BUTTON_POSITIVE).performClick();
            first = false;
        }
    }

    /**
     * From a fresh install: starts the app, answers the first-run dialogs, finds the device
     * stand-in, registers it and goes on to the launcher, which it returns (null if not reached).
     */
    public LauncherActivity registerAndConnect() {
        connectWifiQuietly();
        startMain();
        answerFirstRunDialogs();
        runUntil(() -> current() instanceof ConnectActivity && click("Add registration"), 10000);
        runUntil(() -> click(DeviceStandIn.FRIENDLY_NAME), 30000);
        runUntil(() -> current() instanceof AddRegistrationActivity && click("Register"), 5000);
        runUntil(() -> current() instanceof ConnectActivity && click("OK"), 15000);
        return waitFor(LauncherActivity.class, 15000);
    }

    private static void connectWifiQuietly() {
        try {
            connectWifi();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity of the explicit intent and returns it. */
    public Activity start(Intent intent) {
        Class<? extends Activity> cls = activityClass(intent);
        if (!mStack.isEmpty()) {
            top().pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        mStack.add(controller);
        mIntents.add(intent);
        controller.setup();
        return controller.get();
    }

    /** The intents the app started for other apps (a browser, the store), oldest first. */
    public List<Intent> startedOutside() {
        return mOutside;
    }

    /** The activity on top. */
    public Activity current() {
        return mStack.isEmpty() ? null : top().get();
    }

    /**
     * Recreates the activity on top from its saved state, as the system does after a
     * configuration change it does not hand to the activity (such as the language), and returns
     * the new one.
     */
    public Activity recreate() {
        top().recreate();
        return current();
    }

    /**
     * Lets the app run for the given time: the main looper works off its messages while the
     * app's threads do their work; activities the app starts or finishes are started or closed.
     */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs as {@link #run} until the condition holds; returns whether it held in time. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            followActivities();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs until an activity of the class is on top. */
    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        runUntil(() -> cls.isInstance(current()), millis);
        return cls.isInstance(current()) ? cls.cast(current()) : null;
    }

    private void followActivities() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                System.out.println("started outside the app: " + next);
                mOutside.add(next);
                continue;
            }
            int found = indexOf(activityClass(next));
            boolean clearTop = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            boolean singleTop = (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            if (found >= 0 && (clearTop || (singleTop && found == mStack.size() - 1))) {
                boolean wasTop = found == mStack.size() - 1;
                while (mStack.size() - 1 > found) {
                    close(mStack.size() - 1);
                }
                ActivityController<? extends Activity> controller = top();
                if (wasTop) {
                    controller.pause();
                } else {
                    controller.restart();
                }
                controller.newIntent(next);
                controller.resume();
            } else {
                start(next);
            }
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).get().isFinishing()) {
                Activity finished = mStack.get(i).get();
                Intent request = mIntents.get(i);
                boolean wasTop = i == mStack.size() - 1;
                close(i);
                if (i > 0 && wasTop) {
                    Activity below = mStack.get(i - 1).get();
                    try {
                        shadowOf(below).receiveResult(request, shadowOf(finished).getResultCode(),
                                shadowOf(finished).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code: nothing to hand back
                    }
                    top().restart().resume();
                }
            }
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = mStack.remove(index);
        mIntents.remove(index);
        controller.pause().stop().destroy();
    }

    private int indexOf(Class<?> cls) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).get().getClass() == cls) {
                return i;
            }
        }
        return -1;
    }

    private ActivityController<? extends Activity> top() {
        return mStack.get(mStack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts that are visible in the view tree, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Clicks the visible view that shows the text, in the dialog over the activity if one is
     * showing: a list or grid row through its AdapterView, another view through its nearest
     * clickable ancestor. Where several views show the text, the first that can be clicked is
     * (a title above a list may name the row). Returns false when no such text is shown.
     */
    public boolean click(String text) {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView()
                : current().getWindow().getDecorView();
        List<View> found = new ArrayList<View>();
        find(root, text, found);
        for (View view : found) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return true;
                }
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        return false;
    }

    private static void find(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), text, found);
            }
        }
    }

    /** What is on the screen now: the activity on top and the dialog over it. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity activity = current();
        if (activity != null) {
            sb.append("activity: ").append(activity.getClass().getName()).append('\n');
            sb.append("texts: ").append(texts(activity.getWindow().getDecorView())).append('\n');
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            sb.append("dialog: ").append(texts(dialog.getWindow().getDecorView())).append('\n');
        }
        return sb.toString();
    }

    /** Draws the activity on top into a PNG file of the screen's size. */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        int width = current().getResources().getDisplayMetrics().widthPixels;
        int height = current().getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
