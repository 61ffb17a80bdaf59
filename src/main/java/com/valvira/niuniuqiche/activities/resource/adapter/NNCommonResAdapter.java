/*
 * Renders a mixed list of posts, an empty-state row and an end-of-list row, each item drawn by
 * whichever of the three delegates below accepts it. The callback passed in goes only to the
 * empty-state delegate.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegateCommonPost0;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePostEmpty;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePostEmptyEnd;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 通用资源
 */
public class NNCommonResAdapter extends MultiItemTypeAdapter<Object>
{

    public NNCommonResAdapter(Context context, List<Object> datas, ICallBackListener<String> callback)
    {
        super(context, datas);
        addItemViewDelegate(new NNDelegateCommonPost0(context));
        addItemViewDelegate(new NNDelegatePostEmpty(context, callback));
        addItemViewDelegate(new NNDelegatePostEmptyEnd(context));
    }
}
