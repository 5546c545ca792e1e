package com.draratro.seconddisplay.functions.settings;

/**
 * Lists the commands that can be tied to a gesture, each pairing a command string with an English
 * and a Japanese display label, set once in the constructor and read through public fields. The
 * command strings come in several forms: plain key names, and strings prefixed with "FLIP:",
 * "STR:" or "LAUNCH:", where the "FLIP:" ones hold two comma-separated names.
 */
public enum GestureControlCommand {
	// HOME
	GESTURE_HOME("Home", "HOME", "ホーム"),
	// SEN
	GESTURE_SEN("SEN", "SEN", "SEN"),
	// SEN(NETBOX2G)
	GESTURE_SEN_NETBOX2G("Qriocity", "SEN", "SEN"),
	// Pop up/Menu
	GESTURE_POPUP_MENU("PopUpMenu", "POP UP/MENU", "ポップアップ/メニュー"),
	// PAUSE
	GESTURE_PAUSE("Pause", "PAUSE", "一時停止"),
	// ENTER
	GESTURE_ENTER("Confirm", "ENTER", "決定"),
	// OPTIONS
	GESTURE_OPTIONS("Options", "OPTIONS", "オプション"),
	// PLAY
	GESTURE_PLAY("Play", "PLAY", "再生"),
	// NEXT
	GESTURE_NEXT("Next", "NEXT", "次"),
	// PREV
	GESTURE_PREV("Prev", "PREV", "前"),
	// STOP
	GESTURE_STOP("Stop", "STOP", "停止"),
	// OPEN/CLOSE
	GESTURE_OPEN_CLOSE("Eject", "OPEN/CLOSE", "開/閉"),
	// TrackID
	GESTURE_TRACKID("TrackID", "TrackID", "TrackID"),
	// CH+
	GESTURE_CH_PLUS("ChannelUp", "CH+", "チャンネル+"),
	// VOL+
	GESTURE_VOL_PLUS("VolumeUp", "VOL+", "音量+"),
	// AUDIO
	GESTURE_AUDIO("Audio", "AUDIO", "音声切換"),
	// CC/SUBTITLE
	GESTURE_CC_SUBTITLE("SubTitle", "CC/SUBTITLE", "字幕"),
	// INPUT
	GESTURE_INPUT("Input", "INPUT", "入力切換"),
	// Menu
	GESTURE_MENU("Home", "MENU", "メニュー"),
	// MUTING
	GESTURE_MUTING("Mute", "MUTING", "消音"),
	/**
	 * Three constants share the "MUTING"/"消音" labels, so a label alone does not identify one
	 * constant.
	 */
	GESTURE_FLIP_MUTING("FLIP:MuteOn,MuteOff", "MUTING", "消音"),
	GESTURE_FLIP_MUTING_TOGGLE("FLIP:Mute,Mute", "MUTING", "消音"),
	GESTURE_FLIP_ONE_TOUCH_REC("FLIP:OneTouchRec,OneTouchRecStop", "見て録", "見て録"),

	// SOUND FIELD+
	GESTURE_SOUND_FIELD_PLUS("STR:SFPlus", "SOUND FIELD+", "サウンドフィールド+"),
	// PRESET+
	GESTURE_PRESET_PLUS("STR:PresetMainUp", "PRESET+", "プリセット+"),
	/**
	 * Shares its labels with GESTURE_INPUT but carries a different command string.
	 */
	GESTURE_STR_INPUT("STR:FunctionPlus", "INPUT", "入力切換"),
	// LAUNCH
	GESTURE_LAUNCH_TRACK_ID("LAUNCH:TrackId", "TrackID(launch)", "TrackID(launch)"),
	GESTURE_LAUNCH_CATCH_THROW("LAUNCH:CatchThrow", "Catch&Throw(launch)", "Catch&Throw(launch)"),
	GESTURE_LAUNCH_HELP_GUIDE("LAUNCH:HelpGuide", "HelpGuide(launch)", "HelpGuide(launch)"),
	;

	/**
	 * GESTURE_HOME and GESTURE_MENU both hold "Home" here, so looking up a constant by command
	 * string can match more than one.
	 */
	public String mCommandStr;
    public String mStrEnglish;
    public String mStrJapanese;

	/**
	 * The first argument becomes mCommandStr; the two labels are stored unchanged.
	 */
	GestureControlCommand(String irccKeyStr, String strEnglish, String strJapanese) {
		mCommandStr = irccKeyStr;
		mStrEnglish = strEnglish;
		mStrJapanese = strJapanese;
	}

}
