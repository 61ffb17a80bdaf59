package com.valvira.niuniuqiche.customview.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface 滚轮适配器接口
 * 
 */
public interface WheelViewAdapter {
	/**
	 *返回指定索引项的View。
	 *索引范围从0到getItemsCount() - 1。
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 返回滚轮项目数
	 * 
	 * @return the count of wheel items 滚轮项目数
	 */
	int getItemsCount();

	/**
	 *如果适配器没有任何项，则返回当为空时将显示。
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * 当该数据可更改时注册回调接口
	 * 
	 * @param observer
	 *            the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * 取消注册回调接口
	 * 
	 * @param observer
	 *            the observer to be unregistered
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
