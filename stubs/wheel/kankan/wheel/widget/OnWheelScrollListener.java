// A small stand-in for the kankan wheel library, written for the calls this app makes
// (SetTestParameter). It is not the library's code.
package kankan.wheel.widget;

/** Told when the user starts dragging a {@link WheelView} and when the drag has picked an item. */
public interface OnWheelScrollListener {
	/** A drag has begun (the finger moved past the touch slop). */
	void onScrollingStarted(WheelView wheel);

	/** The drag has ended; {@link WheelView#getCurrentItem()} already returns the picked item. */
	void onScrollingFinished(WheelView wheel);
}
