/*
 * Lists orders in a pull-to-refresh list. Each resume or pull-down fetches page 1, replaces the
 * list and wraps it in a new adapter, resetting pageNo to 1. A load-more request asks for page
 * pageNo + 1, appends the results and advances pageNo only when that page is non-empty. Both
 * requests show the list header when they start and signal the PullDownView through the base
 * activity's helpers when they end.
 */
package com.tellarix.tuan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tellarix.tuan.adapter.OrderAdapter;
import com.tellarix.tuan.entity.PayOrder;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.view.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class OrdersActivity extends BaseActivity implements View.OnClickListener,
		PullDownView.OnPullDownListener {
	private ListView listView;
	private PullDownView pullListView;
	@ViewInject(id = R.id.btn_back)
	private Button btn_back;
	private OrderAdapter orderAdapter;
	/**
	 * Replaced on each refresh; loadMore appends to whichever list is current.
	 */
	private List<PayOrder> orders = new ArrayList<PayOrder>();
	private FinalHttp fh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders);
		fh = new FinalHttp();
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	private void refreshData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageStart", "1");
		String url = ApiContans.getAPIUrl(ApiContans.API_ORDER_LIST, params);
		fh.get(url, new AjaxCallBack<String>() {
			public void onStart() {
				super.onStart();
				pullListView.showHeader();
			};

			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				noticeRefreshFinished(pullListView);
			};

			public void onSuccess(String t) {
				super.onSuccess(t);
				noticeRefreshFinished(pullListView);
				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					// A new list is taken from the reply, and buildData builds a fresh adapter
					// around it.
					orders = PayOrder.list(data.getData());
					buildData();
				}
			};
		});
	}

	private void loadMore() {
		Map<String, String> params = new HashMap<String, String>();
		// After a refresh pageNo is 1, so the first load-more asks for page 2.
		params.put("pageStart", (pageNo + 1) + "");
		String url = ApiContans.getAPIUrl(ApiContans.API_ORDER_LIST, params);
		fh.get(url, new AjaxCallBack<String>() {
			public void onStart() {
				super.onStart();
				pullListView.showHeader();
			};

			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				noticeLoadMoreFinished(pullListView);
			};

			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					List<PayOrder> moreOrders = PayOrder.list(data.getData());
					// An empty page leaves pageNo unchanged, so the same page is requested again
					// next time.
					if (moreOrders.size() > 0) {
						pageNo++;
						orders.addAll(moreOrders);
					}
				}
				// Unlike refresh, completion is signalled after the data is merged, both on
				// success and on a failure reported by the server.
				noticeLoadMoreFinished(pullListView);
			};
		});
	}

	private void buildData() {
		pageNo = 1;
		orderAdapter = new OrderAdapter(this, orders);
		buildPullHandler(orderAdapter);
		listView.setAdapter(orderAdapter);
	}

	private void initView() {
		pullListView = (PullDownView) findViewById(R.id.pullListView);
		listView = pullListView.getListView();
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		// Items are separated by a transparent gap of 20 pixels.
		listView.setDividerHeight(20);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		pullListView.setOnPullDownListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == btn_back) {
			finish();
		}

	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onMore() {
		loadMore();
	}
}
