/*
 * Small working replacement for afinal's AjaxCallBack (afinal is served by no registry): FinalHttp
 * calls onStart before the request and onSuccess or onFailure on the main thread afterwards.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
