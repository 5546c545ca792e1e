/*
 * Keeps the remote function's view in step with status notifications from the connected device.
 * notifyStatus receives the text input, web browse, cursor display and browse statuses. When the
 * remote function is current, it opens the text input view or the free pad, or moves the full
 * remote to the category named by the browse position; when a status disappears, it closes the
 * view that status opened. The RemoteFragment reports what it shows through
 * setTextInputViewingState and setFreePadViewingState. Those reports, together with the cancel
 * flags, keep a status that is still present from reopening a closed view or repeating a move.
 * setCurrentFragmentId must be kept current, because the notification-driven open steps check it.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.BrowseStatus;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.NotifyStatus;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;

/**
 * RemoteManager.java
 */
public class RemoteManager {
    /**
     * Position strings from BrowseStatus.getPosition that getCategoryFromId maps to RemoteCategory
     * values.
     */
    private static final String FeatureKeyTag = "featureKey";
    private static final String PlayKeyTag = "playKey";
    private static final String FiveWayKeyTag = "fiveWayKey";
    private static final String KaraokeKeyTag = "karaokeKey";
    private static final String PowerKeyTag = "powerKey";
    private static final String Other1Tag = "other1";
    private static final String OtherTag = "other";
    private static final String Other2Tag = "other2";
    private static final String VolKeyTag = "volKey";
    private static final String TenKeyTag = "tenKey";
    private static final String InputKeyTag = "inputKey";
    /**
     * Remote category list
     */
    public enum RemoteCategory {
        VOL_KEY, TEN_KEY, FIVE_WAY_KEY, PLAY_KEY, KARAOKE_KEY, INPUT_KEY, FEATURE_KEY, POWER_KEY,
        OTHER, OTHER1, OTHER2, NONE
    }
    /**
     * Id of the remote function. It is compared with mCurrentFunctionId and used to look up or
     * select the RemoteFragment.
     */
    private static final String REMOTE_FUNCTION_ID =
            "service:sony.com:mediaremote:remote";
    private final Context mContext;
    /**
     * Can be null when UnrClient has no current device; notifyStatus then does nothing.
     */
    private final DeviceRecord mDeviceRecord;
    private String mCurrentFunctionId = null;
    private boolean mIsWebBrowseStatusEnable = false;
    private boolean mIsTextSyncEnable = false;
    private boolean mIsRemoteSyncEnable = false;
    private boolean mIsTextInputViewing = false;
    private boolean mIsFreePadViewing = false;
    /**
     * While this flag is set, the text input status no longer opens the text input view. It is set
     * when that view closes and cleared when the text input status disappears.
     */
    private boolean mIsToCancelKeyboardSync = false;
    /**
     * Set once the free pad is shown, so repeated cursor notifications do not reopen it. It is
     * cleared when text input, cursor and the free pad view are all absent, or when text input
     * arrives without a cursor or browse status.
     */
    private boolean mIsToCancelFreePadSync = false;
    /**
     * Set after each sync-driven full remote move and cleared when the browse position names
     * another category or the browse status disappears, so one position causes one move.
     */
    private boolean mIsToCancelFullRemoteSync = false;

    private RemoteCategory mCategory = RemoteCategory.NONE;
    /**
     * Category of the last sync-driven move, compared with each new browse position to detect a
     * change.
     */
    private RemoteCategory mLastCategory = RemoteCategory.NONE;

    private FunctionFragment mRemoteFunction;
    /**
     * The context must be a LauncherActivity whose application is MediaRemote, or the casts fail.
     * The device record is read once here, so the manager keeps the device that was current at
     * construction.
     */
    public RemoteManager(Context context) {
        this.mContext = context;

        // Get device record
        final MediaRemote mediaremote = (MediaRemote) ((LauncherActivity) this.mContext).
                getApplication();
        final UnrClient unrClient = mediaremote.getUnrClient();
        this.mDeviceRecord = unrClient.getCurrentDeviceRecord();
    }

