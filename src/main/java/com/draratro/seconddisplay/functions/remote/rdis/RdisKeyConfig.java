/*
 * Translates the view id of a pressed remote-control button into the integer key code sent to the
 * connected device. Each code is held in a private static field, and getRdisKeyCode picks one with
 * a switch over the layout ids, so a new button needs both a field and a case. The class holds no
 * other state and only looks values up; it sends nothing itself.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.view.KeyEvent;

import com.draratro.seconddisplay.tabletview.R;

public class RdisKeyConfig {
    /**
     * The literal codes fall into three bands: values below 200, values near 1000000 and values
     * near 4000000. The fields are not final, but no code in the class assigns them after
     * initialisation, so they behave as constants.
     */
    private static int RDIS_INPUT = 178;
    private static int RDIS_MUTING = 164;
    private static int RDIS_VOL_MINUS = 25;
    private static int RDIS_VOL_PLUS = 24;
    private static int RDIS_CH_MINUS = 167;
    private static int RDIS_CH_PLUS = 166;
    private static int RDIS_POWER = 26;
    /**
     * RDIS_POWER_BD sits in the 1000000 band with the amplifier volume and mute codes, while
     * RDIS_POWER, RDIS_POWER_TV and RDIS_POWER_AMP are small values, so the power buttons do not
     * share a range.
     */
    private static int RDIS_POWER_BD = 1000012;
    private static int RDIS_POWER_TV = 177;
    private static int RDIS_POWER_AMP = 181;
    private static int RDIS_INPUT_AMP = 182;
    private static int RDIS_VOL_MINUS_AMP = 1000001;
    private static int RDIS_VOL_PLUS_AMP = 1000000;
    private static int RDIS_MUTING_AMP = 1000002;
    private static int RDIS_1 = 8;
    private static int RDIS_2 = 9;
    private static int RDIS_3 = 10;
    private static int RDIS_4 = 11;
    private static int RDIS_5 = 12;
    private static int RDIS_6 = 13;
    private static int RDIS_7 = 14;
    private static int RDIS_8 = 15;
    private static int RDIS_9 = 16;
    private static int RDIS_0 = 7;
    private static int RDIS_INFO = 165;
    private static int RDIS_AUDIO = 1000004;
    private static int RDIS_CC = 175;
    private static int RDIS_STAR = 174;
    private static int RDIS_YELLOW = 185;
    private static int RDIS_BLUE = 186;
    private static int RDIS_RED = 183;
    private static int RDIS_GREEN = 184;
    private static int RDIS_GUIDE = 172;
    private static int RDIS_DVR = 173;
    private static int RDIS_ESCAPE = 111;
    private static int RDIS_EJECT = 1000018;
    private static int RDIS_TOPMENU = 1000015;
    private static int RDIS_POPUPMENU = 1000016;
    private static int RDIS_PREV = 88;
    private static int RDIS_NEXT = 87;
    private static int RDIS_FR = 89;
    private static int RDIS_PLAY = 126;
    private static int RDIS_FF = 90;
    private static int RDIS_REC = 130;
    private static int RDIS_PAUSE = 127;
    private static int RDIS_STOP = 86;
    private static int RDIS_RETURN = 4;
    private static int RDIS_HOME = 3;
    private static int RDIS_MENU = 82;
    private static int RDIS_SEARCH = 1000020;
    private static int RDIS_TV = 170;
    private static int RDIS_PINP = 171;
    /**
     * RDIS_DIGITAL_TV and RDIS_CHIDEJI both hold 4000006, and RDIS_ANALOG_TV and RDIS_CS both hold
     * 4000007, so rdis_digital_tv and rdis_chideji return the same code, as do rdis_analog_tv and
     * rdis_cs.
     */
    private static int RDIS_DIGITAL_TV = 4000006;
    private static int RDIS_ANALOG_TV = 4000007;
    private static int RDIS_CHIDEJI = 4000006;
    private static int RDIS_BS = 4000008;
    private static int RDIS_CS = 4000007;
    private static int RDIS_TENKEY = 4000009;
    /**
     * RDIS_10 holds 7, the same value as RDIS_0, so the rdis_10 and rdis_0 buttons return
     * identical codes.
     */
    private static int RDIS_10 = 7;
    private static int RDIS_11 = 4000010;
    private static int RDIS_12 = 4000011;
    /**
     * RDIS_D_DATA repeats the value of RDIS_INFO (165), so the returned code cannot tell
     * rdis_d_data from rdis_info.
     */
    private static int RDIS_D_DATA = 165;
    /**
     * These two come from the Android KeyEvent constants for delete and enter rather than from
     * literals, so they follow the framework's values.
     */
    private static int RDIS_TEXT_DELETE = KeyEvent.KEYCODE_DEL;
    private static int RDIS_TEXT_ENTER = KeyEvent.KEYCODE_ENTER;

    /**
     * Returns the key code for a button's view id, or 0 when the id matches no case. Example:
     * R.id.rdis_vol_plus returns RDIS_VOL_PLUS, which is 24, and an id from an unrelated layout
     * returns 0. No field holds 0, so 0 is the only result that means no mapping.
     */
    public static int getRdisKeyCode(int id) {
        // Kept as the result when no case matches, because the switch has no default branch.
        int ret = 0;
        switch (id) {
            case R.id.rdis_vol_plus:
                ret = RDIS_VOL_PLUS;
                break;
            case R.id.rdis_input:
                ret = RDIS_INPUT;
                break;
            case R.id.rdis_vol_minus:
                ret = RDIS_VOL_MINUS;
                break;
            case R.id.rdis_muting:
                ret = RDIS_MUTING;
                break;
            case R.id.rdis_return:
                ret = RDIS_RETURN;
                break;
            case R.id.rdis_home:
                ret = RDIS_HOME;
                break;
            case R.id.rdis_menu:
                ret = RDIS_MENU;
                break;
            case R.id.rdis_search:
                ret = RDIS_SEARCH;
                break;
            case R.id.rdis_power:
                ret = RDIS_POWER;
                break;
            case R.id.rdis_power_amp:
                ret = RDIS_POWER_AMP;
                break;
            case R.id.rdis_tv:
                ret = RDIS_TV;
                break;
            case R.id.rdis_pinp:
                ret = RDIS_PINP;
                break;
            case R.id.rdis_guide:
                ret = RDIS_GUIDE;
                break;
            case R.id.rdis_ch_plus:
                ret = RDIS_CH_PLUS;
                break;
            case R.id.rdis_dvr:
                ret = RDIS_DVR;
                break;
            case R.id.rdis_ch_minus:
                ret = RDIS_CH_MINUS;
                break;
            case R.id.rdis_esc:
                ret = RDIS_ESCAPE;
                break;
            case R.id.rdis_1:
                ret = RDIS_1;
                break;
            case R.id.rdis_2:
                ret = RDIS_2;
                break;
            case R.id.rdis_3:
                ret = RDIS_3;
                break;
            case R.id.rdis_4:
                ret = RDIS_4;
                break;
            case R.id.rdis_5:
                ret = RDIS_5;
                break;
            case R.id.rdis_6:
                ret = RDIS_6;
                break;
            case R.id.rdis_7:
                ret = RDIS_7;
                break;
            case R.id.rdis_8:
                ret = RDIS_8;
                break;
            case R.id.rdis_9:
                ret = RDIS_9;
                break;
            case R.id.rdis_0:
                ret = RDIS_0;
                break;
            case R.id.rdis_input_amp:
                ret = RDIS_INPUT_AMP;
                break;
            case R.id.rdis_muting_amp:
                ret = RDIS_MUTING_AMP;
                break;
            case R.id.rdis_vol_minus_amp:
                ret = RDIS_VOL_MINUS_AMP;
                break;
            case R.id.rdis_vol_plus_amp:
                ret = RDIS_VOL_PLUS_AMP;
                break;
            case R.id.rdis_yellow:
                ret = RDIS_YELLOW;
                break;
            case R.id.rdis_blue:
                ret = RDIS_BLUE;
                break;
            case R.id.rdis_red:
                ret = RDIS_RED;
                break;
            case R.id.rdis_green:
                ret = RDIS_GREEN;
                break;
            case R.id.rdis_info:
                ret = RDIS_INFO;
                break;
            case R.id.rdis_audio:
                ret = RDIS_AUDIO;
                break;
            case R.id.rdis_cc:
                ret = RDIS_CC;
                break;
            case R.id.rdis_star:
                ret = RDIS_STAR;
                break;
            case R.id.rdis_eject:
                ret = RDIS_EJECT;
                break;
            case R.id.rdis_topmenu:
                ret = RDIS_TOPMENU;
                break;
            case R.id.rdis_popupmenu:
                ret = RDIS_POPUPMENU;
                break;
            case R.id.rdis_prev:
                ret = RDIS_PREV;
                break;
            // Button ids and field names diverge in the next three cases: rdis_back returns
            // RDIS_FR, rdis_next returns RDIS_FF and rdis_skip returns RDIS_NEXT. When editing
            // these, follow the id, not the field name.
            case R.id.rdis_back:
                ret = RDIS_FR;
                break;
            case R.id.rdis_next:
                ret = RDIS_FF;
                break;
            case R.id.rdis_skip:
                ret = RDIS_NEXT;
                break;
            case R.id.rdis_rec:
                ret = RDIS_REC;
                break;
            case R.id.rdis_play:
                ret = RDIS_PLAY;
                break;
            case R.id.rdis_pause:
                ret = RDIS_PAUSE;
                break;
            case R.id.rdis_stop:
                ret = RDIS_STOP;
                break;
            case R.id.rdis_power_tv:
                ret = RDIS_POWER_TV;
                break;
            case R.id.rdis_power_bd:
                ret = RDIS_POWER_BD;
                break;
            case R.id.rdis_text_enter:
                ret = RDIS_TEXT_ENTER;
                break;
            case R.id.rdis_text_delete:
                ret = RDIS_TEXT_DELETE;
                break;
            // The text-input keys above and the band-4000000 keys below are looked up the same way
            // as the rest. Several of the 4000000 values are shared, so two of these buttons can
            // yield one code.
            case R.id.rdis_digital_tv:
                ret = RDIS_DIGITAL_TV;
                break;
            case R.id.rdis_analog_tv:
                ret = RDIS_ANALOG_TV;
                break;
            case R.id.rdis_chideji:
                ret = RDIS_CHIDEJI;
                break;
            case R.id.rdis_bs:
                ret = RDIS_BS;
                break;
            case R.id.rdis_cs:
                ret = RDIS_CS;
                break;
            case R.id.rdis_tenkey:
                ret = RDIS_TENKEY;
                break;
            case R.id.rdis_10:
                ret = RDIS_10;
                break;
            case R.id.rdis_11:
                ret = RDIS_11;
                break;
            case R.id.rdis_12:
                ret = RDIS_12;
                break;
            case R.id.rdis_d_data:
                ret = RDIS_D_DATA;
                break;
        }

        // Holds either the code from the matching case or the initial 0.
        return ret;
    }
}
