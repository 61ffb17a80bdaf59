/*
 * Adapter over a mixed List<Object>, built on the zhy MultiItemTypeAdapter, with three delegates
 * registered: NNDelegatePost, the list-empty delegate and the end delegate. Each item is drawn by
 * the delegate that accepts it.
 */
package com.valvira.niuniuqiche.activities.user.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.activities.list.adapter.NNDelegateEnd;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegateListEmpty;
import com.valvira.niuniuqiche.activities.user.delegates.NNDelegatePost;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class NNUserDetailSelfRunAdapter extends MultiItemTypeAdapter<Object> {
    public NNUserDetailSelfRunAdapter(Context context, List<Object> data) {
        super(context, data);
        addItemViewDelegate(new NNDelegatePost(context));
        addItemViewDelegate(new NNDelegateListEmpty(context));
        addItemViewDelegate(new NNDelegateEnd(context));
    }
}
