package com.draratro.seconddisplay.functions.remote.rdis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.RemoteButton;
import com.draratro.seconddisplay.functions.remote.RemoteFragment;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/**
 * The remote of an "Internet TV" device against the device stand-in: its keys go over RDIS, its
 * text button opens the RDIS keyboard (or, with RDIS 1.1.0, the IME dialog sending an RDIS
 * string), and its mic button sends the recognised text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RdisRemoteTest {

    private AppDriver mDriver;
    private int mSeen;

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @After
    public void deviceDefaults() {
        AppDriver.device().setRemoteType("BDPlayer2012", "BDPlayer", "2012");
        AppDriver.device().setRdisVersion("1.1");
    }

    @Test
    public void remoteKeySendsRdisKeyEvent() {
        openRemote("1.1");
        press(button("Play"));
        assertTrue(receivedSoon("rdis key action=1 kind=0 code=126"));
        assertEquals(newLines("rdis key").toString(), "rdis key action=0 kind=0 code=126",
                newLines("rdis key").get(0));
    }

    @Test
    public void keyboardSendsTypedCharacters() {
        openRemote("1.1");
        mDriver.current().findViewById(R.id.remote_button_textinput).performClick();
        Activity keyboard = mDriver.waitFor(RdisKeyBoardActivity.class, 5000);
        assertNotNull(mDriver.describe(), keyboard);
        assertTrue("RDIS handshake", mDriver.runUntil(() -> RdisClient.RdisStatus.CONNECTED
                .equals(SessionRdisClient.getInstance().getStatus()), 10000));
        mSeen = AppDriver.device().getReceived().size();
        for (int key : new int[] {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_ENTER}) {
            keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertTrue(receivedSoon("rdis key action=1 kind=0 code=66"));
        List<String> keys = newLines("rdis key");
        assertEquals(keys.toString(), "rdis key action=0 kind=1 code=104", keys.get(0));
        assertEquals(keys.toString(), "rdis key action=0 kind=1 code=105", keys.get(1));
        assertNotNull("enter closes the keyboard", mDriver.waitFor(LauncherActivity.class, 5000));
    }

    @Test
    public void imeDialogSendsRdisString() {
        openRemote("1.1.0");
        mDriver.current().findViewById(R.id.remote_button_textinput).performClick();
        assertTrue("IME text dialog", mDriver.runUntil(() -> AppDriver.dialog() != null, 5000));
        ((EditText) AppDriver.dialog().findViewById(R.id.text_input_dialog_view_edittext))
                .setText("hello tv");
        ((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(receivedSoon("rdis string mode=1 cursor=1 text=hello tv"));
    }

    @Test
    public void micResultIsSentAsText() {
        openRemote("1.1");
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "recognizer.standin";
        recognizer.activityInfo.name = "recognizer.standin.Recognize";
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);

        press(button("Mic"));
        mDriver.run(300);
        Intent result = new Intent();
        ArrayList<String> heard = new ArrayList<String>();
        heard.add("news channel");
        result.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard);
        // throws unless the mic button started the recognizer for a result
        shadowOf(mDriver.current()).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
                Activity.RESULT_OK, result);
        assertTrue(receivedSoon("text news channel"));
    }

    // ---------------------------------------------------------------- helpers

    /** Registers the stand-in as an "Internet TV" with the RDIS version and opens its remote. */
    private void openRemote(String rdisVersion) {
        AppDriver.device().setRemoteType("Internet TV", "Internet TV", "1.0");
        AppDriver.device().setRdisVersion(rdisVersion);
        mDriver = new AppDriver();
        assertNotNull(mDriver.describe(), mDriver.registerAndConnect());
        assertTrue(mDriver.click("Remote"));
        assertTrue(mDriver.runUntil(() -> remote() != null && remote().isResumed(), 5000));
        RdisClient rdis = remote().getRdisClient();
        assertTrue("RDIS handshake", mDriver.runUntil(
                () -> RdisClient.RdisStatus.CONNECTED.equals(rdis.getStatus()), 10000));
        mSeen = AppDriver.device().getReceived().size();
    }

    private RemoteFragment remote() {
        Activity a = mDriver.current();
        return a instanceof LauncherActivity ? (RemoteFragment) ((LauncherActivity) a)
                .findFragmentById("service:sony.com:mediaremote:remote") : null;
    }

    /** The shown remote button with the printed label. */
    private RemoteButton button(String label) {
        RemoteButton b = find(mDriver.current().getWindow().getDecorView(), label);
        assertNotNull("button " + label, b);
        return b;
    }

    private static RemoteButton find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof RemoteButton && label.equals(field(v, "mSilkStr1"))) {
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
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** A finger tap: down and up at the view's centre. */
    private void press(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        mDriver.run(100);
    }

    private List<String> newLines(String prefix) {
        List<String> all = AppDriver.device().getReceived();
        List<String> lines = new ArrayList<String>();
        for (String line : all.subList(mSeen, all.size())) {
            if (line.startsWith(prefix)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private boolean receivedSoon(String line) {
        return mDriver.runUntil(() -> newLines(line).size() > 0, 5000);
    }
}
