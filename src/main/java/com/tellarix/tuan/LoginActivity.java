/*
 * Signs a user in by reading the email and password fields, checking that neither is empty, and
 * posting them as userName and password to the account-login endpoint. The request goes through a
 * FinalHttp client created in onCreate, and a progress indicator is shown for its duration. The
 * server's info message is toasted whether or not the login succeeds. On success with a parseable
 * reply, the user id and token go into Client's static fields and the screen closes.
 */
package com.tellarix.tuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tellarix.tuan.entity.LoginInfo;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.HttpData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @Description: 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_email;
	private EditText et_password;
	private Button btn_submit;
	private Button btn_register;
	private ImageView btn_back;

	private String email;
	private String password;
	private FinalHttp fh;
	private String url;
	private AjaxParams ps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		initFindView();

		setListener();
		
		fh = new FinalHttp();
	}

	private void initFindView() {
		this.btn_register = (Button) findViewById(R.id.btn_register);
		this.et_email = (EditText) findViewById(R.id.et_email);
		this.et_password = (EditText) findViewById(R.id.et_password);
		this.btn_submit = (Button) findViewById(R.id.btn_submit);
		this.btn_back = (ImageView) findViewById(R.id.btn_back);
	}

	private void setListener() {
		this.btn_register.setOnClickListener(this);
		this.btn_submit.setOnClickListener(this);
		this.btn_back.setOnClickListener(this);
	}

	/**
	 * Copies the current text into fields so that validate and the submit branch see the same
	 * values.
	 */
	private void getValue() {
		this.email = et_email.getText().toString();
		this.password = et_password.getText().toString();
	}

	/**
	 * Returns null when both inputs are non-empty, otherwise the first failing message, so an
	 * empty email is reported before an empty password.
	 */
	private String validate() {
		getValue();
		String errorMsg = null;
		if (TextUtils.isEmpty(email)) {
			errorMsg = "邮箱不能为空";
		} else if (TextUtils.isEmpty(password)) {
			errorMsg = "密码不能为空";
		}
		return errorMsg;
	}

	@Override
	public void onClick(View v) {

		if (v == btn_back) {
			finish();
		}

		// The screen is finished before registration starts, so it is not left on the back stack
		// beneath the registration screen.
		if (v == btn_register) {
			finish();
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
		}
		
		if (v == btn_submit) {
			String errorMsg = validate();
			if (errorMsg != null) {
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			} else {
				// A fresh params object and URL are built on each submit and kept in fields,
				// because login reads them instead of taking arguments.
				ps = new AjaxParams();
				ps.put("userName", email);
				ps.put("password", password);
				url = ApiContans.getAPIUrl(ApiContans.API_ACCOUNT_LOGIN);
				login();
			}
		}

	}

	private void login() {
		
		fh.post(url, ps, new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgress();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgress();
				HttpData data = new HttpData(t);
				if (data.isSucess()) {
					Toast.makeText(LoginActivity.this, data.getInfo(),
							Toast.LENGTH_SHORT).show();
					LoginInfo loginInfo = LoginInfo.parse(t);
					// If the body cannot be turned into a LoginInfo, the screen stays open even
					// though the success toast was shown.
					if (loginInfo != null) {
						Client.userId = loginInfo.getUid();
						Client.token = loginInfo.getToken();
						finish();
					}
				} else {
					Toast.makeText(LoginActivity.this, data.getInfo(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
