package com.draratro.seconddisplay.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Launcher functions that open another app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExternalAppTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver mDriver = new AppDriver();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /**
     * The companion app is not installed: its function offers to install it, and OK opens the
     * store's search for it.
     */
    @Test
    public void companionAppNotInstalledLeadsToStoreSearch() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        String function = launcher.getString(R.string.IDMR_TEXT_REMOTE_TITLE_TV_SIDE_VIEW_STRING);
        // The click is retried until the function's tile can be found, for up to 10 s.
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> mDriver.click(function), 10000));
        String install = launcher.getString(R.string.IDMR_TEXT_CAUTION_INSTALL_STRING);
        // dialog() can be null before the dialog appears, so it is tested first; matching its
        // texts confirms it is the install prompt.
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains(install), 5000));

        ((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polled because the intent may be started after performClick returns.
        assertTrue(mDriver.runUntil(() -> !mDriver.startedOutside().isEmpty(), 5000));
        Intent store = mDriver.startedOutside().get(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string is the search prefix with the package name appended after "pname:".
        assertEquals("market://search?q=pname:" + TVSideViewConfig.PACKAGE_NAME, store.getDataString());
    }
}
