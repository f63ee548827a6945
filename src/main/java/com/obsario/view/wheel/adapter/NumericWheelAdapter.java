/*
 * Maps wheel positions to a fixed range of whole numbers, building one centred text view per item
 * for WheelView. The range is set only by the constructor, so the count never changes and there is
 * nothing to report to observers.
 */
package com.obsario.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items for the whole numbers from minValue to maxValue; index 0 is minValue.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private Context context;
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: a range of 1 to 12 gives 12 items, and a range of 5 to 5 gives
		// one.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// A new TextView is built on every call; cachedView is ignored.
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(20);
		// The index is added to minValue, so with minValue 1 index 2 shows "3".
		view.setText(String.valueOf(minValue + index));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// Returning null makes WheelView fill padding rows with a plain empty View.
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
