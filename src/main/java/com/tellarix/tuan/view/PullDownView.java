package com.tellarix.tuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellarix.tuan.R;

/**
 * A list with a header row and a footer row of its own. Pulling down at the top asks for a
 * refresh; tapping the footer, or a drag that ends with the footer in sight, asks for more.
 */
public class PullDownView extends LinearLayout {
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private ListView listView;
	private TextView headerText;
	private TextView footerText;
	private OnPullDownListener listener;
	private boolean hideHeader;
	private boolean showFooter = true;
	private boolean loadingMore;
	private float downY;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		listView = new ListView(context) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					downY = ev.getY();
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					pulled(ev.getY() - downY);
				}
				return super.onTouchEvent(ev);
			}
		};
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pulldown_header, null);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerText.setVisibility(View.GONE);
		View footer = inflater.inflate(R.layout.pulldown_footer, null);
		footerText = (TextView) footer.findViewById(R.id.pulldown_footer_text);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				more();
			}
		});
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footer, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void pulled(float distance) {
		if (!listView.canScrollVertically(-1) && distance > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density
				&& !hideHeader && listener != null) {
			showHeader();
			listener.onRefresh();
		} else if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
			more();
		}
	}

	private void more() {
		if (showFooter && !loadingMore && listener != null) {
			loadingMore = true;
			footerText.setText(R.string.loading);
			listener.onMore();
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the refreshing row, unless the header is hidden.
	 */
	public void showHeader() {
		if (!hideHeader) {
			headerText.setVisibility(View.VISIBLE);
		}
	}

	public void RefreshComplete() {
		headerText.setVisibility(View.GONE);
	}

	/**
	 * Hides the header row for good, and with it the pull-down refresh.
	 */
	public void setHideHeader() {
		hideHeader = true;
		headerText.setVisibility(View.GONE);
	}

	public void setShowFooter() {
		showFooter = true;
		footerText.setText(R.string.pulldown_more);
		footerText.setVisibility(View.VISIBLE);
	}

	public void setHideFooter() {
		showFooter = false;
		footerText.setVisibility(View.GONE);
	}

	/**
	 * The requested page has arrived: the footer can ask for more again.
	 */
	public void notifyDidMore() {
		loadingMore = false;
		footerText.setText(R.string.pulldown_more);
	}
}
