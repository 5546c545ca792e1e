/*
 * Drives the launcher and EditShortcutActivity through AppDriver to check the shortcut bar. The
 * first test opens one function from the list by its title and another from the third tab. It
 * checks the navigation bar title and, for the tab, that the disc history fragment is present. The
 * second test opens Settings from the seventh tab, picks Shortcuts and builds a drag from a grid
 * item onto the first tab out of raw touch events. It then reads the stored order back through the
 * function database and returns to the launcher to confirm its tabs follow that order. The helpers
 * find tabs, grid items and view centers and replay touches through dispatchTouchEvent.
 */
package com.draratro.seconddisplay.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/** The launcher's function list, the shortcut bar under it, and editing that bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutTest {

    /**
     * JUnit creates a new instance per test, so each test drives the app with its own driver.
     */
    private final AppDriver mDriver = new AppDriver();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A function opens from the list and from its shortcut tab. */
    @Test
    public void listAndShortcutOpenFunctions() {
        LauncherActivity launcher = connect();
        // Opened from the function list, by its visible title.
        assertTrue(mDriver.click("Catch and throw"));
        assertTrue(mDriver.runUntil(() -> title(launcher).contains("Catch and throw"), 5000));

        // Default bar: the list's first six functions, then Settings.
        tab(launcher, 2).performClick();
        // The fragment check confirms the function's content was loaded, not only its title.
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> title(launcher).contains("Disc history")
                && launcher.findViewById(R.id.dischistory_fragment) != null, 5000));
    }

    /**
     * Settings > Shortcuts: dragging "Disc history" from the grid onto the first tab puts it there
     * (the first tab's function takes its place); the order is stored and the launcher's bar follows.
     */
    @Test
    public void dragFunctionOntoTabReplacesItAndIsKept() {
        LauncherActivity launcher = connect();
        // With six functions before Settings in the default bar, Settings is at index 6.
        tab(launcher, 6).performClick();
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> mDriver.click("Shortcuts"), 5000));
        EditShortcutActivity edit = mDriver.waitFor(EditShortcutActivity.class, 5000);
        assertNotNull(mDriver.describe(), edit);
        // center() needs measured views, so the drag waits until the grid item exists and the
        // first tab has a nonzero width.
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> gridItem(edit, "Disc history") != null
                && tab(edit, 0).getWidth() > 0, 10000));

        // The item is looked up again here because the earlier lookup ran inside the polled
        // lambda.
        drag(edit, gridItem(edit, "Disc history"), tab(edit, 0));
        // Gives the drop and its save time to finish before the stored order is read.
        mDriver.run(500);
        List<String> order = storedOrder(edit);
        // Before the drop, Remote is on the first tab and Disc history at index 2; they trade
        // places, so discinfo is first and remote is at index 2.
        assertEquals(order.toString(), "service:sony.com:mediaremote:discinfo", order.get(0));
        assertEquals(order.toString(), "service:sony.com:mediaremote:remote", order.get(2));

        assertTrue(mDriver.click("Back"));
        // The identity check shows the same launcher instance came back rather than a new one.
        assertTrue(mDriver.describe(), mDriver.waitFor(LauncherActivity.class, 5000) == launcher);
        // Lets the launcher's bar pick up the new order before its tabs are clicked.
        mDriver.run(500);
        tab(launcher, 0).performClick();
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> title(launcher).contains("Disc history"), 5000));
        tab(launcher, 2).performClick();
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> title(launcher).contains("Remote"), 5000));
    }

    private LauncherActivity connect() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        assertTrue(mDriver.runUntil(() -> mDriver.describe().contains("Stand-in Video"), 10000));
        return launcher;
    }

    /** The navigation bar's texts: the title of what is shown, the device, the button. */
    private static List<String> title(LauncherActivity launcher) {
        return AppDriver.texts(launcher.getNavigationBar());
    }

    /**
     * The bar's first child holds the tabs; the index counts them from 0 in child order.
     */
    private static View tab(Activity activity, int index) {
        ShortcutBar bar = (ShortcutBar) activity.findViewById(R.id.shortcut_bar);
        return ((ViewGroup) bar.getChildAt(0)).getChildAt(index);
    }

    /**
     * Searches only the children the GridView has laid out, so an item outside the shown rows is
     * not found; it also returns null when the grid is absent.
     */
    private static View gridItem(Activity activity, String title) {
        GridView grid = (GridView) activity.findViewById(R.id.function_grid_view);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.function_item_title);
            // contentEquals is used because getText returns a CharSequence, not necessarily a
            // String.
            if (title.contentEquals(text.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger put down on the item, moved onto the target and lifted there. */
    private void drag(Activity activity, View item, View target) {
        float[] from = center(item);
        float[] to = center(target);
        // Every event shares one down time, which marks them as a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, from);
        // Moves 20 px down first, so the touch has left its start point before it jumps to the
        // target.
        touch(activity, down, MotionEvent.ACTION_MOVE, new float[] {from[0], from[1] + 20});
        touch(activity, down, MotionEvent.ACTION_MOVE, to);
        touch(activity, down, MotionEvent.ACTION_UP, to);
    }

    private void touch(Activity activity, long downTime, int action, float[] at) {
        // Event time is the current uptime and down time is the gesture's start; 0 is the meta
        // state.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        activity.dispatchTouchEvent(event);
        // Returned to the pool after dispatch, so the event must not be used afterwards.
        event.recycle();
        // Lets 50 ms of app time pass so each event is handled before the next.
        mDriver.run(50);
    }

    private static float[] center(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // For example, a view at (100, 40) that is 80 wide and 60 high gives the center (140, 70).
        return new float[] {location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    private List<String> storedOrder(Activity activity) {
        List<String> order = new ArrayList<String>();
        // The order is stored per device, under the uuid of the connected device's record.
        String uuid = ((MediaRemote) activity.getApplication()).getUnrClient().getCurrentDeviceRecord().getUuid();
        ((MediaRemote) activity.getApplication()).getFunctionDatabaseManager()
                .getOrderedFunctions(uuid, list -> order.addAll(list));
        // getOrderedFunctions passes the list to a callback that may run later, so this waits up
        // to 5 s; on timeout the list is returned empty.
        mDriver.runUntil(() -> !order.isEmpty(), 5000);
        return order;
    }
}
