/*
 * Turns images into Drawables, either from a URL (blocking, or through an AsyncTask) or from
 * Base64 text, and encodes a Bitmap as PNG bytes. Both decoding paths feed an InputStream to
 * inputStreamToDrawable. The async variant runs the blocking load on a background thread and
 * passes the result, which may be null, to the listener on the main thread.
 */
package com.draratro.seconddisplay.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;

import com.draratro.seconddisplay.common.log.DevLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

/**
 * 画像を扱うUtilクラス
 *
 */
public class ImageUtil {
    private static final String LOG_TAG = "ImageUtil";

    public interface GetDrawableListener {
        void onGetDrawable(Drawable drawable);
    }

    /**
     * Get Drawable from url
     *
     * @param url image url
     *
     * @return  Drawable from url
     */
    public static Drawable getDrawableFromUrl(String url) {
        DevLog.v(LOG_TAG, "getDrawableFromUrl : url = " + url);

        InputStream  is = null;
        Drawable result = null;

        // A null or empty URL only logs a warning and returns null. A failure to open the stream
        // is logged and also returns null.
        if (url != null && !"".equals(url)) {
            try {
                URL u = new URL(url);
                is = u.openStream();
            } catch (IOException e) {
                DevLog.stackTrace(e);
                return result;
            }

            result = inputStreamToDrawable(is);
        } else {
            DevLog.w("Image URL is invalid");
        }

        return result;
    }

    /**
     * Get Drawable from url asynchronously
     *
     * @param url image url
     * @param listener receives the Drawable from url
     */
    public static void getDrawableFromUrl(final String url, final GetDrawableListener listener) {
        // Without a listener there is nowhere to deliver the result, so no task is started.
        if(listener != null) {
            AsyncTask<Void, Void, Drawable> task = new AsyncTask<Void, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Void... params) {
                    return getDrawableFromUrl(url);
                }

                @Override
                protected void onPostExecute(Drawable result) {
                    // onPostExecute runs on the main thread, so the listener may touch views
                    // directly; result is null when the load failed.
                    listener.onGetDrawable(result);
                }
            };
            task.execute();
        }
    }

    /**
     * ビットマップをバイト配列に変換する
     * @param bitmap ビットマップ
     * @return バイト配列
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        byte[] result;

        // A null bitmap gives a null array rather than an empty one.
        if (bitmap == null) {
            result = null;
        } else {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            result = os.toByteArray();
        }

        return result;
    }

    /**
     * エンコードされたBase64文字列からDrawableに変換する
     * @param data 変換するBase64エンコードされたデータ
     * @return drawable 変換されたdrawable
     */
    public static Drawable stringToDrawable(String data) {
        // data must not be null. The Base64 alphabet is plain ASCII, so the default charset of
        // getBytes does not change the decoded bytes.
        InputStream is = new ByteArrayInputStream(Base64.decodeBase64(data.getBytes()));
        return inputStreamToDrawable(is);
    }

    private static Drawable inputStreamToDrawable(InputStream is) {
        TypedValue value = new TypedValue();
        // Default density; no Resources are given, so the image is not scaled to the screen
        value.density = TypedValue.DENSITY_DEFAULT;
        return Drawable.createFromResourceStream(null, value, is, null);
    }
}
