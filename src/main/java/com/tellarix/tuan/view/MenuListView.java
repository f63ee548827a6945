package com.tellarix.tuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

/**
 * The list of the type menu popup; the menu and back keys ask its listener to close the popup.
 */
public class MenuListView extends ListView {
	private onKeyMenuListener onKeyMenuListener;

	public interface onKeyMenuListener {
		void onKeyMenu();
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyMenuListener(onKeyMenuListener listener) {
		this.onKeyMenuListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
				&& onKeyMenuListener != null) {
			onKeyMenuListener.onKeyMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
