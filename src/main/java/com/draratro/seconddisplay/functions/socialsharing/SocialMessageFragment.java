/*
 * Shows the outcome of a social share in one text view, with an OK button that triggers the
 * activity's back handling. Callers set a network-error flag or an SNResultCode beforehand;
 * onResume picks the message, giving the network error priority. It clears that flag once shown,
 * while the result code stays and is shown again on later resumes.
 */
package com.draratro.seconddisplay.functions.socialsharing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.social.SNResponse;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.tabletview.R;

public class SocialMessageFragment extends FunctionFragment {
    private static final String TAG = SocialMessageFragment.class
            .getSimpleName();

    private boolean mIsNetworkError = false;
    SNResponse.SNResultCode mSNResultCode;
    TextView mTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.social_message_fragment;
    }

    @Override
    public void onInitialCreateView(View view, Bundle savedInstanceState) {
    	mTextView = (TextView) view.findViewById(R.id.message_text);
    	TextView acceptBtn = (TextView)view.findViewById(R.id.accept_btn);
    	acceptBtn.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v){
				DevLog.i(TAG, "click OK button");
				getActivity().onBackPressed();
			}
		});
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mTextView != null) {
        	// The network flag is reset after display, so the next resume falls back to the result
        	// code if one is set.
        	if(mIsNetworkError == true) {
        	    mTextView.setText(R.string.IDMR_TEXT_CAUTION_NETWORK_SHORT_STRING);
           	    mIsNetworkError = false;
            } else if(mSNResultCode != null) {
                transactError();
           }
        }
    }
    
    private void transactError(){
        // TokenExpired, Error and any unlisted code all show the retry message; socket timeouts
        // share the network caution text with the network error flag.
        switch (mSNResultCode) {
        case SUCCESS:
            mTextView.setText(R.string.IDMR_TEXT_COMPLETE_SHARE_STRING);
            break;
        case TokenExpired:
            mTextView.setText(R.string.IDMR_TEXT_FAILED_SHARE_RETRY_STRING);
            break;
        case NotAcceptableTimeStamp:
            mTextView.setText(R.string.IDMR_TEXT_CAUTION_MOBILE_TIME_STRING);
            break;
        case SocetTimeoutError:
            mTextView.setText(R.string.IDMR_TEXT_CAUTION_NETWORK_SHORT_STRING);
            break;
        case SSLError:
            mTextView.setText(R.string.IDMR_TEXT_CAUTION_SSL_SERVER_STRING);
            break;
        case Error:
            mTextView.setText(R.string.IDMR_TEXT_FAILED_SHARE_RETRY_STRING);
            break;
       default:
            DevLog.i(TAG, "transactError default");
            mTextView.setText(R.string.IDMR_TEXT_FAILED_SHARE_RETRY_STRING);
       }
    }

    /**
     * Takes effect at the next onResume; calling it while the fragment is resumed does not update
     * the text.
     */
    public void setResultCode(SNResponse.SNResultCode resultCode) {
        mSNResultCode = resultCode;
    }

    public void setIsNetworkError(boolean isNetworkError) {
        mIsNetworkError = isNetworkError;
    }
}
