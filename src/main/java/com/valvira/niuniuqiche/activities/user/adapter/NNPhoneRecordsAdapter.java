/*
 * Adapter over a mixed List<Object>, built on the zhy MultiItemTypeAdapter, in which each item is
 * drawn by the registered delegate that accepts it.
 */
package com.valvira.niuniuqiche.activities.user.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.activities.list.adapter.NNDelegateEnd;
import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegateListEmpty;
import com.valvira.niuniuqiche.activities.user.delegates.NNDelegatePhoneRecord;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class NNPhoneRecordsAdapter extends MultiItemTypeAdapter<Object> {
    public NNPhoneRecordsAdapter(Context context, List<Object> data, String phoneType) {
        super(context, data);
        // phoneType goes only to the record delegate; the empty and end delegates take just the
        // context.
        addItemViewDelegate(new NNDelegatePhoneRecord(context, phoneType));
        addItemViewDelegate(new NNDelegateListEmpty(context));
        addItemViewDelegate(new NNDelegateEnd(context));
    }
}
