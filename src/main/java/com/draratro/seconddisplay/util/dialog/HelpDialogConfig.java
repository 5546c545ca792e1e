/*
 * Maps each help topic and language key to a page bundled in the app's assets. Each of the seven
 * enums holds one constant per language and builds a static map from language key to constant when
 * the enum initializes. codeOf resolves a key by trying the exact key first, then the part before
 * the first underscore, and finally the constant with the empty key, which points at the English
 * page. HelpDialogActivity passes the lower-case locale key and reads mUrl from the result.
 */
package com.draratro.seconddisplay.util.dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the nested tables. The enums are package-private, so only code in this package can
 * look pages up.
 */
public class HelpDialogConfig {

    /**
     * Pages for HINT_SELECT_DEVICE. Keys are lower case because the activity lowercases the locale
     * before lookup, so an upper-case key here would never match.
     */
    enum HintSelectDeviceTable {
        /**
         * The empty key is the last-resort fallback. While this constant exists, codeOf never
         * returns null; without it, reading mUrl on the result would throw.
         */
        SELECT_DEVICE_DEFAULT("",
                "file:///android_asset/help/en/hint_select_device.html"),
        SELECT_DEVICE_DE("de",
                "file:///android_asset/help/de/hint_select_device.html"),
        SELECT_DEVICE_ES("es",
                "file:///android_asset/help/es/hint_select_device.html"),
        SELECT_DEVICE_FR("fr",
                "file:///android_asset/help/fr/hint_select_device.html"),
        SELECT_DEVICE_IT("it",
                "file:///android_asset/help/it/hint_select_device.html"),
        /**
         * The key follows the locale code "ja", while the asset folder is named jp; only the path
         * has to exist in assets.
         */
        SELECT_DEVICE_JA("ja",
                "file:///android_asset/help/jp/hint_select_device.html"),
        SELECT_DEVICE_NL("nl",
                "file:///android_asset/help/nl/hint_select_device.html"),
        SELECT_DEVICE_PT("pt",
                "file:///android_asset/help/pt/hint_select_device.html"),
        SELECT_DEVICE_RU("ru",
                "file:///android_asset/help/ru/hint_select_device.html"),
        /**
         * zh_cn and zh_tw match exactly. Another Chinese locale such as "zh_hk" falls back to
         * "zh", which has no entry, and so gets the English default.
         */
        SELECT_DEVICE_ZH_CN("zh_cn",
                "file:///android_asset/help/zh_cn/hint_select_device.html"),
        SELECT_DEVICE_ZH_TW("zh_tw",
                "file:///android_asset/help/zh_tw/hint_select_device.html");

        /**
         * Filled in the enum's static initializer, which runs after all constants exist, so
         * values() is complete here. Keys must be unique, because a second constant with the same
         * key would replace the first in the map.
         */
        private static final Map<String, HintSelectDeviceTable> codeToEnum = new HashMap<String, HintSelectDeviceTable>() {
            {
                for (HintSelectDeviceTable index : HintSelectDeviceTable
                        .values()) {
                    put(index.mLanguage, index);
                }
            }
        };

        /**
         * mLanguage is the key matched against the lower-case locale string; mUrl is the asset
         * page loaded into the WebView.
         */
        String mLanguage;
        String mUrl;

        HintSelectDeviceTable(String language, String url) {
            this.mLanguage = language;
            this.mUrl = url;
        }

        /**
         * Example: "de_de" misses, then "de" hits SELECT_DEVICE_DE; "pt_br" resolves to pt;
         * "en_us" misses both "en_us" and "en" and returns SELECT_DEVICE_DEFAULT. lang must not be
         * null, since the second step calls split on it.
         */
        static HintSelectDeviceTable codeOf(String lang) {
            HintSelectDeviceTable table = codeToEnum.get(lang);
            if (table == null) {
                // split("_")[0] is the whole string when there is no underscore, so a plain "sv"
                // that missed is looked up again, misses again and reaches the default.
                table = codeToEnum.get(lang.split("_")[0]);
                if (table == null) {
                    table = codeToEnum.get("");
                }
            }
            return table;
        }
    }

