/*
 * Plain stand-in for the Umeng sharing service (a posting service, served by no registry): takes
 * the result of a single sign-on activity.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {
	private int lastRequestCode = -1;

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		lastRequestCode = requestCode;
	}

	/** The request code of the last result handed in, -1 before any. */
	public int getLastRequestCode() {
		return lastRequestCode;
	}
}
