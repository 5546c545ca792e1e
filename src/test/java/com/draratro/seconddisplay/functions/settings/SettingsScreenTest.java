package com.draratro.seconddisplay.functions.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.PreferencesStorage;
import com.draratro.seconddisplay.functions.LauncherActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Settings screen: a changed alias is stored and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void aliasIsKeptAndShown() {
        AppDriver driver = new AppDriver();
        LauncherActivity launcher = driver.registerAndConnect();
        launcher.selectFunction("service:sony.com:mediaremote:settings");
        // click returns false until the Alias row is shown, so runUntil retries it for up to 5
        // seconds while the settings screen builds; describe() supplies the screen contents as the
        // failure message.
        assertTrue(driver.describe(), driver.runUntil(() -> driver.click("Alias"), 5000));
        // findFocus returns null when nothing in the dialog's custom area holds focus yet; the
        // whole dialog window is then searched instead.
        EditText edit = (EditText) AppDriver.dialog().findViewById(android.R.id.custom)
                .findFocus();
        if (edit == null) {
            edit = findEdit(AppDriver.dialog().getWindow().getDecorView());
        }
        edit.setText("Den Player");
        assertTrue(driver.click("OK"));
        // Gives the app 300 ms of looper time to store the alias and refresh the screen before the
        // checks below.
        driver.run(300);

        PreferencesStorage storage =
                ((MediaRemote) AppDriver.app()).getUnrClient().getPreferencesStorage();
        assertEquals("Den Player", storage.getDeviceRecords().get(0).getName());
        assertTrue(driver.describe(), driver.describe().contains("Den Player"));

    }

    /**
     * Depth-first search, in child order, for the first EditText at or under the view; returns
     * null when there is none.
     */
    private static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
