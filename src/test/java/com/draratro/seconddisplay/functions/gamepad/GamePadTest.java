package com.draratro.seconddisplay.functions.gamepad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Game pad: opening it connects over RDIS; pressing a pad button sends the key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePadTest {

    /**
     * 1280 by 800 matches the w1280dp-h800dp qualifier; at mdpi one dp is one pixel, so these are
     * also pixel sizes.
     */
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 800;
    /** Button A lies below the centre of the four buttons (202, 222 from the corner). */
    private static final float BUTTON_A_X = WIDTH - 202f;
    /**
     * With the sizes above, button A is touched at x = 1280 - 202 = 1078 and y = 800 - 222 + 70 =
     * 648.
     */
    private static final float BUTTON_A_Y = HEIGHT - 222f + 70f;

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void padButtonReachesDevice() {
        AppDriver driver = new AppDriver();
        GamePadViewCallback pad = openPad(driver);
        long keys = keyLines();
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, BUTTON_A_X, BUTTON_A_Y, 0));
        // Running the looper between down and up lets the press be handled before the release
        // arrives.
        driver.run(300);
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, BUTTON_A_X, BUTTON_A_Y, 0));
        // Passes once at least one new key line is logged, without fixing how many a press and
        // release add.
        assertTrue(AppDriver.device().getReceived().toString(), driver.runUntil(() ->
                keyLines() > keys, 5000));
    }

    /** A touch that the system cancels while button A is held releases the button. */
    @Test
    public void cancelledTouchReleasesTheButton() {
        AppDriver driver = new AppDriver();
        GamePadViewCallback pad = openPad(driver);
        long keys = keyLines();
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, BUTTON_A_X, BUTTON_A_Y, 0));
        // The held press alone must add exactly one key line before the cancel is sent.
        assertTrue(AppDriver.device().getReceived().toString(), driver.runUntil(() ->
                keyLines() == keys + 1, 5000));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, BUTTON_A_X, BUTTON_A_Y, 0));
        // The cancel must add a second line, the release.
        assertTrue(AppDriver.device().getReceived().toString(), driver.runUntil(() ->
                keyLines() == keys + 2, 5000));
    }

    /** Registers and connects, opens the game pad and brings its surface up as the system would. */
    private static GamePadViewCallback openPad(AppDriver driver) {
        int before = AppDriver.device().getReceived().size();
        assertNotNull(driver.registerAndConnect());
        assertTrue(driver.click("Game pad"));
        assertTrue(AppDriver.device().getReceived().toString(), driver.runUntil(() ->
                AppDriver.device().getReceived().stream().skip(before)
                        .anyMatch(l -> l.startsWith("rdis connect")),
                10000));
        driver.run(500);

        GamePadViewCallback pad = find(driver.current().getWindow().getDecorView());
        assertNotNull(pad);
        // Robolectric makes no real surface, so each registered callback gets surfaceChanged with
        // the same WIDTH and HEIGHT the button coordinates are worked out from.
        SurfaceHolder holder = shadowOf(pad).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(pad).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(holder, 0, WIDTH, HEIGHT);
        }
        return pad;
    }

    /**
     * Counts only key lines, because the device logs other commands too.
     */
    private static long keyLines() {
        return AppDriver.device().getReceived().stream().filter(l -> l.startsWith("rdis key")).count();
    }

    /**
     * Searches depth first and returns the first pad view found, or null if the tree has none.
     */
    private static GamePadViewCallback find(View view) {
        if (view instanceof GamePadViewCallback) {
            return (GamePadViewCallback) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GamePadViewCallback found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
