/*
 * Feeds hand-built MotionEvents straight into UXGestureDetector and records each gesture its
 * listeners report, in order, as a string in mGestures. Time is simulated: every event time is set
 * by hand, and idle() advances the main looper so that delayed callbacks run. A plain Application
 * is configured, so the app's own application class is not started.
 */
package com.draratro.stdui.UXGestureDetector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tap, double tap, flick and pinch told apart from raw touch events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UXGestureDetectorTest {
    private final List<String> mGestures = new ArrayList<>();
    private UXGestureDetector mDetector;

    @Before
    public void setUp() {
        mDetector = new UXGestureDetector();
        mDetector.setOnTapListener(e -> mGestures.add("tap"));
        mDetector.setOnDoubleTapListener(e -> mGestures.add("double tap"));
        // Only a flick with positive x velocity and zero y velocity is recorded as "flick right";
        // every touch here keeps y at 100.
        mDetector.setOnFlickListener((e1, e2, vx, vy) -> mGestures.add(vx > 0 && vy == 0 ? "flick right" : "flick"));
        mDetector.setOnPinchListener((e1, e2, ratio) -> mGestures.add("pinch " + ratio));
    }

    @Test
    public void tapWaitsForTheDoubleTapTime() {
        // Down and up 80 ms apart at the same point; right after the up nothing is reported yet,
        // because a second tap could still follow.
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        touch(MotionEvent.ACTION_UP, 80, 100);
        assertEquals(List.of(), mGestures);
        // Moves the main looper's clock on by 300 ms, after which the single tap is expected.
        idle(300);
        assertEquals(List.of("tap"), mGestures);
    }

    @Test
    public void doubleTapIsNotAlsoATap() {
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        touch(MotionEvent.ACTION_UP, 80, 100);
        // The second down comes 70 ms after the first up, 5 pixels away.
        touch(MotionEvent.ACTION_DOWN, 150, 105);
        touch(MotionEvent.ACTION_UP, 230, 105);
        idle(1000);
        assertEquals(List.of("double tap"), mGestures);
    }

    @Test
    public void fastMoveIsAFlickNotATap() {
        // x moves 150 pixels in 50 ms while y stays the same; the test expects that to count as a
        // flick and not a tap.
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        touch(MotionEvent.ACTION_MOVE, 20, 160);
        touch(MotionEvent.ACTION_MOVE, 40, 220);
        touch(MotionEvent.ACTION_UP, 50, 250);
        idle(1000);
        assertEquals(List.of("flick right"), mGestures);
    }

    @Test
    public void fingersSpreadingApartIsAPinch() {
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        // The second finger's index, 1, is shifted into the action's pointer-index bits; the
        // fingers start 100 apart, at 100 and 200.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 30, 50, 250);
        // The fingers are now 300 apart, at 0 and 300; the expected ratio 1.5 equals 300 / 200,
        // the final spread over the spread at the first move.
        touch(MotionEvent.ACTION_MOVE, 50, 0, 300);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 0, 300);
        touch(MotionEvent.ACTION_UP, 70, 0);
        idle(1000);
        assertEquals(List.of("pinch 1.5"), mGestures);
    }

    /** Feeds one event with a finger at each given x (y is 100). */
    private void touch(int action, long time, float... xs) {
        // Pointer ids follow the array index, so xs[0] is always pointer 0.
        PointerProperties[] props = new PointerProperties[xs.length];
        PointerCoords[] coords = new PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event has down time 0, a pointer count equal to the number of xs, and an x and y
        // precision of 1.
        MotionEvent event = MotionEvent.obtain(0, time, action, xs.length, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        mDetector.onTouchEvent(event);
        // Returns the event to MotionEvent's pool once the detector has handled it.
        event.recycle();
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every message that falls
     * due in it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