    /**
     * Matching is exact and case-sensitive, so null or an unknown tag gives NONE, while "volKey"
     * gives VOL_KEY.
     */
    public static RemoteCategory getCategoryFromId(String category) {

        RemoteCategory ret = RemoteCategory.NONE;
        if (TenKeyTag.equals(category)) {
            ret = RemoteCategory.TEN_KEY;
        } else if (VolKeyTag.equals(category)) {
            ret = RemoteCategory.VOL_KEY;
        } else if (FiveWayKeyTag.equals(category)) {
            ret = RemoteCategory.FIVE_WAY_KEY;
        } else if (PlayKeyTag.equals(category)) {
            ret = RemoteCategory.PLAY_KEY;
        } else if (InputKeyTag.equals(category)) {
            ret = RemoteCategory.INPUT_KEY;
        } else if (PowerKeyTag.equals(category)) {
            ret = RemoteCategory.POWER_KEY;
        } else if (FeatureKeyTag.equals(category)) {
            ret = RemoteCategory.FEATURE_KEY;
        } else if (KaraokeKeyTag.equals(category)) {
            ret = RemoteCategory.KARAOKE_KEY;
        } else if (OtherTag.equals(category)) {
            ret = RemoteCategory.OTHER;
        } else if (Other1Tag.equals(category)) {
            ret = RemoteCategory.OTHER1;
        } else if (Other2Tag.equals(category)) {
            ret = RemoteCategory.OTHER2;
        }
        return ret;
    }

    /**
     * Set remote fragement
     *
     * @param remote
     */
    public void setRemoteFragment(FunctionFragment remote) {
        // Any other FunctionFragment is ignored and the previous reference is kept, which keeps
        // the later cast to RemoteFragment valid.
        if (remote instanceof RemoteFragment) {
            this.mRemoteFunction = remote;
        }
    }

    /**
     * Set current fragment's id
     *
     * @param id
     */
    public void setCurrentFragmentId(String id) {
        this.mCurrentFunctionId = id;
    }

    /**
     * Called on a button press; does nothing
     *
     * @param command
     * @param timestamp
     */
    public void setButtonPressed(String command, long timestamp) {
    }

    /**
     * Called on a free cursor tap; does nothing
     */
    public void setFreeCursorTapped() {
    }

    /**
     * Monitor notify status to control keyboard or free pad view sync
     *
     * @param textInputStatus
     * @param webBrowseStatus
     * @param cursorDisplayStatus
     * @param isPolling
     */
    public void notifyStatus(NotifyStatus textInputStatus, NotifyStatus webBrowseStatus,
            NotifyStatus cursorDisplayStatus, NotifyStatus browseStatus, boolean isPolling) {

        if (mDeviceRecord != null) {

            // Sync settings are reread on every notification, so a settings change applies from
            // the next status.
            mIsTextSyncEnable = mDeviceRecord.isKeyboardSyncEnable();
            mIsRemoteSyncEnable = mDeviceRecord.isRemoteSyncEnable();

            if (textInputStatus != null) {

                // This lets the free pad and full remote sync again after the text input status
                // goes away.
                if (cursorDisplayStatus == null || browseStatus == null) {
                    // initual cancel status
                    mIsToCancelFreePadSync = false;
                    mIsToCancelFullRemoteSync = false;
                }

                // focus is on text field and sync is enable and opening remote
                // function
                if (REMOTE_FUNCTION_ID.equals(mCurrentFunctionId)) {
                    changeToTextInput();
                }

            } else {
                // change back to other category
                mIsToCancelKeyboardSync = false;

                // The text input status is gone while the text view is open, so only that view is
                // closed now; cursor and browse handling wait for a later notification.
                if (mIsTextInputViewing) {
                    changeToLastFunction();

                } else if (cursorDisplayStatus != null) {
                    // When enter free pad, the result always comes here first
                    if (REMOTE_FUNCTION_ID.equals(mCurrentFunctionId)) {

                        if (!mIsTextInputViewing) {
                            changeToFreePad();

                        } else {
                            changeToLastFunction();
                        }
                    }

                } else {
                    // change back to other category
                    mIsToCancelFreePadSync = false;

                    if (!mIsTextInputViewing && mIsFreePadViewing) {
                        // free pad was showing without text input
                        changeToLastFunction();

                    } else if (browseStatus != null) {
                        // Only a BrowseStatus supplies a position. Any other NotifyStatus still
                        // reaches changeToFullRemote below, which ignores it.
                        if (browseStatus instanceof BrowseStatus) {
                            RemoteCategory curCategory =
                                    getCategoryFromId(((BrowseStatus) browseStatus)
                                            .getPosition());

                            // For example, with mLastCategory FIVE_WAY_KEY and a new position
                            // "volKey", the cancel is cleared and changeToFullRemote moves to
                            // VOL_KEY. It then sets the cancel again, so later "volKey"
                            // notifications are ignored.
                            if (!mLastCategory.equals(curCategory)) {
                                // The focused category on the TV changed,
                                // so allow the full remote sync again
                                mIsToCancelFullRemoteSync = false;
                            }
                        }

                        if (REMOTE_FUNCTION_ID.equals(mCurrentFunctionId)) {
                            // the browse status tells the focused category
                            changeToFullRemote(browseStatus);
                        }

                    } else {
                        mIsToCancelFullRemoteSync = false;
                    }

                }
            }

            // The remote fragment's scroll bar follows whether this notification carries a web
            // browse status.
            if (webBrowseStatus != null) {
                mIsWebBrowseStatusEnable = true;
            } else {
                mIsWebBrowseStatusEnable = false;
            }

            if (mRemoteFunction != null) {
                ((RemoteFragment) mRemoteFunction).
                        setScrollBarEnable(mIsWebBrowseStatusEnable);

            }
        }
    }

