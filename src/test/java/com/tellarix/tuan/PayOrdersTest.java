/*
 * Robolectric tests of the payment screens and the order list, run against the test backend and
 * the AliPay class in use, which answers unpaid until setPaid(true). Orders are made through the
 * backend's cart and checkout calls. PayActivity, OrdersActivity and Pay2Activity are then opened
 * with the intents the app builds. The tests check the amounts shown, the pay string handed to
 * AliPay and the screen started next. Work the screens do in the background is awaited with
 * waitFor polls rather than asserted at once.
 */
package com.tellarix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.tellarix.tuan.entity.OrderDetail;
import com.tellarix.tuan.entity.OrderInfo;
import com.tellarix.tuan.entity.PayOrder;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.view.PullDownView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Paying an order, and my orders. */
public class PayOrdersTest extends AppTest {

	/** Puts one of deal gid in the cart and checks out to the user's first address. */
	private OrderInfo order(int gid) throws Exception {
		// Checkout empties the cart, so each call yields an order holding just this one deal.
		call("cart/add_cart?uid=" + Client.userId + "&gId=" + gid + "&gCount=1");
		// The backend numbers users, addresses, cart items and orders from one counter starting at
		// 1, so after a single registration the first address gets id 2. Express is not EMS, so
		// the postage charged is 10.
		return OrderInfo.parse(new HttpData(call("order/checkout?userId=" + Client.userId
				+ "&addressId=2&postMethodId=Express&payWay=Alipay")).getData());
	}

