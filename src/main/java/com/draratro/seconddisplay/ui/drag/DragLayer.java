package com.draratro.seconddisplay.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame that hands its touches to a {@link DragController} while a drag runs, so the finger keeps
 * moving the drag after it has started in one of the children.
 */
public class DragLayer extends FrameLayout {
    private DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the controller that gets the touches while dragging.
     *
     * @param controller the drag controller
     */
    public void setDragController(DragController controller) {
        // With null the layer is a plain frame.
        mDragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event, the down too, goes to the controller, which records the down before a drag
        // starts. Children keep the touch until a drag runs.
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.onTouchEvent(ev)) {
            return true;
        }
        // Touches outside a drag get the frame's usual handling.
        return super.onTouchEvent(ev);
    }
}
