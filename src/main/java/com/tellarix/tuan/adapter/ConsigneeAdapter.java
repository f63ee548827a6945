/*
 * Shows the user's saved delivery addresses and handles each row's delete and edit buttons. A
 * row's radio button is checked when its uid equals the uid of the application's last chosen
 * consignee. The adapter itself listens for both buttons and reads the Consignee from the view
 * tag. Edit opens ConsigneeSaveActivity in edit mode with the consignee as an extra, while delete
 * calls the address-update API and on success removes the item from the caller's list.
 */
package com.tellarix.tuan.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tellarix.tuan.ConsigneeSaveActivity;
import com.tellarix.tuan.R;
import com.tellarix.tuan.UApplication;
import com.tellarix.tuan.entity.Consignee;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.util.Tookit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 用户地址列表适配器
 */
public class ConsigneeAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity context;
	private UApplication application;
	/**
	 * Replaced by the caller's list in the constructor, so removals here also change that list.
	 */
	private List<Consignee> consignees = new ArrayList<Consignee>();

	public ConsigneeAdapter(Activity context, List<Consignee> consignees) {
		this.context = context;
		this.consignees = consignees;
		// The cast requires the hosting activity's Application to be a UApplication.
		this.application = (UApplication) context.getApplication();
	}

	@Override
	public int getCount() {
		return consignees.size();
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
		final Consignee consignee = consignees.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.consignee_item, null);
			holder.rb_postmethod = (RadioButton) convertView
					.findViewById(R.id.rb_postmethod);
			holder.tv_consignee_name = (TextView) convertView
					.findViewById(R.id.tv_consignee_name);
			holder.tv_consignee_address = (TextView) convertView
					.findViewById(R.id.tv_consignee_address);
			holder.tv_consignee_phone = (TextView) convertView
					.findViewById(R.id.tv_consignee_phone);
			holder.btn_delete = (Button) convertView
					.findViewById(R.id.btn_delete);
			holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// 判断是不是已经设置为选中的默认地址
		if (application.getLastConsignee() != null) {
			if (application.getLastConsignee().getUid()
					.equals(consignee.getUid())) {
				holder.rb_postmethod.setChecked(true);
			} else {
				holder.rb_postmethod.setChecked(false);
			}
		} else
			holder.rb_postmethod.setChecked(false);

		holder.tv_consignee_name.setText(consignee.getName());
		holder.tv_consignee_address.setText(consignee.getAddress());
		holder.tv_consignee_phone.setText(consignee.getPhone());

		// Both buttons carry the row's consignee as a tag and share this adapter as listener;
		// onClick tells them apart by view id.
		holder.btn_delete.setTag(consignee);
		holder.btn_delete.setOnClickListener(this);
		holder.btn_edit.setTag(consignee);
		holder.btn_edit.setOnClickListener(this);

		return convertView;
	}


	class ViewHolder {
		RadioButton rb_postmethod;
		TextView tv_consignee_name;
		TextView tv_consignee_address;
		TextView tv_consignee_phone;
		Button btn_delete;
		Button btn_edit;
	}

	@Override
	public void onClick(View v) {
		final Consignee consignee = (Consignee) v.getTag();
		// The two ids differ, so at most one of these branches runs per click.
		if (v.getId() == R.id.btn_delete) {
			delete(consignee);
		}
		if (v.getId() == R.id.btn_edit) {
			Intent intent = new Intent();
			intent.putExtra("model", ConsigneeSaveActivity.MODEL_EDIT);
			// putExtra accepts the consignee only because Consignee is Serializable or Parcelable.
			intent.putExtra("consignee", consignee);
			intent.setClass(context, ConsigneeSaveActivity.class);
			context.startActivity(intent);
		}
	}

	//删除收货地址
	private void delete(final Consignee consignee) {
		// Each delete builds its own client and progress dialog.
		FinalHttp fh = new FinalHttp();
		final ProgressDialog progressDialog = Tookit.createProgressDialog(
				context, R.string.loading);
		Map<String, String> params = new HashMap<String, String>();
		params.put("addressId", consignee.getUid());
		params.put("action", "delete");
		String url = ApiContans.getAPIUrl(ApiContans.API_CONSIGNEE_UPDATE, params);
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
					// The address leaves the list only on a successful reply; a failure or
					// rejection keeps it shown.
					consignees.remove(consignee);
					 notifyDataSetChanged();
				}
			}
		});
	}

}
