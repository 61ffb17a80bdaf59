/*
 * Renders the home resource feed, a mixed Object list holding four kinds of post items plus
 * empty-state and end rows. Each of the six delegates registered below decides which items it
 * draws. The adapter adds no logic of its own, so a new item kind needs another delegate
 * registered here.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegateHomePostEnd;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegateListEmpty;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePost0;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePost1;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePost2;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePost3;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class NNHomeResourceAdapter extends MultiItemTypeAdapter<Object>
{

	public NNHomeResourceAdapter(Context context, List<Object> datas)
	{
		super(context, datas);
        addItemViewDelegate(new NNDelegatePost0(context));
        addItemViewDelegate(new NNDelegatePost1(context));
        addItemViewDelegate(new NNDelegatePost2(context));
        addItemViewDelegate(new NNDelegatePost3(context));
        addItemViewDelegate(new NNDelegateListEmpty(context));
        addItemViewDelegate(new NNDelegateHomePostEnd(context));
	}
}
