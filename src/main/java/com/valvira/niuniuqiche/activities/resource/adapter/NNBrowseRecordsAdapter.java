/*
 * Renders a mixed list of browse records, an empty-state row and an end row. The multi-type
 * adapter asks the three delegates registered below which items each one draws. The record
 * delegate also receives the same data list.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.activities.list.adapter.NNDelegateEnd;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegateBrowseRecord;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegateListEmpty;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class NNBrowseRecordsAdapter extends MultiItemTypeAdapter<Object>
{

	public NNBrowseRecordsAdapter(Context context, List<Object> datas)
	{
		super(context, datas);
		addItemViewDelegate(new NNDelegateBrowseRecord(context, datas));
		addItemViewDelegate(new NNDelegateListEmpty(context));
		addItemViewDelegate(new NNDelegateEnd(context));
	}
}
