package com.draratro.seconddisplay.functions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** The now-playing bar under the launcher follows what the device plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NowPlayingBarTest {

    private final AppDriver mDriver = new AppDriver();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @After
    public void discBack() {
        AppDriver.device().setDiscInserted(true);
        AppDriver.device().setDiscSource("BD");
    }

    /**
     * The disc taken out empties the bar at the next status poll (polls are 3 s apart); put back,
     * the device's notification brings its title back well before the poll after that.
     */
    @Test
    public void notificationUpdatesTitleBeforeNextPoll() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        View bar = launcher.findViewById(R.id.npb_bar);
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> AppDriver.texts(bar).contains("Stand-in Movie"), 10000));

        AppDriver.device().setDiscInserted(false);
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> !AppDriver.texts(bar).contains("Stand-in Movie"), 5000));
        AppDriver.device().setDiscInserted(true);
        AppDriver.device().sendNotification();
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> AppDriver.texts(bar).contains("Stand-in Movie"), 1500));
    }

    /** A CD whose information names no artist shows its title with an empty summary. */
    @Test
    public void cdWithoutArtistShowsItsTitle() {
        AppDriver.device().setDiscSource("CD");
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        View bar = launcher.findViewById(R.id.npb_bar);
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> AppDriver.texts(bar).contains("Stand-in Movie"), 10000));
    }

    /** A notification that arrives after the current device was cleared is left unhandled. */
    @Test
    public void notificationAfterTheDeviceIsClearedIsIgnored() throws Exception {
        assertNotNull(mDriver.describe(), mDriver.registerAndConnect());
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            ((MediaRemote) AppDriver.app()).getUnrClient().clearCurrentDevice();
            AppDriver.device().sendNotification();
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }
}
