/*
 * Tells whether the device runs at least a given Android API level by comparing
 * Build.VERSION.SDK_INT with fixed level numbers, and clears every WebView cookie.
 */
package com.draratro.seconddisplay.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class SystemUtil {
    /**
     * API levels kept as plain ints, so the checks compile without the named Build.VERSION_CODES
     * constants.
     */
    private static final int VERSION_CODES_HONEYCOMB = 11;
    private static final int VERSION_CODES_HONEYCOMB_MR2 = 13;
    private static final int VERSION_CODES_JELLYBEAN = 16;

    /**
     * Honeycomb以上か判定する
     * @return true/false
     */
    public static boolean isNewerThanHoneyComb() {
        // The comparison is inclusive: on level 11 itself this returns true.
        return Build.VERSION.SDK_INT >= VERSION_CODES_HONEYCOMB;
    }

    /**
     * HoneycombMR2以上か判定する
     * @return true/false
     */
    public static boolean isNewerThanHoneyCombMR2() {
        return Build.VERSION.SDK_INT >= VERSION_CODES_HONEYCOMB_MR2;
    }


    /**
     * Cookieをクリアする.
     *
     * @param context アプリケーションコンテキスト
     */
    public static void clearCookie(Context context) {
        // The sync manager is created first because older API levels need it before CookieManager
        // can be used.
        CookieSyncManager.createInstance(context);
        CookieManager c = CookieManager.getInstance();
        // cookie全部消す
        c.removeAllCookie();
    }

    /**
     * JELLYBEAN以上か判定する
     * @return true/false
     */
    public static boolean isNewerThanJellyBean() {
        return Build.VERSION.SDK_INT >= VERSION_CODES_JELLYBEAN;
    }
}
