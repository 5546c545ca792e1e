package com.draratro.seconddisplay.functions.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.seconddisplay.functions.FunctionConfig;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.connect.ConnectActivity;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.widget.WidgetButtonTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/**
 * Web services the device lists become functions, and an Internet TV's zapping service opens from
 * the widget; "Contents list" opens the device's display app; "Manual" opens the manual page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebServiceTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh driver; its constructor
     * pauses the activities the previous test left running.
     */
    private final AppDriver mDriver = new AppDriver();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Tests that make the stand-in another type set it back. */
    @After
    public void defaultRemoteType() {
        AppDriver.device().setRemoteType("BDPlayer2012", "BDPlayer", "2012");
    }

    /**
     * The listed service is a function with the icon fetched from the device (the help entry is
     * left out); opening it hands its service URL to the page.
     */
    @Test
    public void listedServiceIsFunctionThatOpensItsPage() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        // Polls for up to 10 seconds until the service's name is on screen; the help entry is
        // checked only after that, so its absence cannot come from a list that has not loaded yet.
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> mDriver.describe().contains("Stand-in Video"), 10000));
        assertFalse(mDriver.describe(), mDriver.describe().contains("Help"));

        // row() returns the view group that directly holds the matching text, so the icon is
        // looked up inside that same row.
        ImageView icon = (ImageView) row(launcher.getWindow().getDecorView(), "Stand-in Video")
                .findViewById(R.id.function_item_icon);
        // The icon is checked by the width of its bitmap, 120 pixels in this mdpi configuration.
        assertEquals(120, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        assertTrue(mDriver.click("Stand-in Video"));
        String url = "http://127.0.0.1:" + AppDriver.device().getHttpPort() + "/web/standin_video.html";
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> url.equals(loadedUrl(launcher)), 10000));
    }

    /** An Internet TV's zapping service opens from the widget's launch key (LAUNCH:TrackId). */
    @Test
    public void widgetLaunchKeyOpensZappingService() throws Exception {
        AppDriver.device().setRemoteType("Internet TV", "Internet TV", "1.0");
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> mDriver.describe().contains("Stand-in Zapping"), 10000));
        // Adds the widget and sends its second button's broadcast, which this test uses as the
        // launch key for the zapping service.
        WidgetButtonTest.secondButton(mDriver).send();
        // The page name is the zapping service id with every ':' replaced by '_', so an id "a:b"
        // would give "/web/a_b.html".
        String url = "http://127.0.0.1:" + AppDriver.device().getHttpPort() + "/web/"
                + FunctionConfig.SERVICEID_ZAPPING.replace(':', '_') + ".html";
        assertTrue(mDriver.describe() + loadedUrl(launcher), mDriver.runUntil(
                () -> url.equals(loadedUrl(launcher)), 10000));
    }

    /** "Contents list" opens the display app with the referrer id the device reports. */
    @Test
    public void contentsListOpensDisplayAppForDevice() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        assertTrue(mDriver.runUntil(() -> mDriver.click("Contents list"), 10000));
        String app = System.getProperty("mediaremote.s2mtv.displayapp.url") + "?referrer_id=standin&ui=1&ssd_id=";
        assertTrue(mDriver.describe() + loadedUrl(launcher), mDriver.runUntil(
                () -> loadedUrl(launcher) != null && loadedUrl(launcher).startsWith(app), 10000));
    }

    /** On a 2012 TV, "Manual" opens the manual page with the country, language and model it reports. */
    @Test
    public void manualOpensWithDeviceParameters() {
        AppDriver.device().setRemoteType("BRAVIA2012", "BRAVIA", "1.1");
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        assertTrue(mDriver.runUntil(() -> mDriver.click("Manual"), 10000));
        String url = "file:///android_asset/imanual/index.html?country=US&language=en&model=Stand-in%20Player";
        assertTrue(mDriver.describe() + loadedUrl(launcher), mDriver.runUntil(
                () -> url.equals(loadedUrl(launcher)), 10000));
    }

    /** The demo device reports no system information: its "Manual" opens the page as it is. */
    @Test
    public void manualInDemoModeOpensWithoutParameters() throws Exception {
        // Demo mode needs no registration, so the steps are taken by hand: Wi-Fi, the first-run
        // dialogs, the Demo mode entry on the connect screen, then OK in its dialog.
        AppDriver.connectWifi();
        mDriver.startMain();
        mDriver.answerFirstRunDialogs();
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> mDriver.current() instanceof ConnectActivity && mDriver.click("Demo mode"), 10000));
        assertTrue(mDriver.runUntil(() -> AppDriver.dialog() != null && mDriver.click("OK"), 5000));
        LauncherActivity launcher = mDriver.waitFor(LauncherActivity.class, 15000);
        assertNotNull(mDriver.describe(), launcher);
        assertTrue(mDriver.runUntil(() -> mDriver.click("Manual"), 10000));
        assertTrue(mDriver.describe() + loadedUrl(launcher), mDriver.runUntil(
                () -> "file:///android_asset/imanual/index.html".equals(loadedUrl(launcher)), 10000));
    }

    /**
     * Returns the parent of the first TextView, in depth-first order, whose text equals the given
     * text; that parent is the row which also holds the icon. Returns null when no such text
     * exists.
     */
    private static View row(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                    return group;
                }
                View found = row(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null until the web fragment's WebView exists, so runUntil conditions see null rather
     * than failing with an exception.
     */
    private static String loadedUrl(LauncherActivity launcher) {
        WebView web = (WebView) launcher.findViewById(R.id.web_fragment_webview);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }
}
