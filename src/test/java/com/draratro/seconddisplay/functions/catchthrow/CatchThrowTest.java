package com.draratro.seconddisplay.functions.catchthrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.draratro.seconddisplay.IntentReceiverActivity;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.BookmarkActivity;
import com.draratro.seconddisplay.functions.remote.RemoteButtons;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;

/**
 * The "Catch and throw" function: pages go from the device to the tablet and back; the remote's
 * bookmarks throw the device's own pages.
 */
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
        LauncherActivity launcher = openCatchAndThrow();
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
     * A page with an untrusted certificate asks the user first; when the launcher is recreated
     * with the question up, the question is closed instead of shown without its page.
     */
    @Test
    public void certificateWarningIsClosedWhenTheLauncherIsRecreated() {
        LauncherActivity launcher = openCatchAndThrow();
        WebView web = (WebView) launcher.findViewById(R.id.web_fragment_webview);
        String page = "https://127.0.0.1:" + AppDriver.device().getHttpPort() + "/web/device.html";
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {},
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, page));
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> AppDriver.dialog() != null, 2000));

        mDriver.recreate();
        mDriver.run(500);
        assertEquals(mDriver.describe(), null, AppDriver.dialog());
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

    /** Remote, then the free pad's Bookmark: the device's list shows; a pick is thrown to it. */
    @Test
    public void freePadBookmarkThrowsThePickedPage() {
        openBookmarks();
        String news = "http://127.0.0.1:" + AppDriver.device().getHttpPort() + "/web/news.html";
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> mDriver.click("Stand-in news"), 10000));
        assertTrue(AppDriver.device().getReceived().toString(), mDriver.runUntil(
                () -> AppDriver.device().getReceived().contains("url " + news + " title=Stand-in news"),
                10000));
        assertNotNull(mDriver.describe(), mDriver.waitFor(LauncherActivity.class, 5000));
    }

    /** A device whose command list has no bookmark command: the list cannot be got. */
    @Test
    public void withoutTheBookmarkCommandTheListCannotBeGot() {
        AppDriver.device().setBookmarkCommand(false);
        try {
            openBookmarks();
            String fail = AppDriver.app().getString(R.string.IDMR_TEXT_COMMON_CANNOT_GET_INFORMATION_FAIL_STRING);
            assertTrue(mDriver.describe(), mDriver.runUntil(
                    () -> AppDriver.dialog() != null && mDriver.describe().contains(fail), 10000));
            assertTrue(mDriver.click(AppDriver.app().getString(R.string.IDMR_TEXT_COMMON_OK_STRING)));
            assertNotNull(mDriver.describe(), mDriver.waitFor(LauncherActivity.class, 5000));
        } finally {
            AppDriver.device().setBookmarkCommand(true);
        }
    }

    /** Connects, opens the remote's free pad and taps its Bookmark button. */
    private void openBookmarks() {
        assertNotNull(mDriver.describe(), mDriver.registerAndConnect());
        assertTrue(mDriver.runUntil(() -> mDriver.click("Remote"), 10000));
        assertTrue(mDriver.runUntil(
                () -> mDriver.current().findViewById(R.id.remote_switch_tab_freepad) != null, 5000));
        mDriver.current().findViewById(R.id.remote_switch_tab_freepad).performClick();
        RemoteButtons.press(mDriver, RemoteButtons.find(mDriver.current(), "Bookmark"));
        assertNotNull(mDriver.describe(), mDriver.waitFor(BookmarkActivity.class, 5000));
    }

    /** Registers and connects, then opens the function from the launcher. */
    private LauncherActivity openCatchAndThrow() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        assertTrue(mDriver.runUntil(() -> mDriver.click("Catch and throw"), 10000));
        mDriver.run(500);
        return launcher;
    }

    private static String loadedUrl(LauncherActivity launcher) {
        WebView web = (WebView) launcher.findViewById(R.id.web_fragment_webview);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }
}
