// A small stand-in for the kankan wheel library, written for the calls this app makes
// (SetTestParameter). It is not the library's code.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.R;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical wheel that shows the adapter's items as text: the current item in the middle, on
 * the selection band, and its neighbours above and below. The view shows five rows, so a row is
 * a fifth of the view's height.
 * <p>
 * Dragging moves the items with the finger; when the finger lifts, the item nearest the middle
 * becomes the current item. A drag fires {@link OnWheelScrollListener#onScrollingStarted} once
 * the finger has moved past the touch slop, and {@link OnWheelScrollListener#onScrollingFinished}
 * after the pick. A tap (the finger lifts without moving past the touch slop) fires
 * {@link OnWheelClickedListener#onItemClicked} for the item under the finger and leaves the
 * current item alone.
 */
public class WheelView extends View {
	/**
	 * Always five rows in this stub; the library's wheel also defaults to five, but
	 * setVisibleItems can change it there.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_TEXT_SIZE = 24;

	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable wheelBg;
	private final Drawable wheelVal;
	private final int touchSlop;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private float downY;
	private float dragOffset;	// how far the finger has dragged the items, in pixels (down is positive)
	private boolean dragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wheelBg = context.getDrawable(R.drawable.wheel_bg);
		wheelVal = context.getDrawable(R.drawable.wheel_val);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setColor(0xFF263238);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Sets the items. The current item is kept, moved into the new range if needed. */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = clamp(currentItem);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Shows the item at index, clamped to the item range. Fires no listener. */
	public void setCurrentItem(int index) {
		// An index out of range is clamped here; the library's non-cyclic wheel ignores such an
		// index and keeps its current item.
		currentItem = clamp(index);
		invalidate();
	}

	/**
	 * Same as {@link #setCurrentItem(int)}, but an animated move to another item scrolls the
	 * wheel there, so the scrolling listeners hear it start and finish.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (!animated || clamp(index) == currentItem) {
			setCurrentItem(index);
			return;
		}
		// Both listener calls come at once, before this method returns; the library animates the
		// scroll and reports the finish when the animation ends.
		for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
		setCurrentItem(index);
		for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int clamp(int index) {
		return Math.max(0, Math.min(index, itemsCount() - 1));
	}

	private float textSizePx() {
		int sp = adapter == null ? DEFAULT_TEXT_SIZE : adapter.getTextSize();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	/** A row is a fifth of the height; before layout, twice the text size. */
	private float itemHeight() {
		return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : textSizePx() * 2;
	}

	/** The (fractional) item index shown in the middle, following a drag. */
	private float shownPosition() {
		float position = currentItem - dragOffset / itemHeight();
		return Math.max(0, Math.min(position, itemsCount() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = Math.round(textSizePx() * 2 * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float centerY = getHeight() / 2f;
		float rowHeight = itemHeight();
		if (wheelBg != null) {
			wheelBg.setBounds(0, 0, width, getHeight());
			wheelBg.draw(canvas);
		}

		float position = shownPosition();
		float textSize = textSizePx();
		float room = width - getPaddingLeft() - getPaddingRight();
		int first = Math.max(0, (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1);
		int last = Math.min(itemsCount() - 1, (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1);
		for (int i = first; i <= last; i++) {
			String text = adapter.getItemText(i).toString();
			textPaint.setTextSize(textSize);
			float textWidth = textPaint.measureText(text);
			if (room > 0 && textWidth > room) {
				textPaint.setTextSize(textSize * room / textWidth);	// shrink a long item to fit
			}
			float distance = Math.min(1f, Math.abs(i - position) / (VISIBLE_ITEMS / 2f));
			textPaint.setAlpha(Math.round(255 * (1f - 0.6f * distance)));	// dim the far items
			Paint.FontMetrics metrics = textPaint.getFontMetrics();
			float y = centerY + (i - position) * rowHeight - (metrics.ascent + metrics.descent) / 2f;
			canvas.drawText(text, getPaddingLeft() + room / 2f, y, textPaint);
		}

		if (wheelVal != null) {
			wheelVal.setBounds(0, Math.round(centerY - rowHeight / 2), width, Math.round(centerY + rowHeight / 2));
			wheelVal.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			dragOffset = 0;
			dragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			dragTo(y);
			break;

		case MotionEvent.ACTION_UP:
			dragTo(y);
			if (dragging) {
				currentItem = clamp(Math.round(shownPosition()));	// the item nearest the middle
				endDrag();
			} else {
				performClick();
				int index = currentItem + Math.round((y - getHeight() / 2f) / itemHeight());
				if (index >= 0 && index < itemsCount()) {
					for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
						listener.onItemClicked(this, index);
					}
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				endDrag();	// no pick: the current item stays
			}
			break;

		default:
			break;
		}
		return true;
	}

	/** Starts a drag once the finger has moved past the touch slop, and follows the finger. */
	private void dragTo(float y) {
		if (!dragging && Math.abs(y - downY) > touchSlop) {
			dragging = true;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
		if (dragging) {
			dragOffset = y - downY;
			invalidate();
		}
	}

	private void endDrag() {
		dragging = false;
		dragOffset = 0;
		invalidate();
		for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}
}
