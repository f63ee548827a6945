/*
 * Lets the user add a new consignee or edit an existing one, depending on the "model" intent
 * extra. In edit mode, onCreate fills the form from the serialized "consignee" extra. Tapping OK
 * calls validate, which first copies each field's text into the member strings through setValue.
 * If any field is empty, the message for the first one is toasted. Otherwise saveConsignee posts
 * the strings to the add or update endpoint, and the screen finishes once the server reports
 * success.
 */
package com.tellarix.tuan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tellarix.tuan.entity.Consignee;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.util.Tookit;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 添加收货人/修改收货人
 * 
 */
public class ConsigneeSaveActivity extends BaseActivity implements
		View.OnClickListener {
	// 添加
	public static final int MODEL_ADD = 0;
	// 修改
	public static final int MODEL_EDIT = 1;
	private UApplication application;
	// 返回
	@ViewInject(id = R.id.btn_back)
	private Button btn_back;
	// 确定
	@ViewInject(id = R.id.btn_ok)
	private Button btn_ok;

	@ViewInject(id = R.id.et_name)
	private EditText et_name;
	@ViewInject(id = R.id.et_phone)
	private EditText et_phone;
	@ViewInject(id = R.id.et_province)
	private EditText et_province;
	@ViewInject(id = R.id.et_city)
	private EditText et_city;
	@ViewInject(id = R.id.et_area)
	private EditText et_area;
	@ViewInject(id = R.id.et_address)
	private EditText et_address;
	@ViewInject(id = R.id.et_postcode)
	private EditText et_postcode;

	// 当前模式：默认添加
	private int model;
	private FinalHttp fh;
	/**
	 * Set only in edit mode, from the intent; its uid is sent as addressId when updating.
	 */
	private Consignee editedConsignee;

	/**
	 * Snapshot of the form, filled by setValue during validate; saveConsignee reads these, so it
	 * relies on validate having just run and returned null.
	 */
	private String name;
	private String mobile;
	private String zip;
	private String province;
	private String city;
	private String area;
	private String address;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consignee_save);
		application = (UApplication) getApplication();
		fh = new FinalHttp();

		// A missing extra defaults to MODEL_ADD; only MODEL_EDIT triggers the prefill and the
		// update endpoint.
		model = getIntent().getIntExtra("model", MODEL_ADD);
		// 编辑
		if (model == MODEL_EDIT) {
			editedConsignee = (Consignee) getIntent().getSerializableExtra(
					"consignee");
			// Without the extra the form stays empty, though the mode is still edit.
			if (editedConsignee != null) {
				bundText(et_name, editedConsignee.getName());
				bundText(et_phone, editedConsignee.getPhone());
				bundText(et_province, editedConsignee.getPrinvice());
				bundText(et_city, editedConsignee.getCity());
				bundText(et_area, editedConsignee.getArea());
				bundText(et_address, editedConsignee.getAddressDetails());
				bundText(et_postcode, editedConsignee.getPostcode());
			}
		}
		setListener();
	}

	private void setListener() {
		btn_ok.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (btn_back == v) {
			finish();
		}
		if (btn_ok == v) {
			String errorMsg = validate();
			// A null result means every field has text; otherwise nothing is sent.
			if(errorMsg!=null){
				Tookit.showToast(this, errorMsg);
			}else{
				saveConsignee();
			}
		}
	}

	/**
	 * 保存收货人信息
	 */
	private void saveConsignee(){
		AjaxParams params = new AjaxParams();
		params.put("name", name);
		params.put("mobile", mobile);
		params.put("zip", zip);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("address", address);
	
		// The add endpoint is the default; edit mode swaps the URL and adds the record id plus an
		// update action flag.
		String url = ApiContans.getAPIUrl(ApiContans.API_CONSIGNEE_ADD);
		// 如果是修改地址
		if (model == MODEL_EDIT) {
			url = ApiContans.getAPIUrl(ApiContans.API_CONSIGNEE_UPDATE);
			params.put("addressId", editedConsignee.getUid());
			params.put("action", "update");
		}
		fh.post(url, params, new AjaxCallBack<String>() {
			public void onStart() {
				super.onStart();
				showProgress();
			}

			// On failure only the progress indicator is cleared; the form keeps its input.
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgress();
			}

			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgress();
				HttpData data = new HttpData(t);
				// If the server reports failure, the activity stays open and no message is shown.
				if (data.isSucess()) {
					// Only add mode sets result code 1; an edit finishes with the default result.
					if (model == MODEL_ADD) {
						setResult(1);
					}
					finish();
				}
			}

		});
	}
	/**
	 * @return  验证错误信息
	 */
	private String validate() {
		setValue();
		String errorMsg = null;
		// Checks run top to bottom and stop at the first hit, so with both name and phone empty
		// the user sees only the name message, then the phone one on the next tap.
		if (TextUtils.isEmpty(name)) {
			errorMsg = "姓名不能为空";
		} else if (TextUtils.isEmpty(mobile)) {
			errorMsg = "手机号码不能为空";
		} else if (TextUtils.isEmpty(province)) {
			errorMsg = "省份不能为空";
		} else if (TextUtils.isEmpty(city)) {
			errorMsg = "城市不能为空";
		} else if (TextUtils.isEmpty(area)) {
			errorMsg = "地区不能为空";
		} else if (TextUtils.isEmpty(address)) {
			errorMsg = "详细地址不能为空";
		} else if (TextUtils.isEmpty(zip)) {
			errorMsg = "邮政编码不能为空";
		}
		return errorMsg;
	}

	/**
	 * 设置当前编辑值
	 */
	private void setValue() {
		name = getValue(et_name);
		mobile = getValue(et_phone);
		province = getValue(et_province);
		city = getValue(et_city);
		area = getValue(et_area);
		address = getValue(et_address);
		zip = getValue(et_postcode);
	}
}
