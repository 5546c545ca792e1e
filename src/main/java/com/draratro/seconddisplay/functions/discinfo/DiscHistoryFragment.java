/*
 * Fetches the disc history (inserted disc, video list, music list) through the UnrClient and shows
 * it as a single-choice ListView of section headings and title rows, with the first usable entry
 * checked. The asynchronous callback copies the results and response codes into fields.
 * setHistoryInformation then checks each code: a code outside the allowed set opens an error
 * dialog, and that dialog's non-access path calls onNotAccessError, which builds the list from the
 * same fields. Initial and clicked selections are written to StoreContentData and reported to the
 * parent through OnDiscHistoryEventListener. onPause cancels the pending request and the per-row
 * lookups, and clears mIsViewSaved when a request was still pending so the next onResume fetches
 * again.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.common.unr.DiscHistoryInfo;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.common.unr.UnrClient.HistoryType;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * History of disc selected fragment class.
 *
 */
public class DiscHistoryFragment extends FunctionFragment implements AdapterView.OnItemClickListener,
                                                                 DiscHistoryListErrorDialogFragment.OnDiscHistoryListErrorListener {
    private static final String TAG = DiscHistoryFragment.class.getSimpleName();

    /** Value that indicates that the metadata does not exist */
    private static final int NO_DISC_HISTORY_INFORMATION = -1;

    /**
     * Categories for which the inserted disc is kept; setHistoryInformation compares the reported
     * category by exact string equality, so "dvd" or null drops it.
     */
    private static final String[] DISC_CATEGORY = {
                                                        "CD",
                                                        "DVD",
                                                        "BD"
                                                    };

    /**
     * Set once setView has run, so later onResume calls do not fetch the history again unless a
     * pending request was cancelled in onPause.
     */
    private boolean mIsViewSaved = false;           // Check view save flag.
    /**
     * Restored in onCreate; while true, setView makes no request at all.
     */
    private boolean mIsConfigurationChanged = false; // Check device rotated flag.

    /**
     * Obtained from the application in onInitialCreateView; setView does nothing while it is null.
     */
    private UnrClient mUnrClient;                
    /**
     * Id returned by getDiscHistory; the callback and cancelThread reset it to null, and onPause
     * reads it to see whether a request was still pending.
     */
    private Integer mUnrThreadId;                   // Communication thread identifier

    /**
     * Results of the last fetch, kept in fields so onNotAccessError can build the list later
     * without fetching again.
     */
    private List<ContentInfo> mVideoList;
    private List<ContentInfo> mMusicList;
    private ContentInfo mInsertInfo;
    /**
     * The codes are also passed into every title row of their section, not only used for the error
     * check.
     */
    private Response.ResultCode mInsertError;
    private Response.ResultCode mVideoListError;
    private Response.ResultCode mMusicListError;

    private ListView mDiscHistoryListView;
    private DiscHistoryAdapter mAdapter;
    /**
     * Rows in display order, including headings; an index here equals a ListView position, which
     * onItemClick and getInitialSelectedNum rely on.
     */
    private List<DiscHistoryItemInterface> mListItem;
    /**
     * Set only by the listener constructor; with the default constructor it stays null and every
     * notification is skipped.
     */
    private OnDiscHistoryEventListener mListener;

    /**
     * Interface that has implemented in the parent fragment
     */
    public interface OnDiscHistoryEventListener {
        /** Called when successfully retrieving disc history. */
        void onLoadDiscHistory();

        /** Called when item is selected from disc history list. */
        void onDiscHistorySelected();

        /** Called when disc history does not exist. */
        void onNotDiscHistory();
    }

    /**
     * Default constructor
     */
    public DiscHistoryFragment() {

    }

    /**
     * Constructor
     * @param listener The parent fragment.
     */
    public DiscHistoryFragment(Fragment listener) {
        try {
            // A parent that does not implement the interface fails here, with a message naming
            // that parent.
            mListener = (OnDiscHistoryEventListener) listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString()
                    + " must implement OnDiscHistoryEventListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DevLog.d(mLogTag, "onSaveInstanceState");
        // Any saved state marks the next onCreate as a configuration change, whether or not the
        // history had loaded.
        outState.putBoolean("configurationChange", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mIsConfigurationChanged = savedInstanceState.getBoolean("configurationChange");
            DevLog.d(mLogTag, "configurationChange: " + String.valueOf(mIsConfigurationChanged));
        }

        // Reset so the first onResume of each instance runs setView.
        mIsViewSaved = false;
    }

    @Override
    protected void onInitialCreateView(View view,
                                        Bundle savedInstanceState) {
        DevLog.l(TAG, "onInitialCreateView()");

        super.onInitialCreateView(view, savedInstanceState);

        if(getActivity() != null)
        {
            mUnrClient = ((MediaRemote)getActivity().getApplication()).getUnrClient();
        }

        mDiscHistoryListView = (ListView) view.findViewById(android.R.id.list);
        mDiscHistoryListView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dischistory_fragment;
    }

    @Override
    public void onResume() {
        /* Set up the view only once per fragment creation. */
        if(!mIsViewSaved) {
            // setView runs before super.onResume. mIsViewSaved becomes true even when setView
            // returned early for lack of an activity or client, so later resumes skip it unless
            // onPause or refresh intervenes.
            setView();
            mIsViewSaved = true;
        }

        super.onResume();
    }

    /** Require to setting for view information. */
    private void setView() {
        if(getActivity() == null)
            return;

        if(mUnrClient == null)
            return;

        if(mIsConfigurationChanged == false) {
            // Initialize 
            initParameter();

            // The request is asynchronous; its result arrives in onGetDiscHistoryNotify.
            mUnrThreadId = mUnrClient.getDiscHistory(new UnrClient.GetDiscHistoryNotify(){
                public void onGetDiscHistoryNotify(DiscHistoryInfo historyinfo){
                     // Callback function
                     mUnrThreadId = null;
                     // The id is cleared first, so a later onPause does not treat the finished
                     // request as pending.
                     setHistoryInformation(historyinfo);
                }

                // Nothing to undo here; cancelThread has already reset mUnrThreadId.
                public void onCancelNotify() {
                    DevLog.l(TAG, "onCancelNotify");
                    // last session is canceled
                }
            });
        }
    }

    /**
     * Clears the lists and hands the emptied row list to the adapter so old rows disappear before
     * the new fetch; mInsertInfo and the error codes keep their previous values.
     */
    private void initParameter() {
        mVideoList = null;
        mMusicList = null;
        if(mListItem != null)
            mListItem.clear();
        if(mAdapter != null)
            mAdapter.updateData(mListItem);
    }

    /**
     * Returns true for any code outside the dialog's allowed set (OK and ServerError), e.g.
     * NetworkError gives true and OK gives false. The dialog is shown only while the shared
     * disable flag is off, and showing it sets the flag, so a second failure cannot stack another
     * dialog until the dialog clears the flag.
     */
    private boolean isError(Response.ResultCode error) {
        if(!DiscHistoryListErrorDialogFragment.isAllowedError(error)) {
            DiscHistoryListErrorDialogFragment frag =
                    DiscHistoryListErrorDialogFragment.newInstance(error);
            if(frag != null && !DiscErrorDialogFragment.isDisable()) {
                frag.setOnDiscHistoryListErrorListener(this);
                DiscErrorDialogFragment.setDisableFlag(true);
                frag.show(getFragmentManager(), "dischistory_error");
            }
            return true;
        } else {
            return false;
        }

    }

    private void setHistoryInformation(DiscHistoryInfo info) {
        if(info == null)
            return;
        if(getActivity() == null)
            return;

        mInsertInfo = info.getDiscInfo();
        mVideoList = info.getVideoList();
        mMusicList = info.getMusicList();
        mInsertError = info.getResponse(HistoryType.InsertDisc).getErrorCode();
        mVideoListError = info.getResponse(HistoryType.Video).getErrorCode();
        mMusicListError = info.getResponse(HistoryType.Music).getErrorCode();
        DevLog.l(TAG,"setHsitoryInformation: "+mInsertError.toString());
        DevLog.l(TAG,"setHsitoryInformation: "+mVideoListError.toString());
        DevLog.l(TAG,"setHsitoryInformation: "+mMusicListError.toString());

        // The checks short-circuit: the first disallowed code stops the rest and skips list
        // building here, leaving it to onNotAccessError.
        if(isError(mInsertError) || isError(mVideoListError) ||
                isError(mMusicListError)) {
            return;
        }

        // If the category is "DVD", the disc is kept; any other value sets mInsertInfo to null,
        // and the inserted-disc row is then built with null info.
        if(mInsertInfo != null) {
            String mCategory = mInsertInfo.getCategory();
            // Keep the inserted disc only for a known disc category
            if(!Arrays.asList(DISC_CATEGORY).contains(mCategory))
                mInsertInfo = null;
        }
        createHistoryList();
        if(mListener != null)
            mListener.onLoadDiscHistory();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The id must be read before cancelThread nulls it; a pending request means the history
        // never arrived, so onResume must fetch again.
        if(mUnrThreadId != null)
            mIsViewSaved = false;
        cancelThread();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onFinalDestroyView(View view) {
        DevLog.l(TAG, "onFinalDestroyView()");
        super.onFinalDestroyView(view);
    }

    @Override
    protected int transitToAnimationId(int transit, boolean enter) {
        // -1 is returned for any transit other than open or close.
        int anim = -1;
        switch (transit) {
        case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
            anim = enter ? R.anim.slide_in_left : R.anim.slide_out_left;
            break;
        case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
            anim = enter ? R.anim.slide_in_right : R.anim.slide_out_right;
            break;
        }
        return anim;
    }


    /**
     * The fragment contributes no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // NOP 
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Always adds a heading and exactly one title row, even when mInsertInfo is null.
     */
    private void createInsertDiscList() {
        DiscHistoryCategoryItem mCategory = new DiscHistoryCategoryItem(getString(R.string.IDMR_TEXT_DISC_PROPERTY_INSERTED_DISC_STRING));
        mListItem.add(mCategory);

        DiscHistoryTitleItem mTitle = new DiscHistoryTitleItem(getActivity().getApplication(),
                                                                            mInsertInfo, HistoryType.InsertDisc, mInsertError);
        mListItem.add(mTitle);
    }

    /**
     * Adds a heading, then one row per video, or a single NoHistory row when the list is null or
     * empty; every row carries mVideoListError.
     */
    private void createVideoHistoryList() {
        DiscHistoryCategoryItem mCategory = new DiscHistoryCategoryItem(getString(R.string.IDMR_TEXT_DISC_PROPERTY_VIDEO_HISTORY_STRING));
        mListItem.add(mCategory);
        if(mVideoList != null && !mVideoList.isEmpty()) {
            for(ContentInfo mVideo : mVideoList){
                DiscHistoryTitleItem mTitle = new DiscHistoryTitleItem(getActivity().getApplication(),
                                                                                mVideo, HistoryType.Video, mVideoListError);
                mListItem.add(mTitle);
            }
        }
        else {
            DiscHistoryTitleItem mTitle = new DiscHistoryTitleItem(getActivity().getApplication(),
                                                                            null, HistoryType.NoHistory, mVideoListError);
            mListItem.add(mTitle);
        }
    }

    /**
     * Same layout as the video section, using the music list and mMusicListError.
     */
    private void createMusicHistoryList() {
        DiscHistoryCategoryItem mCategory = new DiscHistoryCategoryItem(getString(R.string.IDMR_TEXT_DISC_PROPERTY_MUSIC_HISTORY_STRING));
        mListItem.add(mCategory);
        if(mMusicList != null && !mMusicList.isEmpty()) {
            for(ContentInfo mMusic : mMusicList){
                DiscHistoryTitleItem mTitle = new DiscHistoryTitleItem(getActivity().getApplication(),
                                                                                mMusic, HistoryType.Music, mMusicListError);
                mListItem.add(mTitle);
            }
        }
        else {
            DiscHistoryTitleItem mTitle = new DiscHistoryTitleItem(getActivity().getApplication(),
                                                                            null, HistoryType.NoHistory, mMusicListError);
            mListItem.add(mTitle);
        }
    }

    private void createHistoryList() {
        // A new list and a new adapter are made on each call, so repeated calls from the callback
        // and from onNotAccessError do not duplicate rows.
        mListItem = new ArrayList<DiscHistoryItemInterface>();
        createInsertDiscList();
        createVideoHistoryList();
        createMusicHistoryList();

        mAdapter = new DiscHistoryAdapter(getActivity(), mListItem);
        mDiscHistoryListView.setAdapter(mAdapter);
        mDiscHistoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Checking the row uses the same index as mListItem, because headings are counted as rows.
        int initialSelectedNum = getInitialSelectedNum();
        if(initialSelectedNum != NO_DISC_HISTORY_INFORMATION) {
            mDiscHistoryListView.setItemChecked(initialSelectedNum, true);
            if(mListener != null)
                mListener.onDiscHistorySelected();
        }
        else
        if(mListener != null)
            mListener.onNotDiscHistory();
    }

    /**
     * Scans the rows in order and returns the index of the first title row that is the inserted
     * disc with info present, or a video or music row with a non-empty URL; its type (and URL for
     * video or music) is stored in StoreContentData. Example: when mInsertInfo is null and the
     * first video row has a URL, rows 0 to 2 are skipped and 3 is returned. Returns -1 when
     * nothing qualifies.
     */
    private int getInitialSelectedNum() {
        int num = 0;
        for(DiscHistoryItemInterface item:mListItem) {
            if(item.getItemViewType().equals(DiscHistoryItemType.Title)) {
                HistoryType type = ((DiscHistoryTitleItem) item).getHistoryType();
                switch(type) {
                case InsertDisc:
                    if(mInsertInfo != null){
                        // For the inserted disc only the history type is stored, not a URL.
                        StoreContentData.setStoredContentHistoryType(type);
                        return num;
                    }
                    break;
                case Video:
                case Music:
                    String url = ((DiscHistoryTitleItem) item).getInfoUrl();
                    if(!TextUtils.isEmpty(url)) {
                        StoreContentData.setStoredContentUrl(url);
                        StoreContentData.setStoredContentHistoryType(type);
                        return num;
                    }
                    break;
                default:
                    break;
                }
            }
            // Incremented for every row passed over, headings included; a match returns before
            // this step.
            num++;
        }
        return NO_DISC_HISTORY_INFORMATION;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        DevLog.l(TAG,": onListItemClick() called position:"+position);

        // The position indexes mListItem directly, which holds because the adapter was built from
        // this same list.
        DiscHistoryItemInterface item = mListItem.get(position);
        if(item != null) {
            DiscHistoryItemType type = item.getItemViewType();
            if((type != null) && (type.equals(DiscHistoryItemType.Title))) {
                // Heading rows are ignored. A click stores the row's info as well as its URL and
                // type, which the initial selection does not.
                StoreContentData.setStoredContentUrl(((DiscHistoryTitleItem) item).getInfoUrl());
                StoreContentData.setStoredContentInfo(((DiscHistoryTitleItem) item).getInfo());
                StoreContentData.setStoredContentHistoryType(((DiscHistoryTitleItem) item).getHistoryType());

                if(mListener != null)
                    mListener.onDiscHistorySelected();
            }
        }
    }

    /**
     * Any pending fetch is cancelled first; setView still makes no request when
     * mIsConfigurationChanged is true.
     */
    public void refresh() {
        cancelThread();
        setView();
    }

    /**
     * Also stops the content lookups that each title row may have started.
     */
    public void cancelThread() {
        if(mUnrThreadId != null) {
            mUnrClient.cancelThread(mUnrThreadId);
            mUnrThreadId = null;
        }
        if(mListItem != null) {
        for(DiscHistoryItemInterface item:mListItem) {
                if(item instanceof DiscHistoryTitleItem) {
                    DevLog.l("DiscTitle", "DiscHistoryTitleItem");
                    ((DiscHistoryTitleItem) item).cancelGetContentInfoThread();
                }
            }
        }
    }

    @Override
    public void onNotAccessError() {
        // Builds the list from the fields stored before the error check, so the rows carry the
        // failing response codes.
        createHistoryList();
        if(mListener != null)
            mListener.onLoadDiscHistory();
    }
}
