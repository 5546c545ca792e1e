/*
 * Runs a full-window text input screen that relays soft-keyboard typing to the connected device
 * through the shared session RDIS client. onCreate reads the current device's address and RDIS
 * port into the client. onResume connects and onPause disconnects, so the session follows the
 * screen's visibility. Each key release is echoed in a text view that then fades out; printable
 * characters are sent as ASCII codes and named keys as key codes, and Enter sends its key and
 * closes the screen.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;

import java.io.UnsupportedEncodingException;

public class RdisKeyBoardActivity extends Activity {
    private static final String TAG = RdisKeyBoardActivity.class.getSimpleName();

    /**
     * RDIS client the keys are sent with
     */
    private final RdisClient mRdisClient = SessionRdisClient.getInstance();
    private TextView mText;
    /**
     * True when the next typed character should replace the shown text instead of being appended;
     * set after a named key.
     */
    private boolean mShouldClear = true;
    private final Handler mHandler = new Handler();
    /**
     * Code of the newline character, which getUnicodeChar returns for Enter; it is kept out of the
     * ASCII path.
     */
    private static final int ASCII_ENTER = 10;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevLog.d(TAG + ": onCreate");
        UnrClient unrClient = ((MediaRemote) getApplicationContext()).getUnrClient();
        DeviceRecord device = unrClient.getCurrentDeviceRecord();
        int port = 0;
        // A missing or non-numeric port leaves 0, which setConnectionInfo maps to the default
        // port.
        try {
            port = Integer.parseInt(device.getRdisPort());
        } catch (NumberFormatException e) {
            // exception occurred if rdisPort has not been set.
        }
        mRdisClient.setConnectionInfo(
                unrClient.createDeviceId(),
                port,
                unrClient.getIpAddress(device));

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /*
         *  text we want to show
         */
        super.setContentView(R.layout.remote_text_input_btv);
        mText = (TextView) this.findViewById(R.id.btv_keyboard_text);
        mText.setText("");
        mText.setFocusable(true);
        mText.setFocusableInTouchMode(true);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        /**
         * Open the soft keyboard once this window can interact with the user
         */
        mHandler.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) RdisKeyBoardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(mText, 0);
                imm.restartInput(mText);
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Flips the requested orientation between portrait and landscape; any other requested
        // orientation is left unchanged.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is routed straight to onKeyDown and onKeyUp and consumed, so the text view never
        // handles it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onKeyDown(event.getKeyCode(), event);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                onKeyUp(event.getKeyCode(), event);
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys are forwarded with their own action and consumed, so they act on the
            // remote device rather than locally.
            mRdisClient.sendKeyEvent(event.getKeyCode(), event.getAction());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        String s = null;

        int c = event.getUnicodeChar();
        // A printable character is anything with a non-zero Unicode value other than newline, so
        // letters, digits and punctuation take this path.
        if (c != 0 && c != ASCII_ENTER) {
            s = Character.toString((char) c);
            if (mShouldClear) {
                mText.setText(s);
            } else {
                String text = mText.getText() + s;
                mText.setText(text);
            }
            startFadeOut();
            mShouldClear = false;

            try {
                // Only the first byte is sent, and a character outside ASCII becomes the encoder's
                // replacement byte; for 'A' the value sent is 65.
                int i = s.getBytes("US-ASCII")[0];
                mRdisClient.sendAsciiCode(i);

            } catch (UnsupportedEncodingException e) {
                DevLog.stackTrace(e);
            }
        } else {
            // Keys with no printable character get a label for the display; any other such key is
            // passed to the framework without being sent.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    s = "";
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    s = "SPACE";
                    break;
                case KeyEvent.KEYCODE_DEL:
                    s = "DEL";
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    s = "UP";
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    s = "DOWN";
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    s = "LEFT";
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    s = "RIGHT";
                    break;
                default:
                    return super.onKeyUp(keyCode, event);
            }

            mText.setText(s);
            startFadeOut();

            // The label is replaced by the next typed character instead of being extended.
            mShouldClear = true;

            // Sent as a full down and up pair through the client.
            mRdisClient.sendKeyEvent(event.getKeyCode());
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Enter closes the screen, and onPause then disconnects the client.
            finish();
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Start animation for disappearing text
     */
    private void startFadeOut() {
        final Animation anim =
                AnimationUtils.loadAnimation(this, R.anim.btv_keyboard_text_alpha);
        anim.reset();
        // Keeps the view at the animation's final alpha after it ends; each new key restarts the
        // animation.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(final Animation animation) {
            }

            public void onAnimationRepeat(final Animation animation) {
            }

            public void onAnimationEnd(final Animation animation) {
                mText.setText("");
            }
        });
        mText.startAnimation(anim);
    }

    @Override
    public void onResume() {
        DevLog.d(TAG + ": onResume");
        // make a Rdis connection
        mRdisClient.connect(this);

        super.onResume();
    }

    @Override
    public void onPause() {
        DevLog.d(TAG + ": onPause");
        mRdisClient.disconnect();
        // close soft keyboard
        mHandler.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) RdisKeyBoardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean hide = imm.hideSoftInputFromWindow(mText.getWindowToken(), 0);
                DevLog.i(TAG, "isHidden=" + hide);
            }
        });

        super.onPause();
    }

    @Override
    public void onStop() {
        DevLog.d(TAG + ": onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DevLog.d(TAG + ": onDestroy");
        super.onDestroy();
    }

}
