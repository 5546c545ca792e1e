package com.draratro.seconddisplay.functions.connect;

import android.os.AsyncTask;

import com.draratro.seconddisplay.common.unr.SearchNotify;
import com.draratro.seconddisplay.common.unr.UnrClient;

/**
 * Class to perform UnrClient.searchDevices() in background.
 * 
 * <p>
 * Start search process and return it's result to listener.
 * </p>
 */
public class SearchDeviceTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Notified on the UI thread once searchDevices returns, whatever the search found.
	 */
	public interface SearchDeviceTaskListener {
		/**
		 * Call back for search device finish.
		 */
		public void onSearchDeviceFinish();
	}
	
	/** search notify listener. */
	private final SearchNotify mSearchNotifyListener;
	/** listener. */
	private final SearchDeviceTaskListener mListener;
	/** unr client. */
	private final UnrClient mUnrClient;
	
	public SearchDeviceTask(final SearchNotify searchListener, final SearchDeviceTaskListener listener, final UnrClient unrClient) {
		this.mSearchNotifyListener = searchListener;
		this.mListener = listener;
		this.mUnrClient = unrClient;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Blocks the worker thread until the search ends. Results go to mSearchNotifyListener, not
		// through the return value, which is always true.
		mUnrClient.searchDevices(mSearchNotifyListener);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mListener.onSearchDeviceFinish();
	}
}
