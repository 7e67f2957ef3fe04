package floating;

/**
 * Told by OverlayView when the user lets go of a dragged view.
 */
public interface OverlayListener {

    /**
     * The drag ended at x, y (the window's top-left corner, in screen pixels, after snapping).
     * entered is true when the view was dropped on the trash.
     */
    void onPositionChanged(boolean entered, int x, int y);

    /**
     * The view was dropped on the trash and has been removed.
     */
    void onHideRequested();
}
