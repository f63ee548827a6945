/*
 * Collects the registration form, checks it, and posts it with the device IMEI to the
 * account-register API through FinalHttp. onCreate builds the HTTP client, binds the views and
 * registers this activity as the click listener for both buttons. A submit click runs validate,
 * which first copies the form into the string fields, then stores the request params and URL in
 * fields that register reads. On a successful reply that also parses into LoginInfo, the uid and
 * token are stored on Client and the screen closes.
 */
package com.tellarix.tuan;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tellarix.tuan.entity.LoginInfo;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.util.Tookit;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//注册
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_email;
	private EditText et_phone;
	private EditText et_password;
	private EditText et_password2;
	private Button btn_submit;
	private Button btn_login;
	private String url;
	private AjaxParams ps;
	private FinalHttp fh;

	private String email;
	private String phone;
	private String password;
	private String password2;
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// One client is created up front so every submit in this activity's life reuses it.
		fh = new FinalHttp();
		initView();
		setListener();
	}

	private void initView() {
		et_email = (EditText) findViewById(R.id.et_email);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	private void setListener() {
		btn_submit.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	// 获取控件的值
	private void getValue() {
		email = et_email.getText().toString();
		phone = et_phone.getText().toString();
		password = et_password.getText().toString();
		password2 = et_password2.getText().toString();
		// 获取IMEI
		getIMEI();
	}

	// 验证表单
	private String validate() {
		// validate refreshes the form fields itself, so the string fields hold current text only
		// after this call, and the IMEI is read again on every attempt.
		getValue();
		String errorMsg = null;
		// Checks run in a fixed order and only the first failing message is returned, with null
		// meaning all passed; e.g. email filled, phone empty and passwords different yields only
		// the phone message.
		if (TextUtils.isEmpty(email)) {
			errorMsg = "邮箱不能为空";
		} else if (TextUtils.isEmpty(phone)) {
			errorMsg = "手机号码不能为空";
		} else if (TextUtils.isEmpty(password)) {
			errorMsg = "密码不能为空";
		} else if (TextUtils.isEmpty(password2)) {
			errorMsg = "请再次输入密码";
		} else {
			// The comparison is exact and case-sensitive, so a trailing space in one field counts
			// as a mismatch.
			if (!password.equals(password2)) {
				errorMsg = "两次输入的密码不一致";
			}
		}

		return errorMsg;
	}

	@Override
	public void onClick(View v) {
		// 前往登录页面
		if (btn_login == v) {
			Tookit.startActivity(this, LoginActivity.class);
			this.finish();
		}
		if (v == btn_submit) {
			String errorMsg = validate();
			if (errorMsg != null) {
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			} else {
				// Fresh params are built on each valid submit, so values from an earlier attempt
				// are not carried over; ps and url must both be set before register runs because
				// it reads them from fields.
				ps = new AjaxParams();
				ps.put("email", email);
				ps.put("password", password);
				ps.put("mobilePhone", phone);
				ps.put("IMEI", imei);
				url = ApiContans.getAPIUrl(ApiContans.API_ACCOUNT_REGISTER);
				register();
			}
		}
	}

	private void register() {
		fh.post(url, ps, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// A network failure only closes the progress indicator and leaves the form as it
				// is for another try.
				dismissProgress();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgress();
				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					Toast.makeText(RegisterActivity.this, data.getInfo(),
							Toast.LENGTH_SHORT).show();
					// The screen closes only when the reply reports success and also parses to a
					// LoginInfo; if parsing returns null the toast still shows but the activity
					// stays open.
					LoginInfo loginInfo = LoginInfo.parse(t);
					if (loginInfo != null) {
						Client.userId = loginInfo.getUid();
						Client.token = loginInfo.getToken();
						finish();
					}

				} else {
					Toast.makeText(RegisterActivity.this, data.getInfo(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 获取手机IMEI
	private void getIMEI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// imei is a field so that getValue can fill it before onClick adds it to the request
		// params.
		imei = tm.getDeviceId();
	}
}
