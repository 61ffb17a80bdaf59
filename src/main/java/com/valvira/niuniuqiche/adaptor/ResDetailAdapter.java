/*
 * Renders SearchCarItem rows in one of two cell styles chosen by the isSelfRun flag, and supplies
 * a matching list footer. With the flag off, each row uses the post_cell view and the footer is a
 * centred end-of-list text. With it on, rows use post_cell_2 and the footer is a plain 8dp strip
 * in the item background colour.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.posts.NNViewResource0;
import com.valvira.niuniuqiche.customview.posts.NNViewResource2;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class ResDetailAdapter extends WNBaseAdapter<Object> {
    /**
     * Starts false; convertView and getEndView read it on every call, so a change applies to rows
     * and footers built afterwards.
     */
    private boolean isSelfRun;
    public ResDetailAdapter(Context context, List<?> maResObject, int liseViewlayout) {
        super(context, maResObject, liseViewlayout);
    }

    public void setSelfRun(boolean isSelfRun) {
        this.isSelfRun = isSelfRun;
    }

    @Override
    public View getEndView() {
        if (!isSelfRun) {
            TextView noResult = new TextView(mContext);
            noResult.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
            noResult.setGravity(Gravity.CENTER);
            noResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
            noResult.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            noResult.setText("已经全部加载完毕");
            noResult.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
            return noResult;
        } else {
            View view = new View(mContext);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.item_bg));
            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 8)));
            return view;
        }
    }

    /**
     * Only SearchCarItem objects are bound. Both cell views sit in the same layout, so each bind
     * hides one and fills the other, which stops a recycled row from showing the wrong style.
     */
    @Override
    public void convertView(WNViewHolder myHolder, Object tempObject, int position) {
        if (tempObject instanceof SearchCarItem) {
            final SearchCarItem tempRes = (SearchCarItem) tempObject;

            NNViewResource0 resource0 = (NNViewResource0) myHolder.getView(R.id.post_cell);
            NNViewResource2 resource2 = (NNViewResource2) myHolder.getView(R.id.post_cell_2);
            if (isSelfRun) {
                resource0.setVisibility(View.GONE);
                resource2.setVisibility(View.VISIBLE);
                resource2.renderDataToView(tempRes);
                // Only the row at getCount() - 2 hides its bottom spacer; for example, when
                // getCount() returns 10, position 8 hides it and every other position shows it.
                if (position == getCount() - 2) {
                    resource2.setBottomSpaceVisibility(View.GONE);
                } else {
                    resource2.setBottomSpaceVisibility(View.VISIBLE);
                }
            } else {
                resource0.setVisibility(View.VISIBLE);
                resource2.setVisibility(View.GONE);
                resource0.renderDataToView(tempRes);
            }
        }
    }
}