    /**
     * Pages for HINT_UNREGI_DEVICE, with the same eleven keys and fallback as
     * HintSelectDeviceTable. A language added to one table must be added to each table separately,
     * or that topic falls back to English.
     */
    enum HintUnregiDeviceTable {
        UNREGI_DEVICE_DEFAULT("",
                "file:///android_asset/help/en/hint_unregi_device.html"),
        UNREGI_DEVICE_DE("de",
                "file:///android_asset/help/de/hint_unregi_device.html"),
        UNREGI_DEVICE_ES("es",
                "file:///android_asset/help/es/hint_unregi_device.html"),
        UNREGI_DEVICE_FR("fr",
                "file:///android_asset/help/fr/hint_unregi_device.html"),
        UNREGI_DEVICE_IT("it",
                "file:///android_asset/help/it/hint_unregi_device.html"),
        /**
         * Japanese again lives in the jp folder under the "ja" key.
         */
        UNREGI_DEVICE_JA("ja",
                "file:///android_asset/help/jp/hint_unregi_device.html"),
        UNREGI_DEVICE_NL("nl",
                "file:///android_asset/help/nl/hint_unregi_device.html"),
        UNREGI_DEVICE_PT("pt",
                "file:///android_asset/help/pt/hint_unregi_device.html"),
        UNREGI_DEVICE_RU("ru",
                "file:///android_asset/help/ru/hint_unregi_device.html"),
        UNREGI_DEVICE_ZH_CN("zh_cn",
                "file:///android_asset/help/zh_cn/hint_unregi_device.html"),
        UNREGI_DEVICE_ZH_TW("zh_tw",
                "file:///android_asset/help/zh_tw/hint_unregi_device.html");

        /**
         * One map per enum. The anonymous HashMap subclass fills itself in its own instance
         * initializer.
         */
        private static final Map<String, HintUnregiDeviceTable> codeToEnum = new HashMap<String, HintUnregiDeviceTable>() {
            {
                for (HintUnregiDeviceTable index : HintUnregiDeviceTable
                        .values()) {
                    put(index.mLanguage, index);
                }
            }
        };

        String mLanguage;
        String mUrl;

        HintUnregiDeviceTable(String language, String url) {
            this.mLanguage = language;
            this.mUrl = url;
        }

        /**
         * Same three-step lookup: "ru_ru" gives UNREGI_DEVICE_RU through "ru", and an unlisted
         * "ko_kr" reaches UNREGI_DEVICE_DEFAULT.
         */
        static HintUnregiDeviceTable codeOf(String lang) {
            HintUnregiDeviceTable table = codeToEnum.get(lang);
            if (table == null) {
                table = codeToEnum.get(lang.split("_")[0]);
                if (table == null) {
                    // Falls back to the English page stored under the empty key.
                    table = codeToEnum.get("");
                }
            }
            return table;
        }
    }

    /**
     * Pages for HINT_REGI_INFO. Constants differ from the other tables only in the file name, so
     * each listed folder needs a hint_regi_info.html for that language to show.
     */
    enum HintRegiInfoTable {
        REGI_INFO_DEFAULT("",
                "file:///android_asset/help/en/hint_regi_info.html"),
        REGI_INFO_DE("de",
                "file:///android_asset/help/de/hint_regi_info.html"),
        REGI_INFO_ES("es",
                "file:///android_asset/help/es/hint_regi_info.html"),
        REGI_INFO_FR("fr",
                "file:///android_asset/help/fr/hint_regi_info.html"),
        REGI_INFO_IT("it",
                "file:///android_asset/help/it/hint_regi_info.html"),
        REGI_INFO_JA("ja",
                "file:///android_asset/help/jp/hint_regi_info.html"),
        REGI_INFO_NL("nl",
                "file:///android_asset/help/nl/hint_regi_info.html"),
        REGI_INFO_PT("pt",
                "file:///android_asset/help/pt/hint_regi_info.html"),
        REGI_INFO_RU("ru",
                "file:///android_asset/help/ru/hint_regi_info.html"),
        /**
         * Only the full "zh_cn" key reaches this page, because "zh" alone has no entry.
         */
        REGI_INFO_ZH_CN("zh_cn",
                "file:///android_asset/help/zh_cn/hint_regi_info.html"),
        REGI_INFO_ZH_TW("zh_tw",
                "file:///android_asset/help/zh_tw/hint_regi_info.html");

