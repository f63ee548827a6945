/*
 * Shows a checkout screen built from the order-detail response: the chosen consignee, the groupon
 * items, a radio list of delivery options, the cost totals, and a choice of Alipay or cash on
 * delivery. Each onResume redraws the consignee from the application-wide last consignee and then
 * re-fetches the detail for the current user id. buildData then stores the consignees back into
 * the application and rebuilds the item and delivery views. Radio selections update payMethod and
 * postMethod, and confirm creates the order once before paying, or pays directly if an order
 * already exists. Paying forwards to the Alipay screen or, for cash on delivery, to the success
 * screen, and then closes this one.
 */
package com.tellarix.tuan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellarix.tuan.entity.Consignee;
import com.tellarix.tuan.entity.OrderDetail;
import com.tellarix.tuan.entity.OrderGroupon;
import com.tellarix.tuan.entity.OrderInfo;
import com.tellarix.tuan.entity.OrderPostMethod;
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

/**
 * @Description: 订单详情
 **/
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	@ViewInject(id = R.id.tv_consignee_name)
	private TextView tv_consignee_name;

	@ViewInject(id = R.id.tv_consignee_address)
	private TextView tv_consignee_address;

	@ViewInject(id = R.id.tv_consignee_phone)
	private TextView tv_consignee_phone;

	@ViewInject(id = R.id.consignee_info_container)
	private View consignee_info_container;

	@ViewInject(id = R.id.consignee_empty_info)
	private TextView consignee_empty_info;

	@ViewInject(id = R.id.tv_order_postfee)
	private TextView tv_order_postfee;

	@ViewInject(id = R.id.tv_order_balance)
	private TextView tv_order_balance;

	@ViewInject(id = R.id.tv_order_totalcost)
	private TextView tv_order_totalcost;

	@ViewInject(id = R.id.tv_order_account)
	private TextView tv_order_account;

	@ViewInject(id = R.id.btn_confirm)
	private Button btn_confirm;

	@ViewInject(id = R.id.consignee_containner)
	private View consignee_containner;

	@ViewInject(id = R.id.btn_back)
	private Button btn_back;

	@ViewInject(id = R.id.order_groupon_container)
	private LinearLayout order_groupon_container;

	// 支付方式
	@ViewInject(id = R.id.order_paymethod_container)
	private RadioGroup order_paymethod_container;
	
	@ViewInject(id = R.id.rb_paymethod_ali)
	private RadioButton rb_paymethod_ali;

	@ViewInject(id = R.id.rb_paymethod_arrives)
	private RadioButton rb_paymethod_arrives;

	// 快递或物流
	@ViewInject(id = R.id.order_postmethed_container)
	private RadioGroup order_postmethed_container;

	private Context context;
	private UApplication application;
	private LayoutInflater inflater;
	private FinalHttp fh;
	private ProgressDialog progressDialog;

	private OrderDetail orderDetail;
	private OrderInfo orderInfo;

	/**
	 * Local copy of the application's last consignee, refreshed by buildConsignee; an order can
	 * only be created once it is set.
	 */
	private Consignee lastConsignee;

	/**
	 * Display string for the first delivery option's price; it is set only when delivery options
	 * exist.
	 */
	private String postfee;

	/**
	 * Delivery options in the same order as the radio buttons, whose view ids are their indexes in
	 * this list.
	 */
	private List<OrderPostMethod> postMethods = new ArrayList<OrderPostMethod>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		application = (UApplication) getApplication();
		progressDialog = Tookit.createProgressDialog(this, R.string.loading);
		context = this;
		inflater = LayoutInflater.from(context);
		fh = new FinalHttp();
		setListener();
	}

	private void setListener() {
		btn_confirm.setOnClickListener(this);
		order_paymethod_container.setOnCheckedChangeListener(this);
		order_postmethed_container.setOnCheckedChangeListener(this);
		consignee_containner.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (btn_back == v) {
			finish();
		}
		
		if (btn_confirm == v) {
			// Validation runs before both paths, so retrying after an order was created still
			// needs loaded detail, a consignee and a delivery choice.
			String errorMsg = vilidate();
			if (errorMsg == null) {
				// orderInfo is set only after a successful create, so a second confirm skips the
				// server call and goes straight to payment.
				if (orderInfo == null) {
					createOrder();
				}else{
					pay();
				}
				
			} else {
				Tookit.showToast(this, errorMsg);
			}
		}

		if (consignee_containner == v) {
			Tookit.startActivity(this, ConsigneesActivity.class);
		}
	}
	
	// postMethodId 快递（Express） EMS
	// payWay 支付方式 COD货到付款  Alipay支付宝
	private void createOrder(){
		// payMethod is 1 for Alipay and 3 for cash on delivery, as set in onCheckedChanged; any
		// value other than 3 is sent as Alipay.
		String payWay = "Alipay";		
		if (payMethod == 3) {
			payWay = "COD";
		}
		
		String postMethodId;
		// A delivery option whose trimmed post id is "1" maps to Express and every other id maps
		// to EMS, so " 1 " gives Express and "2" gives EMS.
		if ("1".equals(postMethod.getPostId().trim())) {
			postMethodId = "Express";
		}else{
			postMethodId = "EMS";
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", Client.userId);
		params.put("addressId", lastConsignee.getUid());
		params.put("postMethodId", postMethodId);
		// The coupon code is always sent as an empty string.
		params.put("couponCode", "");
		params.put("payWay", payWay);
		String url = ApiContans.getAPIUrl(ApiContans.API_ORDER_CREATE, params);
		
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
				Tookit.showToast(context, "提交订单失败");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					orderInfo = OrderInfo.parse(data.getData());
					// The postage of the selected delivery option is copied onto the parsed order
					// so the payment screen receives it.
					orderInfo.setPostfee(postMethod.getPrice());
					pay();
				} else {
					Tookit.showToast(context, data.getInfo());
				}
			}
		});
	}
	
	private void pay(){
		// Does nothing until an order exists; createOrder calls this again once the server returns
		// one.
		if (orderInfo != null) {
			if (payMethod == 1) {
				Intent intent = new Intent();
				// The detail, order and consignee travel as extras, so their types must be
				// accepted by putExtra as serializable or parcelable values.
				intent.putExtra("payMethod", payMethod);
				intent.putExtra("orderDetail", orderDetail);
				intent.putExtra("orderInfo", orderInfo);
				intent.putExtra("lastConsignee", lastConsignee);
				intent.setClass(this, PayActivity.class);
				startActivity(intent);
				finish();
			} else {
				// 货到付款
				Tookit.startActivity(this, PaySucessActivity.class);
				finish();
			}
		}
	}
	
	/**
	 * Defaults to Alipay; buildConsignee sets it back to 1 whenever cash on delivery is hidden or
	 * no consignee is set.
	 */
	private int payMethod = 1;
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == order_paymethod_container) {
			// 支付方式
			if (checkedId == R.id.rb_paymethod_ali) {
				payMethod = 1;
			}
			if (checkedId == R.id.rb_paymethod_arrives) {
				payMethod = 3;
			}
		}

		if (group == order_postmethed_container) {
			// The checked id is used as a list index because buildData gives each delivery radio
			// button its position as id; an id outside the list keeps the previous choice.
			if (postMethods.size() > 0 && checkedId < postMethods.size()) {
				this.postMethod = postMethods.get(checkedId);
			}
			setFee();
		}

	}
	
	/**
	 * Shows the selected option's price as the postage, and GrouponUtil.add applied to that price
	 * and the detail's should-pay amount as the account total.
	 */
	private void setFee(){
		bundText(tv_order_postfee, "￥"+postMethod.getPrice());
		bundText(tv_order_account, "￥" + GrouponUtil.add(postMethod.getPrice(),orderDetail.getShouldPay()));
	}
	
	private OrderPostMethod postMethod;
	
	
	
	/**
	 * Returns the first missing prerequisite in this order: loaded detail, then a consignee, then
	 * a delivery option; null means an order can be placed.
	 */
	private String vilidate() {
		String errorMsg = null;

		if (orderDetail == null) {
			errorMsg = "请在数据加载完后提交订单";
		} else if (lastConsignee == null) {
			errorMsg = "请填写收货人信息";
		} else if (postMethod == null) {
			errorMsg = "请选择快递方式";
		}

		return errorMsg;
	}

	private void refreshData() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", Client.userId + "");
		String url = ApiContans.getAPIUrl(ApiContans.API_ORDER_DETAIL, params);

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
					// A failed request or an unsuccessful reply leaves the previous orderDetail
					// and views as they were.
					orderDetail = OrderDetail.parse(data.getData());
					buildData();
				}
			}
		});
	}

	private void buildData() {

		if (orderDetail != null) {

			// 收货人信息
			List<Consignee> consignees = orderDetail.getConsignees();
			// When consignees exist, the first one becomes the default only if none is chosen yet,
			// so a selection made on the consignee screen survives the refresh.
			if (consignees.size() > 0) {
				application.setConsignees(consignees);
				if (lastConsignee == null) {
					application.setLastConsignee(consignees.get(0));
					buildConsignee();
				}
			} else {
				// An empty list clears the remembered consignee, which makes buildConsignee show
				// the empty-info view.
				application.setConsignees(consignees);
				application.setLastConsignee(null);
				buildConsignee();
			}

			// 商品信息
			order_groupon_container.removeAllViews();
			List<OrderGroupon> groupons = orderDetail.getGroupons();
			if (groupons.size() > 0) {
				for (int i = 0; i < groupons.size(); i++) {
					View grouponView = inflate(R.layout.order_groupon_item);
					TextView tv_groupon_price = (TextView) grouponView
							.findViewById(R.id.tv_groupon_price);
					TextView tv_groupon_count = (TextView) grouponView
							.findViewById(R.id.tv_groupon_count);
					TextView tv_groupon_title = (TextView) grouponView
							.findViewById(R.id.tv_groupon_title);

					bundText(tv_groupon_title, groupons.get(i).getTitle());
					bundText(tv_groupon_count, groupons.get(i).getCount() + "");
					bundText(tv_groupon_price,
							"￥" + groupons.get(i).getPrice());
					// A divider view follows each item, the last one included.
					View devide = inflate(R.layout.devide);


					order_groupon_container.addView(grouponView);
					order_groupon_container.addView(devide);
				}
			}

			// 邮寄方式
			order_postmethed_container.removeAllViews();
			postMethods = orderDetail.getPostMethods();
			if (postMethods.size() > 0) {
				for (int i = 0; i < postMethods.size(); i++) {
					OrderPostMethod method = postMethods.get(i);
					RadioButton rb_postmethod = (RadioButton) inflate(R.layout.order_postmethod_item);
					// Using the index as the id ties this button back to postMethods in
					// onCheckedChanged.
					rb_postmethod.setId(i);
					rb_postmethod.setText(method.getTitle() + " ("
							+ method.getPrice() + "元)");
					// The first option is preselected and stored as postMethod, so every refresh
					// resets the delivery choice to the first option.
					if (i == 0) {
						rb_postmethod.setChecked(true);
						postfee = "￥" + method.getPrice();
						this.postMethod = method;
					}
					order_postmethed_container.addView(rb_postmethod);
				}
			}

			// 总金额
			bundText(tv_order_totalcost, "￥" + orderDetail.getShouldPay());
			bundText(tv_order_postfee, postfee);
			if (postMethod != null) {
				// The account total is first set from actual pay plus postage, and setFee then
				// sets it again from should-pay plus postage.
				bundText(tv_order_account, "￥" + GrouponUtil.add(orderDetail.getActualPay(),postMethod.getPrice()));
				setFee();
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The consignee is redrawn before the fetch, so a choice made on the consignee screen is
		// shown at once and is already in lastConsignee when buildData checks it.
		buildConsignee();
		refreshData();
	}

	private void buildConsignee() {
		lastConsignee = application.getLastConsignee();
		if (lastConsignee != null) {
			consignee_empty_info.setVisibility(View.GONE);
			consignee_info_container.setVisibility(View.VISIBLE);
			bundText(tv_consignee_name, lastConsignee.getName());
			bundText(tv_consignee_address, lastConsignee.getAddress());
			bundText(tv_consignee_phone, lastConsignee.getPhone());
			
			// Cash on delivery is offered only when the address contains 北京; otherwise that option
			// is hidden and payment is forced back to Alipay.
			if (lastConsignee.getAddress()!=null && lastConsignee.getAddress().contains("北京")) {
				rb_paymethod_arrives.setVisibility(View.VISIBLE);
			}else {
				rb_paymethod_arrives.setVisibility(View.GONE);
				payMethod = 1;
				rb_paymethod_ali.setChecked(true);
			}
		} else {
			payMethod = 1;
			consignee_empty_info.setVisibility(View.VISIBLE);
			consignee_info_container.setVisibility(View.GONE);
		}
	}
}
