package com.draratro.seconddisplay.widget;

import static com.draratro.seconddisplay.functions.remote.RemoteButtons.newLines;
import static com.draratro.seconddisplay.functions.remote.RemoteButtons.receivedSoon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import start.AppDriver;

/** Home-screen widget: its update builds the button layout; a button press sends the key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetButtonTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @After
    public void deviceDefaults() {
        // Runs after every test so that the next one registers a 2012 disc player again.
        AppDriver.device().setRemoteType("BDPlayer2012", "BDPlayer", "2012");
    }

    @Test
    public void widgetButtonSendsKeyToDevice() throws Exception {
        AppDriver driver = new AppDriver();
        assertNotNull(driver.registerAndConnect());
        PendingIntent pending = secondButton(driver);
        // Lines received before the press are skipped, so only this press counts; either a plain
        // key line or an RDIS key line is accepted.
        int before = AppDriver.device().getReceived().size();
        pending.send();
        assertTrue(AppDriver.device().getReceived().toString(), driver.runUntil(() ->
                AppDriver.device().getReceived().stream().skip(before)
                        .anyMatch(line -> line.startsWith("key ") || line.startsWith("rdis key")),
                5000));
    }

    /**
     * On an RDIS device each press opens an RDIS session of its own and closes it again: every
     * one of several presses reaches the device as key-down then key-up.
     */
    @Test
    public void rdisWidgetPressesEachSendKeyDownThenUp() throws Exception {
        AppDriver.device().setRemoteType("Internet TV", "Internet TV", "1.0");
        AppDriver driver = new AppDriver();
        LauncherActivity launcher = driver.registerAndConnect();
        assertNotNull(driver.describe(), launcher);
        // Its widget shows function shortcuts at first; the user picks the playback keys.
        launcher.selectFunction("service:sony.com:mediaremote:settings");
        // Each click is retried until its row appears; together they switch the widget to the
        // playback set, so the second button sends a key.
        assertTrue(driver.describe(), driver.runUntil(() -> driver.click("Widget buttons"), 5000));
        assertTrue(driver.describe(), driver.runUntil(() -> driver.click("Playback"), 5000));
        PendingIntent pending = secondButton(driver);
        for (int i = 0; i < 5; i++) {
            // The number of lines already received; each pass of the loop inspects only the lines
            // that come after it.
            int seen = AppDriver.device().getReceived().size();
            pending.send();
            // Waits for the disconnect line that closes this press's RDIS session before any of
            // its keys are counted.
            assertTrue("press " + i, receivedSoon(driver, seen, "rdis disconnect"));
            List<String> keys = newLines(seen, "rdis key");
            assertEquals("press " + i + ": " + keys, 2, keys.size());
            assertTrue(keys.toString(), keys.get(0).startsWith("rdis key action=0 "));
            // The second key line must equal the first with action=0 replaced by action=1: the
            // same key, first down and then up.
            assertEquals(keys.get(0).replace("action=0", "action=1"), keys.get(1));
        }
    }

    /**
     * Adds the widget, checks that it shows the device, and gives the PendingIntent of its second
     * button: sending it is the system's broadcast for a press.
     */
    public static PendingIntent secondButton(AppDriver driver) {
        // createWidget runs the provider's update and returns the new widget id; the id is then
        // used as the request code when the button's PendingIntent is looked up.
        int id = shadowOf(AppWidgetManager.getInstance(AppDriver.app()))
                .createWidget(WidgetProvider.class, R.layout.widget);
        // Lets the update finish on the looper before the widget view is read.
        driver.run(200);
        View widget = shadowOf(AppWidgetManager.getInstance(AppDriver.app())).getViewFor(id);
        assertTrue(AppDriver.texts(widget).toString(),
                AppDriver.texts(widget).contains(standin.DeviceStandIn.FRIENDLY_NAME));
        assertTrue(widget.findViewById(R.id.widget_first_frame).getVisibility() == View.VISIBLE);

        Intent press = new Intent(AppDriver.app(), WidgetProvider.WidgetBroadcastReceiver.class)
                .setAction(WidgetControl.SECOND_BTN);
        // With FLAG_NO_CREATE this returns only a PendingIntent that already exists for an equal
        // Intent and request code, and null if the widget's update never made one.
        PendingIntent pending = PendingIntent.getBroadcast(AppDriver.app(), id, press,
                PendingIntent.FLAG_NO_CREATE);
        assertNotNull("no PendingIntent for the button", pending);
        return pending;
    }
}
