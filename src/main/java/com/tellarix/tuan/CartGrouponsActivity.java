/*
 * Shows the user's cart. On create it requests the cart list for Client.userId over HTTP and
 * parses the reply into CartGroupon items. It then either fills the list with a total count and
 * price or switches to an empty state. buildData and displayEmpty are the two screen states, and
 * setPrice moves from the first to the second when the list is empty. The buttons go back, open
 * the order detail screen, toggle the adapter's edit mode, or return to the groupon list and close
 * this screen.
 */
package com.tellarix.tuan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellarix.tuan.adapter.CartGrouponAdapter;
import com.tellarix.tuan.entity.CartGroupon;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.GrouponUtil;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.util.Tookit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class CartGrouponsActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.btn_back)
	private Button btn_back;
	@ViewInject(id = R.id.listView)
	private ListView listView;
	@ViewInject(id = R.id.ll_empty)
	private View ll_empty;
	@ViewInject(id = R.id.btn_delete)
	private Button btn_delete;
	@ViewInject(id = R.id.btn_returnGroupons)
	private Button btn_returnGroupons;
	@ViewInject(id = R.id.btn_settleAccounts)
	private Button btn_settleAccounts;
	@ViewInject(id = R.id.total_cost)
	private TextView total_cost;
	@ViewInject(id = R.id.tv_groupon_count)
	private TextView tv_totalCount;
	/**
	 * Mirrors the adapter's mode. It stays MODEL_DEFAULT until changeModel runs with an adapter
	 * present.
	 */
	protected int model = MODEL_DEFAULT;
	private List<CartGroupon> groupons = new ArrayList<CartGroupon>();

	private CartGrouponAdapter adapter = null;
	/**
	 * The screen's own dialog, shown and hidden by the request callbacks rather than by
	 * BaseActivity's showProgress.
	 */
	private ProgressDialog progressDialog;
	public final static int MODEL_DEFAULT = 0;
	public final static int MODEL_EDIT = 1;
	private String url;
	private FinalHttp fh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_groupons);
		progressDialog = Tookit.createProgressDialog(this, R.string.loading);
		fh = new FinalHttp();
		setListener();
		refreshData();
	}

	private void refreshData() {
		Map<String, String> params = new HashMap<String, String>();
		// Concatenation turns the user id into text for the query parameters.
		params.put("uid", Client.userId + "");
		url = ApiContans.getAPIUrl(ApiContans.API_CART_LIST, params);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.show();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				progressDialog.dismiss();
				HttpData data = new HttpData(content);
				// A reply that HttpData does not mark as successful shows the empty state, with no
				// error message.
				if (data.isSucess()) {
					groupons = CartGroupon.parse(data.getData());
					buildData();
				} else {
					displayEmpty();
				}
			}
		});
	}

	private void buildData() {
		// A null parse result goes to the empty state. An empty list still goes through here, and
		// setPrice then shows the empty state and disables the settle button.
		if (groupons != null) {
			tv_totalCount.setText(groupons.size() + "");
			btn_settleAccounts.setBackgroundResource(R.drawable.cart_btn_settle_accounts);
			btn_settleAccounts.setEnabled(true);
			adapter = new CartGrouponAdapter(this, groupons);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
			// Must come last, so setPrice's empty-list path can gray the button out and show the
			// empty state again.
			setPrice();
		} else {
			displayEmpty();
		}
	}

	private void displayEmpty() {
		// Resets both counters to zero and disables settling, so an empty cart cannot move on to
		// the order screen.
		total_cost.setText("0");
		tv_totalCount.setText("0");
		btn_settleAccounts
				.setBackgroundResource(R.drawable.cart_btn_settle_accounts_gray);
		btn_settleAccounts.setEnabled(false);
		listView.setVisibility(View.GONE);
		ll_empty.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_returnGroupons.setOnClickListener(this);
		btn_settleAccounts.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and return both finish this screen, and return first opens the groupon list.
		if (btn_back == v) {
			finish();
		}
		if (btn_settleAccounts == v) {
			Tookit.startActivity(this, OrderDetailActivity.class);
		}
		if (btn_delete == v) {
			changeModel();
		}
		if (btn_returnGroupons == v) {
			Tookit.startActivity(this, GrouponsActivity.class);
			finish();
		}
	}

	/**
	 * Returns the current mode. Without an adapter, as before the cart has loaded, it returns the
	 * stored value unchanged.
	 */
	public int changeModel() {
		if (adapter != null) {
			model = adapter.changeModel();
		}
		return model;
	}

	public void setPrice() {
		// Totals count times price using GrouponUtil's string arithmetic. For example, two items
		// at 3.5 and one at 10 give 2×3.5 + 1×10 = 17 before formatting.
		if (groupons.size() > 0) {
			String totalCost = "0";
			for (CartGroupon cg : groupons) {
				// Each product is turned back into a string with "" + so it can be added to the
				// running total, which starts at "0".
				totalCost = ""
						+ GrouponUtil.add(totalCost,
								"" + GrouponUtil.multiply(cg.getCount()+"", cg.getPrice()));

			}
			total_cost.setText(GrouponUtil.formatePrice(totalCost));
		} else {
			displayEmpty();
		}

	}
}