        /**
         * Any key not listed here returns null from get, and codeOf handles that by falling back.
         */
        private static final Map<String, HintRegiInfoTable> codeToEnum = new HashMap<String, HintRegiInfoTable>() {
            {
                for (HintRegiInfoTable index : HintRegiInfoTable.values()) {
                    put(index.mLanguage, index);
                }
            }
        };

        String mLanguage;
        String mUrl;

        HintRegiInfoTable(String language, String url) {
            this.mLanguage = language;
            this.mUrl = url;
        }

        /**
         * Example: "it_it" resolves through "it" to REGI_INFO_IT, "zh_tw" matches REGI_INFO_ZH_TW
         * at once, and "en_gb" ends at REGI_INFO_DEFAULT.
         */
        static HintRegiInfoTable codeOf(String lang) {
            HintRegiInfoTable table = codeToEnum.get(lang);
            if (table == null) {
                table = codeToEnum.get(lang.split("_")[0]);
                if (table == null) {
                    table = codeToEnum.get("");
                }
            }
            return table;
        }

    }

    /**
     * Pages for HINT_REGI_FINISH, the last of the four hint topics. The activity shows all four
     * with the HINT layout, while the three tables below serve the AUTO layout.
     */
    enum HintRegiFinishTable {
        /**
         * English page under the empty key, returned for any locale without its own entry.
         */
        REGI_FINISH_DEFAULT("",
                "file:///android_asset/help/en/hint_regi_finish.html"),
        REGI_FINISH_DE("de",
                "file:///android_asset/help/de/hint_regi_finish.html"),
        REGI_FINISH_ES("es",
                "file:///android_asset/help/es/hint_regi_finish.html"),
        REGI_FINISH_FR("fr",
                "file:///android_asset/help/fr/hint_regi_finish.html"),
        REGI_FINISH_IT("it",
                "file:///android_asset/help/it/hint_regi_finish.html"),
        REGI_FINISH_JA("ja",
                "file:///android_asset/help/jp/hint_regi_finish.html"),
        REGI_FINISH_NL("nl",
                "file:///android_asset/help/nl/hint_regi_finish.html"),
        REGI_FINISH_PT("pt",
                "file:///android_asset/help/pt/hint_regi_finish.html"),
        REGI_FINISH_RU("ru",
                "file:///android_asset/help/ru/hint_regi_finish.html"),
        REGI_FINISH_ZH_CN("zh_cn",
                "file:///android_asset/help/zh_cn/hint_regi_finish.html"),
        REGI_FINISH_ZH_TW("zh_tw",
                "file:///android_asset/help/zh_tw/hint_regi_finish.html");

        /**
         * Built once per enum from values(), keyed by mLanguage.
         */
        private static final Map<String, HintRegiFinishTable> codeToEnum = new HashMap<String, HintRegiFinishTable>() {
            {
                for (HintRegiFinishTable index : HintRegiFinishTable.values()) {
                    put(index.mLanguage, index);
                }
            }
        };

        String mLanguage;
        String mUrl;

        HintRegiFinishTable(String language, String url) {
            this.mLanguage = language;
            this.mUrl = url;
        }

