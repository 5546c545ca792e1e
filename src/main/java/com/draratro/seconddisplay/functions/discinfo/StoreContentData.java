/*
 * Keeps the last selected content (its info, URL and history type) and the video and music history
 * lists in static fields shared across the process. Setters store the given references as they
 * are, and getters return them unchanged. Every field starts as null, so callers must handle null
 * before anything has been set. The three clear methods null only the selected-content fields and
 * leave both history lists in place.
 */
package com.draratro.seconddisplay.functions.discinfo;

import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.common.unr.UnrClient;

import java.util.List;

public class StoreContentData {
	private static ContentInfo sContentInfo = null;		// 直前選択コンテンツ保持用
    private static String sContentUrl = null;
    private static UnrClient.HistoryType sContentHistoryType = null;
	private static List<ContentInfo> sVideoHistoryList = null;
	private static List<ContentInfo> sMusicHistoryList = null;
    

	public static ContentInfo getStoredContentInfo() {
		return sContentInfo;
	}

	public static void setStoredContentInfo(ContentInfo setInfo) {
		sContentInfo = setInfo;
	}
	
	public static String getStoredContentUrl() {
		return sContentUrl;
	}

	public static void setStoredContentUrl(String url) {
		sContentUrl = url;
	}
	
	public static UnrClient.HistoryType getStoredContentHistoryType() {
		return sContentHistoryType;
	}

	public static void setStoredContentHistoryType(UnrClient.HistoryType type) {
		sContentHistoryType = type;
	}
	
	public static List<ContentInfo> getVideoHistoryList() {
		return sVideoHistoryList;
	}

	/**
	 * The caller's list object itself is kept, so later changes the caller makes to that list show
	 * up through getVideoHistoryList.
	 */
	public static void setStoredVideoHistoryList(List<ContentInfo> list) {
		sVideoHistoryList = list;
	}
	
	public static List<ContentInfo> getMusicHistoryList() {
		return sMusicHistoryList;
	}

	public static void setStoredMusicHistoryList(List<ContentInfo> list) {
		sMusicHistoryList = list;
	}
	
	/**
	 * Only the selected ContentInfo is cleared; the URL and history type must be cleared
	 * separately.
	 */
	public static void clearSavedContentInfo() {
		sContentInfo = null;
	}
	
	public static void clearSavedContentUrl() {
		sContentUrl = null;
	}
	
	public static void clearSaveContentHistoryType() {
		sContentHistoryType = null;
	}
}
