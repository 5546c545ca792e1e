package com.draratro.seconddisplay.functions.remote.rdis;

import static com.draratro.seconddisplay.functions.remote.RemoteButtons.dragRightThenCancel;
import static com.draratro.seconddisplay.functions.remote.RemoteButtons.newLines;
import static com.draratro.seconddisplay.functions.remote.RemoteButtons.press;
import static com.draratro.seconddisplay.functions.remote.RemoteButtons.receivedSoon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.RemoteButton;
import com.draratro.seconddisplay.functions.remote.RemoteButtons;
import com.draratro.seconddisplay.functions.remote.RemoteFragment;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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

    /**
     * Built anew in openRemote for each test.
     */
    private AppDriver mDriver;
    private int mSeen;

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @After
    public void deviceDefaults() {
        // Restores the defaults every test here overrides, so later tests start from them.
        AppDriver.device().setRemoteType("BDPlayer2012", "BDPlayer", "2012");
        AppDriver.device().setRdisVersion("1.1");
    }

    @Test
    public void remoteKeySendsRdisKeyEvent() {
        // Each test opens the remote itself, because the type and version must be set before
        // registering.
        openRemote("1.1");
        press(mDriver, button("Play"));
        // Waits for the release (action=1) of code 126, then checks that the first key line is the
        // press (action=0) of the same code.
        assertTrue(receivedSoon(mDriver, mSeen, "rdis key action=1 kind=0 code=126"));
        assertEquals(newLines(mSeen, "rdis key").toString(), "rdis key action=0 kind=0 code=126",
                newLines(mSeen, "rdis key").get(0));
    }

    @Test
    public void cancelledDragReleasesTheHeldKey() {
        openRemote("1.1");
        dragRightThenCancel(mDriver, mDriver.current().findViewById(R.id.simple_operation_zone_layout));
        // Dragging right must send both the press and the release of code 22, with the release
        // coming despite the cancel.
        assertTrue(receivedSoon(mDriver, mSeen, "rdis key action=0 kind=0 code=22"));
        assertTrue(AppDriver.device().getReceived().toString(),
                receivedSoon(mDriver, mSeen, "rdis key action=1 kind=0 code=22"));
    }

    @Test
    public void keyboardSendsTypedCharacters() {
        openRemote("1.1");
        mDriver.current().findViewById(R.id.remote_button_textinput).performClick();
        // At version 1.1 the text button opens the RDIS keyboard activity, not a dialog.
        Activity keyboard = mDriver.waitFor(RdisKeyBoardActivity.class, 5000);
        assertNotNull(mDriver.describe(), keyboard);
        // Waits on SessionRdisClient.getInstance() rather than the fragment's client before
        // typing.
        assertTrue("RDIS handshake", mDriver.runUntil(() -> RdisClient.RdisStatus.CONNECTED
                .equals(SessionRdisClient.getInstance().getStatus()), 10000));
        // Recounted after the handshake, so only the typed keys are read below.
        mSeen = AppDriver.device().getReceived().size();
        for (int key : new int[] {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_SPACE,
                KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_ENTER}) {
            // Checked just before Enter is sent: the typed characters must already show as "hi 2".
            if (key == KeyEvent.KEYCODE_ENTER) {
                assertEquals("hi 2", ((TextView) keyboard.findViewById(R.id.btv_keyboard_text))
                        .getText().toString());
            }
            // Each key is sent as a down then an up.
            keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Enter goes as kind=0 with code 66; its release is the last line expected.
        assertTrue(receivedSoon(mDriver, mSeen, "rdis key action=1 kind=0 code=66"));
        List<String> keys = newLines(mSeen, "rdis key");
        // Characters go as kind=1 with their character values: 'h' 104, 'i' 105, space 32, '2' 50,
        // each checked in typing order.
        assertEquals(keys.toString(), "rdis key action=0 kind=1 code=104", keys.get(0));
        assertEquals(keys.toString(), "rdis key action=0 kind=1 code=105", keys.get(1));
        assertEquals(keys.toString(), "rdis key action=0 kind=1 code=32", keys.get(2));
        assertEquals(keys.toString(), "rdis key action=0 kind=1 code=50", keys.get(3));
        // Enter also closes the keyboard, returning to the launcher.
        assertNotNull("enter closes the keyboard", mDriver.waitFor(LauncherActivity.class, 5000));
    }

    @Test
    public void imeDialogSendsRdisString() {
        // With "1.1.0" the same button opens the IME text dialog instead of the keyboard activity.
        openRemote("1.1.0");
        mDriver.current().findViewById(R.id.remote_button_textinput).performClick();
        assertTrue("IME text dialog", mDriver.runUntil(() -> AppDriver.dialog() != null, 5000));
        ((EditText) AppDriver.dialog().findViewById(R.id.text_input_dialog_view_edittext))
                .setText("hello tv");
        ((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The whole entered text arrives in one RDIS string line, not as separate keys.
        assertTrue(receivedSoon(mDriver, mSeen, "rdis string mode=1 cursor=1 text=hello tv"));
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

        // The Mic key is a remote button here, pressed as a finger would.
        press(mDriver, button("Mic"));
        // Gives the press time to start the recognizer before the result is delivered.
        mDriver.run(300);
        Intent result = new Intent();
        ArrayList<String> heard = new ArrayList<String>();
        heard.add("news channel");
        result.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard);
        // throws unless the mic button started the recognizer for a result
        shadowOf(mDriver.current()).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
                Activity.RESULT_OK, result);
        assertTrue(receivedSoon(mDriver, mSeen, "text news channel"));
    }

    // ---------------------------------------------------------------- helpers

    /** Registers the stand-in as an "Internet TV" with the RDIS version and opens its remote. */
    private void openRemote(String rdisVersion) {
        // Set before registerAndConnect, so the device the app connects to already reports this
        // type and version.
        AppDriver.device().setRemoteType("Internet TV", "Internet TV", "1.0");
        AppDriver.device().setRdisVersion(rdisVersion);
        mDriver = new AppDriver();
        assertNotNull(mDriver.describe(), mDriver.registerAndConnect());
        // Retries the click until the function list offers "Remote", up to 10 s.
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> mDriver.click("Remote"), 10000));
        assertTrue(mDriver.runUntil(() -> remote() != null && remote().isResumed(), 5000));
        RdisClient rdis = remote().getRdisClient();
        // Keys on this type go over RDIS, so the handshake must be done before any test presses.
        assertTrue("RDIS handshake", mDriver.runUntil(
                () -> RdisClient.RdisStatus.CONNECTED.equals(rdis.getStatus()), 10000));
        // Taken after the handshake, so its lines are skipped by the checks.
        mSeen = AppDriver.device().getReceived().size();
    }

    private RemoteFragment remote() {
        Activity a = mDriver.current();
        // Yields null for any other activity, so the waits can poll it.
        return a instanceof LauncherActivity ? (RemoteFragment) ((LauncherActivity) a)
                .findFragmentById("service:sony.com:mediaremote:remote") : null;
    }

    /** The shown remote button with the printed label. */
    private RemoteButton button(String label) {
        RemoteButton b = RemoteButtons.find(mDriver.current(), label);
        // Fails at once with the label when no shown button matches it.
        assertNotNull("button " + label, b);
        return b;
    }
}
