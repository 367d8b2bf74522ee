// A small stand-in for the kankan wheel library, written for the calls this app makes
// (SetTestParameter). It is not the library's code.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a {@link kankan.wheel.widget.WheelView}, shown as text (each item's toString()).
 */
public class ArrayWheelAdapter<T> {
	private static final int DEFAULT_TEXT_SIZE = 24;

	private final T[] items;
	private int textSize = DEFAULT_TEXT_SIZE;

	/**
	 * @param context accepted because the app's calls pass it; the wheel reads its own resources
	 * @param items the items, top to bottom; null is taken as an empty list
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	/** Sets the item text size, in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The item text size, in sp. Used by WheelView. */
	public int getTextSize() {
		return textSize;
	}

	/** The number of items. Used by WheelView. */
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** The text shown for an item ("" for a null item). Used by WheelView. */
	public CharSequence getItemText(int index) {
		// An index outside the items throws here; the library's adapter returns null.
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
