/*
 * Renders a numeric string as a horizontal row of images, one ImageView per character, using
 * eleven drawables the caller supplies. initDrawable must run before setNumber. setNumber stores
 * the string and rebuilds every child from scratch, and addImageNumber maps each character to its
 * drawable. A character that has no drawable adds no view, and that includes any character other
 * than the ten digits and '.'.
 */
package com.obsario.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 显示数字的view，数字图片需要自己去设置
 * 
 **/
public class NumberView extends LinearLayout {
	/**
	 * Kept so addImageNumber can build the ImageView children.
	 */
	private Context context;
	private Drawable num0;
	private Drawable num1;
	private Drawable num2;
	private Drawable num3;
	private Drawable num4;
	private Drawable num5;
	private Drawable num6;
	private Drawable num7;
	private Drawable num8;
	private Drawable num9;
	private Drawable num_point;
	/**
	 * Starts as "0", but nothing is drawn until setNumber is called.
	 */
	private String number = "0";

	public NumberView(Context context) {
		super(context);
		this.context = context;
	}

	public NumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Loads the ten digit images and the decimal point image by resource id. A later call replaces
	 * them, but children already shown keep the old images until the next setNumber.
	 */
	public void initDrawable(int res0,int res1,int res2,int res3,int res4,int res5,int res6,int res7,int res8,int res9,int res_point) {
		num0 = getResources().getDrawable(res0);
		num1 = getResources().getDrawable(res1);
		num2 = getResources().getDrawable(res2);
		num3 = getResources().getDrawable(res3);
		num4 = getResources().getDrawable(res4);
		num5 = getResources().getDrawable(res5);
		num6 = getResources().getDrawable(res6);
		num7 = getResources().getDrawable(res7);
		num8 = getResources().getDrawable(res8);
		num9 = getResources().getDrawable(res9);
		num_point=getResources().getDrawable(res_point);
	}

	public void setNumber(String number) {
		this.number = number;
		initView();
	}

	private void initView() {
		// Clearing first stops a shorter new value from leaving old glyphs behind. For example,
		// "12.5" followed by "7" shows one image, not four.
		removeAllViews();
		char[] arrays = number.toCharArray();
		if (arrays != null && arrays.length > 0) {
			for (char c : arrays) {
				addImageNumber(c);
			}
		}
	}

	private void addImageNumber(char c) {
		Drawable numberDrawable = null;
		switch (c) {
		case '0':
			numberDrawable = num0;
			break;
		case '1':
			numberDrawable = num1;
			break;
		case '2':
			numberDrawable = num2;
			break;
		case '3':
			numberDrawable = num3;
			break;
		case '4':
			numberDrawable = num4;
			break;
		case '5':
			numberDrawable = num5;
			break;
		case '6':
			numberDrawable = num6;
			break;
		case '7':
			numberDrawable = num7;
			break;
		case '8':
			numberDrawable = num8;
			break;
		case '9':
			numberDrawable = num9;
			break;
		case '.':
			numberDrawable = num_point;
			break;
		}
		// Null here means either an unmapped character such as '-' or ',' or that initDrawable has
		// not been called yet. In both cases the character is dropped.
		if (numberDrawable != null) {
			ImageView imageView = new ImageView(context);
			// Each glyph keeps its drawable's own size.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(lp);
			imageView.setImageDrawable(numberDrawable);
			addView(imageView);
		}
	}
}
