/*
 * Binds group-buy deals to list rows: picture, remaining time split into day, hour, minute and
 * second, bought count, title, price shown through NumberView and original price text. Rows follow
 * the view-holder pattern, so views are looked up only when a row is inflated. The remaining time
 * is computed once per bind from getLeftTime, so the countdown text changes only when a row is
 * bound again.
 */
package com.tellarix.tuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsario.view.NumberView;
import com.tellarix.tuan.R;
import com.tellarix.tuan.entity.Groupon;
import com.tellarix.tuan.util.GrouponUtil;
import com.tellarix.tuan.util.TimeCountDown;
import com.tellarix.tuan.util.Tookit;

import java.util.ArrayList;
import java.util.List;

//团购商品适配器
public class GrouponAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the caller's list in the constructor, so changes made by the caller show after
	 * notifyDataSetChanged.
	 */
	private List<Groupon> groups = new ArrayList<Groupon>();

	public GrouponAdapter(Context context, List<Groupon> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Groupon getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Groupon groupon = groups.get(position);
		ViewHolder holder;
		// Views are looked up and price digit images set only when no recycled row is available;
		// recycled rows reuse the tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.groupon_item, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);
			holder.tv_min = (TextView) convertView.findViewById(R.id.tv_min);
			holder.tv_second = (TextView) convertView
					.findViewById(R.id.tv_second);
			holder.tv_buycount = (TextView) convertView
					.findViewById(R.id.tv_buycount);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price = (NumberView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_price.initDrawable(R.drawable.price_num0,
					R.drawable.price_num1, R.drawable.price_num2,
					R.drawable.price_num3, R.drawable.price_num4,
					R.drawable.price_num5, R.drawable.price_num6,
					R.drawable.price_num7, R.drawable.price_num8,
					R.drawable.price_num9, R.drawable.price_num_point);
			holder.tv_original_price = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Tookit.display(context, groupon.getSpic(), holder.iv_pic,
				R.drawable.default_image);

		// A new TimeCountDown is built on each bind, so the four fields below form one snapshot of
		// the remaining time.
		TimeCountDown countDown = new TimeCountDown(groupon.getLeftTime()
				);
		holder.tv_day.setText(countDown.getDay());
		holder.tv_hour.setText(countDown.getHour());
		holder.tv_min.setText(countDown.getMinute());
		holder.tv_second.setText(countDown.getSecond());
		// Appending "" turns the int into text, since setText(int) would treat the number as a
		// string resource id.
		holder.tv_buycount.setText(groupon.getCount()+"");
		holder.tv_title.setText(groupon.getTitle());
		// formatePrice turns the numeric price into the string that NumberView draws.
		String sPrice = GrouponUtil.formatePrice(groupon.getPrice());
		holder.tv_price.setNumber(sPrice);
		holder.tv_original_price.setText(" 原价:"
				+ "￥"
				+ GrouponUtil.formatePrice(groupon.getOriginalPrice()));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic;//团购图片
		TextView tv_day;//天
		TextView tv_hour;//小时
		TextView tv_min;//分钟
		TextView tv_second;//秒
		TextView tv_buycount;//已购买数量
		TextView tv_title;//标题
		NumberView tv_price;//价格
		TextView tv_original_price;//原价
	}
}
