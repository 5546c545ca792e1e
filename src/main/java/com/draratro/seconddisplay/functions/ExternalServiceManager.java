/*
 * Starts the search service a user picked for a keyword. startService first records a search log
 * entry through the application's ActivityLogClient. It then opens a browser URL for YouTube,
 * Wikipedia and Twitter, and hands IMDB to ExternalAppManager, which may offer installation. For
 * BIV it asks the UnrClient for a cross-search URL; when the URL arrives, it switches the
 * LauncherActivity to the BIV screen and gives the URL to that screen's fragment. The stored
 * context must be an Activity for the IMDB path and a LauncherActivity for the BIV path, since
 * both cast it.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.activitylog.ActivityLogClient;
import com.draratro.seconddisplay.common.activitylog.WebServiceType;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.webservice.BivWebFragment;
import com.draratro.seconddisplay.util.NetworkUtil;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;

/**
 * 外部サービス起動管理.
 */
public class ExternalServiceManager {

    /** 定義済み外部サービス. */
    enum ExternalService {
        YOUTUBE, WIKIPEDIA, TWITTER, IMDB, BIV,
    }

    /** Wikipediaサポート言語リスト */
    private static final String[] SUPPORTED_LANGUAGE_LIST = {
        "en", "de", "es", "fr", "it",
        "ja", "nl", "pt", "ru", "zh",
    };

    /** imdbのパッケージ名 */
    private static final String IMDB_APP_PACKAGE = "com.imdb.mobile";

    /** FragmentManager. */
    private FragmentManager mFragmentManager;
    /** コンテキスト. */
    private Context mContext;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param fragmentManager ダイアログ表示用 FragmentManager
     */
    public ExternalServiceManager(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    /**
     * 主要言語コード取得処理.<br>
     * 主要言語コード ("<言語コード>" もしくは、"<言語コード>_<国コード>") の
     * 言語コード部分を取得する.
     *
     * @return 主要言語コード
     */
    private static String getMainLangCode() {
        // Takes the first two characters of the lowercased default locale string; for example,
        // ja_JP gives ja and en_US gives en.
        return Locale.getDefault().toString().toLowerCase().substring(0, 2);
    }

    /**
     * 外部サービスURL取得.
     * @param service 外部サービス種別
     * @param keyword 検索用キーワード
     * @return URL<br>対応する外部サービスが無ければ空文字列.
     */
    private static String getExternalServiceUrl(ExternalService service, String keyword) {
        // A null keyword yields null, not an empty string. Services without a URL here (IMDB, BIV)
        // yield the empty string.
        if (keyword == null) {
            return null;
        }
        // The one-argument encode uses the platform default charset and turns spaces into +.
        String encodedKeyword = URLEncoder.encode(keyword);
        String serviceUrl = "";
        switch (service) {
        case YOUTUBE:
            serviceUrl = "http://m.youtube.com" + "/#/results?tsp=1&q="
            + encodedKeyword;
            break;
        case WIKIPEDIA:
        {
            String language = getMainLangCode();
            DevLog.l("WIKIPEDIA LANG:", language);
            // Unlisted languages fall back to English; for example, a ko locale builds an
            // en.m.wikipedia.org URL.
            if (!Arrays.asList(SUPPORTED_LANGUAGE_LIST).contains(language)) {
                language = SUPPORTED_LANGUAGE_LIST[0];
            }

            // Encoded spaces become underscores: Star Wars encodes to Star+Wars, then becomes
            // Star_Wars. A literal + was already encoded as %2B and is left alone.
            serviceUrl = "http://" + language + ".m.wikipedia.org" + "/wiki/"
            + encodedKeyword.replace("+", "_");
            break;
        }
        case TWITTER:
            serviceUrl = "http://mobile.twitter.com" + "/search?q="
            + encodedKeyword;
            break;
        default:
            break;
        }
        return serviceUrl;
    }

    /**
     * 外部サービス起動.
     * @param service
     * @param keyword 検索用キーワード
     */
    public void startService(ExternalService service, String keyword) {

        // The log entry is added before the dispatch, so it is recorded even if the launch later
        // fails.
        addActivityLog(service);
        switch (service) {
        case YOUTUBE:
        case WIKIPEDIA:
        case TWITTER:
            String url = getExternalServiceUrl(service, keyword);
            NetworkUtil.openBrowser(mContext, url);
            break;
        case IMDB:
            startExternalActivity(new SearchExternalAppSetter(keyword, IMDB_APP_PACKAGE));
            break;
        case BIV:
            // The fragment is looked up now and captured, so the later callback works on this
            // instance.
            final BivWebFragment bivFragment =
                    (BivWebFragment) ((LauncherActivity)mContext)
                    .findFragmentById(FunctionConfig.SERVICEID_BIV);
            final Context context = mContext;
            ((MediaRemote) mContext.getApplicationContext()).getUnrClient()
            .getBivCrossSearchUrl(keyword, new UnrClient.GetBivCrossSearchUrlNotify() {
                @Override
                public void onGetBivCrossSearchUrlNotify(String url) {
                    // 画面遷移
                    ((LauncherActivity)context)
                            .selectFunction(FunctionConfig.SERVICEID_BIV);
                    // サービスURL設定
                    bivFragment.setCrossSearchServiceUrl(url);
                }
                @Override
                public void onCancelNotify() {}
            });

            break;
        default:
            break;
        }
    }

    private void startExternalActivity(ExternalAppSetter setter) {
        ExternalAppManager util = ExternalAppManager.getInstance(setter);
        // Uses the two-argument start, so a missing IMDB app leads to the install dialog for
        // IMDB_APP_PACKAGE.
        util.start((Activity) mContext, mFragmentManager);
    }

    /**
     * WebServiceType変換処理.
     * @param externalService 外部サービス
     * @return WebServiceType
     */
    private WebServiceType getWebServiceType(ExternalService externalService){
        WebServiceType extServiceType;
        // Each of the five services maps to one log type, with BIV logged as crossservicesearch.
        switch (externalService) {
        case YOUTUBE:
            extServiceType = WebServiceType.youtube;
            break;
        case WIKIPEDIA:
            extServiceType = WebServiceType.wikipedia;
            break;
        case TWITTER:
            extServiceType = WebServiceType.twitter;
            break;
        case IMDB:
            extServiceType = WebServiceType.imdb;
            break;
        case BIV:
            extServiceType = WebServiceType.crossservicesearch;
            break;
        default:
            extServiceType = null;
            break;
        }

        return extServiceType;
    }

    /**
     * 検索ログ追加処理.
     * @param externalService 外部サービス
     */
    private void addActivityLog(ExternalService externalService) {
        WebServiceType extServiceType = getWebServiceType(externalService);
        // A null type skips logging. The client is taken from the application context, which must
        // be a MediaRemote.
        if(extServiceType != null) {
            DevLog.i("ExternalServiceManager","addActivityLog");
            ActivityLogClient activityLogClient =
                    ((MediaRemote)mContext.getApplicationContext())
                    .getActivityLogClient();
            activityLogClient.addSearchLog(extServiceType);
        }
    }

}
