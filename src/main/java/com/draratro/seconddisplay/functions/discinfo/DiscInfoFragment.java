/*
 * Shows details of the content playing on the connected device. setView reads and clears the data
 * held in StoreContentData, then takes one of four routes: draw a stored ContentInfo, request info
 * by a stored URL, request info for the inserted disc, or show the not-found text. Each request
 * goes through the application's UnrClient, and its thread id sits in mUnrThreadId while the
 * request is pending. The callback passes the result to setContentInformation, which clears that
 * id and either keeps the info or reports the error, and then to createDiscInfoView, which builds
 * a video or music view. onPause cancels a pending request and flags it, so onResume can send it
 * again.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.ExternalServiceDialogFragment;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.tabletview.R;

import java.util.Arrays;

public class DiscInfoFragment extends FunctionFragment implements DiscInfoErrorDialogFragment.OnDiscInfoErrorListener {

    private static final String TAG = DiscInfoFragment.class.getSimpleName();

    /**
     * Combined with a remote type from UNR_VER_1_CANDIDATE_DEVICES, this version string selects
     * getContentInformation over the source-based request.
     */
    private static final String UNR_VER1 = "1.0";

    /**
     * Remote types that use the plain getContentInformation call, but only when the device's UNR
     * version equals UNR_VER1. Any other type or version goes through
     * getContentInformationFromSource.
     */
    private static final String[] UNR_VER_1_CANDIDATE_DEVICES = {
            "BDPlayer2010".toString(), "BDPlayer2011".toString(),
            "BDTheatreSystem2010".toString()};

    /**
     * Root view captured in onInitialCreateView. showLoading, hideLoading and setView check it for
     * null, but the show/hide helpers for the info area and the error text use it directly, so
     * they need the view to exist.
     */
    private View mView;

    /**
     * Content currently shown, either taken from StoreContentData or delivered by a request
     * callback.
     */
    private ContentInfo mInfo;

    /**
     * Parent callbacks: onLoadDiscInfo once content or the not-found text is shown, and onRefresh
     * on the first resume after onCreate.
     */
    private OnDiscInfoEventListener mListener;

    /**
     * Shared client obtained from the application. setView does nothing while it is null.
     */
    private UnrClient mUnrClient;

    /**
     * Non-null exactly while a request is pending. setContentInformation clears it when the
     * callback arrives, and cancelThread clears it on cancellation.
     */
    private Integer mUnrThreadId;

    /**
     * Set by every setView, including to null. requestContentInformation prefers it, so a request
     * resumed after a pause asks for the same URL.
     */
    private String mLastUrl;

    /**
     * Set in onPause when a request was pending. The OR keeps an earlier flag through repeated
     * pauses until onResume restarts the request.
     */
    private boolean mRequestCancelled = false;

    /**
     * False from onCreate until the first onResume, so the parent's onRefresh runs once per
     * creation.
     */
    boolean mIsViewSaved = false;

    public interface OnDiscInfoEventListener {
        public void onLoadDiscInfo();

        public void onRefresh();
    }

    public DiscInfoFragment() {

    }

    /**
     * Casts the parent to the listener, and rethrows with the parent's name when it does not
     * implement OnDiscInfoEventListener.
     */
    public DiscInfoFragment(Fragment parent) {
        try {
            mListener = (OnDiscInfoEventListener)parent;
        } catch (ClassCastException e) {
            throw new ClassCastException(parent.toString() + " must implement OnDiscInfoEventListener");
        }
    }

    @Override
    protected void onInitialCreateView(View view, Bundle savedInstanceState) {
        super.onInitialCreateView(view, savedInstanceState);
        if (getActivity() != null) {
            // The application must be a MediaRemote. Without an attached activity the client stays
            // null and setView returns early.
            mUnrClient = ((MediaRemote)getActivity().getApplication()).getUnrClient();
        }
        mView = view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discinfo_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Does nothing while mView is still null.
        showLoading();
        mIsViewSaved = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsViewSaved) {
            if (mListener != null) {
                mListener.onRefresh();
            }
            mIsViewSaved = true;
        }
        // Sends the cancelled request again, but only when no other request is pending. onPause
        // nulls the id through cancelThread, so this normally holds.
        if (mRequestCancelled && mUnrThreadId == null) {
            mRequestCancelled = false;
            requestContentInformation();
        }
    }

    /**
     * Requests the content information of the last stored URL, or without one that of the inserted
     * disc, as the device's UNR version allows.
     */
    private void requestContentInformation() {
        // A URL from the last setView takes precedence and skips the device check.
        if (mLastUrl != null) {
            mUnrThreadId = getContentInformationFromUrl(mLastUrl);
            return;
        }
        String recordType = mUnrClient.getCurrentDeviceRecord().getRemoteType();
        String unrVersion = mUnrClient.getCurrentDeviceRecord().getUnrVersion();
        // For example, remote type "BDPlayer2011" with version "1.0" takes getContentInformation,
        // while the same type with any other version takes the source-based request.
        if ((Arrays.asList(UNR_VER_1_CANDIDATE_DEVICES).contains(recordType))
                && (unrVersion.equals(UNR_VER1))) {
            DevLog.l(TAG, "getContentInformation");
            mUnrThreadId = getContentInformation();
        } else {
            DevLog.l(TAG, "getContentInformationFromSource");
            mUnrThreadId = getContentInformationFromSource();
        }
    }

    private void setView() {
        DevLog.l(TAG, "setView");
        if (getActivity() != null && mUnrClient != null) {
            mInfo = StoreContentData.getStoredContentInfo();
            String url = StoreContentData.getStoredContentUrl();
            mLastUrl = url;
            UnrClient.HistoryType type = StoreContentData.getStoredContentHistoryType();

            // The stored data is read once and cleared so a later setView does not redraw it; only
            // the URL survives, in mLastUrl.
            StoreContentData.clearSavedContentInfo();
            StoreContentData.clearSavedContentUrl();
            StoreContentData.clearSaveContentHistoryType();

            // Resets the screen to its loading state before choosing a route; each route later
            // hides the spinner through createDiscInfoView or dispNotFound.
            showDiscInfoView();
            showLoading();
            hideErrorText();

            DevLog.l(TAG, "setView loading after");
            if (mInfo != null) {
                // 保持している情報から描画
                createDiscInfoView(mInfo);
            } else if (url != null) {
                // 保存済みURLからコンテンツ情報を取得
                mUnrThreadId = getContentInformationFromUrl(url);
            } else if ((type != null) && (type.equals(UnrClient.HistoryType.InsertDisc))) {
                // 選択済みコンテンツ情報からコンテンツ情報を取得
                requestContentInformation();
            } else {
                // With no info, no URL and no inserted-disc history, there is nothing to request.
                dispNotFound();
            }
            if (null != mView) {
                ScrollView scrollView = (ScrollView)mView.findViewById(R.id.discInfo_scroll_view);
                // New content starts scrolled to the top.
                scrollView.scrollTo(0, 0);
            }
        }
    }

    @Override
    protected void onFinalDestroyView(View view) {
        DevLog.l(TAG, "onFinalDestroyView()");
        super.onFinalDestroyView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        DevLog.l(TAG, "onPause");
        super.onPause();
        // The flag stays set from an earlier pause, or is set when a request is pending now.
        // cancelThread then nulls the id, which onResume requires before it restarts.
        mRequestCancelled = mRequestCancelled || mUnrThreadId != null;
        cancelThread();

    }

    @Override
    public void onStop() {
        DevLog.l(TAG, "onStop");
        super.onStop();
    }

    /**
     * Requests info for the current disc without a URL. The returned id identifies the request for
     * cancelThread.
     */
    private int getContentInformation() {
        return mUnrClient.getContentInformaition(new UnrClient.GetContentInformationNotify() {
            @Override
            public void onGetContentInformationNotify(ContentInfo info) {
                DevLog.l(TAG, "getContentInformation");

                // Always called first, even for null, so the pending id is cleared and failures
                // are reported. The view is built only for non-null info.
                setContentInformation(info);

                if (info != null) {
                    createDiscInfoView(info);
                }
            }

            @Override
            public void onCancelNotify() {
                // Do nothing

            }
        });
    }

    private int getContentInformationFromUrl(String url) {
        // Same callback handling as getContentInformation, but for the given URL.
        return mUnrClient.getContentInformaition(url, new UnrClient.GetContentInformationNotify() {
            @Override
            public void onGetContentInformationNotify(ContentInfo info) {
                setContentInformation(info);

                if (info != null) {
                    createDiscInfoView(info);
                }
            }

            @Override
            public void onCancelNotify() {
                // Do nothing

            }
        });
    }

    private int getContentInformationFromSource() {
        // Asks for the content of the source named "disc".
        return mUnrClient.getContentInformaitionFromSource("disc".toString(),
                new UnrClient.GetContentInformationNotify() {
                    @Override
                    public void onGetContentInformationNotify(ContentInfo info) {
                        setContentInformation(info);

                        if (info != null) {
                            createDiscInfoView(info);
                        }
                    }

                    @Override
                    public void onCancelNotify() {
                        // Do nothing

                    }
                });
    }

    private void setContentInformation(ContentInfo info) {
        DevLog.l(TAG, "setContentInformation");
        // The request has ended, so a later pause has nothing to cancel and restart.
        mUnrThreadId = null;
        // When the fragment is detached, the result is dropped once the id is cleared.
        if (getActivity() != null) {

            if (info != null) {
                mInfo = info;
            } else {
                // A null result counts as failure, and the last response's code decides the
                // outcome: NotFound shows the not-found text, and any other code shows an error
                // dialog.
                Response.ResultCode error = mUnrClient.getLastResponse().getErrorCode();
                if (!error.equals(Response.ResultCode.NotFound)) {
                    DiscInfoErrorDialogFragment errorDialogFragment = DiscInfoErrorDialogFragment
                            .newInstance(error);
                    if (errorDialogFragment != null
                            && !DiscErrorDialogFragment.isDisable() ) {
                        // This fragment receives the dialog's onNotAccessError, which shows the
                        // not-found text.
                        errorDialogFragment.setOnDiscInfoErrorListener(this);
                        DiscErrorDialogFragment.setDisableFlag(true);
                        errorDialogFragment.show(getFragmentManager(), "discinfo_error");
                    }

                } else {
                    dispNotFound();
                }
            }
        }
    }

    private void createDiscInfoView(ContentInfo info) {
        if (getActivity() != null) {
            DiscInfoAbstractView infoView = null;
            String category = info.getCategory();
            DiscInfoAbstractView.OnTitleClickListener listener = new DiscInfoAbstractView.OnTitleClickListener() {
                @Override
                public void onClick(String title) {
                    // Always passed as true.
                    boolean isSubServiceSupported = true;

                    // A title click opens the external service dialog, with BIV support read from
                    // the current device record at click time.
                    ExternalServiceDialogFragment.show(getFragmentManager(), title,
                            mUnrClient.getCurrentDeviceRecord().isBivSupport(),
                            isSubServiceSupported);
                }
            };

            // "BD" and "DVD" build the video view and "CD" the music view. For any other category
            // infoView stays null, so the list is cleared and the spinner hidden but nothing is
            // drawn.
            if ("BD".equals(category) || "DVD".equals(category)) {
                infoView = new DiscInfoVideoView(info, getActivity(), listener);
            } else if ("CD".equals(category)) {
                infoView = new DiscInfoMusicView(info, getActivity(), listener);
            }

            // 既に要素をもっている場合は削除する
            LinearLayout l = (LinearLayout)mView.findViewById(R.id.discinfo_title_list_scroll);
            l.removeAllViews();

            if (infoView != null && mView != null) {
                infoView.create(mView);
            }
            hideLoading();
            // mListener is only set by the one-argument constructor; with the no-argument
            // constructor it is null and is skipped.
            if (mListener != null) {
                mListener.onLoadDiscInfo();
            }
        }
    }

    private void showLoading() {
        if (null != mView) {
            RelativeLayout relativeLayout = (RelativeLayout)mView.findViewById(R.id.discinfo_loading);
            // Each call adds another ProgressBar, centred in the loading area; hideLoading removes
            // every child at once.
            ProgressBar progress = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
            RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            prm.addRule(RelativeLayout.CENTER_IN_PARENT);
            progress.setLayoutParams(prm);
            relativeLayout.addView(progress);
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (null != mView) {
            RelativeLayout relativeLayout = (RelativeLayout)mView.findViewById(R.id.discinfo_loading);
            relativeLayout.removeAllViews();
            relativeLayout.setVisibility(View.GONE);
        }
    }

    public void cancelThread() {
        // Does nothing when no request is pending, so it is safe to call from onPause and refresh
        // alike.
        if (mUnrThreadId != null) {
            mUnrClient.cancelThread(mUnrThreadId);
            mUnrThreadId = null;
        }
    }

    public void refresh() {
        DevLog.l(TAG, "refresh");
        // Cancelling first leaves only the request that setView may start as pending.
        cancelThread();
        setView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false, so menu items are not consumed here.
        return false;
    }

    private void hideDiscInfoView() {
        mView.findViewById(R.id.discinfo_all_layout).setVisibility(View.GONE);
    }

    private void showDiscInfoView() {
        mView.findViewById(R.id.discinfo_all_layout).setVisibility(View.VISIBLE);
    }

    private void hideErrorText() {
        mView.findViewById(R.id.discinfo_error_text).setVisibility(View.GONE);
    }

    private void showErrorText() {
        mView.findViewById(R.id.discinfo_error_text).setVisibility(View.VISIBLE);
    }

    private void dispNotFound() {
        // Replaces the info area with the error text, stops the spinner, and tells the parent that
        // loading has finished.
        hideDiscInfoView();
        showErrorText();
        hideLoading();
        if (mListener != null) {
            mListener.onLoadDiscInfo();
        }
    }

    @Override
    public void onNotAccessError() {
        dispNotFound();
    }
}
