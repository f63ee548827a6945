/*
 * Plain stand-in for the Alipay payment SDK (a billing service, not rebuilt): pay() takes the
 * order's pay string and answers unpaid ("resultStatus={6001}"). Only a test's own call to
 * setPaid(true) makes it answer paid ("resultStatus={9000}").
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static volatile boolean paid;
	private static volatile String lastPayInfo;

	public AliPay(Activity activity, Handler handler) {
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getLastPayInfo() {
		return lastPayInfo;
	}

	public String pay(String payInfo) {
		lastPayInfo = payInfo;
		return paid ? "resultStatus={9000}" : "resultStatus={6001}";
	}
}
