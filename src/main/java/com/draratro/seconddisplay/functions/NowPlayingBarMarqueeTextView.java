package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * One-line text of the {@link NowPlayingBar} that scrolls all the time, focused or not.
 */
class NowPlayingBarMarqueeTextView extends TextView {

    NowPlayingBarMarqueeTextView(Context context) {
        super(context);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        // Being selected, together with the isFocused override, keeps the marquee scrolling
        // without the view holding focus.
        setSelected(true);
    }

    /**
     * Always true, so the marquee runs without focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
