package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.common.unr.NotifyStatus;
import com.draratro.seconddisplay.common.unr.ViewingStatus;
import com.draratro.seconddisplay.tabletview.R;

/**
 * This class extends RelativeLayout.
 */
public class InformationBar extends RelativeLayout implements NowPlayingBar.NpbListener {

    /**
     * Interface for callback process.
     */
    public interface InformationBarListener {
        /**
         * Callback from Information-bar.
         *
         * @param viewSource source of clicked item.
         * @param extrasInfo extras-info
         * @param related related
         * @param status related action dialog status
         */
        void onBarClicked(NowPlayingBar.ViewSource viewSource, ViewingStatus extrasInfo, String related,
                RelatedActionDialogStatus status);
    }

    /** Holder of NowPlayingBar */
    private final NowPlayingBar mNpb;

    /** Callback listener */
    private InformationBarListener mInformationBarListener = null;

    /** Whether to allow or prohibit the display of view. */
    private boolean mAllowNowPlayingBar = false;

    /**
     * Constructor.
     * @param context Context
     * @param attr attributeSet
     */
    public InformationBar(final Context context, final AttributeSet attr) {
        super(context, attr);

        // set layout.
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is added as a child, so the lookup of npb_bar below finds it.
        addView(inflater.inflate(R.layout.information_bar, null));

        // set NowPlayingBar.
        mNpb = (NowPlayingBar) findViewById(R.id.npb_bar);
        // This view listens to the bar so it can recompute visibility when the bar's content
        // changes.
        mNpb.setNpbListener(this);

        // set visibility
        setNpbBarVisibility(View.VISIBLE);
    }

    /**
     * Sets InformationBarListener.
     * @param listener InformationBarListener.
     */
    public void setInformationBarListener(final InformationBarListener listener) {
        mInformationBarListener = listener;
    }

    /**
     * Updates NowPlayingBar by NPB Info from Device.
     * @param viewingStatus The ViewingStatus object.
     * @param notifyStatus The NotifyStatus object.
     */
    public void setNpbInfo(final ViewingStatus viewingStatus, final NotifyStatus notifyStatus) {
        mNpb.updateBar(viewingStatus, notifyStatus);
    }

    /**
     * Updates NowPlayingBar only by content information.
     */
    public void updateNpbByContentInfo() {
        mNpb.updateBarByContentInfo();
    }

    /**
     * Sets the visibility of NowPlayingBar.
     * @param visibility The visibility.
     */
    public void setNpbBarVisibility(final int visibility) {
        // Values other than VISIBLE, GONE and INVISIBLE are ignored without recomputing
        // visibility.
        switch (visibility) {
            case View.VISIBLE:
                mAllowNowPlayingBar = true;
                break;
            case View.GONE:
            case View.INVISIBLE:
                mAllowNowPlayingBar = false;
                break;
            default:
                // ignore
                return;
        }
        updateInfoBarItemVisibility();
    }

    /**
     * Changes visibility of children views.
     */
    private void updateInfoBarItemVisibility() {
        // The bar shows only when it is both allowed and has content. It is hidden with INVISIBLE,
        // never GONE, so it keeps its space in the layout.
        if (mAllowNowPlayingBar) {
            // show
            if (mNpb.hasContentToShow) {
                mNpb.setVisibility(View.VISIBLE);
            } else {
                mNpb.setVisibility(View.INVISIBLE);
            }
        } else {
            // hide
            mNpb.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets visibility of this view
     * @param visibility The visibility.
     */
    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * {@inheritDoc} Implementation of {@link NowPlayingBar.NpbListener}.
     */
    @Override
    public void onNpbVisibilityChanged() {
        updateInfoBarItemVisibility();
    }

    /**
     * {@inheritDoc} Implementation of {@link NowPlayingBar.NpbListener}.
     */
    @Override
    public void onNpbClicked(final NowPlayingBar.ViewSource viewSource, final ViewingStatus extrasInfo,
            final String related, final RelatedActionDialogStatus status) {
        // Clicks are dropped while no listener is set.
        if (mInformationBarListener != null) {
            mInformationBarListener.onBarClicked(viewSource, extrasInfo, related, status);
        }
    }

}
