package com.draratro.seconddisplay.functions.remote;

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
import android.view.View;
import android.widget.EditText;

import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.After;
import org.junit.Before;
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
 * The remote screen against the device stand-in: keys over IRCC, the free pad over RDIS, text and
 * voice input over CERS sendText, and the device's own text-field focus opening the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteFragmentTest {

    /**
     * Replaced in openRemote, so no test sees another's driver.
     */
    private AppDriver mDriver;
    private int mSeen;

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Before
    public void openRemote() {
        mDriver = new AppDriver();
        assertNotNull(mDriver.describe(), mDriver.registerAndConnect());
        // The function list offers "Remote" once the app is connected.
        assertTrue(mDriver.click("Remote"));
        // Waits until the fragment registered under the remote service id is resumed, so its
        // buttons are laid out before any lookup.
        assertTrue(mDriver.runUntil(() -> remote() != null && remote().isResumed(), 5000));
        // Taken last, so the requests made while opening the remote are not counted.
        mSeen = AppDriver.device().getReceived().size();
    }

    @After
    public void deviceDefaults() {
        // Clears text input turned on by focusDeviceTextField or by
        // deviceTextFieldOpensKeyboardWithItsText.
        AppDriver.device().setTextInput(false);
    }

    @Test
    public void fullRemoteButtonsSendIrccCodesAndPowerAsksFirst() {
        press(mDriver, button("Play"));
        assertTrue(receivedSoon(mDriver, mSeen, "key Play ircc"));

        press(mDriver, button("Power"));
        // After 500 ms without confirming, not a single Power line may have arrived.
        mDriver.run(500);
        assertEquals("power is not sent before the check", 0, newLines(mSeen, "key Power").size());
        AlertDialog check = (AlertDialog) AppDriver.dialog();
        assertNotNull("power-off check dialog", check);
        // Only confirming the check dialog sends the Power key.
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(receivedSoon(mDriver, mSeen, "key Power ircc"));
    }

    @Test
    public void cancelledDragReleasesTheHeldKey() {
        // The drag is held past the flick time and then cancelled, not lifted; the held Right key
        // must still get a stop line after its start line.
        dragRightThenCancel(mDriver, mDriver.current().findViewById(R.id.simple_operation_zone_layout));
        assertTrue(receivedSoon(mDriver, mSeen, "key Right ircc start"));
        assertTrue(AppDriver.device().getReceived().toString(),
                receivedSoon(mDriver, mSeen, "key Right ircc stop"));
    }

    @Test
    public void freePadTapClicksOverRdis() {
        RdisClient rdis = remote().getRdisClient();
        // The free pad sends over RDIS, so the handshake must finish before the tap.
        assertTrue("RDIS handshake", mDriver.runUntil(
                () -> RdisClient.RdisStatus.CONNECTED.equals(rdis.getStatus()), 10000));
        mDriver.current().findViewById(R.id.remote_switch_tab_freepad).performClick();
        View pad = mDriver.current().findViewById(R.id.freepad_layout_zone_layout);
        // Confirms the tab switch actually showed the free pad layout.
        assertEquals(View.VISIBLE, mDriver.current().findViewById(R.id.remote_freepad_layout).getVisibility());
        press(mDriver, pad);
        assertTrue(receivedSoon(mDriver, mSeen, "rdis mouse"));
        // Not asserted; it only gives the second mouse line time to arrive before the lines are
        // read.
        mDriver.runUntil(() -> newLines(mSeen, "rdis mouse").size() >= 2, 3000);
        List<String> mouse = newLines(mSeen, "rdis mouse");
        // One tap must yield two mouse lines in order: action=0 first, action=1 second.
        assertTrue(mouse.toString(), mouse.get(0).contains("action=0"));
        assertTrue(mouse.toString(), mouse.get(1).contains("action=1"));
    }

    @Test
    public void textButtonSendsTypedText() {
        // Focuses the device's field first, or a status poll would close the text dialog before
        // OK.
        focusDeviceTextField();
        mDriver.current().findViewById(R.id.remote_button_textinput).performClick();
        EditText edit = textDialogEdit();
        // The dialog's OK sends the edit's text as a "text" line.
        edit.setText("hello stand-in");
        ((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(receivedSoon(mDriver, mSeen, "text hello stand-in"));
    }

    @Test
    public void voiceResultIsSentAsText() {
        // A resolvable speech recognizer is registered with the shadow package manager so the
        // recognition intent can be resolved inside the test.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "recognizer.standin";
        recognizer.activityInfo.name = "recognizer.standin.Recognize";
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);

        focusDeviceTextField();
        mDriver.current().findViewById(R.id.remote_button_textinput).performClick();
        EditText edit = textDialogEdit();
        // Emptied so the later check proves the text came from the voice result alone.
        edit.setText("");
        View voice = AppDriver.dialog().findViewById(R.id.text_input_dialog_view_voice_button);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        // Gives the voice button's click time to start the recognizer.
        mDriver.run(300);

        Intent result = new Intent();
        ArrayList<String> heard = new ArrayList<String>();
        heard.add("play the movie");
        result.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard);
        Activity launcher = mDriver.current();
        // Delivers RESULT_OK with one heard phrase to the current activity, as the recognizer
        // would return it.
        shadowOf(launcher).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
                Activity.RESULT_OK, result);
        mDriver.run(300);
        // The recognised phrase must land in the dialog's edit field before it is sent.
        assertEquals("play the movie", edit.getText().toString());
        ((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(receivedSoon(mDriver, mSeen, "text play the movie"));
    }

    @Test
    public void deviceTextFieldOpensKeyboardWithItsText() {
        // With text input on and a notification pushed, the app opens the text dialog itself, with
        // no button pressed.
        AppDriver.device().setTextInput(true);
        AppDriver.device().sendNotification();
        EditText edit = textDialogEdit();
        edit.setText("synced");
        ((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(receivedSoon(mDriver, mSeen, "text synced"));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A text field on the device has focus, as when a person types into it: with keyboard sync
     * on, a status poll without it closes the text dialog.
     */
    private void focusDeviceTextField() {
        AppDriver.device().setTextInput(true);
    }

    private RemoteFragment remote() {
        Activity a = mDriver.current();
        // Yields null for any other activity, so the runUntil waits can poll it safely.
        return a instanceof LauncherActivity ? (RemoteFragment) ((LauncherActivity) a)
                .findFragmentById("service:sony.com:mediaremote:remote") : null;
    }

    /** The edit field of the text-input dialog, once it shows. */
    private EditText textDialogEdit() {
        // Requires the edit field as well as a dialog, since other dialogs carry no such field.
        assertTrue("text input dialog", mDriver.runUntil(() -> AppDriver.dialog() != null
                && AppDriver.dialog().findViewById(R.id.text_input_dialog_view_edittext) != null,
                10000));
        return (EditText) AppDriver.dialog().findViewById(R.id.text_input_dialog_view_edittext);
    }

    /** The shown remote button whose printed label (or, for image keys, command) is the text. */
    private RemoteButton button(String label) {
        // Fails the test at once when the button is missing, rather than letting press throw on
        // null.
        RemoteButton b = RemoteButtons.find(mDriver.current(), label);
        assertNotNull("button " + label, b);
        return b;
    }
}
