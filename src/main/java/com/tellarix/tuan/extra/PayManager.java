/*
 * Pays through Alipay without blocking the main thread. aliPay starts a new thread that calls
 * AliPay.pay with the stored pay string. The result is then sent to a handler bound to the main
 * looper, which opens the payment-success screen or shows a failure toast there. Each aliPay call
 * starts its own thread.
 */
package com.tellarix.tuan.extra;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.android.app.sdk.AliPay;
import com.tellarix.tuan.PaySucessActivity;
import com.tellarix.tuan.R;
import com.tellarix.tuan.alipay.AlixId;
import com.tellarix.tuan.util.Tookit;

/**
 * 支付宝支付：hands the pay string to Alipay off the main thread and shows the outcome.
 */
public class PayManager {
	private Activity activity;
	private String payInfo;

	/**
	 * Bound to the main looper, so handleMessage can touch views and start activities even though
	 * the message comes from the worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what are ignored, including any that AliPay itself may send
			// to this handler.
			if (msg.what == AlixId.RQF_PAY) {
				String result = (String) msg.obj;
				// Success only when the result text contains resultStatus={9000}; a null result or
				// any other status shows the failure toast.
				if (result != null && result.contains("resultStatus={9000}")) {
					Tookit.startActivity(activity, PaySucessActivity.class);
				} else {
					Tookit.showToast(activity, activity.getString(R.string.alipay_status_payfail));
				}
			}
		}
	};

	public PayManager(Activity activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	public void aliPay() {
		new Thread() {
			public void run() {
				// The call is made off the main thread, and its return value travels to the
				// handler as the message object.
				String result = new AliPay(activity, handler).pay(payInfo);
				handler.obtainMessage(AlixId.RQF_PAY, result).sendToTarget();
			}
		}.start();
	}
}
