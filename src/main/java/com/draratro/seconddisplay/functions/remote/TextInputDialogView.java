/*
 * Builds the text-entry dialog content, choosing a plain or an IME-device layout, limiting input
 * length and optionally wiring a voice-input button. The voice button reaches back through the
 * hosting LauncherActivity to the remote fragment. Callers read the entered text with getText and
 * insert text at the cursor with setText.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.tabletview.R;

public class TextInputDialogView extends RelativeLayout {

    /**
     * Maximum length for the plain layout; IME devices allow up to 2000 characters.
     */
    private final int INPUT_MAX = 512;
    private final int IME_INPUT_MAX = 2000;

    private ImageButton mVoiceBtn;
    private EditText mEditText;

    /**
     * Instantiates a new text input dialog view.
     * @param context the context
     */
    public TextInputDialogView(final Context context, String text,
            boolean isVoiceInputEnable, boolean isImeDevice) {
        super(context);

        initialize(context, text, isVoiceInputEnable, isImeDevice);
    }

    private void initialize(final Context context, String text,
            boolean isVoiceInputEnable, boolean isImeDevice) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);

        // Both layouts must contain the voice button and edit text ids that are looked up below.
        if (!isImeDevice) {
            addView(inflater.inflate(R.layout.remote_text_input_dialog_view, null), param);
        } else {
            addView(inflater.inflate(R.layout.remote_text_input_dialog_ime_view, null), param);
        }

        mVoiceBtn = (ImageButton) findViewById(R.id.text_input_dialog_view_voice_button);
        if (!isVoiceInputEnable) {
            mVoiceBtn.setVisibility(View.GONE);
        } else {
            // The context given to the constructor must be a LauncherActivity for this cast. If
            // the remote fragment is not found, the click does nothing.
            mVoiceBtn.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    FunctionFragment fragment = ((LauncherActivity) context)
                            .findFragmentById("service:sony.com:mediaremote:remote");
                    if (fragment != null) {
                        ((RemoteFragment) fragment).startVoiceRecognition();
                    }
                }
            });
        }
        mEditText = (EditText) findViewById(R.id.text_input_dialog_view_edittext);
        mEditText.setText(text);
        if (!isImeDevice) {
            mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(INPUT_MAX)
            });
            // The plain variant shows a Done action on the keyboard, while the IME variant asks
            // for no action key.
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(IME_INPUT_MAX)
            });
            mEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
        // 入力前のテキストの末尾にカーソルを移動
        CharSequence str = mEditText.getText();
        // Cursor placement runs after the filters are set, so it uses the text as the length
        // filter left it.
        mEditText.setSelection(str.length());

    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Replaces the current selection with the given text, or inserts it at the cursor when nothing
     * is selected. Min and max are used because the selection start can be after its end when text
     * is selected backwards. For example, "hello" with characters 1 to 3 selected and setText("X")
     * becomes "hXlo".
     */
    public void setText(String text) {
        final int start = mEditText.getSelectionStart();
        final int end = mEditText.getSelectionEnd();
        final Editable editable = mEditText.getText();
        editable.replace(Math.min(start, end), Math.max(start, end), text);
        mEditText.setText(editable);
    }

}
