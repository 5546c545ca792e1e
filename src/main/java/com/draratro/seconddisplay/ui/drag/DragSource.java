package com.draratro.seconddisplay.ui.drag;

import android.view.View;

/**
 * Interface definition for a callback to be invoked by a {@link DragController}
 * for handling drag-and-drop operations.
 */
public interface DragSource {
    /**
     * Sets the {@link DragController}.
     *
     * @param dragController
     */
    void setDragController(DragController dragController);

    /**
     * This method will be called to notify the source object of the drop location.
     * The source object may use this as a trigger to initiate the exit animation.
     *
     * @param target the view in which the dragged object was dropped
     * @param success true if the drop was a success, false if otherwise
     */
    void onDropCompleted(View target, boolean success);
}
