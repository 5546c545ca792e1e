/*
 * Shows the device's movable functions in a grid from which the user drags items onto the shortcut
 * bar. The grid's FunctionAdapter calls onInflateView for each cell, which makes this fragment the
 * cell's touch listener. A touch-down then starts a drag on the shortcut bar's DragController,
 * carrying the touched FunctionItem. The bar is switched into edit mode while the fragment is
 * resumed and back out when it pauses.
 */
package com.draratro.seconddisplay.functions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.GridView;

import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.ui.drag.DragController;
import com.draratro.seconddisplay.ui.drag.DragLayer;
import com.draratro.seconddisplay.ui.drag.DragSource;

public class EditFunctionFragment extends FunctionFragment implements OnTouchListener, FunctionAdapter.ViewInflateListener, DragSource {
    private GridView mFunctionGridView;
    private FunctionList mFunctionList;
    private ShortcutBar mShortcutBar;
    private DragController mDragController;
    /**
     * True only for an instance built with a list and a bar; the no-argument instance has null
     * fields, so every lifecycle step skips them.
     */
    private boolean mActive;

    public EditFunctionFragment() {
    }

    public EditFunctionFragment(FunctionList list, ShortcutBar bar) {
        // Items with a fixed position are left out, so the grid positions index this filtered list
        // rather than the input list.
        mFunctionList = new FunctionList();
        for (FunctionItem item : list) {
            // hidden items with fixed position
            if (!item.isPositionFixed()) {
                mFunctionList.add(item);
            }
        }
        mShortcutBar = bar;
        mActive = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActive) {
            mShortcutBar.setEditMode(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mActive) {
            mShortcutBar.setEditMode(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.edit_function, container, false);

        if (mActive) {
            // The drag layer is given the shortcut bar's own controller, so a drag that starts in
            // the grid can be dropped on the bar.
            mDragController = mShortcutBar.getDragController();

            DragLayer dragLayer = (DragLayer)v.findViewById(R.id.drag_layer);
            dragLayer.setDragController(mDragController);

            mFunctionGridView = (GridView) v.findViewById(R.id.function_grid_view);
            if (mFunctionList != null) {
                mFunctionGridView.setAdapter(new FunctionAdapter(
                        getActivity(), mFunctionList, R.layout.function_grid_item, this));
            }
        }
        return v;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and other handlers still receive it.
        int action = event.getAction();
        switch (action) {
        // With a first visible position of 8 and a touched child at index 2, the dragged item is
        // the list item at position 10.
        case MotionEvent.ACTION_DOWN:
            // The child index is offset by the first visible position to get the list index.
            mDragController.startDrag(v, this, mFunctionList.get(
                    mFunctionGridView.getFirstVisiblePosition() + mFunctionGridView.indexOfChild(v)),
                    1);
            break;
        }
        return false;
    }

    @Override
    public void onInflateView(View v) {
        // Each inflated grid cell is routed to onTouch above.
        v.setOnTouchListener(this);
    }

    @Override
    public void setDragController(DragController dragger) {
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
    }
}