	@Test
	public void payShowsTheOrderAndHandsThePayStringToAlipay() throws Exception {
		logIn("a@b.c");
		// An address must exist first, since checkout fails without one.
		call("order/add_consignee_info?token=" + Client.token + "&name=lin&mobile=1&zip=1&province=p&city=c&area=a&address=d");
		call("cart/add_cart?uid=" + Client.userId + "&gId=1&gCount=2");
		// The config is read while the cart holds two of deal 1, so its shouldPay is their total.
		// order(1) then adds a third unit, because the backend merges the same deal into one cart
		// item.
		OrderDetail detail = OrderDetail.parse(new HttpData(call("order/get_checkout_config?userId=" + Client.userId)).getData());
		OrderInfo info = order(1);
		info.setPostfee("10");
		Intent intent = new Intent().putExtra("payMethod", 1).putExtra("orderDetail", detail).putExtra("orderInfo", info)
				.putExtra("lastConsignee", detail.getConsignees().get(0));
		PayActivity pay = open(PayActivity.class, intent);
		assertEquals(info.getOrderId(), text(pay, R.id.tv_order_code));
		assertEquals("lin", text(pay, R.id.tv_consignee_name));
		// shouldPay 118 is the config's total for two units (59 each).
		assertEquals("￥118", text(pay, R.id.tv_pay_shouldpay));
		// The account line is shouldPay plus the postfee set above: 118 + 10, shown as 128.0. It
		// is not the order's own amount.
		assertEquals("￥128.0", text(pay, R.id.tv_pay_account));
		assertEquals(2, ((LinearLayout) pay.findViewById(R.id.order_groupon_container)).getChildCount());
		// With only the checkout config in the intent, the screen still shows shouldPay.
		PayActivity summaryOnly = open(PayActivity.class, new Intent().putExtra("orderDetail", detail));
		assertEquals("￥118", text(summaryOnly, R.id.tv_pay_shouldpay));
		View confirm = pay.findViewById(R.id.btn_confirm);
		// Confirm is enabled asynchronously, so the test polls for it instead of clicking at once;
		// in the unknown-order test below it never turns on.
		waitFor(confirm::isEnabled);

		// AliPay answers unpaid here, so the screen toasts alipay_status_payfail and starts no
		// next screen, and the pay string it handed over names the order id as out_trade_no.
		confirm.performClick();
		waitFor(() -> pay.getString(R.string.alipay_status_payfail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AliPay.getLastPayInfo().contains("out_trade_no=\"" + info.getOrderId() + "\""));
		assertNull(next(pay));
		// Switching AliPay to paid makes the next pay call answer success, which opens
		// PaySucessActivity.
		AliPay.setPaid(true);
		confirm.performClick();
		waitFor(() -> nextIs(pay, PaySucessActivity.class));

		// Back leads to OrderDetailActivity and finishes the pay screen.
		pay.findViewById(R.id.btn_back).performClick();
		assertEquals(OrderDetailActivity.class.getName(), next(pay).getComponent().getClassName());
		assertTrue(pay.isFinishing());
	}

	/**
	 * Null-safe so it can be polled inside waitFor before any activity has been started.
	 */
	private static boolean nextIs(Activity activity, Class<?> cls) {
		Intent started = next(activity);
		return started != null && started.getComponent().getClassName().equals(cls.getName());
	}

	@Test
	public void payForAnUnknownOrderNeverEnablesConfirm() throws Exception {
		logIn("a@b.c");
		// Order id 404 is not among the user's orders on the backend, so its wireless_trade call
		// fails.
		OrderInfo unknown = OrderInfo.parse("{order_id:'404',price:'1'}");
		PayActivity pay = open(PayActivity.class, new Intent().putExtra("orderInfo", unknown));
		waitFor(() -> count("order/wireless_trade") == 1);
		// After the one wireless_trade request, settle lets the failed reply be handled before the
		// check that confirm stayed disabled.
		settle();
		assertFalse(pay.findViewById(R.id.btn_confirm).isEnabled());
	}

	@Test
	public void myOrdersPageRefreshAndPayAnUnpaidOne() throws Exception {
		logIn("a@b.c");
		call("order/add_consignee_info?token=" + Client.token + "&name=lin&mobile=1&zip=1&province=p&city=c&area=a&address=d");
		String first = order(1).getOrderId();
		// Marked paid on the backend, so the list will show one paid order.
		server.markPaid(first);
		String newest = null;
		// Ten more orders, one per deal 2 to 11, make 11 in all; the backend lists them newest
		// first.
		for (int i = 2; i <= 11; i++) {
			newest = order(i).getOrderId();
		}
		ProfileActivity profile = open(ProfileActivity.class);
		profile.findViewById(R.id.choose_my_orders).performClick();
		Intent intent = next(profile);
		assertEquals(OrdersActivity.class.getName(), intent.getComponent().getClassName());

		OrdersActivity orders = open(OrdersActivity.class, intent);
		ListView list = ((PullDownView) orders.findViewById(R.id.pullListView)).getListView();
		// There are 12 rows while one order is still unloaded, and the count grows to 13 after
		// loading more below. So the first page holds ten orders plus one row before them and one
		// after. Position 1 is the newest order.
		waitFor(() -> list.getCount() == 12);
		View top = list.getAdapter().getView(1, null, list);
		assertEquals("订单号： " + newest, ((TextView) top.findViewById(R.id.tv_orderId)).getText().toString());
		assertEquals("订单状态：未支付", ((TextView) top.findViewById(R.id.tv_status)).getText().toString());
		assertTrue(((TextView) top.findViewById(R.id.tv_orderDate)).getText().toString().matches("\\d{4}年\\d\\d月\\d\\d  \\d\\d:\\d\\d"));
		assertEquals("59", ((TextView) top.findViewById(R.id.tv_account)).getText().toString());

		// Clicking the last row loads the next page, which adds the one remaining order: the
		// oldest, paid one, at position 11 after rows 1 to 10.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> list.getCount() == 13);
		View paid = list.getAdapter().getView(11, null, list);
		assertEquals("订单状态：已支付", ((TextView) paid.findViewById(R.id.tv_status)).getText().toString());
		// A paid order hides its pay button.
		assertEquals(View.GONE, paid.findViewById(R.id.btn_pay).getVisibility());

		// A touch down near the top, moves every 50 px down to y 400, and an up act together as a
		// pull-down. The refresh reloads only the first page. So the count falls back to 12, and
		// page 1 has been requested twice: by the first load and by the refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int y = 50; y <= 400; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> list.getCount() == 12);
		assertEquals(2, count("userinfo/get_my_orders?pageStart=1"));

		// Pay on the newest order's row hands a PayOrder under the extra "order" to the next
		// screen.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_pay).performClick();
		Intent payIntent = next(orders);
		assertEquals(newest, ((PayOrder) payIntent.getSerializableExtra("order")).getOrderId());
		Pay2Activity pay2 = open(Pay2Activity.class, payIntent);
		assertEquals(newest, text(pay2, R.id.tv_orderId));
		// Pay2Activity pays through the same AliPay class; the failure toast shows it answered
		// unpaid, and the pay string again carries the order id.
		pay2.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> pay2.getString(R.string.alipay_status_payfail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AliPay.getLastPayInfo().contains("out_trade_no=\"" + newest + "\""));
	}
}
