/*
 * Collects history data for one disc: the disc entry, its video and music lists, and one Response
 * per UnrClient.HistoryType. The disc entry and lists stay null until set, while the map is
 * created empty so responses can be stored right away.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.HashMap;
import java.util.List;

public class DiscHistoryInfo {

    ContentInfo mDiscInfo;
    List<ContentInfo> mVideoList;
    List<ContentInfo> mMusicList;

    HashMap<UnrClient.HistoryType, Response> mResponseMap;

    public DiscHistoryInfo() {
        mDiscInfo = null;
        mVideoList = null;
        mMusicList = null;

        mResponseMap = new HashMap<UnrClient.HistoryType, Response>();
    }

    public void setDiscInfo(ContentInfo discInfo) {
        mDiscInfo = discInfo;
    }

    public void setVideoList(List<ContentInfo> videoList) {
        mVideoList = videoList;
    }

    public void setMusicList(List<ContentInfo> musicList) {
        mMusicList = musicList;
    }

    public void setResponse(UnrClient.HistoryType type, Response response) {
        // A second response for the same type replaces the first, and getResponse returns null for
        // a type that was never set.
        mResponseMap.put(type, response);
    }

    public ContentInfo getDiscInfo() {
        return mDiscInfo;
    }

    public List<ContentInfo> getVideoList() {
        return mVideoList;
    }

    public List<ContentInfo> getMusicList() {
        return mMusicList;
    }

    public Response getResponse(UnrClient.HistoryType type) {
        return mResponseMap.get(type);
    }

}
