/*
 * Builds the row of now-playing-bar buttons for a media source and wires each one to a remote
 * command. getButtonList stores the client and the share/party flags, then picks one of the static
 * command arrays by source type. makeButtonList sizes and clears the shared mButtonList,
 * makeButtonLayout creates the views with left-edge, middle and right-edge backgrounds, and
 * assignAttributesToButtonLayout walks the list in the same order to attach icons and touch
 * listeners. When share and party buttons are present they come before the command buttons, share
 * first, then party. The click handlers read mUnrClient, mNowPlayingBar and mFragmentManager only
 * when tapped, so those must be set before the user taps.
 */
package com.draratro.seconddisplay.functions;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.settings.SoundEffect;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NowPlayingBarButton {
    private static final String LOG_TAG = NowPlayingBarButton.class
            .getSimpleName();
    /**
     * Sizes the icon table. The constructor maps exactly nine commands, matching this count.
     */
    public static final int MAX_NUM_OF_COMMANDS = 9;
    /**
     * The order here is the left-to-right order of the image buttons. The first command can take
     * the left-edge background, and the last always takes the right-edge one.
     */
    private static final String[] sDiscButtons = {
        NowPlayingBarCommand.PREV,
        NowPlayingBarCommand.PAUSE,
        NowPlayingBarCommand.STOP,
        NowPlayingBarCommand.PLAY,
        NowPlayingBarCommand.NEXT};
    private static final String[] sBivlButtons = {
        NowPlayingBarCommand.PREV,
        NowPlayingBarCommand.PAUSE,
        NowPlayingBarCommand.STOP,
        NowPlayingBarCommand.PLAY,
        NowPlayingBarCommand.NEXT};
    private static final String[] sStrButtons = {
        NowPlayingBarCommand.MUTE,
        NowPlayingBarCommand.VOLUME_MINUS,
        NowPlayingBarCommand.VOLUME_PLUS,
        NowPlayingBarCommand.STR_POWER };
    /**
     * Empty, so broadcast sources get at most the share button and no command buttons.
     */
    private static final String[] sRfButtons = {};

    /**
     * Rebuilt on each getButtonList call and returned directly, so a later call changes a list the
     * caller already holds.
     */
    private ArrayList<View> mButtonList;
    private final Context mContext;
    private NowPlayingBar mNowPlayingBar;
    private UnrClient mUnrClient;
    private boolean mAddShareButton;
    private boolean mAddPartyButton;
    /**
     * Maps command names to drawable ids. A command without an entry still gets a button, but with
     * no image and no touch listener.
     */
    private final HashMap<String, Integer> mCmdIconTable;
    /**
     * Shared by every button's touch listener. It is set when a press sends ON, so the matching
     * release sends OFF instead of HIT. Because it is one field rather than one per button, an
     * overlapping press on another button also changes it.
     */
    private boolean mIsRepeating;
    /**
     * These indexes must match the item order in mPartyDialogString, because the dialog reports
     * the tapped position.
     */
    private static final int DIALOG_ITEM_PARTY_ON = 0;
    private static final int DIALOG_ITEM_PARTY_OFF = 1;
    private final String[] mPartyDialogString;
    /**
     * Stays null until setFragmentManager is called, and while it is null, tapping share does
     * nothing.
     */
    private FragmentManager mFragmentManager;

    public NowPlayingBarButton(final Context context,
            final NowPlayingBar npb) {
        mContext = context;
        mNowPlayingBar = npb;

        /* create icon table */
        mCmdIconTable = new HashMap<String, Integer>(MAX_NUM_OF_COMMANDS);
        mCmdIconTable.put(NowPlayingBarCommand.PREV,
                R.drawable.ic_miniplayer_back);
        mCmdIconTable.put(NowPlayingBarCommand.PAUSE,
                R.drawable.ic_miniplayer_pause);
        mCmdIconTable.put(NowPlayingBarCommand.PLAY,
                R.drawable.ic_miniplayer_play);
        mCmdIconTable.put(NowPlayingBarCommand.STOP,
                R.drawable.ic_miniplayer_stop);
        mCmdIconTable.put(NowPlayingBarCommand.NEXT,
                R.drawable.ic_miniplayer_next);
        /* for STR */
        mCmdIconTable.put(NowPlayingBarCommand.VOLUME_PLUS,
                R.drawable.ic_miniplayer_volup);
        mCmdIconTable.put(NowPlayingBarCommand.VOLUME_MINUS,
                R.drawable.ic_miniplayer_voldown);
        mCmdIconTable.put(NowPlayingBarCommand.MUTE,
                R.drawable.ic_miniplayer_mute);
        mCmdIconTable.put(NowPlayingBarCommand.STR_POWER,
                R.drawable.ic_miniplayer_power_onoff);

        mPartyDialogString = new String[2];
        mPartyDialogString[DIALOG_ITEM_PARTY_ON] = mContext
                .getString(R.string.IDMR_TEXT_COMMON_PARTY_START_STRING);
        mPartyDialogString[DIALOG_ITEM_PARTY_OFF] = mContext
                .getString(R.string.IDMR_TEXT_COMMON_PARTY_CLOSE_STRING);
    }

    /**
     * Get button list based on Source Type.
     *
     * @param unrClient
     * @param source
     * @param addPartyButton
     * @param addShareButton
     * @return
     */
    public ArrayList<View> getButtonList(final UnrClient unrClient, final String source,
            final boolean addPartyButton, final boolean addShareButton) {

        // Stored before building, because makeButtonList and the touch and click listeners read
        // these fields rather than the parameters.
        mUnrClient = unrClient;
        mAddPartyButton = addPartyButton;
        mAddShareButton = addShareButton;

        // The checks run in this order, so a source that passes more than one test gets the first
        // matching layout. Any source that passes none falls through to the STR layout.
        if (NowPlayingBar.isDiscSource(source)) {
            DevLog.d(LOG_TAG, "Disc Button Layout was selected");
            makeButtonList(sDiscButtons);
        } else if (NowPlayingBar.isNetSource(source)) {
            DevLog.d(LOG_TAG, "Bivl Button Layout was selected");
            makeButtonList(sBivlButtons);

        } else if (NowPlayingBar.isBroadcastSource(source)) {
            DevLog.d(LOG_TAG, "Broadcast Button Layout was selected");
            makeButtonList(sRfButtons);

        } else {
            /* For STR, we show buttons for the main zone. */
            DevLog.d(LOG_TAG, "STR Main Zone Button Layout was selected");
            makeButtonList(sStrButtons);
        }

        // Example: a disc source with only share enabled returns six views: the share button, then
        // Prev, Pause, Stop, Play and Next.
        return mButtonList;
    }

    /**
     * Set onClickListener for party button.
     *
     * @param partyButtonView
     */
    public void setPartyButtonHandler(final View partyButtonView) {
        partyButtonView.setOnClickListener(onClickListenerForParty);
    }

    /**
     * Set onClickListener for share button.
     *
     * @param shareButtonView
     */
    public void setShareButtonHandler(final View shareButtonView) {
        shareButtonView.setOnClickListener(onClickListenerForShare);
    }

    /**
     * @param buttonNameList
     *            Make a button list and assign attributes to each button.
     */
    private void makeButtonList(final String[] buttonNameList) {
        // The total is the command count plus one for each enabled extra button. For example, four
        // STR commands with both extras gives 6.
        int numOfButtons = buttonNameList.length;
        if (mAddPartyButton) {
            numOfButtons++;
        }
        if (mAddShareButton) {
            numOfButtons++;
        }
        // The capacity is only a sizing hint. The clear below empties a reused list, so no views
        // from the previous source remain.
        if (mButtonList == null || mButtonList.size() != numOfButtons) {
            mButtonList = new ArrayList<View>(numOfButtons);
        }
        mButtonList.clear();
        // The layout step must run first, because the assign step fetches views by index and
        // expects them to be in the list already.
        makeButtonLayout(buttonNameList);
        if (buttonNameList.length == 0) {
            // This path reads index 0, so it expects a share button. With an empty command list
            // and share off, the list is empty and nothing is assigned.
            if (mAddShareButton) {
                assignAttributesToRfButtonLayout();
            }
        } else {
            assignAttributesToButtonLayout(buttonNameList);
        }
    }

    /**
     * Set event handlers to the button for RF.
     *
     */
    private void assignAttributesToRfButtonLayout() {
        // Index 0 holds the share button, which is the only view makeButtonLayout adds for an
        // empty command list.
        int counterOfButtonList = 0;
        View buttonView = mButtonList.get(counterOfButtonList);
        setShareButtonHandler(buttonView);
    }

    /**
     * Assign image and set event handlers to each button.
     *
     * @param buttonsList
     *            targetButtonsList (See global)
     */
    private void assignAttributesToButtonLayout(final String[] buttonsList) {
        // Walks mButtonList in the order makeButtonLayout filled it: share, then party, then one
        // view per command. Changing one order without the other attaches handlers to the wrong
        // views.
        int counterOfButtonList = 0;
        if (mAddShareButton) {
            View buttonView = mButtonList.get(counterOfButtonList);
            setShareButtonHandler(buttonView);
            counterOfButtonList++;
        }
        if (mAddPartyButton) {
            View buttonView = mButtonList.get(counterOfButtonList);
            setPartyButtonHandler(buttonView);
            counterOfButtonList++;
        }
        for (final String command : buttonsList) {
            View buttonView = mButtonList.get(counterOfButtonList);
            Integer resourceId = mCmdIconTable.get(command);
            // The ImageButton cast holds because makeButtonLayout creates every command view as an
            // ImageButton.
            if (resourceId != null) {
                ((ImageButton) buttonView).setImageResource(mCmdIconTable
                        .get(command));
                // A press sends ON and its release sends OFF. A release with no preceding ON, such
                // as after an Eject press, sends a single HIT instead.
                buttonView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            SoundEffect.PlaySound(2);
                            // Eject presses skip the ON, so mIsRepeating keeps its previous value
                            // and the release normally sends HIT.
                            if (NowPlayingBarCommand.OPEN.equals(command)) {
                                break;
                            }
                            mUnrClient.sendKey(mUnrClient.getCurrentDeviceRecord(),
                                    command, UnrClient.Control.ON,
                                    1);
                            mIsRepeating = true;
                            break;

                        case MotionEvent.ACTION_UP:
                            if (mIsRepeating) {
                                mUnrClient.sendKey(mUnrClient.getCurrentDeviceRecord(),
                                        command, UnrClient.Control.OFF,
                                        1);
                                mIsRepeating = false;
                            } else {
                                mUnrClient.sendKey(mUnrClient.getCurrentDeviceRecord(),
                                        command, UnrClient.Control.HIT,
                                        1);
                            }
                            break;
                        }
                        // Returning false leaves the event unconsumed, so the view still runs its
                        // own touch handling, such as showing its pressed state.
                        return false;
                    }
                });
            }
            // Advances even when a command has no icon, so the commands after it stay aligned with
            // their views.
            counterOfButtonList++;
        }
    }

    /**
     * Make button layout (Make images). Use xml files to select background
     * images.
     *
     * @param buttonsList
     *            targetButtonsList (See global)
     */
    private void makeButtonLayout(final String[] buttonsList) {
        // Counts the commands consumed so far. Only the no-extras branch advances it before the
        // middle loop, because there the first command takes the left-edge button.
        int counterOfButtonList = 0;
        /**
         * Case of button for RF.
         */
        if (buttonsList.length == 0) {
            // For broadcast, the share button stands alone, so it gets the standalone background
            // rather than a left-edge one.
            if (mAddShareButton) {
                Button shareButton = new Button(mContext);
                shareButton
                        .setBackgroundResource(R.drawable.btn_miniplayer_sel);
                shareButton.setTextAppearance(mContext,
                        R.style.TextRule_NpbMiniPlayer);
                shareButton.setText(R.string.IDMR_TEXT_COMMON_BUTTON_SHARE_STRING);
                mButtonList.add(shareButton);
            }
        } else {
            /**
             * Case of buttons for the other sources.
             */
            int numOfMiddleButton = buttonsList.length - 2;

            if (mAddShareButton || mAddPartyButton) {
                /** Case of share button or party button exists. */
                if (mAddShareButton) {
                    numOfMiddleButton++;
                    Button shareButton = new Button(mContext);
                    shareButton.setBackgroundResource(
                            R.drawable.btn_miniplayer_posl_sel);
                    shareButton.setTextAppearance(mContext,
                            R.style.TextRule_NpbMiniPlayer);
                    shareButton.setText(
                            R.string.IDMR_TEXT_COMMON_BUTTON_SHARE_STRING);
                    mButtonList.add(shareButton);
                }
                if (mAddPartyButton) {
                    Button partyButton = new Button(mContext);
                    // When share is present it already holds the left edge, so party becomes a
                    // middle button. Otherwise party takes the left edge and one more command
                    // moves into the middle.
                    if (mAddShareButton) {
                        partyButton.setBackgroundResource(
                                R.drawable.btn_miniplayer_posc_sel);
                    } else {
                        numOfMiddleButton++;
                        partyButton.setBackgroundResource(
                                R.drawable.btn_miniplayer_posl_sel);
                    }
                    partyButton.setTextAppearance(mContext,
                            R.style.TextRule_NpbMiniPlayer);
                    partyButton.setText(
                            R.string.IDMR_TEXT_COMMON_PARTY_STRING);
                    mButtonList.add(partyButton);
                }
            } else {
                /** Case of no share or party button. */
                ImageButton firstImageButton = new ImageButton(mContext);
                // The background is set only for a non-null entry, but the view is added either
                // way, so the view count stays fixed.
                if (buttonsList[counterOfButtonList] != null) {
                    firstImageButton.setBackgroundResource(
                            R.drawable.btn_miniplayer_posl_sel);
                }
                mButtonList.add(firstImageButton);
                counterOfButtonList++;
            }

            for (int i = 0; i < numOfMiddleButton; i++) {
                ImageButton imageButton = new ImageButton(mContext);
                if (buttonsList[counterOfButtonList] != null) {
                    imageButton.setBackgroundResource(
                            R.drawable.btn_miniplayer_posc_sel);
                }
                mButtonList.add(imageButton);
                counterOfButtonList++;
            }
            ImageButton lastImageButton = new ImageButton(mContext);

            // For the four- and five-command arrays here, counterOfButtonList now equals
            // buttonsList.length - 1, so the last command gets the right-edge button.
            if (buttonsList[counterOfButtonList] != null) {
                lastImageButton.setBackgroundResource(
                        R.drawable.btn_miniplayer_posr_sel);
            }
            mButtonList.add(lastImageButton);
        }
    }

    /**
     * Party button is tapped.
     */
    private final View.OnClickListener onClickListenerForParty
        = new View.OnClickListener() {
        public void onClick(final View view) {
            // Builds a new dialog on each tap. Choosing an item sends a single HIT of PARTY_ON or
            // PARTY_OFF to the current device record, while Cancel only dismisses the dialog.
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setItems(mPartyDialogString,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int which) {
                                    // which is the item position, so these cases depend on
                                    // mPartyDialogString keeping start at index 0 and close at
                                    // index 1.
                                    switch (which) {
                                    case DIALOG_ITEM_PARTY_ON:
                                        mUnrClient.sendKey(
                                                mUnrClient.getCurrentDeviceRecord(),
                                                NowPlayingBarCommand.PARTY_ON,
                                                UnrClient.Control.HIT,
                                                1);
                                        break;
                                    case DIALOG_ITEM_PARTY_OFF:
                                        mUnrClient.sendKey(
                                                mUnrClient.getCurrentDeviceRecord(),
                                                NowPlayingBarCommand.PARTY_OFF,
                                                UnrClient.Control.HIT,
                                                1);
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            })
                    .setNegativeButton(mContext.getString(R.string.IDMR_TEXT_COMMON_CANCEL_STRING),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int which) {
                                    /** Cancel */
                                }
                            })
                    .create();
            dialog.show();
        }
    };

    /**
     * Share button is tapped.
     */
    private final View.OnClickListener onClickListenerForShare
        = new View.OnClickListener() {
        public void onClick(final View view) {
            // Passes the bar's current share text with an empty second argument. If no
            // FragmentManager has been supplied, the tap is silently ignored.
            if (mFragmentManager != null) {
                SocialServiceDialogFragment.show(mFragmentManager,
                        mNowPlayingBar.getShareString(), "");
            }
        }
    };

    /**
     * Must be called before the share button is tapped, or the tap has no effect.
     */
    public void setFragmentManager(final FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

}
