/*
 * Supplies the type-menu rows from the string array resource menu_date, which is read once in the
 * constructor. Each row inflates menu_itemliner and sets its text to the entry at that position.
 */
package com.tellarix.tuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellarix.tuan.R;

//团购类型菜单适配器：第0项为全部类型
public class Menu_Adapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public Menu_Adapter(Context context) {
		this.context = context;
		// Read once, so later resource changes are not seen by an adapter that already exists.
		this.items = context.getResources().getStringArray(R.array.menu_date);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids match the array order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_itemliner, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.menu_textView);
		tv.setText(items[position]);
		return convertView;
	}
}
