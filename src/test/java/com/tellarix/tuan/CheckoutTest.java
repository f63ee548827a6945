/*
 * Drives the cart, checkout and address screens under Robolectric against the in-process backend,
 * which is reset before each test. Each test seeds state by calling the backend directly through
 * the helpers below, opens an activity, and waits on the main looper until the async reply is
 * drawn. It then checks views, toasts, started intents and the request log that count reads. The
 * totals follow from the asserted numbers: deal 1 costs 59 and deal 2 costs 89, so two of deal 1
 * plus one of deal 2 gives 207.
 */
package com.tellarix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsario.view.wheel.WheelView;
import com.tellarix.tuan.entity.CartGroupon;
import com.tellarix.tuan.entity.OrderInfo;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.HttpData;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart, the checkout and the addresses. */
public class CheckoutTest extends AppTest {

	/**
	 * Reads Client.userId, so logIn must run first.
	 */
	private void addToCart(int gid, int count) throws Exception {
		call("cart/add_cart?uid=" + Client.userId + "&gId=" + gid + "&gCount=" + count);
	}

	/**
	 * Reads Client.token; the province is URL-encoded because the tests pass Chinese names, while
	 * the other fields here are plain ASCII.
	 */
	private void addAddress(String name, String province) throws Exception {
		call("order/add_consignee_info?token=" + Client.token + "&name=" + name + "&mobile=139&zip=100000&province="
				+ URLEncoder.encode(province, "UTF-8") + "&city=c&area=a&address=1");
	}

