/*
 * Lists the addresses held in UApplication and lets the user pick one or add a new one. A tap
 * stores the picked address as the application's last consignee and closes the screen. The add
 * button opens ConsigneeSaveActivity for a result, and a result of 1 closes this screen as well.
 */
package com.tellarix.tuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tellarix.tuan.adapter.ConsigneeAdapter;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 收货人列表：点击选择收货地址
 */
public class ConsigneesActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@ViewInject(id = R.id.btn_back)
	private Button btn_back;
	@ViewInject(id = R.id.btn_add)
	private Button btn_add;
	@ViewInject(id = R.id.listView)
	private ListView listView;
	private UApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consignees);
		application = (UApplication) getApplication();
		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is rebuilt on every resume, so the list shows the application's current
		// addresses after returning from another screen.
		listView.setAdapter(new ConsigneeAdapter(this, application.getConsignees()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same application list that onResume handed to the adapter;
		// other screens read the choice back through getLastConsignee.
		application.setLastConsignee(application.getConsignees().get(position));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		}
		if (v == btn_add) {
			// Request code 0; the outcome is handled in onActivityResult.
			startActivityForResult(new Intent(this, ConsigneeSaveActivity.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: an address was added; the checkout reloads the addresses from the server
		if (resultCode == 1) {
			// Closes this list too, so the user returns to the screen that opened it rather than
			// to a list without the new address.
			finish();
		}
	}
}
