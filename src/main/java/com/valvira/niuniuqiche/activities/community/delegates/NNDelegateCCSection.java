/*
 * Binds a CRSectionHeader into a section title row with an optional top spacer and a right-hand
 * link. When both the link label and the scheme URL are present, the whole row becomes clickable.
 * A tap records a tracking event carrying more_title and hands scheme_url to SchemeUtil for
 * processing.
 */
package com.valvira.niuniuqiche.activities.community.delegates;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.post.CRSectionHeader;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateCCSection implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegateCCSection(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_cc_section;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof CRSectionHeader;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof CRSectionHeader) {
            final CRSectionHeader sectionHeader = (CRSectionHeader) o;

            View topSpace = holder.getView(R.id.top_space);
            topSpace.setVisibility(sectionHeader.margin_top ? View.VISIBLE : View.GONE);

            TextView sectionTitle = (TextView) holder.getView(R.id.section_title);
            LinearLayout sectionRightBtn = (LinearLayout) holder.getView(R.id.section_right_btn);
            TextView sectionRightText = (TextView) holder.getView(R.id.right_text);

            sectionTitle.setText(TUtils.convertString(sectionHeader.title));

            // Both more_title and scheme_url must be non-empty; if either is missing, the link is
            // hidden and the click handler is removed.
            if (!TextUtils.isEmpty(sectionHeader.more_title)
                    && !TextUtils.isEmpty(sectionHeader.scheme_url)) {
                sectionRightBtn.setVisibility(View.VISIBLE);
                sectionRightText.setTextColor(
                        sectionHeader.more_title_highlight ? 0xffff8500 : 0xff9b9b9b);
                sectionRightText.setText(TUtils.convertString(sectionHeader.more_title));
                // The listener sits on the whole row, not only on the right button, and captures
                // this header, so it is replaced on every bind.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhugeIOHelper.track("生意圈发布成功页Click", "点击", sectionHeader.more_title);
                        SchemeUtil.getInstance().initData(mContext, sectionHeader.scheme_url).schemeProcessing();
                    }
                });
            } else {
                sectionRightBtn.setVisibility(View.GONE);
                sectionRightText.setText("");
                // Clearing the listener keeps a recycled row from still opening an earlier
                // header's link.
                holder.getConvertView().setOnClickListener(null);
            }
        }
    }
}
