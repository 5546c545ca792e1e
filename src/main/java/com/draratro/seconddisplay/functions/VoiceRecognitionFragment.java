/*
 * Runs speech recognition from a fragment without a view and reports one recognized string, or
 * null, to a listener. start() adds the fragment. onCreate checks that some activity handles the
 * recognize-speech intent and launches it; otherwise it shows an install prompt. onActivityResult
 * passes a single result straight through, or shows a pick-list dialog when several come back. The
 * fragment removes itself through finish() once a result is delivered or the dialog is dismissed,
 * and a saved flag tells a recreated instance that the dialog had already been up.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Execute voice search and show alert dialog whether voice is accepted or not
 *
 */
public class VoiceRecognitionFragment extends Fragment implements DialogInterface.OnDismissListener {
    private static final String LOG_TAG = VoiceRecognitionFragment.class.getSimpleName();

    private static final String VOICE_SEARCH_APP_PACKEAGE = "com.google.android.voicesearch.x";
    private static final int REQUEST_VOICE_RECOGNITION = 0;

    /**
     * Set only when several candidates arrive; onDestroy dismisses it if it is still showing.
     */
    private AlertDialog mCandidatesDialog;
    private static final String KEY_HAS_RESULT = "has_result";

    private VoiceRecognitionListener mListener;

    public static interface VoiceRecognitionListener {
        /**
         *
         * @param result return null if cancel Voice Search
         */
        public void onVoiceRecognized(String result);
    }

    /**
     * The fragment is added without a view or tag, and the listener goes straight to the instance
     * rather than through arguments.
     */
    public static void start(FragmentManager fm, VoiceRecognitionListener listener) {
        Fragment fragment = new VoiceRecognitionFragment(listener);
        fm.beginTransaction().add(fragment, null).commit();
    }

    /**
     * Used when the system recreates the fragment; mListener stays null, and onActivityResult then
     * only removes the fragment.
     */
    public VoiceRecognitionFragment() {
    }

    private VoiceRecognitionFragment(VoiceRecognitionListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DevLog.l(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // A non-null bundle means this is a recreated instance; the earlier instance already
        // started recognition, so it is not started again.
        if (savedInstanceState != null) {
            boolean hasResult = savedInstanceState.getBoolean(KEY_HAS_RESULT);
            DevLog.d(LOG_TAG, "configuration changed: hasResult = " + hasResult);
            // If the candidates dialog was showing, onDestroy of the old instance dismissed it, so
            // this instance removes itself; otherwise it stays and waits for the recognition
            // result.
            if (hasResult) {
                // already show Candidate Dialog, dismiss this Fragment immediately
                finish();
            }
        }
        else {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); // Default
            // use Google Voice Search
            PackageManager pm = getActivity().getPackageManager();
            // Checking first avoids launching an intent that nothing can handle; an empty list
            // leads to the install prompt.
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            if (activities != null && activities.size() != 0) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
                try {
                    startActivityForResult(intent, REQUEST_VOICE_RECOGNITION);
                }
                catch (ActivityNotFoundException e) {
                    // If the activity cannot be started despite the query, the fragment is removed
                    // without calling the listener.
                    DevLog.stackTrace(e);
                    finish();
                }
            }
            else {
                AppInstallDialogFragment.showDialog(getFragmentManager(), VOICE_SEARCH_APP_PACKEAGE);
                // The listener is not called on this path.
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        DevLog.l(LOG_TAG, "onDestroy");
        super.onDestroy();

        // Dismissing here also fires onDismiss, whose finish() only removes the fragment while it
        // is still added.
        if (isShowingCandidatesDialog()) {
            mCandidatesDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DevLog.d(LOG_TAG, "onSaveInstanceState");
        // Saved so that a recreated instance can tell whether the candidates dialog had been
        // shown.
        outState.putBoolean(KEY_HAS_RESULT, isShowingCandidatesDialog());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DevLog.l(LOG_TAG, "onActivityResult");
        // Covers an instance recreated through the public constructor, which has no listener.
        if (mListener == null) {
            DevLog.w(LOG_TAG, "VoiceRecognitionListener is not registered");
            finish();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // get speech recognition results
            final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            int resultNum = results.size();

            // in some case, result is 0
            if (resultNum <= 0) {
                // An OK result with an empty list is reported the same way as a cancel, as null.
                mListener.onVoiceRecognized(null);
                finish();
            }
            else if (resultNum == 1) {
                mListener.onVoiceRecognized(results.get(0));
                finish();
            }
            else {
                // show candidate list if there are two or more items
                CharSequence[] items = new CharSequence[resultNum];
                // Copies the strings into the array form that setItems takes; for example, three
                // results fill items[0] to items[2].
                for (int i = 0; i < resultNum; i++) {
                    items[i] = results.get(i);
                }

                // show a dialog for confirming what user said
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.IDMR_TEXT_COMMON_DID_YOU_MEAN_STRING);
                // Cancel reports null; the dialog then closes, and onDismiss removes the fragment.
                builder.setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onVoiceRecognized(null);
                    }
                });
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the list position, so it indexes straight back into results.
                        mListener.onVoiceRecognized(results.get(which));
                    }
                });
                mCandidatesDialog = builder.create();
                // Whatever closes the dialog, onDismiss then removes the fragment.
                mCandidatesDialog.setOnDismissListener(this);
                mCandidatesDialog.show();
            }
        }
        else {
            // Any result code other than RESULT_OK, including a user cancel, reports null.
            DevLog.d(LOG_TAG, "Voice Recognition canceled");
            // return simply null
            mListener.onVoiceRecognized(null);
            finish();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DevLog.l(LOG_TAG, "onDismiss");
        finish();
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the state has been saved,
     * which can happen in dialog callbacks or onActivityResult; the isAdded check skips a fragment
     * that is not currently added.
     */
    private void finish() {
        if (!isAdded()) {
            DevLog.d(LOG_TAG, "could not finish because not added");
            return;
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    private boolean isShowingCandidatesDialog() {
        return mCandidatesDialog != null && mCandidatesDialog.isShowing();
    }
}