    public boolean isWebBrowseStatusEnable() {
        return mIsWebBrowseStatusEnable;
    }

    /**
     * Change to full remote
     *
     * @param category
     */
    public void changeToFullRemote(RemoteCategory category) {

        // A null category changes nothing. The category is stored first so that, when the remote
        // function is only being selected here, getCategory can still report it afterwards.
        if (category != null) {
            mCategory = category;
            if (REMOTE_FUNCTION_ID.equals(mCurrentFunctionId)) {
                FunctionFragment function = ((LauncherActivity) mContext).
                        findFragmentById(REMOTE_FUNCTION_ID);
                if (function instanceof RemoteFragment) {
                    ((RemoteFragment) function).moveToCategory(category);
                }

            } else {
                ((LauncherActivity) mContext).selectFunction(REMOTE_FUNCTION_ID);
            }
        }
    }

    protected RemoteCategory getCategory() {
        return this.mCategory;
    }

    /**
     * Closing the text input view sets the keyboard cancel, so a text input status that is still
     * present does not reopen it. Opening the view leaves the flag as it is.
     */
    public void setTextInputViewingState(boolean textInputViewingState) {
        this.mIsTextInputViewing = textInputViewingState;
        if (!mIsTextInputViewing) {
            mIsToCancelKeyboardSync = true;
        }
    }

    /**
     * Showing the free pad sets its cancel, so repeated cursor notifications do not open it again.
     * Hiding it leaves the flag for notifyStatus to clear.
     */
    public void setFreePadViewingState(boolean freePadViewingState) {
        this.mIsFreePadViewing = freePadViewingState;
        if (mIsFreePadViewing) {
            mIsToCancelFreePadSync = true;
        }

    }

    private void changeToTextInput() {

        // Opens text input only when keyboard sync is on, the view is not already open, and it was
        // not closed during the current text input status.
        if (mIsTextSyncEnable && !mIsTextInputViewing && !mIsToCancelKeyboardSync) {
            FunctionFragment function = ((LauncherActivity) mContext).
                    findFragmentById(REMOTE_FUNCTION_ID);
            if (function != null) {
                ((RemoteFragment) function).changeTextInputViewingState(true);
            }
        }

    }

    private void changeToFreePad() {

        if (mIsRemoteSyncEnable && !mIsToCancelFreePadSync) {
            FunctionFragment function = ((LauncherActivity) mContext).
                    findFragmentById(REMOTE_FUNCTION_ID);
            if (function != null) {
                ((RemoteFragment) function).changeFreePadViewingState(true);
            }
        }
    }

    /**
     * The category is recorded and the cancel set after the move, so one browse position triggers
     * at most one move until the position changes or the status disappears.
     */
    private void changeToFullRemote(NotifyStatus status) {
        if (mIsRemoteSyncEnable && !mIsToCancelFullRemoteSync &&
                status instanceof BrowseStatus) {
            RemoteCategory category = getCategoryFromId(((BrowseStatus) status).getPosition());
            mLastCategory = category;
            changeToFullRemote(category);
            mIsToCancelFullRemoteSync = true;
        }
    }

    /**
     * Close the text input or free pad view of the remote function
     */
    private void changeToLastFunction() {

        // Relies on notifyStatus having checked mDeviceRecord for null. Str devices are skipped,
        // and when both viewing flags are set, text input is closed rather than the free pad.
        String remoteType = mDeviceRecord.getRemoteType();
        if (!DeviceConfig.isStrRemoteDevice(remoteType)) {
            FunctionFragment function = ((LauncherActivity) mContext).
                    findFragmentById(REMOTE_FUNCTION_ID);
            if (function != null) {
                if (mIsTextInputViewing) {
                    ((RemoteFragment) function).changeTextInputViewingState(false);
                } else if (mIsFreePadViewing) {
                    ((RemoteFragment) function).changeFreePadViewingState(false);
                }
            }
        }
    }
}
