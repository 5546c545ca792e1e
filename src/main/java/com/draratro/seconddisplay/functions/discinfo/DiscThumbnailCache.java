/*
 * Resolves a thumbnail Drawable for a ContentInfo through one static map shared by all callers,
 * keyed by the title concatenated with the URL. A cache hit goes straight to the listener.
 * Otherwise inline icon data is decoded, or failing that the icon URL is fetched, and the result
 * is cached before the listener is called.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.graphics.drawable.Drawable;

import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.util.ImageUtil;

import java.util.WeakHashMap;

public class DiscThumbnailCache {

	private static WeakHashMap<String, Drawable> sCacheMap = new WeakHashMap<String, Drawable>();

	public static void getDrawable(
			final ContentInfo info,
			final ImageUtil.GetDrawableListener listener) {

		// The key is a newly built String that the WeakHashMap holds only weakly, so an entry can
		// be dropped once that key is garbage-collected, and the lookup then falls through to
		// decoding or fetching again.
		Drawable thumbnail = sCacheMap.get(info.getTitle() + info.getUrl());
		
		if (thumbnail != null) {
			listener.onGetDrawable(thumbnail);
		} else {
			String iconData = info.getIconData();
			
			if (iconData != null) {
				thumbnail = ImageUtil.stringToDrawable(iconData);
				sCacheMap.put(info.getTitle() + info.getUrl(), thumbnail);
				listener.onGetDrawable(thumbnail);
			} else {
				// On this path, caching and the listener call happen only when ImageUtil invokes
				// this callback.
				ImageUtil.getDrawableFromUrl(info.getIconUrl(),new ImageUtil.GetDrawableListener() {
					
					@Override
					public void onGetDrawable(Drawable drawable) {
						sCacheMap.put(info.getTitle() + info.getUrl(), drawable);
						listener.onGetDrawable(drawable);
					}
				});
			}
		}
	}

	public static void clear() {
		sCacheMap.clear();
	}
}
