/*
 * Plain holder of playback seconds and the active control panel.
 */
package com.draratro.seconddisplay.common.unr;

public class SdStat {
    public enum Panel { FiveWay, Play, TenKey, Text, ContentsList, Unknown }
    public int mCurrentSec;
    public int mTotalSec;
    public Panel mPanel;
}
