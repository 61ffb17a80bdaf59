/*
 * Binds each company-name string in the list to the company_tv text view of its row, with no other
 * per-row state or click handling.
 */
package com.valvira.niuniuqiche.activities.attestation.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;

import java.util.List;

public class NNCompanySearchAdapter extends WNBaseAdapter<String> {
    public NNCompanySearchAdapter(Context context, List<String> listDatas, int layoutId) {
        super(context, listDatas, layoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, String item, int position) {
        holder.setText(R.id.company_tv,item);
    }
}
