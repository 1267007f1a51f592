/*
 * Side-scrolling strip that builds one child per adapter item during layout, sizes each to a
 * square of the strip's height and shifts them all left by scrollOffset. A GestureDetector gets
 * every touch: drags change scrollOffset and request a new layout, and a single tap finds the
 * child under its x and passes it to performItemClick with its index and the adapter's id. Views
 * are not recycled, and there is no selection.
 */
package com.FentaVex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Lays its adapter's items out left to right, each as wide as the strip is high, scrolls them
 * sideways with a drag and reports a tapped item to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels scrolled from the left, kept by onScroll between 0 and content width minus view
	 * width, and 0 when all items fit.
	 */
	private int scrollOffset;
	private final GestureDetector gestures;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouchEvent return true, so the later move and up
				// events reach the detector.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				int contentWidth = getChildCount() * getHeight();
				// distanceX is positive when the finger moves left, which raises the offset.
				// Example: 5 items at height 100 on a 300-wide strip give content 500, so the
				// offset stays within 0 to 200.
				scrollOffset = Math.max(0, Math.min(scrollOffset + (int) distanceX, contentWidth - getWidth()));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child bounds already include the scroll offset, so the raw touch x is
					// compared to them directly.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						return performItemClick(child, i, adapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// With no children left, the next onLayout builds them from the new adapter.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// Children are rebuilt only when their count differs from the adapter's, so they are made
		// once and kept across scrolls.
		if (getChildCount() != adapter.getCount()) {
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				// convertView is null, so the adapter makes a new view for each item.
				addViewInLayout(adapter.getView(i, null, this), -1, generateDefaultLayoutParams(), true);
			}
		}
		int size = bottom - top;
		int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(spec, spec);
			// Example: index 2 at height 100 with offset 50 spans x 150 to 250.
			int x = i * size - scrollOffset;
			child.layout(x, 0, x + size, size);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}
}
