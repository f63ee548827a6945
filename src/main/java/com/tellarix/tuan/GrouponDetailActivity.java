/*
 * Shows one groupon's details fetched from the server and lets the user pick a quantity, add the
 * item to the cart or share it. onCreate builds the detail URL from the gid of the "groupon"
 * intent extra and calls refreshData. When that request succeeds, the reply is parsed into detail
 * and buildData copies it onto the views. The add-to-cart and share buttons act only once detail
 * is non-null, so taps before loading finishes do nothing. tv_count is both the displayed quantity
 * and the source of the count sent to the cart.
 */
package com.tellarix.tuan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsario.view.NumberView;
import com.tellarix.tuan.entity.Groupon;
import com.tellarix.tuan.entity.GrouponDetail;
import com.tellarix.tuan.extra.ShareManager;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.GrouponUtil;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.util.TimeCountDown;
import com.tellarix.tuan.util.Tookit;
import com.tellarix.tuan.view.NumberDialog;
import com.tellarix.tuan.view.OnNumberChooseListener;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 优惠券详情
 * 
 */
public class GrouponDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(id = R.id.btn_back)
	private Button btn_back;
	@ViewInject(id = R.id.btn_share)
	private Button btn_share;

	// 优惠券截止时间
	@ViewInject(id = R.id.tv_day)
	private TextView tv_day;
	@ViewInject(id = R.id.tv_hour)
	private TextView tv_hour;
	@ViewInject(id = R.id.tv_min)
	private TextView tv_min;
	@ViewInject(id = R.id.tv_second)
	private TextView tv_second;

	// 优惠券购买数量
	@ViewInject(id = R.id.tv_count)
	private TextView tv_count;
	// 优惠券价格
	@ViewInject(id = R.id.tv_price)
	private NumberView tv_price;
	// 优惠券原始价格
	@ViewInject(id = R.id.tv_original_price)
	private TextView tv_original_price;
	// 加入购物车按钮
	@ViewInject(id = R.id.btn_addcart)
	private Button btn_addcart;

	// 商品大图
	@ViewInject(id = R.id.iv_lpic)
	private ImageView iv_lpic;
	// 优惠券说明
	@ViewInject(id = R.id.intro)
	private TextView intro;

	/** 商品详情信息 **/
	// 产品名称
	@ViewInject(id = R.id.productName)
	private TextView productName;
	// 品牌
	@ViewInject(id = R.id.brand)
	private TextView brand;

	// 所含功效
	@ViewInject(id = R.id.efficacy)
	private TextView efficacy;
	// 材料成分
	@ViewInject(id = R.id.material)
	private TextView material;
	// 制造日期
	@ViewInject(id = R.id.manufactureDate)
	private TextView manufactureDate;
	// 保质期限
	@ViewInject(id = R.id.validDate)
	private TextView validDate;
	// 使用人群
	@ViewInject(id = R.id.forTheCrowd)
	private TextView forTheCrowd;
	// 适用皮肤类型
	@ViewInject(id = R.id.suitablForSkinTypes)
	private TextView suitablForSkinTypes;
	// 特殊说明
	@ViewInject(id = R.id.specialExplanation)
	private TextView specialExplanation;
	// 使用提醒
	@ViewInject(id = R.id.coutesyReminder)
	private TextView coutesyReminder;

	/**
	 * Null until refreshData gets a successful reply; it guards the cart and share actions and
	 * buildData.
	 */
	private GrouponDetail detail;
	private Groupon groupon;
	private FinalHttp fh;
	/**
	 * Built once in onCreate; if the intent has no groupon it stays null and refreshData is never
	 * called, so the screen shows only the layout's defaults.
	 */
	private String url;
	private ShareManager shareManager;

	@ViewInject(id = R.id.imgOverlay)
	private ImageView imgOverlay;
	@ViewInject(id = R.id.scrollView)
	private ScrollView scrollView;
	// 滚动状态
	private int scrollState;

	/**
	 * One dialog shared by the detail load and the cart post, so whichever request completes first
	 * dismisses it for both.
	 */
	private ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupon_detail);
		fh = new FinalHttp();
		shareManager = new ShareManager(this);
		progressDialog = Tookit.createProgressDialog(this, R.string.loading);
		setListenner();
		groupon = (Groupon) getIntent().getSerializableExtra("groupon");
		if (groupon != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("gid", groupon.getGid() + "");
			url = ApiContans.getAPIUrl(ApiContans.API_GROUPON_DETAIL, params);
			refreshData();
		}
	}

	/**
	 * 设置监听
	 */
	private void setListenner() {
		btn_addcart.setOnClickListener(this);
		tv_count.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		}
		// 添加至购物车
		if (v == btn_addcart) {
			// Because && short-circuits, the login check runs only when detail is loaded; addCart
			// then reads the quantity from tv_count.
			if (detail != null && Tookit.checkLogin(GrouponDetailActivity.this)) {
				addCart(detail);
			}
		}

		if (v == btn_share) {
			if (detail != null) {
				// The shared text is share_start + title + share_end + gid + ".html"; for gid 42
				// it ends with "42.html".
				StringBuilder sb = new StringBuilder();
				sb.append(getResString(R.string.share_start));
				sb.append(detail.getTitle());
				sb.append(getResString(R.string.share_end));
				sb.append(detail.getGid());
				sb.append(".html");
				shareManager.shareSina(sb.toString());
			}
		}

		if (v == tv_count) {
			// The current count text is parsed as the dialog's starting value; the chosen number
			// is written back as text, which addCart later sends as gCount.
			int initValue = Integer.parseInt(tv_count.getText().toString());
			NumberDialog numberDialog = new NumberDialog(
					GrouponDetailActivity.this, R.style.dialog, initValue);
			numberDialog.setOnNumberChooseListener(new OnNumberChooseListener() {
				public void onChoose(int number) {
					tv_count.setText(number + "");
				}
			});
			numberDialog.show();
		}
	}

	/**
	 * 刷新商品信息
	 */
	private void refreshData() {
		fh.get(url, new AjaxCallBack<String>() {
			public void onStart() {
				super.onStart();
				progressDialog.show();
			}

			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				progressDialog.dismiss();

			}

			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();

				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					// Only a reply that HttpData flags as successful is parsed; any other reply
					// leaves detail at its previous value.
					detail = GrouponDetail.parseJson(data.getData());
					buildData();
				}

			}

		});
	}

	/**
	 * 将商品数据显示到界面
	 */
	private void buildData() {
		if (detail != null) {
			// 优惠券截止时间
			TimeCountDown countDown = new TimeCountDown(detail.getLeftTime());
			bundText(tv_day, countDown.getDay());
			bundText(tv_hour, countDown.getHour());
			bundText(tv_min, countDown.getMinute());
			bundText(tv_second, countDown.getSecond());

			// 优惠券详情
			display(iv_lpic, detail.getLpic());
			// Both prices go through GrouponUtil.formatePrice; the original price also gets a
			// "原价￥" label prefix.
			bundText(tv_price, GrouponUtil.formatePrice(detail.getPrice()));
			bundText(tv_original_price,
					"原价￥" + GrouponUtil.formatePrice(detail.getOriginalPrice()));
			bundText(intro, detail.getDetails());

			// 产品详细信息
			bundText(productName, detail.getProductName());
			bundText(brand, detail.getBrand());
			bundText(efficacy, detail.getEfficacy());
			bundText(material, detail.getMaterial());
			// 制造日期
			bundText(manufactureDate, detail.getManufactureDate());
			bundText(validDate, detail.getValidDate());
			bundText(forTheCrowd, detail.getForTheCrowd());
			bundText(suitablForSkinTypes, detail.getSuitablForSkinTypes());
			bundText(specialExplanation, detail.getSpecialExplanation());
			bundText(coutesyReminder, detail.getCoutesyReminder());
		}
	}

	/**
	 * 加入购物车
	 * 
	 * @param addGroupon
	 *            优惠券
	 */
	private void addCart(GrouponDetail addGroupon) {
		// Posts uid, type 1, gId and the raw count text to the cart endpoint. A success reply
		// shows a confirmation toast and a network failure shows a failure toast. A reply the
		// server marks unsuccessful shows nothing.
		if (addGroupon != null) {
			String scount = tv_count.getText().toString();
			String addCartUrl = ApiContans.getAPIUrl(ApiContans.API_CART_ADD);
			AjaxParams params = new AjaxParams();
			// The caller has already passed Tookit.checkLogin before this user id is sent.
			params.put("uid", Client.userId + "");
			params.put("type", "1");
			params.put("gId", addGroupon.getGid() + "");
			params.put("gCount", scount);
			fh.post(addCartUrl, params, new AjaxCallBack<String>() {
				public void onStart() {
					super.onStart();
					progressDialog.show();
				}

				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					progressDialog.dismiss();
					Tookit.showToast(GrouponDetailActivity.this, "加入购物车失败");

				}

				public void onSuccess(String t) {
					super.onSuccess(t);
					progressDialog.dismiss();
					HttpData data = new HttpData(t);
					if (data.isSucess()) {
						Tookit.showToast(GrouponDetailActivity.this,
								"商品已成功加入购物车！");
					}
				}
			});

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed to shareManager.sinaSSO with its request and result
		// codes, whatever request started it.
		shareManager.sinaSSO(requestCode, resultCode, data);
	}

}
