package com.draratro.seconddisplay.functions.remote;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/**
 * Test helpers for remote screens: finding a shown remote button, tapping it as a finger does,
 * and reading what the device stand-in received after a remembered count of lines.
 */
public final class RemoteButtons {

    private RemoteButtons() {
    }

    /**
     * The shown remote button of the activity whose printed label (or, for image keys, command)
     * is the text, or null when none shows.
     */
    public static RemoteButton find(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label);
    }

    private static RemoteButton find(View v, String label) {
        // A hidden view is skipped along with all its children, so buttons on a hidden tab never
        // match, whatever their own visibility.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The fields are read by name through reflection, so renaming them in RemoteButton makes
        // find return null rather than fail to compile. A null mController gives a null command,
        // which never matches.
        if (v instanceof RemoteButton && (label.equals(field(v, "mSilkStr1"))
                || label.equals(field(field(v, "mController"), "mCommand")))) {
            return (RemoteButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RemoteButton b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static Object field(Object o, String name) {
        // Walks up the superclasses because the field may be declared in a parent class. A null
        // object gives null.
        for (Class<?> c = o == null ? null : o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // Rethrown unchecked, so a failed read stops the test instead of passing for no
                // match.
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** A finger tap: down and up at the view's centre, then lets the driver run 100 ms. */
    public static void press(AppDriver driver, View v) {
        long t = SystemClock.uptimeMillis();
        // Touch coordinates are relative to the view. For a 200 x 100 view the tap lands at (100,
        // 50).
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.run(100);
    }

    /**
     * A finger drag to the right from the view's centre, held past the 200 ms flick time, that
     * the system cancels instead of the finger lifting; then lets the driver run 100 ms.
     */
    public static void dragRightThenCancel(AppDriver driver, View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move comes 300 ms after the down, past the 200 ms flick time, and 100 px to the
        // right.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        // The gesture ends in a cancel, with no up, so the view must release the key on the cancel
        // alone.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_CANCEL, x + 100, y, 0));
        driver.run(100);
    }

    /** The lines the device stand-in received after the first seen ones that start with prefix. */
    public static List<String> newLines(int seen, String prefix) {
        List<String> all = AppDriver.device().getReceived();
        List<String> lines = new ArrayList<String>();
        // seen must be a count taken earlier from this same list; a value above its size throws.
        for (String line : all.subList(seen, all.size())) {
            if (line.startsWith(prefix)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Whether a line starting with prefix arrives after the first seen ones within 5 s. */
    public static boolean receivedSoon(AppDriver driver, int seen, String prefix) {
        return driver.runUntil(() -> !newLines(seen, prefix).isEmpty(), 5000);
    }
}
