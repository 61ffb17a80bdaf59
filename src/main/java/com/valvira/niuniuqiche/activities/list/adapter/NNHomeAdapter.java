/*
 * Home-feed adapter built on a multi-item-type adapter: the constructor registers seven delegates,
 * each of which decides which data objects it draws. It keeps a reference to the find-car delegate
 * so callers can later ask that one row type to refresh.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;

import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class NNHomeAdapter extends MultiItemTypeAdapter<Object> {

    private NNDelegateHomeFindcar delegateHomeFindcar;

    public NNHomeAdapter(Context context, List<Object> datas, IButtonClickListener listener) {
        super(context, datas);
        addItemViewDelegate(new NNDelegateHomeAdImg(context));
        addItemViewDelegate(new NNDelegateHomeAdSmallImg(context));
        addItemViewDelegate(new NNDelegateHomePagkageRes(context));
        addItemViewDelegate(new NNDelegateHomeAdRes(context));
        addItemViewDelegate(new NNDelegateHomeAdUser(context));
        // Held in a field so that requestFcSingleRefresh can reach this delegate after
        // construction.
        delegateHomeFindcar = new NNDelegateHomeFindcar(context);
        addItemViewDelegate(delegateHomeFindcar);
        addItemViewDelegate(new NNDelegateHomeEnd(context));
    }

    public void requestFcSingleRefresh() {
        if (delegateHomeFindcar != null) {
            delegateHomeFindcar.requestUpdateSingle();
        }
    }

    /**
     * Callback that reports a button event by its string key.
     */
    public interface IButtonClickListener {
        void callBack(String eventKey);
    }
}
