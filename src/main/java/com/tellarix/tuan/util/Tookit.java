package com.tellarix.tuan.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.tellarix.tuan.LoginActivity;

import java.io.InputStream;
import java.net.URL;

public class Tookit {

	public static ProgressDialog createProgressDialog(Context context, int resId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(resId));
		return dialog;
	}

	/**
	 * Shows the placeholder at once, then the picture at the url once it has been fetched.
	 */
	public static void display(Context context, final String url, final ImageView view, int placeholder) {
		view.setImageResource(placeholder);
		view.setTag(url);
		if (isNul(url)) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							// a recycled row may show another picture by now
							if (bitmap != null && url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static boolean isNul(String s) {
		return TextUtils.isEmpty(s) || "null".equals(s);
	}

	/**
	 * False, and the login screen opened, while nobody is logged in.
	 */
	public static boolean checkLogin(Context context) {
		if (Client.isLogin()) {
			return true;
		}
		startActivity(context, LoginActivity.class);
		return false;
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void hideKeyboard(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * The position of value in array, or -1 when it is absent.
	 */
	public static int getIndex(String[] array, String value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
