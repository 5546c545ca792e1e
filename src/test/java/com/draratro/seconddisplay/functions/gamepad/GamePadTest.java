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

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void padButtonReachesDevice() {
        AppDriver driver = new AppDriver();
        assertNotNull(driver.registerAndConnect());
        assertTrue(driver.click("Game pad"));
        assertTrue(AppDriver.device().getReceived().toString(), driver.runUntil(() ->
                AppDriver.device().getReceived().stream().anyMatch(l -> l.startsWith("rdis connect")),
                10000));
        // Lets the pad screen settle after the RDIS connect before its view is looked up.
        driver.run(500);

        GamePadViewCallback pad = find(driver.current().getWindow().getDecorView());
        assertNotNull(pad);
        // The size matches the w1280dp-h800dp mdpi qualifiers, where one dp is one pixel.
        int width = 1280;
        int height = 800;
        // The surface comes up as the system would report it.
        SurfaceHolder holder = shadowOf(pad).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so surfaceChanged is called by hand with the screen
        // size.
        for (SurfaceHolder.Callback callback : shadowOf(pad).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(holder, 0, width, height);
        }
        // Button A lies below the centre of the four buttons (202, 222 from the corner).
        float x = width - 202f;
        // With a 1280 x 800 surface the tap lands at (1078, 648), 70 px below that centre.
        float y = height - 222f + 70f;
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper runs between down and up, so the press is handled before the release arrives.
        driver.run(300);
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(AppDriver.device().getReceived().toString(), driver.runUntil(() ->
                AppDriver.device().getReceived().stream().anyMatch(l -> l.startsWith("rdis key")),
                5000));
    }

    /**
     * Searches depth first and returns the first pad found, or null when the tree holds none.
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
