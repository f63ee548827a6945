package com.obsario.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obsario.view.wheel.adapter.WheelViewAdapter;

/**
 * A vertical wheel showing the current item in the middle of its visible items. Dragging up by
 * one item height moves to the next item, dragging down to the previous one.
 */
public class WheelView extends LinearLayout {
	private static final int ITEM_HEIGHT_DP = 36;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildViews();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		buildViews();
	}

	/**
	 * Out of range indexes are clamped to the first or last item.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		currentItem = Math.max(0, Math.min(index, count - 1));
		buildViews();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int itemHeight() {
		return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	private void buildViews() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
			View item = null;
			if (i >= 0 && i < viewAdapter.getItemsCount()) {
				item = viewAdapter.getItem(i, null, this);
			} else {
				item = viewAdapter.getEmptyItem(null, this);
			}
			if (item == null) {
				item = new View(getContext());
			}
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				lastY -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
		}
		return true;
	}
}
