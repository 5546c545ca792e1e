/*
 * Shows a single button that, when tapped, clears the stored social token, resets agreement to the
 * PIM terms to false, clears web cookies and closes the screen. onCreate first checks that the
 * main screen exists and, if not, restarts the application and finishes; the layout and button are
 * set up only when the preferences storage is available.
 */
package com.draratro.seconddisplay.functions.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.PreferencesStorage;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.SystemUtil;

/**
 * Social information clear activity.
 */
public class SocialInfoClearActivity extends Activity {

    private static final String TAG = SocialInfoClearActivity.class.getSimpleName();
    private PreferencesStorage mPreferencesStorage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content view is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DevLog.l(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        MediaRemote mediaRemoteApp = (MediaRemote) getApplication();
        if (!mediaRemoteApp.isMainExisting()) {
            MainActivity.restartApplication(this);
            finish();
            return;
        }

        // ========================================
        // Get applications
        // ========================================
        mPreferencesStorage = ((MediaRemote) getApplication()).getUnrClient().getPreferencesStorage();
        // With no preferences storage no layout is set, leaving an empty screen.
        if (mPreferencesStorage != null) {
            // ========================================
            // Set content by layout ID.
            // ========================================
            setContentView(R.layout.social_info_clear);

	        // ========================================
	        // Click action
	        // ========================================
	        final TextView resetBtn = (TextView) findViewById(R.id.social_info_clear_button);
	        resetBtn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                // All three clearing steps run before finish, so the screen closes only after
	                // the stored state is reset.
	                mPreferencesStorage.clearToken();
	                mPreferencesStorage.setAgreedToPIM(false);
	                SystemUtil.clearCookie(getApplicationContext());
	                finish();
	            }
	        });
        }
    }
}
