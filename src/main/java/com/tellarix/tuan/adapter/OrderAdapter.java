/*
 * Binds a list of PayOrder objects to list rows and shows each order's number, formatted time,
 * amount and paid or unpaid status. Tapping a row's pay button opens Pay2Activity with that row's
 * order. getView inflates order_item only for new rows and caches the row's views in a ViewHolder.
 * The adapter itself is the click listener for every pay button, and it finds the order through
 * the tag that getView stores on the button.
 */
package com.tellarix.tuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tellarix.tuan.Pay2Activity;
import com.tellarix.tuan.R;
import com.tellarix.tuan.entity.PayOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
	/**
	 * The constructor keeps the caller's list itself, so getCount and getView read whatever that
	 * list holds when they run.
	 */
	private List<PayOrder> orders = new ArrayList<PayOrder>();

	public OrderAdapter(Context context, List<PayOrder> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayOrder order = orders.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item, null);
			holder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
			holder.tv_orderDate = (TextView) convertView
					.findViewById(R.id.tv_orderDate);
			holder.tv_account = (TextView) convertView
					.findViewById(R.id.tv_account);
			holder.tv_status =  (TextView) convertView.findViewById(R.id.tv_status);
			holder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
			// One listener serves all rows; the order to pay is read later from the button's tag
			// rather than captured here, so recycled rows stay correct.
			holder.btn_pay.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must point at the order currently shown
		holder.btn_pay.setTag(order);
		holder.tv_orderId.setText("订单号： " + order.getOrderId());
		holder.tv_orderDate.setText(formatDate(order.getTime()));
		String status;
		// Only status 1 is shown as paid; every other value, 0 included, is shown as unpaid.
		if(order.getStatus()==1){
		    status = "已支付";
		}else{
		    status = "未支付";
		}
		holder.tv_status.setText("订单状态："+status);
		holder.tv_account.setText(order.getAmount());
		// Visibility is set in both branches because a recycled row may still carry the previous
		// order's state; the button shows only for status 0.
		if (order.getStatus() == 0) {
			holder.btn_pay.setVisibility(View.VISIBLE);
		} else {
			holder.btn_pay.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the PayOrder set in getView, and a button with no tag does nothing. The order
		// is passed under the extra key "order".
		PayOrder order = (PayOrder) v.getTag();
		if (order != null) {
			Intent intent = new Intent();
			intent.putExtra("order", order);
			intent.setClass(context, Pay2Activity.class);
			context.startActivity(intent);
		}
	}

	class ViewHolder {
		TextView tv_orderId;
		TextView tv_orderDate; // 下单日期
		TextView tv_account;
		Button btn_pay;
		TextView tv_status;
	}
	
	/**
	 * Treats time as milliseconds since the epoch and formats it in the device's time zone, using
	 * a new formatter on each call.
	 */
	private String formatDate(long time) {
        Log.e("========>", "=========>time= "+time);
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd  HH:mm");
        return sdf.format(date);
    }
}
