/*
 * Binds cart group-buy items to list rows and lets the user delete an item or change its quantity
 * through the cart-update API. The list passed to the constructor is the caller's own list and is
 * changed in place only after a successful server reply, after which the adapter refreshes and
 * calls setPrice on the host, so context must be a CartGrouponsActivity. The model field switches
 * between default and edit modes, and getView shows each row's delete button only in edit mode.
 * One FinalHttp client and one progress dialog, both made in the constructor, serve every request.
 */
package com.tellarix.tuan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsario.view.NumberView;
import com.tellarix.tuan.CartGrouponsActivity;
import com.tellarix.tuan.R;
import com.tellarix.tuan.entity.CartGroupon;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.GrouponUtil;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.util.Tookit;
import com.tellarix.tuan.view.NumberDialog;
import com.tellarix.tuan.view.OnNumberChooseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

//购物车团购商品适配器
public class CartGrouponAdapter extends BaseAdapter {
	// 一般模式
	public static final int MODEL_DEFAULT = 0;
	// 编辑模式
	public static final int MODEL_EDIT = 1;

	/**
	 * A quantity change is accepted only when the reply is successful and its info text equals
	 * this exact string; any other info is treated as a rejection and shown as a toast.
	 */
	public static final String SUCESS_INFO = "更新购物车成功";
	private LayoutInflater inflater;
	private Activity context;
	/**
	 * Replaced by the caller's list in the constructor, so removals here also change that list.
	 */
	private List<CartGroupon> groupons = new ArrayList<CartGroupon>();
	/**
	 * Starts in default mode, so delete buttons stay hidden until changeModel is called.
	 */
	private int model = MODEL_DEFAULT;
	private FinalHttp fh;
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt on each delete request; the field only holds the latest builder.
	 */
	private AlertDialog.Builder alertDialog;

	public CartGrouponAdapter(Activity context, List<CartGroupon> groupons) {
		this.context = context;
		this.groupons = groupons;
		inflater = LayoutInflater.from(context);
		progressDialog = Tookit.createProgressDialog(context,
				R.string.loading);
		this.fh = new FinalHttp();
	}

	@Override
	public int getCount() {
		return groupons.size();
	}

