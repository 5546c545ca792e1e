package com.draratro.seconddisplay.functions;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is for storing various table.
 */
public class HelpDialogConfig {

    /**
     * This enum defines IndexTable.
     */
    enum IndexTable {
        /**
         * The default entry uses the empty key, so codeOf falls back to English when neither the
         * full language string nor its prefix is found.
         */
        INDEX_DEFAULT("",      "file:///android_asset/help/en/index_BDP7G.html"),
        INDEX_DE("de",      "file:///android_asset/help/de/index_BDP7G.html"),
        INDEX_ES("es",      "file:///android_asset/help/es/index_BDP7G.html"),
        INDEX_FR("fr",      "file:///android_asset/help/fr/index_BDP7G.html"),
        INDEX_IT("it",      "file:///android_asset/help/it/index_BDP7G.html"),
        /**
         * The key "ja" maps to the "jp" folder, so keys and folder names are not always the same.
         */
        INDEX_JA("ja",      "file:///android_asset/help/jp/index_BDP7G.html"),
        INDEX_NL("nl",      "file:///android_asset/help/nl/index_BDP7G.html"),
        INDEX_PT("pt",      "file:///android_asset/help/pt/index_BDP7G.html"),
        INDEX_RU("ru",      "file:///android_asset/help/ru/index_BDP7G.html"),
        INDEX_ZH_CN("zh_cn", "file:///android_asset/help/zh_cn/index_BDP7G.html"),
        INDEX_ZH_TW("zh_tw", "file:///android_asset/help/zh_tw/index_BDP7G.html");

        /** Language string. */
        String mLanguage;

        /** URL of the target element. */
        String mUrl;

        /**
         * Constructor.
         *
         * @param language The Language string of the element.
         * @param url The URL string of the element.
         */
        IndexTable(final String language, final String url) {
            mLanguage = language;
            mUrl = url;
        }

        /** Map for converting language string to IndexTable element. */
        private static final Map<String, IndexTable> codeToEnum = new HashMap<String, IndexTable>() {
            {
                for (final IndexTable table : IndexTable.values()) {
                    put(table.mLanguage, table);
                }
            }
        };

        /**
         * Specify matching language string and return matched IndexTable element.
         *
         * @param language Language string of resource.
         * @return IndexTable element which has matching language.
         */
        static IndexTable codeOf(final String language) {
            // Lookup order: the exact string first, for example "zh_cn", then the part before the
            // first underscore, for example "de_AT" gives "de", then the default. A null language
            // throws NullPointerException from split.
            IndexTable table = codeToEnum.get(language);
            if (table == null) {
                // Keys are lowercase, so a string like "zh_CN" misses the exact match, and its
                // prefix "zh" has no entry either, so it ends at the default.
                final IndexTable tableSub = codeToEnum.get(language.split("_")[0]);
                if (tableSub != null) {
                    table = tableSub;
                } else {
                    table = codeToEnum.get("");
                }
            }
            return table;
        }
    }

    /**
     * This enum defines ConnectTable.
     */
    enum ConnectTable {
        CONNECT_DEFAULT("",      "file:///android_asset/help/en/features.html"),
        CONNECT_DE("de",      "file:///android_asset/help/de/features.html"),
        CONNECT_ES("es",      "file:///android_asset/help/es/features.html"),
        CONNECT_FR("fr",      "file:///android_asset/help/fr/features.html"),
        CONNECT_IT("it",      "file:///android_asset/help/it/features.html"),
        CONNECT_JA("ja",      "file:///android_asset/help/jp/features.html"),
        CONNECT_NL("nl",      "file:///android_asset/help/nl/features.html"),
        CONNECT_PT("pt",      "file:///android_asset/help/pt/features.html"),
        CONNECT_RU("ru",      "file:///android_asset/help/ru/features.html"),
        CONNECT_ZH_CN("zh_cn", "file:///android_asset/help/zh_cn/features.html"),
        CONNECT_ZH_TW("zh_tw", "file:///android_asset/help/zh_tw/features.html");

        /** Language string. */
        String mLanguage;

        /** URL of the target element. */
        String mUrl;

        /**
         * Constructor.
         *
         * @param language The Language string of the element.
         * @param url The URL string of the element.
         */
        ConnectTable(final String language, final String url) {
            mLanguage = language;
            mUrl = url;
        }

        /** Map for converting language string to ConnectTable element. */
        private static final Map<String, ConnectTable> codeToEnum = new HashMap<String, ConnectTable>() {
            {
                for (final ConnectTable table : ConnectTable.values()) {
                    put(table.mLanguage, table);
                }
            }
        };

        /**
         * Specify matching language string and return matched ConnectTable element.
         *
         * @param language Language string of resource.
         * @return ConnectTable element which has matching language.
         */
        static ConnectTable codeOf(final String language) {
            // Same lookup order as IndexTable.codeOf: exact match, then the prefix before "_",
            // then the "" default.
            ConnectTable table = codeToEnum.get(language);
            if (table == null) {
                final ConnectTable tableSub = codeToEnum.get(language.split("_")[0]);
                if (tableSub != null) {
                    table = tableSub;
                } else {
                    table = codeToEnum.get("");
                }
            }
            return table;
        }
    }
}
