/*
 * Holds one SoundPool and a table of its sound ids, shared statically across the app. InitSound
 * creates the pool and loads each raw sound into the slot named by the SID constants; PlaySound
 * looks up a slot and plays it only while the on flag set by setSoundEffect is true; releaseSound
 * frees the pool. PlaySound needs InitSound to have run first.
 */
package com.draratro.seconddisplay.functions.settings;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.draratro.seconddisplay.tabletview.R;

/**
 * SoundEffect
 */
public class SoundEffect {
    public static final int SID_FLICK = 0;// R.raw.sr_flick
    public static final int SID_TAP = 1; // R.raw.sr_select
    public static final int SID_SELECT = 2; // R.raw.sr_tap
    public static final int SID_TAB_TAP = 3; // R.raw.tb_tap
    public static final int SID_DRAWER = 4; // R.raw.drawer
    public static final int SHAKE_ON = 5; // R.raw.shake
    public static final int SHAKE_OFF = 6; // R.raw.failed
    public static final int SID_CATCH = 7; // R.raw.mobile_catch
    public static final int SID_THROW = 8; // R.raw.mobile_throw
    /**
     * SOUND_NUM sizes both the id table and the pool's stream limit, so a new sound needs its
     * constant below it and SOUND_NUM raised.
     */
    public static final int SOUND_NUM = 9; // All Sound count

    private static final float VOLUME_GAIN = 1.0f;
    private static boolean sIsSoundOn = true;

    private static SoundPool mSoundPool;
    private static int[] sSound;

    /**
     * Creates the sound pool and loads all sound effects.
     */
    public static void InitSound(Context context) {
        // Up to SOUND_NUM streams can play at once on the ring stream; the 0 is the sample-rate
        // converter quality.
        mSoundPool = new SoundPool(SOUND_NUM, AudioManager.STREAM_RING, 0);

        sSound = new int[SOUND_NUM];
        sSound[SID_FLICK] = mSoundPool.load(context, R.raw.sr_flick, 1);
        sSound[SID_TAP] = mSoundPool.load(context, R.raw.sr_select, 1);
        sSound[SID_SELECT] = mSoundPool.load(context, R.raw.sr_tap, 1);
        sSound[SID_TAB_TAP] = mSoundPool.load(context, R.raw.tb_tap, 1);
        sSound[SID_DRAWER] = mSoundPool.load(context, R.raw.drawer, 1);
        sSound[SHAKE_ON] = mSoundPool.load(context, R.raw.shake, 1);
        sSound[SHAKE_OFF] = mSoundPool.load(context, R.raw.failed, 1);
        sSound[SID_CATCH] = mSoundPool.load(context, R.raw.mobile_catch, 1);
        sSound[SID_THROW] = mSoundPool.load(context, R.raw.mobile_throw, 1);

    }

    /**
     * PlaySound
     *
     * @param sound
     *            Sound index.
     */
    public static void PlaySound(int sound) {
        if (sIsSoundOn) {
            // Plays at full volume on both channels, priority 1, no loop and normal rate.
            mSoundPool.play(sSound[sound], VOLUME_GAIN, VOLUME_GAIN, 1, 0, 1.0f);
        }
    }

    /**
     * setSoundEffect
     *
     * @param sound
     *            sound setting value.
     */
    public static void setSoundEffect(boolean sound) {
        sIsSoundOn = sound;

    }

    public static void releaseSound() {
        mSoundPool.release();
    }

}
