/*
 * Shows the current device's bookmark history and sends a chosen bookmark's URL through UnrClient.
 * onCreate puts a spinner in the loading container, and each onResume asks UnrClient for the
 * bookmark list. The answer arrives in onGetBookmarkListNotify, which shows an error dialog, puts
 * a no-information text in the same container, or fills the ListView through BookmarkAdapter with
 * BookmarkItem copies of the entries. A tap on a row sends that row's URL behind a blocking
 * progress dialog; success finishes with RESULT_OK, and the OK button of any error dialog finishes
 * with RESULT_CANCELED and an access-error flag. mBookmarkList is shared by the adapter and the
 * click handler, so row positions index it directly.
 */
package com.draratro.seconddisplay.functions.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.BookmarkInfo;
import com.draratro.seconddisplay.common.unr.BookmarkList;
import com.draratro.seconddisplay.common.unr.ContentUrlInfo;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.catchthrow.BookmarkHistoryItem;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ブックマーク履歴画面を表すActivityです.
 * ブックマークの一覧を取得し、表示を行います. 
 *
 */
public class BookmarkActivity extends Activity implements AdapterView.OnItemClickListener,
        UnrClient.GetBookmarkListNotify {

    /**
     * Set by createErrorDialog when the result is AccessError, and returned to the caller as a
     * boolean extra keyed by this class's name when the error dialog is closed.
     */
    private boolean mIsAccessError = false;

    // ブックマーク項目
    private List<BookmarkItem> mBookmarkList;

    /** リスト表示用 */
    private ListView mBookmarkListView;

    /** UnrClient への参照 */
    private UnrClient mUnrClient;

    /** プログレスダイアログ */
    private Dialog mSendingUrlDialog;

    /** エラーダイアログ */
    private AlertDialog mErrorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the main screen the app is restarted and this screen finishes without setting a
        // layout, so the view and client fields stay null.
        MediaRemote application = (MediaRemote) getApplication();
        if (!application.isMainExisting()) {
            MainActivity.restartApplication(this);
            finish();
        } else {
            setContentView(R.layout.remote_freepad_bookmark_layout);
            
            mBookmarkListView = (ListView) findViewById(android.R.id.list);
            mBookmarkListView.setOnItemClickListener(this);

            mUnrClient = ((MediaRemote)getApplication()).getUnrClient();

            // The spinner stays until a list or an empty result arrives; the bookmark request
            // itself is sent from onResume.
            showLoading();
        }
    }

    @Override
    public void onResume() {
        // Requested on every resume; the answer comes back in onGetBookmarkListNotify.
        mUnrClient.getBookmarkList(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed so they do not outlive the finishing activity's window.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        if (mSendingUrlDialog != null) {
            mSendingUrlDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCancelNotify() {
    }

    /**
     * Called by UnrClient with the list and a Response; bookmarkList is read only when the code is
     * OK.
     */
    @Override
    public void onGetBookmarkListNotify(BookmarkList bookmarkList, Response response) {
        Response.ResultCode resultCode = response.getErrorCode();

        // On any non-OK code an error dialog is shown instead of the list; a null code yields no
        // dialog, so the spinner stays.
        if (!Response.ResultCode.OK.equals(resultCode)) {
            mErrorDialog = createErrorDialog(response.getErrorCode(), true);
            if (mErrorDialog != null) {
                mErrorDialog.show();
           }
        } else {

            // 履歴が存在しない場合には，情報なくのパネル表示
            if (bookmarkList == null || bookmarkList.size() == 0) {

                // The no-information text goes into the cleared loading container, centred like
                // the spinner was.
                hideLoading();

                TextView noListText = new TextView(this);
                noListText.setText(R.string.IDMR_TEXT_COMMON_NO_INFORMATION_STRING);

                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.freepad_bookmark_loading);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                relativeLayout.addView(noListText, params);

            } else {

                // Entries are copied into a new list on each call, replacing any earlier one, so
                // adapter positions match this list.
                mBookmarkList = new ArrayList<BookmarkItem>();
                int count = bookmarkList.size();
                for ( int i = 0; i < count; ++i ) {

                    final BookmarkInfo info = bookmarkList.get(i);
                    final BookmarkItem bookmark = new BookmarkItem();
                    bookmark.setTitle(info.getTitle());
                    bookmark.setUrl(info.getUrl());

                    mBookmarkList.add(bookmark);
                }

                hideLoading();

                // The layout id only satisfies the ArrayAdapter constructor; the rows themselves
                // are built in getView.
                BookmarkAdapter adapter = new BookmarkAdapter(this, R.layout.catchthrow_bookmark_history_item, mBookmarkList);
                mBookmarkListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BookmarkItem item = mBookmarkList.get(position);
        if (item == null) {
            return;
        }
        final String url = item.getUrl();
        // Rows with a null or empty URL are ignored without any feedback.
        if (url == null || "".equals(url)) {
            return;
        }

        final ContentUrlInfo urlInfo = new ContentUrlInfo();
        urlInfo.setTitle(item.getTitle());
        urlInfo.setUrl(url);

        // Non-cancelable so another row cannot be tapped while the send is pending; it is closed
        // when the activity is destroyed.
        mSendingUrlDialog = new Dialog(this);
        mSendingUrlDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSendingUrlDialog.setContentView(R.layout.catchthrow_video_loading_progress);
        mSendingUrlDialog.setCancelable(false);
        mSendingUrlDialog.show();

        mUnrClient.sendContentUrl(urlInfo, new UnrClient.SendContentUrlNotify() {

            @Override
            public void onSendContentUrlNotify(boolean isSuccess, Response response) {

                // Success ends the screen with RESULT_OK; failure shows an error worded for an
                // operation, whose OK button ends the screen with RESULT_CANCELED.
                if (isSuccess) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    mErrorDialog = createErrorDialog(response.getErrorCode(), false);
                    if (mErrorDialog != null) {
                        mErrorDialog.show();
                    }
                }
            }

            @Override
            public void onCancelNotify() {
            }
        });
    }

    /**
     * 読み込み中表示を行います.
     */
    private void showLoading() {
        // Adds a new large ProgressBar centred in the loading container and makes the container
        // visible.
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.freepad_bookmark_loading);
        final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        final RelativeLayout.LayoutParams params
            = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(params);

        relativeLayout.addView(progressBar);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 読み込み中表示を消去します.
     */
    private void hideLoading() {
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.freepad_bookmark_loading);
        // Removes every child, including any no-information text added earlier.
        relativeLayout.removeAllViews();
    }

    /**
     * エラーダイアログを作成します.
     * @param resultCode エラーコード
     * @param isGetBookmarkAction ブックマーク履歴取得リクエストによるエラーかどうか
     * @return エラーダイアログ. resultCode が null の場合は null
     */
    private AlertDialog createErrorDialog(Response.ResultCode resultCode, final boolean isGetBookmarkAction) {
        AlertDialog errorDialog = null;

        if (resultCode == null) {
            errorDialog = null;
        } else {
            int resId;
            // WiFi and network errors get their own text; AccessError also sets mIsAccessError;
            // any other code gets a fetch-failed text for the list request and an operation-failed
            // text for a URL send.
            if (resultCode.equals(Response.ResultCode.WiFiError)) {
                resId = R.string.IDMR_TEXT_CAUTION_WIFI_STRING;
            } else if (resultCode.equals(Response.ResultCode.NetworkError)) {
                resId = R.string.IDMR_TEXT_CAUTION_NETWORK_STRING;
            } else {
                if (resultCode.equals(Response.ResultCode.AccessError)) {
                    mIsAccessError = true;
                    resId = R.string.IDMR_TEXT_CAUTION_ACCESS_STRING;
                } else if (isGetBookmarkAction) {
                    resId = R.string.IDMR_TEXT_COMMON_CANNOT_GET_INFORMATION_FAIL_STRING;
                } else {
                    resId = R.string.IDMR_TEXT_COMMON_OPEARATION_FAIL_STRING;
                }
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(resId);
            builder.setPositiveButton(
                getResources().getText(R.string.IDMR_TEXT_COMMON_OK_STRING), onErrorDialogClickListener);
            // Non-cancelable, so only the OK button closes it, and that button always finishes the
            // activity.
            builder.setCancelable(false);
            errorDialog = builder.create();
        }
        return errorDialog;
    }

    private final DialogInterface.OnClickListener onErrorDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            final Intent intent = new Intent();
            // The extra is true if any AccessError dialog was created on this screen, and false
            // otherwise.
            intent.putExtra(BookmarkActivity.class.getName(), mIsAccessError);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    };

    /**
     * {@link BookmarkActivity} リスト項目です。
     */
    private static class BookmarkItem {

        private String mTitle;

        private String mUrl;

        private Bitmap mIcon;

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        public Bitmap getIcon() {
            return mIcon;
        }
    }

    // ListViewのアダプター
    private class BookmarkAdapter extends ArrayAdapter<BookmarkItem> {

        private final List<BookmarkItem> mList;

        public BookmarkAdapter(Context context, int textViewResourceId, List<BookmarkItem> itemList) {
            super(context, textViewResourceId, itemList);
            mList = itemList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // ListViewを構成するViewの生成
            BookmarkHistoryItem item;
            // Recycled rows are reused only when they are BookmarkHistoryItem views; anything else
            // is replaced by a new one.
            if (convertView == null || !(convertView instanceof BookmarkHistoryItem)) {
                item = new BookmarkHistoryItem(BookmarkActivity.this);
            } else {
                item = (BookmarkHistoryItem) convertView;
            }

            // 要素のセット
            BookmarkItem bookmark = mList.get(position);

            // URL, title and icon are copied from the BookmarkItem at this position on every call.
            item.setUrl(bookmark.getUrl());
            item.setName(bookmark.getTitle());
            item.setFavicon(bookmark.getIcon());

            return item;
        }
    }
}
