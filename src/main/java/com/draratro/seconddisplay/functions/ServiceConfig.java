/*
 * Static helpers that build search URLs for the related-content services, return the IMDb market
 * link and package name, and list the service labels shown for a device.
 */
package com.draratro.seconddisplay.functions;

import android.content.res.Resources;

import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;

public class ServiceConfig {
    public static String getYoutubeUrl(String keyword) {
        StringBuilder strb = new StringBuilder("http://m.youtube.com/#/results?tsp=1");
        strb.append("&q=");
        strb.append(keyword);
        return strb.toString();
    }

    public static String getWikipediaUrl(String keyword, String region) {
        String reg = region;
        String key = keyword.replace("+", "_");
        StringBuilder strb = new StringBuilder("http://");
        strb.append(reg);
        strb.append(".m.wikipedia.org/wiki/");
        strb.append(key);
        return strb.toString();
    }

    /**
     * As with YouTube, the keyword is appended without encoding.
     */
    public static String getTiwtterUrl(String keyword) {
        StringBuilder strb = new StringBuilder("http://mobile.twitter.com/searches?q=");
        strb.append(keyword);
        return strb.toString();
    }

    public static String getImdbMarketUrl() {
        String imdbUrl = "market://search?q=pname:com.imdb.mobile";
        return imdbUrl;
    }

    public static String getImdbAppPackage() {
        String imdbPackage = "com.imdb.mobile";
        return imdbPackage;
    }

    /**
     * Returns "" when unrClient is null, so callers get an empty string rather than null in that
     * case.
     */
    public static String getCrossSearchUrl(String keyword, UnrClient unrClient) {
        String crossSearchUrl = "";
        if (null != unrClient) {
            crossSearchUrl = unrClient.getBivCrossSearchUrl(keyword);
        }
        return crossSearchUrl;
    }

    /**
     * unrClient and its current device record must be non-null. BIV devices get five labels with
     * cross search last; others get the first four in the same order.
     */
    public static String[] getServiceList(Resources res, UnrClient unrClient) {
        String[] actionList;
        if (unrClient.getCurrentDeviceRecord().isBivSupport()) {
            actionList  = new String[] {
                res.getString(R.string.IDMR_TEXT_COMMON_SERVICE_YOUTUBE_STRING),
                res.getString(R.string.IDMR_TEXT_COMMON_SERVICE_WIKIPEDIA_STRING),
                res.getString(R.string.IDMR_TEXT_COMMON_SERVICE_TWITTER_STRING),
                res.getString(R.string.IDMR_TEXT_COMMON_SERVICE_IMDB_STRING),
                res.getString(R.string.IDMR_TEXT_COMMON_CROSS_SERVICE_SEARCH_STRING)
            };
        } else {
            actionList = new String[] {
                res.getString(R.string.IDMR_TEXT_COMMON_SERVICE_YOUTUBE_STRING),
                res.getString(R.string.IDMR_TEXT_COMMON_SERVICE_WIKIPEDIA_STRING),
                res.getString(R.string.IDMR_TEXT_COMMON_SERVICE_TWITTER_STRING),
                res.getString(R.string.IDMR_TEXT_COMMON_SERVICE_IMDB_STRING)
            };
        }
        return actionList;
    }

}
