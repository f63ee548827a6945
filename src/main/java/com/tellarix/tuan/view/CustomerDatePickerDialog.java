package com.tellarix.tuan.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Birthday picker; only month and day are used.
 */
public class CustomerDatePickerDialog extends DatePickerDialog {

	public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