	@Override
	public CartGroupon getItem(int position) {
		return groupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartGroupon groupon = groupons.get(position);
		ViewHolder holder;
		// A holder is created only when a row is inflated; recycled rows reuse the tagged holder,
		// so visibility, tags and listeners below must be set again for every position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cart_groupons_item, null);
			holder.iv_lpic = (ImageView) convertView.findViewById(R.id.iv_lpic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.nv_price = (NumberView) convertView
					.findViewById(R.id.nv_price);
			holder.tv_original_price = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_cartcount);
			holder.btn_editmodel = (Button) convertView
					.findViewById(R.id.btn_editmodel);
			// 初始化图片
			holder.nv_price.initDrawable(R.drawable.cart_num0,
					R.drawable.cart_num1, R.drawable.cart_num2,
					R.drawable.cart_num3, R.drawable.cart_num4,
					R.drawable.cart_num5, R.drawable.cart_num6,
					R.drawable.cart_num7, R.drawable.cart_num8,
					R.drawable.cart_num9, R.drawable.cart_num_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still show the other
		// mode's state.
		if (model == MODEL_DEFAULT) {
			holder.btn_editmodel.setVisibility(View.GONE);
		} else {
			holder.btn_editmodel.setVisibility(View.VISIBLE);
		}
		//设置删除
		holder.btn_editmodel.setTag(groupon);
		holder.btn_editmodel.setOnClickListener(new DeleteClieckListener());
		Tookit.display(context, groupon.getPicL(), holder.iv_lpic,
				R.drawable.gif_loading);
		holder.tv_title.setText(groupon.getTitle());
		String sPrice = GrouponUtil.formatePrice(groupon.getPrice());
		holder.nv_price.setNumber(sPrice);
		holder.tv_original_price.setText("原价:"
				+ "￥"
				+ GrouponUtil.formatePrice(groupon.getOriginalPrice()));
		// Appending "" turns the int into text, since setText(int) would treat the number as a
		// string resource id.
		holder.tv_count.setText(groupon.getCount()+"");
		//设置更新购买数量
		holder.tv_count.setTag(groupon);
		holder.tv_count.setOnClickListener(new CountClickListener());
		return convertView;
	}

	class ViewHolder {
		// 图片
		ImageView iv_lpic;
		// 标题
		TextView tv_title;
		// 价格
		NumberView nv_price;
		// 原价
		TextView tv_original_price;
		// 数量
		TextView tv_count;
		// 删除按钮
		Button btn_editmodel;
	}

	/**
	 * Returns the new mode so the caller can update its own controls; from MODEL_DEFAULT (0) it
	 * returns MODEL_EDIT (1).
	 */
	public int changeModel() {
		if (model == MODEL_DEFAULT) {
			model = MODEL_EDIT;
		} else {
			model = MODEL_DEFAULT;
		}
		notifyDataSetChanged();
		return model;
	}
	
	// 删除商品事件监听
	class DeleteClieckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is set in getView; the null check skips a button that was never bound.
			final CartGroupon groupon = (CartGroupon) v.getTag();
			if (groupon != null) {
				deleteGroupon(groupon, (Button) v);
			}
		}
	}

	// 购买数量监听
	class CountClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			CartGroupon groupon = (CartGroupon) v.getTag();
			if (groupon != null) {
				updateCount(groupon);
			}
		}
	}

	// 删除商品
	private void deleteGroupon(final CartGroupon groupon,final Button deleteButton) {
		// The pressed background marks the row while the dialog is open; the cancel button
		// restores the normal background.
		deleteButton.setBackgroundResource(R.drawable.choosemodel_pressed);
		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(R.string.prompting_title);
		alertDialog.setMessage("确定要将该商品移出购物车吗？");
		alertDialog.setPositiveButton(R.string.btn_text_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The confirm dialog is closed before the request starts, so the progress
						// dialog appears on its own.
						dialog.cancel();
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", Client.userId);
						params.put("type", "1");
						params.put("pId", groupon.getUid());
						// Removal goes through the same cart-update endpoint as a quantity change,
						// with gCount "all" in place of a number.
						params.put("gCount", "all");
						String url = ApiContans.getAPIUrl(
								ApiContans.API_CART_UPDATE, params);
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
							public void onSuccess(String t) {
								super.onSuccess(t);
								progressDialog.dismiss();
								HttpData data = new HttpData(t);
								if (data.isSucess()) {
									// remove(Object) drops the first element equal to this item;
									// on a non-success reply or a network failure the item stays
									// in the list.
									groupons.remove(groupon);
									notifyDataSetChanged();
									((CartGrouponsActivity) context).setPrice();// 刷新价格
								}
							}
						});
					}
				});
			alertDialog.setNegativeButton(R.string.btn_text_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							deleteButton.setBackgroundResource(R.drawable.choosemodel);
						}
					});
			alertDialog.create();
			alertDialog.show();
	}

	// 更新购买数量
	private void updateCount(final CartGroupon groupon) {
		NumberDialog numberDialog = new NumberDialog(context,
				R.style.dialog, groupon.getCount());
		numberDialog.setOnNumberChooseListener(new OnNumberChooseListener() {
			@Override
			public void onChoose(int number) {
				// No request is sent when the chosen number equals the current one; e.g. count 2
				// and choice 2 does nothing.
				if (number != groupon.getCount()) {
					motifyGrouponCount(groupon, number);
				}
			}
		});
		numberDialog.show();
	}

	// 修改商品购买数量
	private void motifyGrouponCount(final CartGroupon groupon, final int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Client.userId);
		params.put("type", "1");
		params.put("pId", groupon.getUid());
		params.put("gCount", count + "");
		String url = ApiContans.getAPIUrl(ApiContans.API_CART_UPDATE, params);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.show();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// A network failure only closes the dialog and leaves the count and the row
				// untouched.
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				HttpData data = new HttpData(t);
				if (data.isSucess() && SUCESS_INFO.equals(data.getInfo())) {
					// The local count changes only after the server confirms, so a rejected update
					// keeps the old number.
					groupon.setCount(count);
					notifyDataSetChanged();
					((CartGrouponsActivity) context).setPrice();// 刷新价格
				}else{
					// The row is redrawn with its unchanged count, and a toast is shown only when
					// the reply carries info text.
					notifyDataSetChanged();
					if (data.getInfo() != null) {
						Tookit.showToast(context, data.getInfo());
					}
				}

			}
		});
	}
}
