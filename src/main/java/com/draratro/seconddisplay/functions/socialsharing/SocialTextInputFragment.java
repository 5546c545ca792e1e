package com.draratro.seconddisplay.functions.socialsharing;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.tabletview.R;

/**
 * Text box for the message to share, starting with the keyword and limited to the network's
 * maximum length; shows the characters left and hands the text over on the share button.
 */
public class SocialTextInputFragment extends FunctionFragment {

    /**
     * Receives the text when the share button is pressed.
     */
    public interface OnClickShareButtonListener {
        /**
         * Called when the share button is pressed.
         *
         * @param status the text to post
         */
        void onShareButtonClick(String status);
    }

    /**
     * Optional; a null keyword starts the box empty.
     */
    private final String mKeyword;
    private final int mMaxLength;
    private final String mNetworkId;
    private OnClickShareButtonListener mListener;

    private EditText mEditText;
    private TextView mCountText;
    private View mShareButton;

    /**
     * Constructor
     *
     * @param keyword initial text (may be null)
     * @param maxLength maximum number of characters
     * @param networkId social network the text goes to
     */
    public SocialTextInputFragment(String keyword, int maxLength, String networkId) {
        mKeyword = keyword;
        mMaxLength = maxLength;
        mNetworkId = networkId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.social_text_input_fragment;
    }

    @Override
    protected void onInitialCreateView(View view, Bundle savedInstanceState) {
        DevLog.i(mLogTag, "networkId: " + mNetworkId + " maxLength: " + mMaxLength);
        mEditText = (EditText) view.findViewById(R.id.edit_text);
        mCountText = (TextView) view.findViewById(R.id.char_count_text);
        mShareButton = view.findViewById(R.id.share_btn);

        // setFilters replaces any filters from the layout. The length filter caps typed, pasted
        // and set text alike, so for a non-negative limit the count never goes below zero.
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, setText included, refreshes the count and the button.
                updateCount();
            }
        });
        // The length filter also cuts a keyword that is too long.
        mEditText.setText(mKeyword);
        // Sets the count and the button for the start text before the first edit.
        updateCount();

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, pressing the button does nothing.
                if (mListener != null) {
                    // The text goes out as typed, spaces included; the trim only decides whether
                    // the button is enabled.
                    mListener.onShareButtonClick(mEditText.getText().toString());
                }
            }
        });
    }

    /**
     * Sets the listener for the share button.
     *
     * @param listener listener
     */
    public void setOnClickShareButtonListener(OnClickShareButtonListener listener) {
        mListener = listener;
    }

    private void updateCount() {
        // Characters left: a limit of 140 with 12 typed shows 128.
        mCountText.setText(String.valueOf(mMaxLength - mEditText.length()));
        // Empty or whitespace-only text disables sharing.
        mShareButton.setEnabled(!TextUtils.isEmpty(mEditText.getText().toString().trim()));
    }
}
