package com.draratro.seconddisplay.functions.discinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import start.AppDriver;

/** The "Disc history" function: the history list and the disc details the device answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscInfoTest {

    /**
     * JUnit builds a new instance for each test, so each test drives its own AppDriver.
     */
    private final AppDriver mDriver = new AppDriver();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @After
    public void discBack() {
        // Restores the disc that noDiscShowsErrorThenNoDiscRow removes, even when that test fails.
        AppDriver.device().setDiscInserted(true);
    }

    /** Disc info: the inserted disc's title and details as the device answers them. */
    @Test
    public void showsInsertedDiscDetails() {
        LauncherActivity launcher = open();
        // Waits up to 10 s for the description text, then checks the other fields in one read.
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> info(launcher).contains("A disc served by the device stand-in."), 10000));
        List<String> info = info(launcher);
        // containsAll ignores order and any extra texts in the fragment.
        assertTrue(info.toString(), info.containsAll(Arrays.asList("Stand-in Movie",
                "Special Edition", "Genre: Drama", "Duration: 1:30", "Rating: PG", "Cast", "A. Actor", "Lead",
                "Director", "D. Director")));
    }

    /** Disc history: the device's video and music history is listed; a tapped title shows its details. */
    @Test
    public void listsHistoryAndShowsPickedTitle() {
        LauncherActivity launcher = open();
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> history(launcher).contains("Stand-in Album"), 10000));
        // Exact order: the inserted disc section with its title and a cast name, then the video
        // history, then the music history.
        assertEquals(Arrays.asList("Inserted disc", "Stand-in Movie", "A. Actor", "Video history", "Stand-in Movie",
                "Stand-in Sequel", "Music history", "Stand-in Album"), history(launcher));

        // click returns whether a view with that text was found and clicked.
        assertTrue(mDriver.click("Stand-in Sequel"));
        // The device answers the title's info URL with "Stand-in <id>".
        assertTrue(info(launcher).toString(), mDriver.runUntil(
                () -> info(launcher).contains("Stand-in video2")
                        && info(launcher).contains("Played before on the stand-in device."), 10000));
    }

    /** No disc: the device answers 404; the app says so, and after OK the list marks the disc. */
    @Test
    public void noDiscShowsErrorThenNoDiscRow() {
        // Set before open(), so the first disc-info request is answered without a disc.
        AppDriver.device().setDiscInserted(false);
        LauncherActivity launcher = open();
        // Any dialog satisfies the wait; its message is checked on the next lines.
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> AppDriver.dialog() != null, 10000));
        String message = launcher.getString(R.string.IDMR_TEXT_CAUTION_CLIENT_STRING);
        assertTrue(mDriver.describe(), mDriver.describe().contains(message));
        ((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After OK, the list shows the no-disc row in place of the inserted disc's section.
        String noDisc = launcher.getString(R.string.IDMR_TEXT_DISC_NOT_GET_DISC_INFO_STRING);
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> history(launcher).contains(noDisc), 10000));
        // The device's history is still listed when no disc is inserted.
        assertTrue(history(launcher).toString(), history(launcher).contains("Stand-in Sequel"));
    }

    private LauncherActivity open() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        // runUntil retries the click until the function list shows the "Disc history" entry, for
        // up to 10 s.
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> mDriver.click("Disc history"), 10000));
        return launcher;
    }

    private static List<String> history(LauncherActivity launcher) {
        // Collects the texts of all views under the history fragment's view.
        return AppDriver.texts(launcher.findViewById(R.id.dischistory_fragment));
    }

    private static List<String> info(LauncherActivity launcher) {
        // Collects the texts under the info fragment's view, which holds the details of the
        // inserted or tapped title.
        return AppDriver.texts(launcher.findViewById(R.id.discinfo_fragment));
    }
}
