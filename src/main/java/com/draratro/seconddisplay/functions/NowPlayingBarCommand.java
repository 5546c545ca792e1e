/*
 * Defines the command names that the now-playing bar sends as remote keys, along with helpers that
 * classify a command and map some names to Android key codes. Names containing "LAUNCH:" form a
 * separate group of launcher switches, recognised by isLauncherSwitchRequest.
 */
package com.draratro.seconddisplay.functions;

import android.view.KeyEvent;

public class NowPlayingBarCommand {

    public static final String NEXT = "Next";
    public static final String PREV = "Prev";
    public static final String PLAY = "Play";
    public static final String PAUSE = "Pause";
    public static final String STOP = "Stop";
    public static final String VOLUME_PLUS = "VolumeUp";
    public static final String VOLUME_MINUS = "VolumeDown";
    public static final String MUTE = "Mute";
    public static final String INPUT = "Input";
    public static final String CHANNEL_PLUS = "ChannelUp";
    public static final String CHANNEL_MINUS = "ChannelDown";
    public static final String STR_POWER = "STR:PowerMain";
    public static final String PARTY_ON = "PartyOn";
    public static final String PARTY_OFF = "PartyOff";
    /**
     * The bar's touch listener skips the press-time ON key for this command, so it is sent as a
     * HIT on release.
     */
    public static final String OPEN = "Eject";

    /**
     * Launcher switch string.
     */
    public static final String LAUNCHER_TRACK_ID = "LAUNCH:TrackId";
    public static final String LAUNCHER_CATCH_THROW = "LAUNCH:CatchThrow";
    public static final String LAUNCHER_HELP_GUIDE = "LAUNCH:HelpGuide";

    /** Prefix for Launcher switch case. */
    private static final String LAUNCHER_SWITCH_ID = "LAUNCH:";

    /**
     * Judge whether this command is Launcher switch.
     *
     * @param command
     *            Command String.
     * @return true if this command is Launcher switch.
     */
    public static boolean isLauncherSwitchRequest(final String command) {
        // Matches the prefix anywhere in the string, not only at the start. A null command throws
        // NullPointerException.
        return command.contains(LAUNCHER_SWITCH_ID);
    }

    /**
     * Map input command string to input key of Rdis (RdisProperty#KEY).
     *
     * @param controlCommand
     *            command string.
     * @return Virtual key code for Rdis.
     */
    public static int getRdisKeyCode(final String controlCommand) {
        // Stays 0 for names with no mapping, such as NEXT, PREV, STR_POWER and OPEN, so 0 means
        // the command has no key code here.
        int keyCode = 0;
        // Comparisons are exact and case-sensitive, so "play" returns 0. A null argument throws
        // NullPointerException.
        if (controlCommand.equals(PLAY)) {
            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
        } else if (controlCommand.equals(PAUSE)) {
            keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
        } else if (controlCommand.equals(STOP)) {
            keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
        } else if (controlCommand.equals(VOLUME_PLUS)) {
            keyCode = KeyEvent.KEYCODE_VOLUME_UP;
        } else if (controlCommand.equals(VOLUME_MINUS)) {
            keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
        } else if (controlCommand.equals(MUTE)) {
            keyCode = KeyEvent.KEYCODE_VOLUME_MUTE;
        } else if (controlCommand.equals(CHANNEL_PLUS)) {
            keyCode = KeyEvent.KEYCODE_CHANNEL_UP;
        } else if (controlCommand.equals(CHANNEL_MINUS)) {
            keyCode = KeyEvent.KEYCODE_CHANNEL_DOWN;
        } else if (controlCommand.equals(INPUT)) {
            keyCode = KeyEvent.KEYCODE_TV_INPUT;
        }
        return keyCode;
    }
}
