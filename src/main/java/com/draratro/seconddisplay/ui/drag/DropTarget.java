package com.draratro.seconddisplay.ui.drag;

/**
 * A view that can take what a {@link DragController} drags. The location and size methods are
 * those every View already has; the controller uses them to find the target under the finger.
 */
public interface DropTarget {
    /**
     * @param source where the drag started
     * @param dragInfo what is dragged
     * @return true if this target takes the drop
     */
    boolean acceptDrop(DragSource source, Object dragInfo);

    /**
     * Called when an accepted drag is released over this target.
     *
     * @param source where the drag started
     * @param dragInfo what is dragged
     */
    void onDrop(DragSource source, Object dragInfo);

    /**
     * These four match View's own methods, so a View subclass needs no code for them. The
     * controller also casts the target to View when a drop lands, so implementers must be Views.
     */
    void getLocationOnScreen(int[] outLocation);

    int getWidth();

    int getHeight();

    boolean isShown();
}
