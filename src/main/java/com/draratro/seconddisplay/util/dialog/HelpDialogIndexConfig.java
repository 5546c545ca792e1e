/*
 * Picks the URL of the help top page for a language code and a connected device record.
 * NotConnectTable maps language codes to the not-connected page, and its codeOf tries the exact
 * code first, then the part before the first underscore, then the "" default entry. getTopUrl
 * chooses the not-connected page for a null record, the demo page for a demo device, and otherwise
 * a DeviceHelpConfig entry matched from the remote type string. For BTV remote types the choice
 * also depends on the reported version. Any remote type that no branch matches yields an empty
 * string.
 */
package com.draratro.seconddisplay.util.dialog;

import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * This class defines URL(html file) pairs of each remote device.
 */
public class HelpDialogIndexConfig {

    /**
     * Compared with exact string equality, so only a version reported as exactly this text selects
     * the BTV3G page; every other version gets the BTV page.
     */
    private static final String IME_SUPPORT_VERSION = "1.1.0";

    /**
     * Each constant pairs a lower-case language code with the asset URL of its not-connected page,
     * and the "" entry serves as the fallback.
     */
    private enum NotConnectTable {
        NOT_CONNECT_DEFAULT ("",      "file:///android_asset/help/en/index_not_connect.html"),
        NOT_CONNECT_DE      ("de",    "file:///android_asset/help/de/index_not_connect.html"),
        NOT_CONNECT_ES      ("es",    "file:///android_asset/help/es/index_not_connect.html"),
        NOT_CONNECT_FR      ("fr",    "file:///android_asset/help/fr/index_not_connect.html"),
        NOT_CONNECT_IT      ("it",    "file:///android_asset/help/it/index_not_connect.html"),
        NOT_CONNECT_JA      ("ja",    "file:///android_asset/help/jp/index_not_connect.html"),
        NOT_CONNECT_NL      ("nl",    "file:///android_asset/help/nl/index_not_connect.html"),
        NOT_CONNECT_PT      ("pt",    "file:///android_asset/help/pt/index_not_connect.html"),
        NOT_CONNECT_RU      ("ru",    "file:///android_asset/help/ru/index_not_connect.html"),
        NOT_CONNECT_ZH_CN   ("zh_cn", "file:///android_asset/help/zh_cn/index_not_connect.html"),
        NOT_CONNECT_ZH_TW   ("zh_tw", "file:///android_asset/help/zh_tw/index_not_connect.html");

        String mLanguage;
        String mUrl;

        /**
         * For example, "zh_cn" matches exactly and "de_AT" misses, then "de" matches. "ko_KR"
         * misses, then "ko" misses, so it falls back to the "" entry. The language must not be
         * null, because split is called on it once the exact lookup misses.
         */
        static NotConnectTable codeOf(String language) {
            NotConnectTable table = codeToEnum.get(language);
            if (table == null) {
                // The lookup is case-sensitive, so "zh_CN" misses the exact key, and its prefix
                // "zh" is not a key either, so it ends on the default entry.
                NotConnectTable tableByLanguage = codeToEnum.get(language.split("_")[0]);
                table = tableByLanguage != null ? tableByLanguage : codeToEnum.get("");
            }
            return table;
        }

        /**
         * Built once from values() when the enum class initializes. If two constants shared a
         * code, the later one would replace the earlier key.
         */
        private static final Map<String, NotConnectTable> codeToEnum =
                new HashMap<String, NotConnectTable>() {
            {
                for (NotConnectTable index : NotConnectTable.values()) {
                    put(index.mLanguage, index);
                }
            }
        };

        NotConnectTable(String language, String url) {
            mLanguage = language;
            mUrl = url;
        }
    }

    /**
     * Top page URL of help
     */
    static String getTopUrl(String language, DeviceRecord record) {
        // Stays empty when the record is non-null and its remote type matches none of the branches
        // below.
        String url = "";
        if (record == null) {
            // No Entry
            url = NotConnectTable.codeOf(language).mUrl;
        } else {
            // Checked before the remote type, so a demo device gets the demo page whatever type it
            // reports.
            if (record.isDemoDevice()) {
                // demo device
                url = DeviceHelpConfig.DEMO.codeOf(language).mUrl;
            } else {
                // equals is called on this value, so the record must return a non-null remote
                // type.
                String remoteType = record.getRemoteType();
                // Names are compared exactly and the first match wins. isBtvRemoteType is only
                // consulted for names that none of the earlier literals matched.
                if (remoteType.equals("BDPlayer2010") ||
                        remoteType.equals("BDPlayer2011") ||
                        remoteType.equals("NetBox") ||
                        remoteType.equals("MediaPlayer2010")) {
                    // BDP5G type
                    url = DeviceHelpConfig.BDP5G.codeOf(language).mUrl;
                } else if (remoteType.equals("BDPlayer")) {
                    // BDP6G type
                    url = DeviceHelpConfig.BDP6G.codeOf(language).mUrl;
                } else if (remoteType.equals("BDPlayer2012")) {
                    // BDP7G type
                    url = DeviceHelpConfig.BDP7G.codeOf(language).mUrl;
                } else if (remoteType.equals("BDTheatreSystem2010")) {
                    // BDV3G type
                    url = DeviceHelpConfig.BDV3G.codeOf(language).mUrl;
                } else if (remoteType.equals("BDTheatreSystem")) {
                    // BDV4G type
                    url = DeviceHelpConfig.BDV4G.codeOf(language).mUrl;
                } else if (remoteType.equals("BDTheatreSystem2012")) {
                    // BDV5G type
                    url = DeviceHelpConfig.BDV5G.codeOf(language).mUrl;
                } else if (remoteType.equals("BRAVIA")) {
                    // BRAVIA 2011 type
                    url = DeviceHelpConfig.BRAVIA_2011.codeOf(language).mUrl;
                } else if (remoteType.equals("BRAVIA2012")) {
                    // BRAVIA 2012 type
                    url = DeviceHelpConfig.BRAVIA_2012.codeOf(language).mUrl;
                } else if (remoteType.equals("STR")) {
                    // STR type
                    url = DeviceHelpConfig.STR.codeOf(language).mUrl;
                } else if (DeviceConfig.isBtvRemoteType(remoteType)) {
                    // BTV
                    if (IME_SUPPORT_VERSION.equals(record.getRdisVesion())) {
                        // after ime support
                        url = DeviceHelpConfig.BTV3G.codeOf(language).mUrl;
                    } else {
                        // before ime support
                        url = DeviceHelpConfig.BTV.codeOf(language).mUrl;
                    }
                } else if (remoteType.equals("VAIO(TV) with tuner") ||
                        remoteType.equals("VAIO(TV) without tuner")) {
                    // VAIO(TV)
                    url = DeviceHelpConfig.VAIO.codeOf(language).mUrl;
                }

            }
        }
        return url;
    }
}
