/*
 * Shows a list dialog of search services for a keyword and launches the chosen one. show() packs
 * the keyword and two support flags into the fragment arguments, and onCreateDialog reads them
 * back to build the list with createServiceList. That method also records in mServiceIndexMap
 * which service sits at each position. onClick turns the tapped position back into a service and
 * hands it, with the keyword, to a new ExternalServiceManager. The map is filled only while the
 * dialog is created, so clicks rely on that having happened first.
 */
package com.draratro.seconddisplay.functions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 外部サービスダイアログ.
 */
public class ExternalServiceDialogFragment extends DialogFragment
        implements android.content.DialogInterface.OnClickListener {
    private static final String LOG_TAG = ExternalServiceDialogFragment.class.getSimpleName();
    /** キーワード. */
    private static final String KEY_KEYWORD = "keyword";
    /** STB 対応サービス（B.Interactive）. */
    private static final String KEY_BIV_SUPPORT = "biv_support";
    /** サブ サービス. */
    private static final String KEY_SUB_SERVICE_SUPPORT = "sub_service_support";

    /** キーワード. */
    private String mKeyword;
    /** サービス インデックス マップ. */
    private final HashMap<Integer, ExternalServiceManager.ExternalService> mServiceIndexMap =
            new HashMap<Integer, ExternalServiceManager.ExternalService>();

    /**
     * ダイアログ表示処理.
     * @param fm FragmentManager
     * @param keyword キーワード
     * @param support STB 対応サービス
     * @param subServiceSupport サブ サービス対応
     */
    public static void show(
        FragmentManager fm, String keyword, boolean support, boolean subServiceSupport) {
        ExternalServiceDialogFragment dialog = new ExternalServiceDialogFragment();
        Bundle bundle = new Bundle();
        // Arguments are kept by the framework when the fragment is recreated, so onCreateDialog
        // reads the values from there.
        bundle.putString(KEY_KEYWORD, keyword);
        bundle.putBoolean(KEY_BIV_SUPPORT, support);
        bundle.putBoolean(KEY_SUB_SERVICE_SUPPORT, subServiceSupport);
        dialog.setArguments(bundle);
        dialog.show(fm, "external_service");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DevLog.l(LOG_TAG, "onCreateDialog");
        Bundle bundle = getArguments();
        mKeyword = bundle.getString(KEY_KEYWORD);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is the resource text, then a platform line break, then the keyword on the
        // second line.
        builder.setTitle(getString(
            R.string.IDMR_TEXT_COMMON_RELATED_CONTENTS_SEARCH_STRING)
                + System.getProperty("line.separator") + mKeyword);
        builder.setItems(
            createServiceList(bundle.getBoolean(KEY_BIV_SUPPORT),
                    bundle.getBoolean(KEY_SUB_SERVICE_SUPPORT)), this);

        return builder.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DevLog.l(LOG_TAG, "onDismiss");
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        DevLog.l(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position, and the map gives its service. For example, position 3 is
        // IMDB when sub-service support was on, and otherwise BIV if that entry was added.
        ExternalServiceManager.ExternalService service = mServiceIndexMap.get(which);
        ExternalServiceManager serviceManager = new ExternalServiceManager(
                getActivity(), getFragmentManager());
        serviceManager.startService(service, mKeyword);
        dialog.dismiss();
    }

    /**
     * デモデバイス設定取得処理.
     * @return デモ デバイス
     */
    private boolean isDemoDevice() {
        // Reads the demo flag from the current device record held by the application's UnrClient;
        // the application must be a MediaRemote.
        return ((MediaRemote)getActivity().getApplication())
                .getUnrClient().getCurrentDeviceRecord()
                .isDemoDevice();
    }

    /**
     * サービス一覧作成処理.
     * @param support STB 対応サービス
     * @param subServiceSupport サブ サービス対応
     */
    private String[] createServiceList(boolean support, boolean subServiceSupport) {
        // YouTube, Wikipedia and Twitter always take positions 0, 1 and 2; count gives each later
        // entry the next free position.
        ArrayList<String> serviceList = new ArrayList<String>();
        int count = 0;
        serviceList.add(getString(R.string.IDMR_TEXT_COMMON_SERVICE_YOUTUBE_STRING));
        mServiceIndexMap.put(count++, ExternalServiceManager.ExternalService.YOUTUBE);
        serviceList.add(getString(R.string.IDMR_TEXT_COMMON_SERVICE_WIKIPEDIA_STRING));
        mServiceIndexMap.put(count++, ExternalServiceManager.ExternalService.WIKIPEDIA);
        serviceList.add(getString(R.string.IDMR_TEXT_COMMON_SERVICE_TWITTER_STRING));
        mServiceIndexMap.put(count++, ExternalServiceManager.ExternalService.TWITTER);
        if (subServiceSupport) {
            serviceList.add(getString(R.string.IDMR_TEXT_COMMON_SERVICE_IMDB_STRING));
            mServiceIndexMap.put(count++, ExternalServiceManager.ExternalService.IMDB);
        }

        // isDemoDevice is evaluated only when support is true. With subServiceSupport false,
        // support true and a non-demo device, there are four entries with BIV at position 3; with
        // subServiceSupport true, BIV would be at 4.
        if (support && !isDemoDevice()) {
            serviceList.add(getString(R.string.IDMR_TEXT_COMMON_CROSS_SERVICE_SEARCH_STRING));
            mServiceIndexMap.put(count++, ExternalServiceManager.ExternalService.BIV);
        }
        return serviceList.toArray(new String[]{});
    }
}
