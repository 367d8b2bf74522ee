// A small stand-in for the kankan wheel library, written for the calls this app makes
// (SetTestParameter). It is not the library's code.
package kankan.wheel.widget;

/**
 * Told when the user taps an item of a {@link WheelView}. The wheel does not change its own
 * current item on a tap; the listener decides what the tap does.
 */
public interface OnWheelClickedListener {
	/** @param itemIndex the index of the tapped item in the wheel's adapter */
	void onItemClicked(WheelView wheel, int itemIndex);
}
