/*
 * Supplies device thumbnails keyed by device UUID, trying three sources in turn: a static
 * in-memory map, a PNG file in the app cache directory, and an asynchronous download from the
 * device's icon URL. A download that yields a drawable fills both the map and the file, then is
 * handed to the caller's listener. On that path the synchronous return is null. remove drops both
 * cached copies for one device, and nothing else evicts entries from the static map.
 */
package com.draratro.seconddisplay.functions.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.IconInfo;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.util.ImageUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager of cache for thumbnail.
 *
 */
public class DeviceThumbnailCache {
	private static final String TAG = DeviceThumbnailCache.class.getSimpleName();
	private static final String DEVICE_ICON_MIMETYPE = "image/png";
	private static final int DEVICE_ICON_WIDTH = 120;
	private static final String THUMBNAIL_SUFFIX = ".png";
	private static final String UUID_SEPARATOR = "uuid:";

	/**
	 * Memory cache from device UUID to drawable; it lasts for the process and grows by one entry
	 * per device fetched.
	 */
	private static HashMap<String,Drawable> sCacheMap =
			new HashMap<String,Drawable>();

    /**
     * Get drawable.
     *
     * @param context
     *            context
     * @param unrClient
     *            UnrClient instance
     * @param record
     *            device record
     * @param listener
     *            callback listener
     * @return Drawable
     */
	public static Drawable getDrawable(final Context context, final UnrClient unrClient,
			final DeviceRecord record, final ImageUtil.GetDrawableListener listener) {
		if (record == null) {
			return null;
		}
		final String uuid = record.getUuid();
		Drawable drawable = sCacheMap.get(uuid);
		if ( drawable == null ) {
			// Get from file
			String pathName = getWritePath(context) + "/" + getFileName(uuid);
			File imgFile = new  File(pathName);
			if(imgFile.exists()){
			    drawable = Drawable.createFromPath(pathName);
			    // A file that exists but fails to decode is passed over; the icon is fetched again
			    // and the file rewritten.
			    if ( drawable != null ) {
					sCacheMap.put(uuid, drawable);
					return drawable;
				}
			 }
			
			String url = record.getIconInfo().getUrl();
			// With no chosen icon URL, the first list entry that is 120 pixels wide and image/png
			// is picked. It is saved back into the device record, so later calls use it directly.
			if ( "".equals(url) ) {
				ArrayList<IconInfo> list =	record.getIconInfoList();
				if ( list != null ) {
					for ( IconInfo info: list ) {
						if ( DEVICE_ICON_WIDTH == info.getWidth() &&
								DEVICE_ICON_MIMETYPE.equals(info.getMimetype()) ) {
							url = info.getUrl();
							record.setIconInfo(info);
							unrClient.saveDeviceRecord(record);
							break;
						}
					}
				}
			}
			
			DevLog.d(TAG, "fetch thumbnail from device");
			ImageUtil.getDrawableFromUrl(url, new ImageUtil.GetDrawableListener() {				
				@Override
				public void onGetDrawable(Drawable drawable) {
					// Null results are dropped, so the listener is never told about a failed
					// fetch.
					if (drawable != null) {
						sCacheMap.put(uuid, drawable);
						saveImage(context, uuid, drawable);
						listener.onGetDrawable(drawable);
					}
				}
			});
		}
		// Null here when a download was started; the result arrives later through the listener.
		return drawable;
	}
	
	/**
	 * @param context Context
	 * @param uuid Device UUID
	 */
	public static void remove(final Context context, final String uuid) {
		sCacheMap.remove(uuid);

		File file = new File(getWritePath(context),getFileName(uuid));
		if(file.exists()){
			file.delete();
			DevLog.d(TAG, "cachefile deleted " + uuid);
		}
	}
	private static String getWritePath(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}	
	
	private static String getFileName(final String uuid) {
		// Keeps the text after the "uuid:" prefix, so "uuid:abc" becomes "abc.png".
		return (uuid + THUMBNAIL_SUFFIX).split(UUID_SEPARATOR)[1];
	}
	
	private static void saveImage(Context context, final String uuid, Drawable drawable) {
		File file = new File(getWritePath(context),getFileName(uuid));
		
		// An old file is removed first; if that fails, nothing is written and the old image stays.
		if (file.exists()) {
			if (file.delete() == false) {
				DevLog.e(TAG, "file.delete() failed. uuid: " + uuid);
				return;
			}
		}

		try {
			file.createNewFile();
		} catch (IOException e) {
			DevLog.stackTrace(e);
			return;
		}

		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
		} catch (FileNotFoundException e) {
			DevLog.stackTrace(e);
			return;
		}

		DataOutputStream dos = new DataOutputStream(bos);
		try {
			Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is re-encoded as PNG, where the quality value of 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			dos.write(baos.toByteArray());
			dos.flush();
		} catch (IOException e) {
			DevLog.stackTrace(e);
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
				DevLog.stackTrace(e);
			}
		}
	}

}
