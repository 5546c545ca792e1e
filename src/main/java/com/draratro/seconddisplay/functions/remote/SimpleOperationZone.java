package com.draratro.seconddisplay.functions.remote;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.functions.remote.FiveWayConfig.FiveWay;
import com.draratro.seconddisplay.functions.remote.irccip.IrccSimpleController;
import com.draratro.seconddisplay.functions.remote.rdis.RdisSimpleController;
import com.draratro.seconddisplay.functions.settings.SoundEffect;
import com.draratro.seconddisplay.tabletview.R;

/**
 * View using simple remote function and dispatch to the controller.
 */
public class SimpleOperationZone extends RelativeLayout implements OnSimpleAnimListener {

	/**
	 * Hosts the simple remote's centre touch area and four side arrows, and plays their tap, flick
	 * and drag animations.
	 */
	private final SimpleRemoteArrow mUpTapZone;
	private final SimpleRemoteArrow mDownTapZone;
	private final SimpleRemoteArrow mLeftTapZone;
	private final SimpleRemoteArrow mRightTapZone;

	private OnSimpleOperationListener mController;

	private ImageView mTapDummyItem;		// dummy image to relative layout
	private ImageView mTapImage;
	private AnimationSet mTapAnimation;

	private int mTapSize;

	private final int TAP_ANIMATION_TIME = 1000;
	private final int DUMMY_IMAGE_ID = 99;

	public SimpleOperationZone(final Context context, final AttributeSet attrs) {

		super(context, attrs);
		inflate(context, R.layout.remote_simple_operation_zone, this);

    	//define attribute
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteItem);
        // Attribute index 6 of RemoteItem selects the controller: "IRCC", "RDIS" or neither, in
        // which case mController stays null and touches are consumed with no command sent.
        final String type = tArray.getString(6);
        tArray.recycle();

        RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.simple_operation_zone_layout);
        mUpTapZone = (SimpleRemoteArrow) findViewById(R.id.simple_operation_tap_up);
        mDownTapZone = (SimpleRemoteArrow) findViewById(R.id.simple_operation_tap_down);
        mLeftTapZone = (SimpleRemoteArrow) findViewById(R.id.simple_operation_tap_left);
        mRightTapZone = (SimpleRemoteArrow) findViewById(R.id.simple_operation_tap_right);

        //Judge DemoView mode. If it is a layout used by demo mode,
        //it inhibits to send commands to a mouse and a key.
        final boolean isDisable;
		tArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteItem);
        // Attribute index 10 marks demo view; when it is true no listeners, controller or tap
        // animation are set up, so mTapImage and mTapDummyItem stay null.
        isDisable = tArray.getBoolean(10, false);
        tArray.recycle();

        if (!isDisable){
        	//create controller instance for each view.
        	if ("IRCC".equals(type)){
        		// The context must be an Activity whose application is MediaRemote.
        		mController = new IrccSimpleController(getContext(),
          		((MediaRemote) ((Activity) context).getApplication()).getUnrClient(),
          		this);

           } else if ("RDIS".equals(type)){
			    mController = new RdisSimpleController(this);
		   }

        	//set on touch listener to main part
        	baseLayout.setOnTouchListener(onTouchListener);

	        //initialize side arrow view
	        mUpTapZone.getArrowView().setOnTouchListener(new SideTouch(FiveWayConfig.FiveWay.UP));
	        mDownTapZone.getArrowView().setOnTouchListener(new SideTouch(FiveWayConfig.FiveWay.DOWN));
	        mLeftTapZone.getArrowView().setOnTouchListener(new SideTouch(FiveWayConfig.FiveWay.LEFT));
	        mRightTapZone.getArrowView().setOnTouchListener(new SideTouch(FiveWayConfig.FiveWay.RIGHT));

	        mTapSize = getResources().getDimensionPixelSize(R.dimen.remote_tap_anim_size);
	        prepareTapAnimation(context);
        }else{                // DEMO_VIEW mode. sending command are disabled
        	mUpTapZone.setDisable();
        	mDownTapZone.setDisable();
        	mLeftTapZone.setDisable();
        	mRightTapZone.setDisable();
        }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDetachedFromWindow(){
		// mTapImage is null in demo view.
		if (mTapImage != null){
			mTapImage.setAlpha(0);
		}

		mUpTapZone.clearAnimation();
		mDownTapZone.clearAnimation();
		mLeftTapZone.clearAnimation();
		mRightTapZone.clearAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * Listener on TouchEvent.
	 * Return the event to controller and controller will judge the event.
	 */
	private final OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean ret = true;
			if (mController != null){
				ret = mController.onTouchEvent(v, ev);
			}
			return ret;
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTapAnim(float clickX, float clickY) {

		// set position to shared dummy image
		RelativeLayout.LayoutParams dummyLayoutParam;
		// The dummy view's width and height are used as offsets: the tap image sits right of and
		// below it, so its top left is the tap point minus half the size. For example, size 100
		// and a tap at (300,200) gives a 250 by 150 dummy. A tap within half the size of the top
		// or left edge makes a negative value.
		dummyLayoutParam = new RelativeLayout.LayoutParams((int)(clickX - mTapSize / 2), (int)(clickY - mTapSize / 2));
		mTapDummyItem.setLayoutParams(dummyLayoutParam);

		ViewGroup.MarginLayoutParams tapImageLayoutParam = new RelativeLayout.LayoutParams(mTapSize, mTapSize);
		((RelativeLayout.LayoutParams)tapImageLayoutParam).addRule(RelativeLayout.RIGHT_OF, DUMMY_IMAGE_ID);
		((RelativeLayout.LayoutParams)tapImageLayoutParam).addRule(RelativeLayout.BELOW, DUMMY_IMAGE_ID);
		mTapImage.setLayoutParams(tapImageLayoutParam);

		// Shown at full opacity before starting; the animation listener hides it again on end.
		mTapImage.setAlpha(255);
		mTapImage.startAnimation(mTapAnimation);

		// Tap animation is the priority to sound.
        SoundEffect.PlaySound(1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFlickAnim(FiveWay way) {
		SimpleRemoteArrow target = getArrow(way);
		if (target != null){
			target.flickAnimation();
            SoundEffect.PlaySound(0);
		}
	}

	/**
	 * {@inheritDoc}
	 * At the time of dragging start touch.
	 */
	@Override
	public void onDragAnimStart(FiveWay way) {
		SimpleRemoteArrow target = getArrow(way);
		if (target != null){
			target.dragAnimation();
            SoundEffect.PlaySound(0);
		}
	}

	/**
	 * Dragging end on TouchListener.
	 * Arrow transition to the normal state.
	 */
	@Override
	public void onDragAnimEnd(FiveWay way) {
		SimpleRemoteArrow target = getArrow(way);
		if (target != null){
			target.finishDragAnimation();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTapSideAnim(FiveWay way){
		SimpleRemoteArrow target = getArrow(way);
		if (target != null){
			target.tapAnimation();
            SoundEffect.PlaySound(2);
		}
	}

	/**
	 * Return the specified arrow.
	 * return the arrow link to the assigned the specified FiveWay state.
	 * @param way Arrow position to use BRAVIA sync side keys
	 */
	private SimpleRemoteArrow getArrow(FiveWay way) {

		// Returns null for CENTER or any other way, and the animation callbacks then do nothing.
		SimpleRemoteArrow ret = null;
		if (FiveWay.UP.equals(way)){
			ret = mUpTapZone;
		} else if (FiveWay.DOWN.equals(way)){
			ret = mDownTapZone;
		} else if (FiveWay.LEFT.equals(way)){
			ret = mLeftTapZone;
		} else if (FiveWay.RIGHT.equals(way)){
			ret = mRightTapZone;
		}
		return ret;
	}

	/**
	 * This method is executed once after certain resources.
	 */
	private void prepareTapAnimation(Context c){

		// add the dummy image to get the coloring center on animation
		mTapDummyItem = new ImageView(c);
		mTapDummyItem.setId(DUMMY_IMAGE_ID);

		// Both views are added after the inflated content, so the tap image is drawn on top.
		addView(mTapDummyItem);

		// add the image on center of ViewGroud
		mTapImage = new ImageView(c);
		mTapImage.setImageResource(R.drawable.ic_remote_simple_enter);
		mTapImage.setAlpha(0);
		addView(mTapImage);

		// AnimationListener for rest animation state
		mTapAnimation = new AnimationSet(true);
		mTapAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				mTapImage.setAlpha(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				mTapImage.setAlpha(255);
			}

		});

		//set Scale and Alpha animation to show animation of tap image
		ScaleAnimation scale = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, mTapSize / 2, mTapSize / 2);
		scale.setDuration(TAP_ANIMATION_TIME);
		mTapAnimation.addAnimation(scale);

		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(TAP_ANIMATION_TIME);
		mTapAnimation.addAnimation(alpha);

		// Set on the set after the children were added, so with AnimationSet(true) it applies to
		// both animations.
		mTapAnimation.setInterpolator(new DecelerateInterpolator());
	}

	/**
	 * Listener on Side Key view.
	 * on TouchEvent and dispatch to the implements controller with FiveWay mark.
	 */
	private class SideTouch implements OnTouchListener {
		private final FiveWay mWay;

		public SideTouch(FiveWay way){
			mWay = way;
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// Consumes the touch even without a controller so the arrow still receives the rest of
			// the gesture.
			boolean ret = true;
			if (mController != null){
				ret = mController.onSideTouchEvent(mWay, ev);
			}

			return ret;
		}
	}
}
