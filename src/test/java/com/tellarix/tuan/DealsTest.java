/*
 * Drives the deal list screen, its type menu, search box, paging footer and the deal detail under
 * Robolectric, and also unit-checks the price formatter, the countdown splitter and the detail
 * parser. The list helpers translate a deal index into an adapter position, since the pull-down
 * list wraps the deal adapter with two header rows and one footer. The screen tests open the
 * launcher activity, wait until rows appear, then drive views and read the backend's request log.
 */
package com.tellarix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsario.view.NumberView;
import com.tellarix.tuan.entity.Groupon;
import com.tellarix.tuan.entity.GrouponDetail;
import com.tellarix.tuan.util.GrouponUtil;
import com.tellarix.tuan.util.TimeCountDown;
import com.tellarix.tuan.view.PullDownView;

import org.json.JSONObject;
import org.junit.Test;

/** The deal list, type filter, search, paging and the deal detail. */
public class DealsTest extends AppTest {

	/**
	 * Set by openHome; every list helper below reads these two fields, so openHome must run first.
	 */
	private GrouponsActivity home;
	private ListView list;

	private void openHome() throws Exception {
		home = open(GrouponsActivity.class);
		list = ((PullDownView) home.findViewById(R.id.pullListView)).getListView();
		waitFor(() -> rows() > 0);
	}

	private int rows() {
		// Subtracts the two headers and the footer; before the first reply there is no adapter and
		// the count is 0.
		return list.getAdapter() == null ? 0 : list.getCount() - 3;
	}

	private View row(int i) {
		// Deal i sits after the two headers, for example deal 3 at position 5.
		return list.getAdapter().getView(2 + i, null, list);
	}

	private String title(int i) {
		return ((TextView) row(i).findViewById(R.id.tv_title)).getText().toString();
	}

