/*
 * Covers the number wheel dialog, adding a chosen count to the cart, and sharing through the
 * social service. openDeal builds a deal holding only its gid and waits for the detail reply, and
 * dragWheel turns the wheel of the latest dialog with synthetic touches. The results are then read
 * back from the backend's cart, its request log and the social service's list of posts.
 */
package com.tellarix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obsario.view.wheel.WheelView;
import com.obsario.view.wheel.adapter.NumericWheelAdapter;
import com.tellarix.tuan.entity.CartGroupon;
import com.tellarix.tuan.entity.Groupon;
import com.tellarix.tuan.extra.ShareManager;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.view.NumberDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing a count on the wheel, adding to the cart, sharing. */
public class DetailCartShareTest extends AppTest {

	/**
	 * A deal with only its gid is enough: the detail screen fetches the rest and fills the product
	 * name when the reply arrives.
	 */
	private GrouponDetailActivity openDeal(int gid) throws Exception {
		Groupon groupon = Groupon.parse("[{gid:" + gid + "}]").get(0);
		GrouponDetailActivity detail = open(GrouponDetailActivity.class, new Intent().putExtra("groupon", groupon));
		TextView title = (TextView) detail.findViewById(R.id.productName);
		waitFor(() -> title.getText().length() > 0);
		return detail;
	}

	/** Drags the wheel of the open number dialog by a number of items (up is positive). */
	private static Dialog dragWheel(int items) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel);
		// Uses the first item's layout height as the pixel size of one wheel step.
		int height = wheel.getChildAt(0).getLayoutParams().height;
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
		// Moving up by items × height plus one pixel crosses the last item boundary; a negative
		// count drags down instead.
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500 - items * height - 1, 0));
		return dialog;
	}

	@Test
	public void chosenCountIsAddedToTheCart() throws Exception {
		logIn("a@b.c");
		GrouponDetailActivity detail = openDeal(3);
		TextView count = (TextView) detail.findViewById(R.id.tv_count);
		count.performClick();
		// Cancel leaves the count at 1; confirming after two steps up gives 3.
		dragWheel(2).findViewById(R.id.btn_cancel).performClick();
		assertEquals("1", count.getText().toString());
		count.performClick();
		dragWheel(2).findViewById(R.id.btn_confirm).performClick();
		assertEquals("3", count.getText().toString());

		// The add request carries uid, token, gId, gCount and type=1, and the logged string lists
		// them alphabetically.
		detail.findViewById(R.id.btn_addcart).performClick();
		waitFor(() -> "商品已成功加入购物车！".equals(ShadowToast.getTextOfLatestToast()));
		List<CartGroupon> cart = CartGroupon.parse(new HttpData(call("cart/get_product_list?uid=" + Client.userId)).getData());
		assertEquals(1, cart.size());
		assertEquals("丝绒哑光口红", cart.get(0).getTitle());
		assertEquals(3, cart.get(0).getCount());
		assertTrue(server.getRequests().contains("cart/add_cart?gCount=3&gId=3&token=" + Client.token
				+ "&type=1&uid=" + Client.userId));
	}

	@Test
	public void loggedOutAddOpensLoginAndPostsNothing() throws Exception {
		GrouponDetailActivity detail = openDeal(3);
		// Logged out, add-to-cart starts the login screen and never reaches the backend.
		detail.findViewById(R.id.btn_addcart).performClick();
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
		settle();
		assertEquals(0, count("cart/add_cart"));
	}

	@Test
	public void shareGoesToSinaThroughTheSharingService() throws Exception {
		GrouponDetailActivity detail = openDeal(5);
		UMSocialService service = UMServiceFactory.getUMSocialService("obsario", RequestType.SOCIAL);
		// The service appends each post, so indices counted from before pick out this test's
		// posts.
		int before = service.getPosts().size();
		detail.findViewById(R.id.btn_share).performClick();
		UMSocialService.Post post = service.getPosts().get(before);
		assertEquals(SHARE_MEDIA.SINA, post.platform);
		// The shared text is the start string, the product name, the end string, then the gid
		// followed by .html.
		assertEquals(detail.getString(R.string.share_start) + "修护洗发水500ml" + detail.getString(R.string.share_end) + "5.html",
				post.content);

		ShareManager manager = new ShareManager(detail);
		manager.shareSina("text", "http://pic/1.png");
		// A null platform posts to the sharing panel rather than to Sina.
		manager.share("panel", null);
		UMSocialService.Post withPicture = service.getPosts().get(before + 1);
		assertEquals(SHARE_MEDIA.SINA, withPicture.platform);
		assertEquals("http://pic/1.png", withPicture.media.getUrl());
		assertNull(service.getPosts().get(before + 2).platform);
		assertEquals("panel", service.getPosts().get(before + 2).content);

		// Only request code 64132 reaches the Sina SSO handler; code 100 leaves its last code at
		// -1.
		detail.onActivityResult(100, 0, null);
		assertEquals(-1, service.getConfig().getSinaSsoHandler().getLastRequestCode());
		detail.onActivityResult(64132, 0, null);
		assertEquals(64132, service.getConfig().getSinaSsoHandler().getLastRequestCode());
		UMSocialService replacement = UMServiceFactory.getUMSocialService("replacement", RequestType.SOCIAL);
		// After setController, sinaSSO routes to the replacement service.
		manager.setController(replacement);
		manager.sinaSSO(64132, 0, null);
		assertEquals(64132, replacement.getConfig().getSinaSsoHandler().getLastRequestCode());
	}

	@Test
	public void wheelClampsToItsRangeAndOffsetsIndexByTheMinimum() throws Exception {
		GrouponDetailActivity detail = openDeal(1);
		int[] chosen = new int[1];
		NumberDialog high = new NumberDialog(detail, R.style.dialog, 150);
		high.setOnNumberChooseListener(number -> chosen[0] = number);
		high.show();
		// A count of 150 is clamped to 99, at index 98, and dragging three more up stays at 99.
		assertEquals(98, ((WheelView) high.findViewById(R.id.wheel)).getCurrentItem());
		dragWheel(3).findViewById(R.id.btn_confirm).performClick();
		assertEquals(99, chosen[0]);

		NumberDialog low = new NumberDialog(detail, R.style.dialog, 2);
		low.setOnNumberChooseListener(number -> chosen[0] = number);
		low.show();
		// A count of 2 dragged four down stops at the minimum, 1.
		dragWheel(-4).findViewById(R.id.btn_confirm).performClick();
		assertEquals(1, chosen[0]);

		NumberDialog range = new NumberDialog(detail, R.style.dialog, 10, 20, 12);
		range.setOnNumberChooseListener(number -> chosen[0] = number);
		range.show();
		// With range 10 to 20, count 12 sits at index 12 − 10 = 2, and confirming unmoved returns
		// 12.
		assertEquals(2, ((WheelView) range.findViewById(R.id.wheel)).getCurrentItem());
		range.findViewById(R.id.btn_confirm).performClick();
		assertEquals(12, chosen[0]);

		NumericWheelAdapter adapter = new NumericWheelAdapter(detail, 1, 99);
		// 1 to 99 inclusive gives 99 items, with index 0 showing 1.
		assertEquals(99, adapter.getItemsCount());
		assertEquals("1", ((TextView) adapter.getItem(0, null, null)).getText().toString());
		assertEquals("99", ((TextView) adapter.getItem(98, null, null)).getText().toString());
	}
}
