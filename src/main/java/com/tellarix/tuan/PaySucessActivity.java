/*
 * Shows the order-placed screen after a successful payment; its only action is the back button.
 */
package com.tellarix.tuan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 下单成功
 */
public class PaySucessActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.btn_back)
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_sucess);
		// Back only finishes this activity; whatever screen started it shows again.
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		}
	}
}
