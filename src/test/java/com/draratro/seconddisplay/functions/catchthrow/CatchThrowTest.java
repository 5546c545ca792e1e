package com.draratro.seconddisplay.functions.catchthrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.draratro.seconddisplay.IntentReceiverActivity;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;

/** The "Catch and throw" function: pages go from the device to the tablet and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatchThrowTest {

    private final AppDriver mDriver = new AppDriver();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Catch opens the page the device shows; throw sends the shown page to the device. */
    @Test
    public void catchOpensDevicePageAndThrowSendsItBack() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        assertTrue(mDriver.runUntil(() -> mDriver.click("Catch and throw"), 10000));
        mDriver.run(500);
        String page = "http://127.0.0.1:" + AppDriver.device().getHttpPort() + "/web/device.html";
        AppDriver.device().setContentUrl(page, "Device page");

        assertTrue(mDriver.describe(), mDriver.click("Catch"));
        assertTrue(mDriver.runUntil(() -> page.equals(loadedUrl(launcher)), 10000));

        assertTrue(mDriver.click("Throw"));
        assertTrue(AppDriver.device().getReceived().toString(), mDriver.runUntil(
                () -> AppDriver.device().getReceived().stream().anyMatch(
                        line -> line.startsWith("url " + page + " title=")), 10000));
    }

    /**
     * A page shared from another app through the share target: the first web address in the text
     * is opened and thrown.
     */
    @Test
    public void sharedTextOpensAndThrowsItsAddress() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        String shared = "http://127.0.0.1:" + AppDriver.device().getHttpPort() + "/web/shared.html";
        // Another app shares text with this one, as its chooser does.
        mDriver.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClassName(launcher, IntentReceiverActivity.class.getName())
                .putExtra(Intent.EXTRA_TEXT, "Have a look: " + shared + " (from a friend)")
                .putExtra(Intent.EXTRA_SUBJECT, "Shared page"));

        assertTrue(AppDriver.device().getReceived().toString(), mDriver.runUntil(
                () -> AppDriver.device().getReceived().contains("url " + shared + " title=Shared page"),
                10000));
        assertEquals(shared, loadedUrl(launcher));
        assertTrue(mDriver.describe(), mDriver.describe().contains("Catch and throw"));
    }

    /** Shared text with no web address in it: nothing is thrown, and the user is told so. */
    @Test
    public void sharedTextWithoutAddressIsNotThrown() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        int before = AppDriver.device().getReceived().size();
        mDriver.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClassName(launcher, IntentReceiverActivity.class.getName())
                .putExtra(Intent.EXTRA_TEXT, "Just some words, no address"));

        String caution = launcher.getString(R.string.IDMR_TEXT_CAUTION_THROW_STRING);
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> caution.equals(ShadowToast.getTextOfLatestToast()), 10000));
        mDriver.run(500);
        assertFalse(AppDriver.device().getReceived().toString(), AppDriver.device().getReceived()
                .stream().skip(before).anyMatch(line -> line.startsWith("url ")));
    }

    private static String loadedUrl(LauncherActivity launcher) {
        WebView web = (WebView) launcher.findViewById(R.id.web_fragment_webview);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }
}
