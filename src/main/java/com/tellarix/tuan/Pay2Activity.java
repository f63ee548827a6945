/*
 * Shows the id and amount of an order passed in as the serializable extra "order" and starts an
 * Alipay payment for it. Tapping pay requests payment information for that order id from the
 * order-alipay endpoint. When the reply is successful and non-empty, that string is handed to
 * PayManager.aliPay. A progress indicator is shown while the request runs.
 */
package com.tellarix.tuan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellarix.tuan.entity.PayOrder;
import com.tellarix.tuan.extra.PayManager;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.HttpData;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class Pay2Activity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.btn_back)
	private Button btn_back;

	private FinalHttp fh;
	private PayOrder order;
	private String payInfo;
	@ViewInject(id = R.id.tv_orderId)
	private TextView tv_orderId;

	@ViewInject(id = R.id.tv_amount)
	private TextView tv_amount;

	@ViewInject(id = R.id.btn_pay)
	private Button btn_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay2);
		setListener();

		fh = new FinalHttp();
		// A missing extra leaves order null, and buildOrder then fills no labels.
		order = (PayOrder) getIntent().getSerializableExtra("order");
		buildOrder();
	}

	private void buildOrder() {
		if (order != null) {
			bundText(tv_orderId, order.getOrderId());
			bundText(tv_amount, order.getAmount());
		}
	}

	private void setListener() {
		btn_pay.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {


		if (btn_pay == v) {
			requestPayInfo();
		}

		if (btn_back == v) {
			finish();
		}
	}

	private void requestPayInfo() {
		System.out
				.println("-------------------------------go pay-------------------------------");
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.getOrderId());

		// Only the order id is sent as a query parameter.
		String url = ApiContans.getAPIUrl(ApiContans.API_ORDER_ALIPAY, params);
		fh.get(url, new AjaxCallBack<String>() {
			public void onStart() {
				super.onStart();
				showProgress();
			};

			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgress();
			};

			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgress();
				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					payInfo = data.getData();
					// An empty payload after a successful reply is ignored without any feedback to
					// the user.
					if (!TextUtils.isEmpty(payInfo)) {
						PayManager payManager = new PayManager(Pay2Activity.this, payInfo);

						payManager.aliPay();
					}
				}
			};
		});
	}
}
