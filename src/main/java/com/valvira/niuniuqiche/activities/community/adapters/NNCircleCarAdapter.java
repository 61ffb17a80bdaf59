/*
 * Adapts a mixed list of Object items, where each item is drawn by whichever registered delegate
 * claims it. The five delegates cover section headers, timeline entries, posts, an empty state and
 * a list end.
 */
package com.valvira.niuniuqiche.activities.community.adapters;

import android.content.Context;

import com.valvira.niuniuqiche.activities.community.delegates.NNDelegateCCEmpty;
import com.valvira.niuniuqiche.activities.community.delegates.NNDelegateCCPost;
import com.valvira.niuniuqiche.activities.community.delegates.NNDelegateCCSection;
import com.valvira.niuniuqiche.activities.community.delegates.NNDelegateCCTimeLine;
import com.valvira.niuniuqiche.activities.list.adapter.NNDelegateEnd;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class NNCircleCarAdapter extends MultiItemTypeAdapter<Object> {
    /**
     * The delegates are registered in the constructor, so every instance can render all five kinds
     * of item from its first bind.
     */
    public NNCircleCarAdapter(Context context, List<Object> datas) {
        super(context, datas);
        addItemViewDelegate(new NNDelegateCCSection(context));
        addItemViewDelegate(new NNDelegateCCTimeLine(context));
        addItemViewDelegate(new NNDelegateCCPost(context));
        addItemViewDelegate(new NNDelegateCCEmpty(context));
        addItemViewDelegate(new NNDelegateEnd(context));
    }
}