        /**
         * Returns the exact match, else the language part, else the default. Because the default
         * is present, the result is never null.
         */
        static HintRegiFinishTable codeOf(String lang) {
            HintRegiFinishTable table = codeToEnum.get(lang);
            if (table == null) {
                table = codeToEnum.get(lang.split("_")[0]);
                if (table == null) {
                    table = codeToEnum.get("");
                }
            }
            return table;
        }
    }

    /**
     * Pages for AUTO_REGI_DIRECT, shown with the activity's AUTO layout and its bottom button.
     */
    enum AutoRegiDirectTable {
        /**
         * Default entry reached by codeOf's last step.
         */
        REGI_DIRECT_DEFAULT("",
                "file:///android_asset/help/en/auto_regi_direct.html"),
        REGI_DIRECT_DE("de",
                "file:///android_asset/help/de/auto_regi_direct.html"),
        REGI_DIRECT_ES("es",
                "file:///android_asset/help/es/auto_regi_direct.html"),
        REGI_DIRECT_FR("fr",
                "file:///android_asset/help/fr/auto_regi_direct.html"),
        REGI_DIRECT_IT("it",
                "file:///android_asset/help/it/auto_regi_direct.html"),
        REGI_DIRECT_JA("ja",
                "file:///android_asset/help/jp/auto_regi_direct.html"),
        REGI_DIRECT_NL("nl",
                "file:///android_asset/help/nl/auto_regi_direct.html"),
        REGI_DIRECT_PT("pt",
                "file:///android_asset/help/pt/auto_regi_direct.html"),
        REGI_DIRECT_RU("ru",
                "file:///android_asset/help/ru/auto_regi_direct.html"),
        REGI_DIRECT_ZH_CN("zh_cn",
                "file:///android_asset/help/zh_cn/auto_regi_direct.html"),
        REGI_DIRECT_ZH_TW("zh_tw",
                "file:///android_asset/help/zh_tw/auto_regi_direct.html");

        /**
         * Same key-to-constant map as the other tables, filled when the enum initializes.
         */
        private static final Map<String, AutoRegiDirectTable> codeToEnum = new HashMap<String, AutoRegiDirectTable>() {
            {
                for (AutoRegiDirectTable index : AutoRegiDirectTable.values()) {
                    put(index.mLanguage, index);
                }
            }
        };

        String mLanguage;
        String mUrl;

        AutoRegiDirectTable(String language, String url) {
            this.mLanguage = language;
            this.mUrl = url;
        }

        /**
         * Example: "es_mx" misses, then "es" hits REGI_DIRECT_ES; "nl_be" likewise ends on
         * REGI_DIRECT_NL.
         */
        static AutoRegiDirectTable codeOf(String lang) {
            AutoRegiDirectTable table = codeToEnum.get(lang);
            if (table == null) {
                table = codeToEnum.get(lang.split("_")[0]);
                if (table == null) {
                    table = codeToEnum.get("");
                }
            }
            return table;
        }
    }

    /**
     * Pages for AUTO_REGI_NORMAL, with the same keys and fallback as the other tables.
     */
    enum AutoRegiNormalTable {
        REGI_NORMAL_DEFAULT("",
                "file:///android_asset/help/en/auto_regi_normal.html"),
        REGI_NORMAL_DE("de",
                "file:///android_asset/help/de/auto_regi_normal.html"),
        REGI_NORMAL_ES("es",
                "file:///android_asset/help/es/auto_regi_normal.html"),
        REGI_NORMAL_FR("fr",
                "file:///android_asset/help/fr/auto_regi_normal.html"),
        REGI_NORMAL_IT("it",
                "file:///android_asset/help/it/auto_regi_normal.html"),
        REGI_NORMAL_JA("ja",
                "file:///android_asset/help/jp/auto_regi_normal.html"),
        REGI_NORMAL_NL("nl",
                "file:///android_asset/help/nl/auto_regi_normal.html"),
        REGI_NORMAL_PT("pt",
                "file:///android_asset/help/pt/auto_regi_normal.html"),
        REGI_NORMAL_RU("ru",
                "file:///android_asset/help/ru/auto_regi_normal.html"),
        /**
         * Only the formatting differs from the other Chinese entries; the key and path follow the
         * same pattern.
         */
        REGI_NORMAL_ZH_CN(
                "zh_cn",
                "file:///android_asset/help/zh_cn/auto_regi_normal.html"),
        REGI_NORMAL_ZH_TW(
                "zh_tw",
                "file:///android_asset/help/zh_tw/auto_regi_normal.html");

