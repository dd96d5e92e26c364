// Small stand-in for the InteractivePlayerView library (co.mobiwise.library), written for this
// project, with only the members the app calls.
package co.mobiwise.library;

/** Told which action button (1, 2 or 3) of an {@link InteractivePlayerView} was tapped. */
public interface OnActionClickedListener {
    void onActionClicked(int id);
}
