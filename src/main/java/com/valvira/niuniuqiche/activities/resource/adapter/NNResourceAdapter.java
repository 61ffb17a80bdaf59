/*
 * Builds a list adapter for mixed feed rows by registering eight item-view delegates with the
 * MultiItemTypeAdapter base, which picks a delegate for each row. Two of those delegates are kept
 * in fields so that bottom info from a posts response can be pushed to them after construction.
 * The callback listener given to the constructor reaches only the empty-state delegate.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePost0;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePost1;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePost2;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePost3;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePostAdvert;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePostEmpty;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePostEmptyEnd;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegatePostEmptyHead;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.PostsRes;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class NNResourceAdapter extends MultiItemTypeAdapter<Object> {
    /**
     * Kept so setBottomInfo can reach the empty-state delegate. It also holds the callback
     * listener passed to the constructor.
     */
    private NNDelegatePostEmpty nnDelegatePostEmpty;
    private NNDelegatePostEmptyEnd nnDelegatePostEmptyEnd;

    /**
     * Registers the delegates in a fixed order. The two kept in fields are created before they are
     * added, so the fields are never null once construction finishes.
     */
    public NNResourceAdapter(Context context, List<Object> datas,
            ICallBackListener<String> mICallBackListener) {
        super(context, datas);
        addItemViewDelegate(new NNDelegatePost0(context));
        addItemViewDelegate(new NNDelegatePost1(context));
        addItemViewDelegate(new NNDelegatePost2(context));
        addItemViewDelegate(new NNDelegatePost3(context));
        addItemViewDelegate(new NNDelegatePostAdvert(context));
        nnDelegatePostEmpty = new NNDelegatePostEmpty(context, mICallBackListener);
        addItemViewDelegate(nnDelegatePostEmpty);
        nnDelegatePostEmptyEnd = new NNDelegatePostEmptyEnd(context);
        addItemViewDelegate(nnDelegatePostEmptyEnd);
        addItemViewDelegate(new NNDelegatePostEmptyHead(context));
    }

    /**
     * Hands the same info object to both kept delegates. None of the other six delegates receives
     * it.
     */
    public void setBottomInfo(PostsRes.BottomInfo info) {
        nnDelegatePostEmpty.setBottomInfo(info);
        nnDelegatePostEmptyEnd.setBottomInfo(info);
    }
}
