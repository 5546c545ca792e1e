/*
 * Inflates a bar with back, forward, reload and cancel buttons plus two extra buttons, and reports
 * clicks to one WebActionListener as a WebActionType and an optional value. setSettingStyle
 * decides what is shown. A null or empty list hides the bar; otherwise back, forward and reload
 * start hidden, and each item reveals its button or fills the next free extra button. The web
 * clients call setEnabled during loading, which swaps reload and cancel.
 */
package com.draratro.seconddisplay.functions.webservice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;

public class WebControlBar extends FrameLayout {

    private final static String LOG_TAG = WebControlBar.class.getSimpleName();

    /**
     * Value is null for back, forward, reload and cancel, and carries the item's value for extra
     * buttons.
     */
    public interface WebActionListener {
        void onWebAction(WebActionType type, String value);
    }

    /**
     * INTENT and LINK only configure extra buttons; the other types map to the fixed buttons.
     */
    public static enum WebActionType {
        INTENT,
        LINK,
        BACK,
        FORWARD,
        RELOAD,
        CANCEL,
    }


    /**
     * Read at click time, so a listener set after setSettingStyle still receives extra-button
     * clicks.
     */
    private WebActionListener mListener;
    private final ImageView mBackButton;
    private final ImageView mForwardButton;
    private final ImageView mReloadButton;
    private final ImageView mCancelButton;
    /**
     * Fixed pool of two extra slots, filled in order by setSettingStyle.
     */
    private final ArrayList<ImageView> mExtraButtons = new ArrayList<ImageView>();
    /**
     * Number of extra slots used by the current style, reset at the start of each setSettingStyle
     * call.
     */
    private int mExtraButtonNum;


    /**
     * Called from the constructor before subclass fields are set, so an override should return a
     * constant.
     */
    protected int getLayoutId() {
        return R.layout.web_controlbar;
    }


    public WebControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this FrameLayout itself, so the findViewById calls below search the bar's
        // own children.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        mBackButton = (ImageView) findViewById(R.id.web_controlbar_btn_prev);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onWebAction(WebActionType.BACK, null);
                }
            }
        });

        mForwardButton = (ImageView) findViewById(R.id.web_controlbar_btn_next);
        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onWebAction(WebActionType.FORWARD, null);
                }
            }
        });

        mReloadButton = (ImageView) findViewById(R.id.web_controlbar_btn_reload);
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onWebAction(WebActionType.RELOAD, null);
                }
            }
        });

        mCancelButton = (ImageView) findViewById(R.id.web_controlbar_btn_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onWebAction(WebActionType.CANCEL, null);
                }
            }
        });

        mExtraButtons.add((ImageView) findViewById(R.id.web_controlbar_btn_extra_1));
        mExtraButtons.add((ImageView) findViewById(R.id.web_controlbar_btn_extra_2));
    }

    public void setWebActionListener(WebActionListener listener) {
        mListener = listener;
    }

    /**
     * One control bar entry: type picks the button, value is passed back on click, and icon is
     * drawn only on extra buttons.
     */
    public static class SettingStyleItem {
        public WebActionType type;
        public String value;
        public Drawable icon;

        public SettingStyleItem() {
        }

        public SettingStyleItem(WebActionType webActionType) {
            this.type = webActionType;
        }
    }


    public void setSettingStyle(ArrayList<SettingStyleItem> settingStyle) {
        // Restarting the count lets a new style refill the extra slots from the first one.
        mExtraButtonNum = 0;
        if (settingStyle != null && !settingStyle.isEmpty()) {
            this.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps their space in the layout; the cancel button's
            // visibility is left as it is.
            mBackButton.setVisibility(View.INVISIBLE);
            mForwardButton.setVisibility(View.INVISIBLE);
            mReloadButton.setVisibility(View.INVISIBLE);

            for (final SettingStyleItem item : settingStyle) {
                // item.type must not be null, since both the log and the switch dereference it.
                DevLog.d(LOG_TAG, "Setting style item type : " + item.type.name());

                switch (item.type) {
                    case INTENT: // fall through
                    case LINK:
                        // With two slots, a third INTENT or LINK item finds none and is skipped.
                        // For example, items LINK, BACK, LINK, LINK fill slots 0 and 1 and drop
                        // the last.
                        final ImageView extraButton = mExtraButtonNum < mExtraButtons.size()
                                ? mExtraButtons.get(mExtraButtonNum) : null;
                        if (extraButton != null) {
                            extraButton.setImageDrawable(item.icon);
                            extraButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mListener != null) {
                                        // The final loop item is captured, so each extra button
                                        // reports its own type and value.
                                        mListener.onWebAction(item.type, item.value);
                                    }
                                }
                            });
                            ++mExtraButtonNum;
                        }
                        break;
                    case BACK:
                        mBackButton.setVisibility(View.VISIBLE);
                        break;
                    case FORWARD:
                        mForwardButton.setVisibility(View.VISIBLE);
                        break;
                    case RELOAD:
                        mReloadButton.setVisibility(View.VISIBLE);
                        break;
                    // A CANCEL item shows nothing; the cancel button only appears through
                    // setEnabled with RELOAD.
                    case CANCEL:
                    default:
                        break;
                }
            }
        } else {
            // コントロールバー自体を隠す
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Overloads View.setEnabled with an action, so the bar's own enabled state is untouched.
     */
    public void setEnabled(WebActionType action, boolean isEnabled) {
        switch (action) {
            case BACK:
                mBackButton.setEnabled(isEnabled);
                break;
            case FORWARD:
                mForwardButton.setEnabled(isEnabled);
                break;
            case RELOAD:
                // リロードボタンとキャンセルボタンをリロードボタンを有効にするかどうかによって切り替える
                // リロードボタンを有効にする場合Reloadボタンを表示しCancel ボタンを隠す。
                // リロードボタンを無効にする場合Reloadボタンを隠しCancelボタンを表示する。
                // ただし、ボタンの両方が隠れている場合はそのままにする。
                if (mReloadButton.getVisibility() == View.VISIBLE ||
                        mCancelButton.getVisibility() == View.VISIBLE) {
                    // Example: reload is visible and a page starts, so false hides reload and
                    // shows cancel, and the finish swaps them back. If neither button is visible,
                    // both stay hidden.
                    if (isEnabled) {
                        mReloadButton.setVisibility(View.VISIBLE);
                        mCancelButton.setVisibility(View.GONE);
                    } else {
                        mReloadButton.setVisibility(View.GONE);
                        mCancelButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case LINK:
            case INTENT:
                break;
            case CANCEL:
                // enable/disable の対象として実装する必要はない
                break;
        }
    }

}
