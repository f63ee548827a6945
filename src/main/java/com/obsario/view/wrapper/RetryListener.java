package com.obsario.view.wrapper;

import android.view.View;

/**
 * 重试接口
 * 
 * 
 */
public interface RetryListener {

	/**
	 * 重试方法
	 * 
	 * @param retry
	 *            重试按钮
	 */
	void onRetry(View retry);
}
