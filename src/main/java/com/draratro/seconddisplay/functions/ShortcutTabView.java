package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.draratro.seconddisplay.common.activitylog.ExecuteType;
import com.draratro.seconddisplay.ui.drag.DragController;
import com.draratro.seconddisplay.ui.drag.DragSource;
import com.draratro.seconddisplay.ui.drag.DropTarget;

/**
 * One tab of the {@link ShortcutBar} (root of layout shortcut_tab). Outside edit mode a click runs
 * its function; in edit mode a touch starts dragging it, and a function dropped on it takes its
 * place. An empty tab (no function item) refuses drops.
 */
class ShortcutTabView extends FrameLayout implements DragSource, DropTarget, View.OnClickListener {
    private FunctionItem mFunctionItem;
    private ShortcutBar mShortcutBar;
    private DragController mDragController;

    public ShortcutTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    void setFunctionItem(FunctionItem functionItem) {
        mFunctionItem = functionItem;
    }

    void setShortcutBar(ShortcutBar shortcutBar) {
        mShortcutBar = shortcutBar;
    }

    @Override
    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag starts on touch-down only in edit mode and only for a tab holding a function. The
        // event still goes to super, so click handling sees it too. The bar and the drag
        // controller must be set before the first touch, since neither is checked for null.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mFunctionItem != null
                && mShortcutBar.isEditMode()) {
            // Same drag action as EditFunctionFragment uses.
            mDragController.startDrag(this, this, mFunctionItem, 1);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // In edit mode a click does nothing, because the touch has already started a drag.
        if (mFunctionItem == null || mShortcutBar.isEditMode()) {
            return;
        }
        FunctionListener listener = mFunctionItem.getListener();
        if (listener != null) {
            listener.onFunctionSelected(ExecuteType.shortcut);
        }
    }

    @Override
    public boolean acceptDrop(DragSource source, Object dragInfo) {
        // Only FunctionItem payloads are taken, which is what makes the cast in onDrop hold.
        return mFunctionItem != null && dragInfo instanceof FunctionItem;
    }

    @Override
    public void onDrop(DragSource source, Object dragInfo) {
        // The bar replaces this tab's function with the dropped one.
        mShortcutBar.replaceTab(mFunctionItem, (FunctionItem)dragInfo);
    }

    /**
     * Nothing is done when a drag from this tab ends, whether or not it was dropped.
     */
    @Override
    public void onDropCompleted(View target, boolean success) {
    }
}