	/**
	 * The adapter is set only once the cart reply arrives, so callers wait here before reading any
	 * row.
	 */
	private static ListView cartList(CartGrouponsActivity cart) throws Exception {
		ListView list = (ListView) cart.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading an on-screen child, so it
	 * reflects the adapter's current data.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void cartTotalsItsItemsAndKeepsACountChangeOnlyWhenTheServerUpdatedIt() throws Exception {
		logIn("a@b.c");
		addToCart(1, 2);
		addToCart(2, 1);
		CartGrouponsActivity cart = open(CartGrouponsActivity.class);
		ListView list = cartList(cart);
		// 2 × 59 for deal 1 plus 89 for deal 2 gives 207; the badge counts distinct lines, not
		// pieces.
		assertEquals("207", text(cart, R.id.total_cost));
		assertEquals("2", text(cart, R.id.tv_groupon_count));
		assertEquals("玻尿酸精华液30ml", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("原价:￥128", ((TextView) row(list, 0).findViewById(R.id.tv_original_price)).getText().toString());

		// The wheel index is the count minus one, so count 2 shows as item 1 and picking item 2
		// asks for 3; the new total 266 is 3 × 59 + 89.
		row(list, 0).findViewById(R.id.tv_cartcount).performClick();
		WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel);
		assertEquals(1, wheel.getCurrentItem());
		wheel.setCurrentItem(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "266".equals(text(cart, R.id.total_cost)));
		assertEquals("3", ((TextView) row(list, 0).findViewById(R.id.tv_cartcount)).getText().toString());

		// the server no longer holds the second item: its count stays
		List<CartGroupon> held = CartGroupon.parse(new HttpData(call("cart/get_product_list?uid=" + Client.userId)).getData());
		call("cart/remove_cart?uid=" + Client.userId + "&pId=" + held.get(1).getUid() + "&gCount=all");
		// Wheel item 4 asks for count 5, the server answers with the not-in-cart toast, and
		// neither the row nor the total is recomputed.
		row(list, 1).findViewById(R.id.tv_cartcount).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel)).setCurrentItem(4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "购物车中没有该商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) row(list, 1).findViewById(R.id.tv_cartcount)).getText().toString());
		assertEquals("266", text(cart, R.id.total_cost));

		// Settling a non-empty cart moves on to the checkout screen.
		cart.findViewById(R.id.btn_settleAccounts).performClick();
		assertEquals(OrderDetailActivity.class.getName(), next(cart).getComponent().getClassName());
	}

	@Test
	public void editModeDeletesAfterConfirmDownToTheEmptyCart() throws Exception {
		logIn("a@b.c");
		addToCart(1, 1);
		addToCart(4, 2);
		CartGrouponsActivity cart = open(CartGrouponsActivity.class);
		ListView list = cartList(cart);
		// The per-row delete button stays hidden until the header delete button switches the list
		// into edit mode.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_editmodel).getVisibility());
		cart.findViewById(R.id.btn_delete).performClick();
		// Each pass deletes the top row after the dialog's positive button: deal 1 (59) plus two
		// of deal 4 (258) drops from 317 to 258, then to 0.
		for (String total : new String[] { "258", "0" }) {
			View delete = row(list, 0).findViewById(R.id.btn_editmodel);
			assertEquals(View.VISIBLE, delete.getVisibility());
			delete.performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> total.equals(text(cart, R.id.total_cost)));
		}
		// With the last line gone the empty view shows, the badge reads 0 and checkout is
		// disabled; the server list is an empty JSON array and a newly opened cart also starts
		// empty.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_empty).getVisibility());
		assertEquals("0", text(cart, R.id.tv_groupon_count));
		assertFalse(cart.findViewById(R.id.btn_settleAccounts).isEnabled());
		assertEquals("[]", new HttpData(call("cart/get_product_list?uid=" + Client.userId)).getData());
		CartGrouponsActivity empty = open(CartGrouponsActivity.class);
		cartList(empty);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty).getVisibility());

		// The return button goes to the deal list and finishes the cart.
		cart.findViewById(R.id.btn_returnGroupons).performClick();
		assertEquals(GrouponsActivity.class.getName(), next(cart).getComponent().getClassName());
		assertTrue(cart.isFinishing());
	}

	@Test
	public void checkoutShowsTheConfigAndThePostMethodSetsTheFee() throws Exception {
		OrderDetailActivity refused = open(OrderDetailActivity.class); // nobody logged in: no config
		// Waits for the config request, then settles so its reply is handled before confirm, which
		// still finds no loaded config.
		waitFor(() -> count("order/get_checkout_config") == 1);
		settle();
		refused.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请在数据加载完后提交订单", ShadowToast.getTextOfLatestToast());
		logIn("a@b.c");
		addToCart(1, 2);
		OrderDetailActivity checkout = open(OrderDetailActivity.class);
		waitFor(() -> text(checkout, R.id.tv_order_totalcost).length() > 0);
		// With no address on file the empty-address block shows and confirm asks for consignee
		// details.
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.consignee_empty_info).getVisibility());
		checkout.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请填写收货人信息", ShadowToast.getTextOfLatestToast());

		addAddress("lin", "北京");
		// A new activity is opened because the address is read when checkout loads.
		OrderDetailActivity second = open(OrderDetailActivity.class);
		waitFor(() -> "lin".equals(text(second, R.id.tv_consignee_name)));
		// Goods total 2 × 59 = 118; the first post method (fee 10) is preselected, giving 128.0,
		// and checking the second (fee 20) gives 138.0.
		assertEquals("￥118", text(second, R.id.tv_order_totalcost));
		// The container holds two child views for the single cart line, so half its child count is
		// the line count.
		assertEquals(1, ((LinearLayout) second.findViewById(R.id.order_groupon_container)).getChildCount() / 2);
		RadioGroup post = (RadioGroup) second.findViewById(R.id.order_postmethed_container);
		assertEquals(2, post.getChildCount());
		assertTrue(((RadioButton) post.getChildAt(0)).isChecked());
		assertEquals("￥10", text(second, R.id.tv_order_postfee));
		assertEquals("￥128.0", text(second, R.id.tv_order_account));
		((RadioButton) post.getChildAt(1)).setChecked(true);
		assertEquals("￥20", text(second, R.id.tv_order_postfee));
		assertEquals("￥138.0", text(second, R.id.tv_order_account));
		// Cash on delivery is offered because the only address is in Beijing.
		assertEquals(View.VISIBLE, second.findViewById(R.id.rb_paymethod_arrives).getVisibility());

		// A confirmed order finishes checkout and hands PayActivity the order, priced at the
		// account total without decimals.
		second.findViewById(R.id.btn_confirm).performClick();
		waitFor(second::isFinishing);
		Intent pay = next(second);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("138", ((OrderInfo) pay.getSerializableExtra("orderInfo")).getPrice());
		// The logged request lists its parameters alphabetically; addressId 3 is the id the
		// backend gave the first added address, and EMS is the second post method.
		assertEquals(1, count("order/checkout?addressId=3&couponCode=&payWay=Alipay&postMethodId=EMS"));
	}

	@Test
	public void cashOnDeliveryShowsOnlyForAPickedBeijingAddressAndOpensTheSuccessScreen() throws Exception {
		logIn("a@b.c");
		addToCart(2, 1);
		addAddress("far", "上海");
		addAddress("near", "北京");
		ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class).setup();
		OrderDetailActivity checkout = controller.get();
		// Checkout shows the first address, in Shanghai, and hides cash on delivery.
		waitFor(() -> "far".equals(text(checkout, R.id.tv_consignee_name)));
		assertEquals(View.GONE, checkout.findViewById(R.id.rb_paymethod_arrives).getVisibility());

		// Tapping the consignee block starts the address list; the test opens it separately
		// because Robolectric does not launch started activities.
		checkout.findViewById(R.id.consignee_containner).performClick();
		assertEquals(ConsigneesActivity.class.getName(), next(checkout).getComponent().getClassName());
		ConsigneesActivity addresses = open(ConsigneesActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// Picking position 1 chooses the Beijing address and finishes the list.
		list.performItemClick(null, 1, 1);
		assertTrue(addresses.isFinishing());

		// Pausing and resuming makes checkout reread the chosen address, which brings back cash on
		// delivery, and reload the config, so its request count reaches 2; settle lets that reply
		// land before the radio is checked.
		controller.pause().resume();
		assertEquals("near", text(checkout, R.id.tv_consignee_name));
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.rb_paymethod_arrives).getVisibility());
		waitFor(() -> count("order/get_checkout_config") == 2);
		settle();
		((RadioButton) checkout.findViewById(R.id.rb_paymethod_arrives)).setChecked(true);
		checkout.findViewById(R.id.btn_confirm).performClick();
		waitFor(checkout::isFinishing);
		// Cash on delivery skips payment and opens the success screen; the request carries COD,
		// address id 4 and the first post method, Express.
		assertEquals(PaySucessActivity.class.getName(), next(checkout).getComponent().getClassName());
		assertEquals(1, count("order/checkout?addressId=4&couponCode=&payWay=COD&postMethodId=Express"));
	}

	@Test
	public void addressesAreAddedInOrderOfTheirChecksEditedAndDeleted() throws Exception {
		logIn("a@b.c");
		addAddress("old", "北京");
		OrderDetailActivity checkout = open(OrderDetailActivity.class);
		waitFor(() -> "old".equals(text(checkout, R.id.tv_consignee_name)));
		checkout.findViewById(R.id.btn_confirm).performClick(); // an empty cart has no post method
		assertEquals("请选择快递方式", ShadowToast.getTextOfLatestToast());
		// The add button starts the save screen for a result, and that same intent is reused to
		// open it.
		ConsigneesActivity addresses = open(ConsigneesActivity.class);
		addresses.findViewById(R.id.btn_add).performClick();
		Intent add = shadowOf(addresses).getNextStartedActivityForResult().intent;
		ConsigneeSaveActivity save = open(ConsigneeSaveActivity.class, add);
		// The save screen checks the fields in this order and reports only the first empty one, so
		// each click shows the next message once the previous field is filled.
		String[] messages = { "姓名不能为空", "手机号码不能为空", "省份不能为空", "城市不能为空", "地区不能为空", "详细地址不能为空", "邮政编码不能为空" };
		int[] fields = { R.id.et_name, R.id.et_phone, R.id.et_province, R.id.et_city, R.id.et_area, R.id.et_address, R.id.et_postcode };
		String[] values = { "王", "138", "北京", "北京市", "海淀区", "中关村1号", "100080" };
		for (int i = 0; i < fields.length; i++) {
			save.findViewById(R.id.btn_ok).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			((EditText) save.findViewById(fields[i])).setText(values[i]);
		}
		save.findViewById(R.id.btn_ok).performClick();
		waitFor(save::isFinishing);
		// Saving finishes with result code 1, and delivering that result to the address list
		// finishes the list too.
		assertEquals(1, shadowOf(save).getResultCode());
		shadowOf(addresses).receiveResult(add, 1, null);
		assertTrue(addresses.isFinishing());

		// A fresh checkout reloads the config, after which the application holds both addresses.
		OrderDetailActivity reloaded = open(OrderDetailActivity.class);
		waitFor(() -> ((UApplication) reloaded.getApplication()).getConsignees().size() == 2);
		ConsigneesActivity list = open(ConsigneesActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The row's address joins province, city, area and street with no separator.
		assertEquals("北京北京市海淀区中关村1号",
				((TextView) row(rows, 1).findViewById(R.id.tv_consignee_address)).getText().toString());

		// Editing opens the save screen prefilled; saving sends an update keyed by addressId 3,
		// with the street unchanged.
		row(rows, 1).findViewById(R.id.btn_edit).performClick();
		ConsigneeSaveActivity edit = open(ConsigneeSaveActivity.class, next(list));
		assertEquals("100080", ((EditText) edit.findViewById(R.id.et_postcode)).getText().toString());
		((EditText) edit.findViewById(R.id.et_name)).setText("李");
		edit.findViewById(R.id.btn_ok).performClick();
		waitFor(edit::isFinishing);
		assertEquals(1, count("order/update_consignee_info?action=update&address=中关村1号&addressId=3"));

		// Deleting the first row removes it on the server, so only the edited address, now named
		// 李, is left in the checkout config.
		row(rows, 0).findViewById(R.id.btn_delete).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		JSONArray left = new JSONArray(new JSONObject(new HttpData(call("order/get_checkout_config?userId="
				+ Client.userId)).getData()).getString("address"));
		assertEquals(1, left.length());
		assertEquals("李", left.getJSONObject(0).getString("name"));
	}
}
