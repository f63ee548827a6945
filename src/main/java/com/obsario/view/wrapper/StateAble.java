package com.obsario.view.wrapper;

import android.view.View;

/**
 * 状态接口，定义几种重要状态，并且为状态定义统一的抽象方法
 * 
 * 
 */
public interface StateAble {
	/** 正常状态 **/
	public int STATE_NORMAL = 2;
	/** 加载状态 **/
	public int STATE_LOADING = 1;
	/** 重试状态 **/
	public int STATE_RETRY = 3;
	/** 没有数据状态 **/
	public int STATE_NODATA = 4;

	/** 显示正常界面 **/
	public abstract void showNormal();

	/** 显示重试界面 **/
	public abstract void showRetryView();

	/** 显示加载界面 **/
	public abstract void showLoading();

	/** 显示没有数据界面 **/
	public abstract void showNodata();

	/**
	 * 设置状态变化的View
	 * **/
	public void setTargetView(View targetView);

	/**
	 * 设置重试监听
	 * **/
	public abstract void setOnRetryListener(RetryListener listener);

	/**
	 * 获取当前的状态
	 */
	public abstract int getCurrentState();

}
