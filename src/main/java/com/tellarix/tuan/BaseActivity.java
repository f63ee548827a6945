/*
 * Shared base for the app's screens. It provides a lazily built loading dialog, analytics session
 * calls on resume and pause, null-tolerant helpers that fill views, and resource and inflation
 * shortcuts. It also coordinates pull-to-refresh lists. A screen calls buildPullHandler with its
 * adapter, then after loading calls noticeRefreshFinished or noticeLoadMoreFinished. Each of those
 * tells the PullDownView the action is over and posts a message, so PullHandler refreshes the
 * adapter on the handler's thread.
 */
package com.tellarix.tuan;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsario.view.NumberView;
import com.umeng.analytics.MobclickAgent;
import com.tellarix.tuan.util.Tookit;
import com.tellarix.tuan.view.PullDownView;

import net.tsz.afinal.FinalActivity;

public class BaseActivity extends FinalActivity {
	private ProgressDialog progressDialog;
	/**
	 * Public page counter starting at 1; nothing in this class changes it.
	 */
	public int pageNo=1;
	public PullHandler pullHandler;

	/**
	 * Message codes read by PullHandler. All three lead to the same adapter refresh.
	 */
	public static final int WHAT_DID_LOAD_DATA = 0;
	public static final int WHAT_DID_REFRESH = 1;
	public static final int WHAT_DID_MORE = 2;

	public void showProgress() {
		// Creates the dialog only once and reuses it, so repeated calls show the same instance.
		if (progressDialog == null) {
			progressDialog = Tookit.createProgressDialog(this,
					R.string.loading);
		}

		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can track this screen's
		// session.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void bundText(NumberView tv_price2, String formatePrice) {
		if(tv_price2!=null){
			// Sets the large price digit images on each call, then draws the formatted price. For
			// example, "19.9" becomes four images.
			tv_price2.initDrawable(R.drawable.big_price_num0,R.drawable.big_price_num1,R.drawable.big_price_num2,R.drawable.big_price_num3,R.drawable.big_price_num4,R.drawable.big_price_num5,R.drawable.big_price_num6,R.drawable.big_price_num7,R.drawable.big_price_num8,R.drawable.big_price_num9,R.drawable.big_price_num_point);
			tv_price2.setNumber(formatePrice);
		}
	}

	public void bundText(TextView view, CharSequence text) {
		if(view!=null){
			view.setText(text);
		}
	}

	public void bundText(TextView view, Number text) {
		if(view!=null){
			// Concatenation turns the number into text, so 12 shows as "12".
			view.setText(""+text);
		}
	}

	public void bundText(EditText view, CharSequence text) {
		if(view!=null){
			view.setText(text);
		}
	}
	
	public String getValue(TextView et) {
		// Returns null for a null view and otherwise the trimmed text, so " 42 " becomes "42".
		return et!=null?et.getText().toString().trim():null;
	}

	public void display(ImageView view, String uri) {
		Tookit.display(this, uri, view, R.drawable.gif_loading);
	}
	
	public Drawable getResDrawable(int resId) {
		return this.getResources().getDrawable(resId);
	}

	public String getResString(int resId) {
		return this.getResources().getString(resId);
	}
	public PullDownView inflatePullView(){
		// Inflates the pull view layout without a parent and returns only its inner pull_list
		// view.
		return (PullDownView) LayoutInflater.from(this).inflate(R.layout.pullview, null).findViewById(R.id.pull_list);
	}
	public View inflate(int resId){
		return LayoutInflater.from(this).inflate(resId, null);
	}

	/**
	 * Built only once. Later calls rebind it to the adapter that the list now shows.
	 */
	public void buildPullHandler(BaseAdapter adapter){
		if(pullHandler==null){
			// A Handler made with no looper argument binds to the looper of the thread calling
			// this method, so its messages run on that thread.
			pullHandler=new PullHandler(adapter);
		}
		pullHandler.adapter=adapter;
	}
	public void noticeRefreshFinished(PullDownView pullView) {
		// Leaves the adapter alone until buildPullHandler has run. The adapter refresh happens
		// later, when the handler's looper delivers the message, not within this call.
		pullView.RefreshComplete();
		if (pullHandler != null){
			Message msg = pullHandler.obtainMessage(WHAT_DID_REFRESH);
			msg.sendToTarget();
		}
	}

	public void noticeLoadMoreFinished(PullDownView pullView) {
		pullView.notifyDidMore();
		if (pullHandler != null){
			Message msg = pullHandler.obtainMessage(WHAT_DID_MORE);
			msg.sendToTarget();
		}
	}

	class PullHandler extends Handler{
		
		private BaseAdapter adapter;
		public  PullHandler(BaseAdapter adapter){
			this.adapter=adapter;
		}
		@Override
		public void handleMessage(Message msg) {
			// Each known code refreshes the bound adapter, and an unknown code is ignored.
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				adapter.notifyDataSetChanged();
				break;
			case WHAT_DID_REFRESH:
				adapter.notifyDataSetChanged();
				break;

			case WHAT_DID_MORE:
				adapter.notifyDataSetChanged();				
				break;
			}
		}
		
	}

}
