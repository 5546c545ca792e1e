/*
 * Turns vertical drag movement into scroll-wheel commands. ACTION_DOWN records the starting y, and
 * each ACTION_MOVE compares the new y with the last one and may send one scroll step through the
 * RdisClient. Separate down and up counters throttle output to one command per two moves in the
 * same direction.
 */
package com.draratro.seconddisplay.functions.remote;

import android.view.MotionEvent;
import android.view.View;

import com.draratro.rdis.controller.Rdis;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;

public class ScrollController implements OnRemoteItemListener {

	private final static int SCROLL_LEVEL = 0;
	private final static int SCROLL_DOWN = -1;
	private final static int SCROLL_UP = 1;

	private float mY;
	private int mDownCount;
	private int mUpCount;

	private final RdisClient mRdisClient;

    public ScrollController(RdisClient client) {
		mRdisClient = client;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(final View v, final MotionEvent ev) {

		final float y = ev.getY();

	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	touchStart(y);
	    	break;

	    case MotionEvent.ACTION_MOVE:
	        touchMove(y);
	        break;

	    default:
	    	break;
	    }
	    return true;
	}

	private void touchStart(float y) {
	    mY = y;
	}

	private void touchMove(float y) {
		Rdis.PointF[] deltaArr;
		// Example: three moves with y rising by 10 each give mDownCount 1, then a SCROLL_DOWN send
		// that resets it to 0, then 1 again. A dy of 0 sends nothing, and the counters carry over
		// from one gesture to the next.
		float dy = y - mY;

		if (mRdisClient != null){

	        if (dy > 0)
	        {
	            if (mDownCount > 0)
	            {
	            	deltaArr = new Rdis.PointF[]{Rdis.getRdis().new PointF()};
	            	deltaArr[0].x = SCROLL_LEVEL;
	            	deltaArr[0].y = SCROLL_LEVEL;
	        	    mRdisClient.sendMouseEvent(3/*Scroll*/, deltaArr, SCROLL_DOWN);
	                mDownCount = 0;
	            }
	            else
	            {
	                mDownCount++;
	            }
	        }
	        if (dy < 0)
	        {
	            if (mUpCount > 0)
	            {
	            	deltaArr = new Rdis.PointF[]{Rdis.getRdis().new PointF()};
	            	deltaArr[0].x = SCROLL_LEVEL;
	            	deltaArr[0].y = SCROLL_LEVEL;
	        	    mRdisClient.sendMouseEvent(3/*Scroll*/, deltaArr, SCROLL_UP);
	            	mUpCount = 0;
	            }
	            else
	            {
	                mUpCount++;
	            }
	        }
	        // Skipped when there is no client, so mY keeps the touch-down value.
	        mY = y;
		} // end null check
	}
}
