package com.obsario.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item view.
	 * 
	 * @param index
	 *            the item index
	 * @param cachedView
	 *            the old view for reusing if possible. Can be null
	 * @param parent
	 *            the parent views that item is attached to
	 * @return the wheel item text view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Gets a view that will be shown before the first and after the last items.
	 * In this case only first and last item will be half-faded. Could be null.
	 * 
	 * @param cachedView
	 *            the old view for reusing if possible. Can be null
	 * @param parent
	 *            the parent views that item is attached to
	 * @return the empty item view or null
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
