/*
 * Binds an NNCommonSectionBean to a section header row, writing its title, passed through
 * TUtils.convertString, into the section_title TextView; it sets no spacing and no click handling.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.Common.NNCommonSectionBean;
import com.valvira.niuniuqiche.utils.TUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateSection implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegateSection(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_section;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNCommonSectionBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof NNCommonSectionBean) {
            NNCommonSectionBean sectionBean = (NNCommonSectionBean) o;
            TextView tv = holder.getView(R.id.section_title);
            // The text is set on every bind, so a recycled header does not keep the previous
            // title.
            tv.setText(TUtils.convertString(sectionBean.title));
        }
    }
}
