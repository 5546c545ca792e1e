package com.draratro.seconddisplay.functions.socialsharing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.RelatedActionDialogActivity;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Sharing from the now-playing bar: pick a network, sign in, type and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialSharingTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void sharedTextReachesGateway() {
        AppDriver driver = new AppDriver();
        LauncherActivity launcher = driver.registerAndConnect();
        assertNotNull(launcher);
        // The info area does nothing on performClick until it has a click listener, so the test
        // waits for one first.
        assertTrue(driver.runUntil(() -> launcher.findViewById(R.id.info_touch_area).hasOnClickListeners(),
                10000));
        launcher.findViewById(R.id.info_touch_area).performClick();
        assertNotNull(driver.waitFor(RelatedActionDialogActivity.class, 5000));
        assertTrue(driver.describe(), driver.click("Share"));
        // The NTP hosts cannot be reached: the app goes on with time 0 and fetches the config,
        // then asks for the privacy policy to be accepted; accept is enabled once the policy page
        // has finished loading.
        assertTrue(driver.describe(), driver.runUntil(() -> AppDriver.dialog() != null && AppDriver.dialog()
                .findViewById(R.id.related_action_dialog_pim_webview) != null, 30000));
        // The dialog that holds the policy WebView is an AlertDialog, whose positive button is the
        // accept button.
        AlertDialog policy = (AlertDialog) AppDriver.dialog();
        WebView policyPage = (WebView) policy.findViewById(R.id.related_action_dialog_pim_webview);
        assertTrue(driver.runUntil(() -> loaded(policyPage, "pim?"), 10000));
        // Accept must stay disabled while the page has only been asked to load.
        assertFalse(policy.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The shadow WebView only records the URL it was given. The client's onPageFinished is
        // called here by hand with that URL, and that call is what enables accept.
        shadowOf(policyPage).getWebViewClient().onPageFinished(policyPage, shadowOf(policyPage).getLastLoadedUrl());
        assertTrue(policy.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(driver.describe(), driver.runUntil(() -> driver.click("Chirp"), 5000));
        assertNotNull(driver.describe(), driver.waitFor(SocialSharingActivity.class, 5000));
        SocialSharingActivity sharing = (SocialSharingActivity) driver.current();
        // The connect page is shown; the stand-in signs in at once and the page closes its
        // window, which makes the app fetch the credential.
        WebView connectPage = (WebView) sharing.findViewById(R.id.web_fragment_webview);
        // Waits until no dialog is in front and the connect page has been asked to load.
        assertTrue(driver.describe(), driver.runUntil(() -> AppDriver.dialog() == null
                && loaded(connectPage, "connect"), 10000));
        // Calls the close-window callback by hand, as the page closing its window would.
        shadowOf(connectPage).getWebChromeClient().onCloseWindow(connectPage);
        assertTrue(driver.describe(), driver.runUntil(
                () -> sharing.findViewById(R.id.edit_text) != null && AppDriver.dialog() == null,
                10000));
        ((EditText) sharing.findViewById(R.id.edit_text)).setText("Watching it now");
        sharing.findViewById(R.id.share_btn).performClick();
        // Polls the gateway's received lines for one that holds both the network and the text. On
        // timeout the failure message lists every line received.
        assertTrue(AppDriver.social().getReceived().toString(), driver.runUntil(() ->
                AppDriver.social().getReceived().stream()
                        .anyMatch(line -> line.contains("network=1") && line.contains("text=Watching it now")),
                10000));
    }

    /** Whether the page last loaded in the WebView is the gateway's page of that name. */
    private static boolean loaded(WebView page, String name) {
        String url = shadowOf(page).getLastLoadedUrl();
        // This is a prefix match, so a query after the name still counts: "pim?" matches
        // "pim?x=1". When no page has been loaded yet, the URL is null and the result is false.
        return url != null && url.startsWith(AppDriver.social().getBaseUrl() + name);
    }
}