        /**
         * Keyed by mLanguage, which includes the empty default key.
         */
        private static final Map<String, AutoRegiNormalTable> codeToEnum = new HashMap<String, AutoRegiNormalTable>() {
            {
                for (AutoRegiNormalTable index : AutoRegiNormalTable.values()) {
                    put(index.mLanguage, index);
                }
            }
        };

        String mLanguage;
        String mUrl;

        AutoRegiNormalTable(String language, String url) {
            this.mLanguage = language;
            this.mUrl = url;
        }

        /**
         * Example: "fr_ca" falls back to "fr" and returns REGI_NORMAL_FR; "sv_se" finds neither
         * key and returns REGI_NORMAL_DEFAULT.
         */
        static AutoRegiNormalTable codeOf(String lang) {
            AutoRegiNormalTable table = codeToEnum.get(lang);
            if (table == null) {
                table = codeToEnum.get(lang.split("_")[0]);
                if (table == null) {
                    table = codeToEnum.get("");
                }
            }
            return table;
        }
    }

    /**
     * Pages for AUTO_NOT_FOUND, the third table served with the AUTO layout.
     */
    enum AutoNotFoundTable {
        NOT_FOUND_DEFAULT("",
                "file:///android_asset/help/en/auto_not_found.html"),
        NOT_FOUND_DE("de",
                "file:///android_asset/help/de/auto_not_found.html"),
        NOT_FOUND_ES("es",
                "file:///android_asset/help/es/auto_not_found.html"),
        NOT_FOUND_FR("fr",
                "file:///android_asset/help/fr/auto_not_found.html"),
        NOT_FOUND_IT("it",
                "file:///android_asset/help/it/auto_not_found.html"),
        NOT_FOUND_JA("ja",
                "file:///android_asset/help/jp/auto_not_found.html"),
        NOT_FOUND_NL("nl",
                "file:///android_asset/help/nl/auto_not_found.html"),
        NOT_FOUND_PT("pt",
                "file:///android_asset/help/pt/auto_not_found.html"),
        NOT_FOUND_RU("ru",
                "file:///android_asset/help/ru/auto_not_found.html"),
        NOT_FOUND_ZH_CN("zh_cn",
                "file:///android_asset/help/zh_cn/auto_not_found.html"),
        NOT_FOUND_ZH_TW("zh_tw",
                "file:///android_asset/help/zh_tw/auto_not_found.html");

        /**
         * Map from language key to constant, filled once from values().
         */
        private static final Map<String, AutoNotFoundTable> codeToEnum = new HashMap<String, AutoNotFoundTable>() {
            {
                for (AutoNotFoundTable index : AutoNotFoundTable.values()) {
                    put(index.mLanguage, index);
                }
            }
        };

        String mLanguage;
        String mUrl;

        AutoNotFoundTable(String language, String url) {
            this.mLanguage = language;
            this.mUrl = url;
        }

        /**
         * Example: "ja_jp" resolves through "ja" to NOT_FOUND_JA, whose page sits under the jp
         * folder.
         */
        static AutoNotFoundTable codeOf(String lang) {
            AutoNotFoundTable table = codeToEnum.get(lang);
            if (table == null) {
                table = codeToEnum.get(lang.split("_")[0]);
                if (table == null) {
                    // Final fallback to the English page.
                    table = codeToEnum.get("");
                }
            }
            return table;
        }
    }
}
