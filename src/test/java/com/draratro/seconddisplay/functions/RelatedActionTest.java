package com.draratro.seconddisplay.functions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import start.AppDriver;

/** The related actions of the now-playing title: disc information, search and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RelatedActionTest {

    private final AppDriver mDriver = new AppDriver();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /**
     * A search service opens the browser with the title in the address; the movie database,
     * whose app is not installed, offers the install, and OK opens the store.
     */
    @Test
    public void searchOpensTheBrowserAndTheMissingMovieAppLeadsToTheStore() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        // Waits until the title area has a click listener, so the tap in search() is not lost.
        assertTrue(mDriver.runUntil(() -> launcher.findViewById(R.id.info_touch_area).hasOnClickListeners(),
                10000));
        search(launcher);
        assertTrue(mDriver.describe(), mDriver.describe().contains("Stand-in Movie"));
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> mDriver.click(text(R.string.IDMR_TEXT_COMMON_SERVICE_YOUTUBE_STRING)), 5000));
        assertTrue(mDriver.startedOutside().toString(), mDriver.runUntil(() -> opened("q=Stand-in+Movie"), 5000));

        // The list is opened again for the second search service.
        search(launcher);
        assertTrue(mDriver.describe(), mDriver.runUntil(
                () -> mDriver.click(text(R.string.IDMR_TEXT_COMMON_SERVICE_IMDB_STRING)), 5000));
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> AppDriver.dialog() != null
                && mDriver.describe().contains(text(R.string.IDMR_TEXT_CAUTION_INSTALL_STRING)), 5000));
        // OK on the install dialog must lead to the store search by package name.
        assertTrue(mDriver.click(text(R.string.IDMR_TEXT_COMMON_OK_STRING)));
        assertTrue(mDriver.startedOutside().toString(), mDriver.runUntil(
                () -> opened("market://search?q=pname:com.imdb.mobile"), 5000));
    }

    /** Taps the now-playing title; checks the offered actions and opens the search list. */
    private void search(LauncherActivity launcher) {
        launcher.findViewById(R.id.info_touch_area).performClick();
        assertNotNull(mDriver.waitFor(RelatedActionDialogActivity.class, 5000));
        // All three actions must be offered before the search list is opened.
        assertTrue(mDriver.describe(), AppDriver.texts(mDriver.current().getWindow().getDecorView()).containsAll(
                Arrays.asList(text(R.string.IDMR_TEXT_COMMON_DTB_DISC_INFORMATION_STRING),
                        text(R.string.IDMR_TEXT_COMMON_RELATED_CONTENTS_SEARCH_STRING),
                        text(R.string.IDMR_TEXT_COMMON_BUTTON_SHARE_STRING))));
        assertTrue(mDriver.click(text(R.string.IDMR_TEXT_COMMON_RELATED_CONTENTS_SEARCH_STRING)));
    }

    /** Whether the app started a view of an address that holds the text. */
    private boolean opened(String text) {
        // Any started view intent counts, not only the last, as other intents may follow; a null
        // data string is skipped.
        return mDriver.startedOutside().stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && i.getDataString() != null && i.getDataString().contains(text));
    }

    private static String text(int id) {
        return AppDriver.app().getString(id);
    }
}
