/*
 * Shows a paged, filterable list of group-buy deals with a banner header, a search box, a category
 * popup and a cart-count badge. Data arrives through FinalHttp callbacks. refreshData and search
 * replace the whole list through buildData, which builds a fresh adapter. loadMoreData appends
 * later pages into that same list, with pageNo tracking the last page loaded. The fields type,
 * searchable, searchText and pageNo carry state between the UI listeners and these callbacks, so
 * onCreate must find the views before it attaches listeners or starts the first load.
 */
package com.tellarix.tuan;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.obsario.view.wrapper.LoadableViewWrapper;
import com.tellarix.tuan.adapter.GrouponAdapter;
import com.tellarix.tuan.adapter.Menu_Adapter;
import com.tellarix.tuan.entity.CartGroupon;
import com.tellarix.tuan.entity.Groupon;
import com.tellarix.tuan.entity.GrouponAdvert;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.util.Tookit;
import com.tellarix.tuan.view.MenuListView;
import com.tellarix.tuan.view.PullDownView;
import com.tellarix.tuan.view.PullDownView.OnPullDownListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GrouponsActivity extends BaseActivity implements OnItemClickListener,
		OnClickListener, OnScrollListener,OnFocusChangeListener,OnEditorActionListener,OnPullDownListener {

	/**
	 * Holds the rows the current adapter was built with; buildData swaps in a new list object, and
	 * loadMoreData relies on that identity change to drop stale pages.
	 */
	private List<Groupon> groupons = new ArrayList<Groupon>();
	private ListView listView;
	private ImageView imgOverlay;
	private ImageView imgPhone;
	private ImageView iv_type;
	/**
	 * Last scroll state seen by onScrollStateChanged, read again by DisapearThread when its
	 * delayed run fires.
	 */
	private int scrollState;
	private DisapearThread disapearThread;
	private Handler handler;
	private FinalHttp fh;
	private GrouponAdapter grouponAdapter;
	private Button btn_user_login;
	private Button btn_cart;
	@ViewInject(id = R.id.tv_cart_count)
	private TextView tv_cart_count;
	@ViewInject(id = R.id.searchEditText)
	private EditText  searchEditText;
	@ViewInject(id=R.id.cancle_button)
	private Button  cancle_button;
	
	private PopupWindow mMenuPopupWindow;
	private boolean searchable = false;
	private String searchText;
	private String url;
	private PullDownView pullView;

	/**
	 * Category chosen in the popup menu; only values above zero are sent as a filter, so the
	 * initial -1 and menu position 0 both load the unfiltered list.
	 */
	private int type = -1;
	private ImageView banner;
	
	
	/**
	 * Pixel distance imgPhone's real layout bounds are shifted by once its slide animation ends,
	 * read from a dimension resource in onCreate.
	 */
	private int offset = 0;
	/**
	 * Direction of the next imgPhone slide, flipped only when an animation ends.
	 */
	private boolean toLeft = true;
	private LoadableViewWrapper wrapper;
	@SuppressWarnings("unused")
	private LinearLayout wrapperContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupons);
		// Read before any click can happen, since both imgPhone animation end handlers use it.
		offset = getResources().getDimensionPixelSize(R.dimen.overylay_left);
		handler = new Handler();
		disapearThread = new DisapearThread();
		fh = new FinalHttp();
		// Views must be found before setListener attaches to them, and before refreshData, which
		// touches searchEditText and pullView.
		initView();
		setListener();
		// Runs after setListener, so the setText("") inside refreshData already reaches the
		// TextWatcher and resets searchable and the button background.
		refreshData();
		initmMenuPopupWindow();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Advert and cart count are fetched only for a logged-in user; otherwise the badge is just
		// hidden.
		if (Client.isLogin()) {
			refreshAdvert();
			refreshCartCount();
		} else {
			tv_cart_count.setVisibility(View.GONE);
		}

	}

	private void refreshCartCount() {
		// Hidden first so a failed request or an unsuccessful response leaves no stale count
		// showing.
		tv_cart_count.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + Client.userId);
		url = ApiContans.getAPIUrl(ApiContans.API_CART_LIST, params);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					List<CartGroupon> groupons = CartGroupon.parse(data
							.getData());
					// The badge number is the size of the parsed cart list; zero keeps it hidden.
					int cartCount = groupons.size();
					if (cartCount > 0) {
						tv_cart_count.setVisibility(View.VISIBLE);
						bundText(tv_cart_count, cartCount);
					} else {
						tv_cart_count.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void refreshAdvert() {
		String url = ApiContans.getAPIUrl(ApiContans.API_GROUPON_ADVERT);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					GrouponAdvert advert = new GrouponAdvert();
					advert.parseJson(data.getData());
					// banner is set by inflateBannerView during initView, so the null check
					// matters only if this callback somehow runs before that.
					if (!TextUtils.isEmpty(advert.getImageUrl())
							&& banner != null) {
						Tookit.display(GrouponsActivity.this,
								advert.getImageUrl(), banner,
								R.drawable.banner);
					}
				}
			}
		});
	}

	private void initmMenuPopupWindow() {
		int poph = (int) getResources().getDimension(R.dimen.game_menu_height);
		int popw = (int) getResources().getDimension(R.dimen.game_menu_item_width);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View popupLinearView = inflater.inflate(R.layout.menulinear, null, false);
		Menu_Adapter menu_Adapter=new Menu_Adapter(this);
		MenuListView menu_ListView=(MenuListView) popupLinearView.findViewById(R.id.menu_listView);
		menu_ListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The menu position becomes the filter value directly, e.g. position 3 sends
				// "type"="3" on the next refreshData.
				type = position;
				if(mMenuPopupWindow!=null&&mMenuPopupWindow.isShowing()){
					mMenuPopupWindow.dismiss();
				}
				refreshData();
				
			}
		});
		menu_ListView.setOnKeyMenuListener(new MenuListView.onKeyMenuListener(){

			@Override
			public void onKeyMenu() {
				if(mMenuPopupWindow!=null&&mMenuPopupWindow.isShowing()){
					mMenuPopupWindow.dismiss();
				}
				
			}});
		menu_ListView.setAdapter(menu_Adapter);
		// The final true makes the popup focusable, so it takes key events while shown; the
		// key-menu listener above dismisses it on the menu key.
		mMenuPopupWindow = new PopupWindow(popupLinearView, popw, poph, true);
		mMenuPopupWindow.setOutsideTouchable(true);
		// On older Android versions a PopupWindow dismisses on outside touches only when it has a
		// background drawable, so this pairs with setOutsideTouchable.
		mMenuPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.meau_bg));
		mMenuPopupWindow.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss() {
			}});
	}

	private void initView() {
		pullView = (PullDownView) findViewById(R.id.pullListView);
		listView = pullView.getListView();
		// The banner is added as a list header, which shifts item positions seen by onItemClick.
		listView.addHeaderView(inflateBannerView());
		listView.setDivider(null);
		pullView.setHideHeader();//隐藏下拉刷新图标
		btn_user_login = (Button) findViewById(R.id.btn_user_login);
		imgOverlay = (ImageView) findViewById(R.id.imgOverlay);
		imgPhone = (ImageView) findViewById(R.id.imgPhone);
		iv_type = (ImageView) findViewById(R.id.type);
		btn_cart = (Button) findViewById(R.id.btn_cart);
	}

	public View inflateBannerView() {
		View v = LayoutInflater.from(this).inflate(R.layout.banner, null);
		banner = (ImageView) v.findViewById(R.id.banner);
		return v;
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
		btn_user_login.setOnClickListener(this);
		listView.setOnScrollListener(this);
		imgPhone.setOnClickListener(this);
		iv_type.setOnClickListener(this);
		btn_cart.setOnClickListener(this);
		tv_cart_count.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(this);
		pullView.setOnPullDownListener(this);
		searchEditText.setOnFocusChangeListener(this);
		cancle_button.setOnClickListener(this);
		// Both ACTION_DOWN and ACTION_UP of the back key reach this code, because only the key
		// code is checked. Returning false leaves the event unconsumed, so the activity's own back
		// handling still runs.
		searchEditText.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					Log.e("=============>", "===="+"***************");
					searchEditText.setText("");
					searchEditText.clearFocus();
					cancle_button.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) GrouponsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),  0);
					searchable=false;
				}
				
				return false;
			}});
		searchEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchEditText.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text is trimmed here, so whitespace-only input counts as empty. For example "  "
				// sets searchable false and shows the cancel background.
				String value = searchEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(value)) {
					searchable = true;
					cancle_button.setBackgroundResource(R.drawable.btn_search);
				} else {
					searchable = false;
					cancle_button.setBackgroundResource(R.drawable.btn_cancel);
				}
				
			}});

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Log.e("=============>", "====*********************====>event = " + event);
		if (v == searchEditText) {
			Log.e("=============>", "===========1111111111111====>event = " + event);
			// Only the keyboard's search action with non-empty text starts a search. The text is
			// not trimmed at this point, so "  " would still be sent.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchText = searchEditText.getText().toString();
				if (!TextUtils.isEmpty(searchText)) {
					Log.e("=============>", "======222222222222=========>");
					search();
				}
			}
			// The keyboard is hidden for any editor action on the search box, not just a search.
			InputMethodManager imm = (InputMethodManager) GrouponsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),  0);
		}
		// Returning false lets the default editor-action handling run as well.
		return false;
	}

	private void search() {
		searchEditText.clearFocus();
		
		InputMethodManager imm = (InputMethodManager) GrouponsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),  0);
		// Resetting searchable and the button background before the request means the next tap on
		// cancel_button takes the clear-and-reload branch rather than searching again.
		searchable = false;
		cancle_button.setBackgroundResource(R.drawable.btn_cancel);
		searchText = searchEditText.getText().toString();
		String seachUrl = ApiContans.getAPIUrl(ApiContans.API_GROUPON_SEARCH);
		AjaxParams params = new AjaxParams();
		// The raw box text is posted as the form field "searchText".
		params.put("searchText", searchText);
		fh.post(seachUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				pullView.showHeader();
				showProgress();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				noticeRefreshFinished(pullView);
				dismissProgress();
			}

			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgress();
				HttpData data = new HttpData(t);
				// On an unsuccessful response the previous list and adapter stay in place.
				if (data.isSucess()) {
					buildData(data.getData());
				}
				// Uses setHideFooter where refreshData uses setShowFooter, so the footer state
				// follows whichever of the two loads finished last.
				pullView.setHideFooter();
				noticeRefreshFinished(pullView);
			}

		});
	}

	@Override
	public void onBackPressed() {
Log.e("FFFFFFFFFF", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");		
		super.onBackPressed();
	}
	private void refreshData() {
		// Clearing the box also fires afterTextChanged, which sets searchable false, so a reload
		// always leaves search mode.
		searchEditText.setText("");
		searchText=null;
		Map<String, String> params = new HashMap<String, String>();
		// The same type rule as loadMoreData: a value of zero or below sends no filter.
		if (type > 0) {
			params.put("type", type + "");
		}
		url = ApiContans.getAPIUrl(ApiContans.API_GROUPON_LIST, params);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				pullView.showHeader();
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				noticeRefreshFinished(pullView);
			}

			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					buildData(data.getData());
				}
				pullView.setShowFooter();
				noticeRefreshFinished(pullView);
			};
		});
	}

	private void buildData(String json) {
		// Resets paging so the next load-more asks for pageStart 2.
		pageNo = 1;
		groupons.clear();
		groupons = Groupon.parse(json);
		Log.e("-==----------->", "========>groups = " + groupons.size());
		// A new adapter is built around the new list object rather than refreshing the old one, so
		// any earlier list reference is left behind.
		grouponAdapter = new GrouponAdapter(GrouponsActivity.this, groupons);
		listView.setAdapter(grouponAdapter);
		buildPullHandler(grouponAdapter);

	}

	private void loadMoreData() {
		Map<String, String> params = new HashMap<String, String>();
		// Requests the page after the last one loaded. For example, pageNo 1 sends
		// "pageStart"="2".
		params.put("pageStart", (pageNo + 1) + "");
		if (type > 0) {
			params.put("type", type + "");
		}
		FinalHttp fh = new FinalHttp();
		// Captures the list shown when the request starts, so the success callback can tell
		// whether buildData replaced it in the meantime.
		final List<Groupon> shown = groupons;
		fh.get(ApiContans.getAPIUrl(ApiContans.API_GROUPON_LIST, params),
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						noticeLoadMoreFinished(pullView);
					}

					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpData data = new HttpData(t);
						// A page that arrives after a new type or search built a new list is dropped.
						if (data.isSucess() && shown == groupons) {
							List<Groupon> moreGroupons = Groupon.parse(data
									.getData());
							// An empty or null page leaves pageNo unchanged, so the next onMore
							// asks for the same page again.
							if (moreGroupons != null && moreGroupons.size() > 0) {
								// Appends into the same list object the current adapter was built
								// with.
								groupons.addAll(moreGroupons);
								pageNo++;
							}
						}
						noticeLoadMoreFinished(pullView);
					};
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the first two rows are list headers
		if(position>1){
			// For example, position 2 is the first deal, groupons index 0.
			int index=position-2;
			Groupon groupon = groupons.get(index);
			Intent intent = new Intent();
			intent.putExtra("groupon", groupon);
			intent.setClass(GrouponsActivity.this, GrouponDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// The separate if statements below each compare against a different view, so a single
		// click matches at most one branch.
		if(v==cancle_button){
			if(searchable){
				search();
			}else{
				searchEditText.setText("");
				searchEditText.clearFocus();
				cancle_button.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) GrouponsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),  0);
				refreshData();
			}
			
		}
		
		// Tookit.checkLogin gates both the profile and cart screens; they open only when it
		// returns true.
		if (v == btn_user_login && Tookit.checkLogin(GrouponsActivity.this)) {
			Tookit.startActivity(GrouponsActivity.this, ProfileActivity.class);
		}
		if ((v == btn_cart || v == tv_cart_count) && Tookit.checkLogin(GrouponsActivity.this)) {
			Tookit.startActivity(GrouponsActivity.this,
					CartGrouponsActivity.class);
		}
		if (v == imgPhone) {
			// The view slides by 70% of its own width, and the end handler then moves its real
			// bounds by offset so touches land where it is drawn.
			if (toLeft) {
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						-0.7f, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				translateAnimation.setDuration(300);
				translateAnimation.setFillAfter(true);
				translateAnimation.setFillBefore(false);
				translateAnimation.setFillEnabled(true);
				translateAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Disabled while moving so a second tap cannot start an overlapping
						// animation or flip toLeft early.
						imgPhone.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Animation fill alone does not move the view's bounds, so they are
						// shifted by hand. For example, left 600 with offset 200 becomes 400.
						int left = imgPhone.getLeft() - offset;
						int top = imgPhone.getTop();
						int width = imgPhone.getWidth();
						int height = imgPhone.getHeight();
						// The animation is cleared before layout so the filled translation is not
						// applied on top of the new bounds.
						imgPhone.clearAnimation();
						imgPhone.layout(left, top, left + width, top + height);
						imgPhone.setEnabled(true);
						toLeft = false;
					}
				});
				imgPhone.startAnimation(translateAnimation);
			} else {
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						0.7f, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				translateAnimation.setDuration(300);
				translateAnimation.setFillAfter(true);
				translateAnimation.setFillBefore(false);
				translateAnimation.setFillEnabled(true);
				translateAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						imgPhone.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Mirror of the left slide: bounds move right by offset and toLeft is set
						// back to true.
						int left = imgPhone.getLeft() + offset;
						int top = imgPhone.getTop();
						int width = imgPhone.getWidth();
						int height = imgPhone.getHeight();
						imgPhone.clearAnimation();
						imgPhone.layout(left, top, left + width, top + height);
						imgPhone.setEnabled(true);
						toLeft = true;
					}
				});
				imgPhone.startAnimation(translateAnimation);
			}
		}
		if (v == iv_type) {
			// The popup is built once in onCreate and drops below iv_type, shifted 10 pixels
			// across.
			mMenuPopupWindow.showAsDropDown(iv_type, 10, 0);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (this.scrollState == SCROLL_STATE_IDLE) {
			// Removing any pending run first keeps at most one fade-out scheduled, so each idle
			// period restarts the 1500 ms wait.
			handler.removeCallbacks(disapearThread);
			boolean b = handler.postDelayed(disapearThread, 1500);
			Log.d("ANDROID_INFO", "postDelayed=" + b);
		} else {
			// Any non-idle state fades the overlay in from 0.1 to full alpha over 1000 ms.
			AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
			aa.setDuration(1000);
			imgOverlay.startAnimation(aa);
			imgOverlay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A Runnable posted to the main-thread handler, not a separate thread.
	 */
	private class DisapearThread implements Runnable {
		@Override
		public void run() {
			// State is checked again when the run fires, so scrolling that resumed within the
			// delay keeps the overlay visible.
			if (scrollState == SCROLL_STATE_IDLE) {
				AlphaAnimation aa = new AlphaAnimation(1f, 0.1f);
				aa.setDuration(1000);
				imgOverlay.startAnimation(aa);
				imgOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onMore() {
		Log.e("=====>", "==============================>");
			loadMoreData();
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus shows the button; the back-key and cancel paths are what hide it.
		if(hasFocus){
			cancle_button.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Static, so the last back-press time is shared by every instance and lasts as long as the
	 * process. It starts at 0, so the first press always shows the toast.
	 */
	private static long exitTime;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean qinkong=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms finishes the activity and exits the process. For
			// example, presses at t and t+1500 exit, while t+2500 shows the toast again and
			// restarts the window.
			if(System.currentTimeMillis()-exitTime>2000){
				exitTime=System.currentTimeMillis();
			Toast.makeText(this, this.getResources().getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
			
			}else{
	            finish();  
	            System.exit(0);
			}
			// Back is always reported as handled here, so super.onKeyDown never sees it.
			qinkong=true;
		}else {
			qinkong=super.onKeyDown(keyCode, event);
		}
		return qinkong;
	}
}
