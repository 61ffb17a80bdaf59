/*
 * Binds a list that mixes company yellow-page entries and adverts, all held as plain Objects.
 * Every row uses one layout holding a company cell, a small picture-and-title ad block, a large
 * picture ad block and a divider. convertView decides which of these are visible from the item's
 * runtime type and, for adverts, from its _type string. Advert pictures are sized from the screen
 * width before they are loaded.
 */
package com.valvira.niuniuqiche.activities.yellowpage.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.yellowpage.NNCompanyCell;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.yellowpage.YellowPage;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

/**
 * 黄页列表adapter
 */
public class NNYellowPagesAdapter extends WNBaseAdapter<Object> {

    /**
     * Items are expected to be YellowPage.YellowPagesBean or NNAdvert. For any other type
     * convertView changes nothing in the row.
     */
    public NNYellowPagesAdapter(Context context, List<Object> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Builds a new full-size no-data view on every call, with its no-match tip set.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);
        emptyStateView.setTip("没有找到相关公司黄页");
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        return emptyStateView;
    }

    /**
     * Builds a new end-of-list text row with 10dp of padding above and 13dp below, both converted
     * to pixels. The size comes from a pixel dimension resource, so the unit is set to pixels and
     * the value is not scaled a second time.
     */
    @Override
    public View getEndView() {
        TextView textView = new TextView(mContext);
        textView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 13));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        textView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        textView.setText("已经全部加载完毕");
        textView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return textView;
    }

    @Override
    public void convertView(WNViewHolder holder, Object obj, final int position) {
        // Rows are recycled, so each branch below sets the visibility of all four parts.
        NNCompanyCell companyCell = (NNCompanyCell) holder.getView(R.id.company_cell);
        LinearLayout adSmallLayout = (LinearLayout) holder.getView(R.id.ad_img_small_layout);
        LinearLayout adBigLayout = (LinearLayout) holder.getView(R.id.ad_img_big_layout);
        View dividerView = holder.getView(R.id.v_divider);

        // A company entry hides both ad blocks and the divider, then lets the cell render the
        // bean.
        if (obj instanceof YellowPage.YellowPagesBean) {
            companyCell.setVisibility(View.VISIBLE);
            adSmallLayout.setVisibility(View.GONE);
            adBigLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);

            companyCell.renderDataToView((YellowPage.YellowPagesBean) obj);
        } else if (obj instanceof NNAdvert) {
            NNAdvert item = (NNAdvert) obj;

            // An NNAdvert whose _type is neither string changes nothing, so the recycled row keeps
            // its previous look.
            if ("image_text".equals(item._type)) {
                companyCell.setVisibility(View.GONE);
                adSmallLayout.setVisibility(View.VISIBLE);
                adBigLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);

                ImageView ivAdSmall = (ImageView) holder.getView(R.id.ad_img_small);
                // The width is a third of the screen and the height is three fifths of that width,
                // a 5:3 box. On a 1080 px wide screen this gives 360 by 216 px.
                int smallWidth = ViewUtils.getScreenWidthPixels(mContext) / 3;
                int smallHeight = 3 * smallWidth / 5;
                ivAdSmall.getLayoutParams().width = smallWidth;
                ivAdSmall.getLayoutParams().height = smallHeight;
                ImageUtils.getInstance().loadAdSmall(mContext, item.getImage_url(), ivAdSmall);
                TextView tvAdTitle = (TextView) holder.getView(R.id.ad_small_title);
                tvAdTitle.setText(convertString(item.getTitle()));
            } else if ("image".equals(item._type)) {
                companyCell.setVisibility(View.GONE);
                adSmallLayout.setVisibility(View.GONE);
                adBigLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);

                ImageView ivAdBig = (ImageView) holder.getView(R.id.ad_img_big);
                // Only the height is set, to a fifth of the screen width. A 1080 px screen gives
                // 216 px; the width comes from the layout.
                int bigHeight = ViewUtils.getScreenWidthPixels(mContext) / 5;
                ivAdBig.getLayoutParams().height = bigHeight;
                ImageUtils.getInstance().loadAdBig(mContext, item.getImage_url(), ivAdBig);
            }
        }
    }
}