	private View footer() {
		// The footer is always the last position.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/**
	 * True once the footer shows the "more" string again, meaning no page load is running.
	 */
	private boolean footerIdle() {
		TextView text = (TextView) footer().findViewById(R.id.pulldown_footer_text);
		return text.getText().toString().equals(home.getString(R.string.pulldown_more));
	}

	@Test
	public void launcherListsTheServersDealsInOrderWithPrices() throws Exception {
		openHome();
		assertEquals(10, rows());
		assertEquals("玫瑰保湿面膜10片装", title(0));
		assertEquals("木质调香水30ml", title(9));
		// The list's original price keeps a leading space, unlike the cart row's.
		assertEquals(" 原价:￥128", ((TextView) row(0).findViewById(R.id.tv_original_price)).getText().toString());
		assertEquals("113", ((TextView) row(0).findViewById(R.id.tv_buycount)).getText().toString());
		// "129" drawn as three digits
		assertEquals(3, ((NumberView) row(3).findViewById(R.id.tv_price)).getChildCount());
		// Position 1, the second header, holds the banner.
		assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.banner) != null);
	}

	@Test
	public void typeMenuFiltersByPositionAndZeroShowsAll() throws Exception {
		openHome();
		home.findViewById(R.id.type).performClick();
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.menu_listView);
		assertEquals("全部", menu.getAdapter().getItem(0));
		// Menu position 2 requests type=2 and yields four deals; choosing it also closes the
		// popup.
		menu.performItemClick(null, 2, 2);
		assertTrue(!popup.isShowing());
		waitFor(() -> rows() == 4);
		assertEquals("丝绒哑光口红", title(0));
		assertEquals("多色眼影盘", title(3));
		assertTrue(server.getRequests().contains("groupon/get_groupon_list?token=&type=2"));
		// Position 0, shown as all, drops the type parameter altogether.
		menu.performItemClick(null, 0, 0);
		waitFor(() -> rows() == 10);
		assertEquals("groupon/get_groupon_list?token=", server.getRequests().get(server.getRequests().size() - 1));
	}

	@Test
	public void searchShowsMatchesAndCancelReloadsTheList() throws Exception {
		openHome();
		EditText box = (EditText) home.findViewById(R.id.searchEditText);
		View button = home.findViewById(R.id.cancle_button);
		// An empty search sends no request.
		box.setText("");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(0, count("groupon/search_groupon"));

		box.setText("面膜");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows() == 2);
		assertEquals("竹炭清洁面膜", title(1));
		// Search results hide the footer text, so no paging is offered; canceling shows it again.
		assertEquals(View.GONE, footer().findViewById(R.id.pulldown_footer_text).getVisibility());

		box.setText("香水");
		// With text in the box the button searches instead of canceling.
		button.performClick();
		waitFor(() -> rows() == 2 && title(0).contains("香水"));

		button.performClick(); // empty box: cancel
		waitFor(() -> rows() == 10);
		assertEquals("", box.getText().toString());
		assertEquals(View.VISIBLE, footer().findViewById(R.id.pulldown_footer_text).getVisibility());
	}

	@Test
	public void footerAppendsTheNextPageToTheShownListAfterATypeChange() throws Exception {
		openHome();
		home.findViewById(R.id.type).performClick();
		ListView menu = (ListView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_listView);
		// Remembers the wrapped adapter so the wait below can tell when the reload after choosing
		// all has replaced it.
		Object firstAdapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		menu.performItemClick(null, 0, 0);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != firstAdapter);

		footer().performClick();
		// Page 2 adds four deals to the ten shown, giving 14 rows plus the three extra positions.
		waitFor(() -> list.getCount() == 3 + 14);
		assertEquals("多色眼影盘", title(13));
		assertTrue(server.getRequests().contains("groupon/get_groupon_list?pageStart=2&token="));

		// an empty page leaves the page number where it was
		footer().performClick();
		// Page 3 comes back empty, so the next tap asks for page 3 again and page 4 is never
		// requested; footerIdle waits for each load to end.
		waitFor(() -> count("groupon/get_groupon_list?pageStart=3") == 1 && footerIdle());
		footer().performClick();
		waitFor(() -> count("groupon/get_groupon_list?pageStart=3") == 2 && footerIdle());
		assertEquals(0, count("groupon/get_groupon_list?pageStart=4"));
	}

	@Test
	public void tappingARowOpensThatDealsDetail() throws Exception {
		openHome();
		// Position 2 + 3 is deal index 3, whose gid is 4.
		list.performItemClick(null, 2 + 3, 0);
		Intent intent = next(home);
		assertEquals(GrouponDetailActivity.class.getName(), intent.getComponent().getClassName());
		Groupon groupon = (Groupon) intent.getSerializableExtra("groupon");
		assertEquals(4, groupon.getGid());

		GrouponDetailActivity detail = open(GrouponDetailActivity.class, intent);
		TextView brand = (TextView) detail.findViewById(R.id.brand);
		// The detail fills its fields only once its own reply arrives.
		waitFor(() -> brand.getText().length() > 0);
		assertEquals("晨光", brand.getText().toString());
		assertEquals("原价￥299", text(detail, R.id.tv_original_price));
		assertEquals("清新柑橘淡香水50ml，团购价129元，原价299元。", text(detail, R.id.intro));
		assertEquals("过敏者慎用", text(detail, R.id.coutesyReminder));
		assertEquals("所有肤质", text(detail, R.id.suitablForSkinTypes));
		assertEquals("01", text(detail, R.id.tv_day)); // 31 h 4 min 4 s left
		assertEquals("07", text(detail, R.id.tv_hour));
		assertEquals(3, ((NumberView) detail.findViewById(R.id.tv_price)).getChildCount());
	}

	@Test
	public void detailOpenedWithNoDealLoadsNothingAndItsButtonsDoNothing() throws Exception {
		logIn("a@b.c");
		GrouponDetailActivity detail = open(GrouponDetailActivity.class);
		detail.findViewById(R.id.btn_addcart).performClick();
		detail.findViewById(R.id.btn_share).performClick();
		settle();
		// Without a groupon extra, neither the load, add-to-cart nor share sends a request or
		// starts an activity.
		assertEquals(1, server.getRequests().size()); // the registration only
		assertNull(next(detail));
	}

	@Test
	public void formatePriceDropsOnlyASingleTrailingZero() {
		assertEquals("12", GrouponUtil.formatePrice(12.0));
		assertEquals("12.5", GrouponUtil.formatePrice(12.5));
		// Only a trailing ".0" is cut: 1.0E7 keeps its exponent form and "12.00" is kept whole.
		assertEquals("1.0E7", GrouponUtil.formatePrice(1.0E7));
		assertEquals("12.00", GrouponUtil.formatePrice("12.00"));
		assertEquals("12", GrouponUtil.formatePrice("12.0"));
		assertNull(GrouponUtil.formatePrice((String) null));
	}

	@Test
	public void timeCountDownSplitsIntoTwoDigitPartsOnlyWhenPositive() {
		// 90061000 ms = 86400000 + 3600000 + 60000 + 1000, one of each unit.
		TimeCountDown countDown = new TimeCountDown(90061000);
		assertEquals("01", countDown.getDay());
		assertEquals("01", countDown.getHour());
		assertEquals("01", countDown.getMinute());
		assertEquals("01", countDown.getSecond());
		// 12 days is 1036800000 ms, still inside int range, and gives "12".
		assertEquals("12", new TimeCountDown(12 * 86400000 / 10 * 10).getDay());
		// A zero span leaves the parts null.
		assertNull(new TimeCountDown(0).getSecond());
	}

	@Test
	public void grouponDetailParseStopsAtTheFirstMissingKey() throws Exception {
		JSONObject json = new JSONObject("{gid:7,gTitle:'t',gLPic:'l',gSPic:'s',gDetails:'d',gLeftTime:5,"
				+ "gIsDisplay:'',gOriginalPrice:20,gPrice:10,gCount:3,isJoin:1,gMinBy:1,gMaxBy:9}");
		// Without the product keys, the fields up to gMaxBy still fill and productName stays null.
		GrouponDetail noParameters = GrouponDetail.parse(json);
		assertEquals(9, noParameters.getMaxBy());
		assertTrue(noParameters.isJoin());
		assertNull(noParameters.getProductName());
		// Parsing stops at the missing gPrice: gOriginalPrice, read before it, is 20, while
		// gCount, read after it, stays 0.
		json.remove("gPrice");
		GrouponDetail noPrice = GrouponDetail.parse(json);
		assertEquals(20.0, noPrice.getOriginalPrice(), 0);
		assertEquals(0, noPrice.getCount());
		// Text that is not JSON gives null rather than an exception.
		assertNull(GrouponDetail.parseJson("not json"));
	}
}
