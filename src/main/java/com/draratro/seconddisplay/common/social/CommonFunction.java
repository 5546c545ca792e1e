/*
 * Maps the device locale to one of a fixed set of two-letter language codes, and provides small
 * string helpers for joining lists and recognising web URLs.
 */
package com.draratro.seconddisplay.common.social;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CommonFunction {

    private static final String[] SUPPORTED_LANGUAGE_LIST = {
        "en", "ja", "nl", "fr", "de", "it", "pt", "ru", "es", "ch", "cn"
    };

    private static final String[] CHINISE_LANGUAGE_LIST = {
        "zh", "zh_cn", "zh_tw"
    };

    private static final String[] CHINISE_LANUGAGE_CN_LIST = {
        "zh", "zh_cn"
    };
    
    private static final String CHINISE_LANGUAGE_TW = "zh_tw";
    
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private static boolean isChineseLanguage(String lang) {
        if (Arrays.asList(CHINISE_LANGUAGE_LIST).contains(lang)) {
            return true;
        }
        return false;
    }

    /**
     * Only reached for entries of the Chinese list, so each of them maps to a non-empty code: zh
     * and zh_cn give ch, zh_tw gives cn.
     */
    private static String getChineseLangCode(String lang) {
        if (Arrays.asList(CHINISE_LANUGAGE_CN_LIST).contains(lang)) {
            return "ch".toString();
        } else if (CHINISE_LANGUAGE_TW.equals(lang)) {
            return "cn".toString();
        }
        return "";
    }

    public static String getMainLangCode() {
        // Chinese locales are matched on the lowercase language and country only, so a script
        // tag such as "#hans" does not keep a locale from matching that list.
        Locale locale = Locale.getDefault();
        String lang = (TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "_" + locale.getCountry()).toLowerCase();
        if (isChineseLanguage(lang)) {
            lang = getChineseLangCode(lang);
        } else {
            // Other locales keep the first two letters of the lowercase language, and any code
            // outside the supported list falls back to en; for example zh_HK is not in the Chinese
            // list, becomes zh, and so ends as en, while en_US gives en.
            lang = lang.substring(0, 2);
            if (!Arrays.asList(SUPPORTED_LANGUAGE_LIST).contains(lang)) {
                lang = SUPPORTED_LANGUAGE_LIST[0];
            }
        }
        return lang;
    }
    
    /**
     * Adds the separator only once something is already in the buffer, so an empty list gives an
     * empty string and leading empty elements add no separator: ["", "a"] joined with "," gives
     * "a".
     */
    static String join(ArrayList<String> array, String with) {
        StringBuffer buf = new StringBuffer();
        for (String s : array) {
            if (buf.length() > 0) {
                buf.append(with);
            }
            buf.append(s);
        }
        return buf.toString();
    }
    
    public static boolean isHttpUrl(String path) {
        return !TextUtils.isEmpty(path)
                && (path.startsWith(HTTP) || path.startsWith(HTTPS));
    }
}
