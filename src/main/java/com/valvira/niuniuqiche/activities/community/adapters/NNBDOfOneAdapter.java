/*
 * Renders the posts of one circle as a timeline of grouped rows. Each item's position value (top,
 * middle, bottom or top_and_bottom) controls its padding, its divider, and whether the date block
 * is shown, so rows read as joined groups. The event type switches between a boxed system look and
 * a clickable discussion look. renderImages lays out up to four photos. A click anywhere on the
 * row is forwarded to the optional Callback.
 */
package com.valvira.niuniuqiche.activities.community.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.BusinessDonutOfOne;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

/**
 * 某个牛圈的内容
 */

public class NNBDOfOneAdapter extends WNBaseAdapter<BusinessDonutOfOne> {

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A concrete class with an empty method, rather than an interface, so a caller overrides only
     * what it needs.
     */
    public static class Callback {
        public void onItemClicked(BusinessDonutOfOne item) {

        }
    }

    /**
     * This may be null. It is read when a click happens, not when the row is bound, so a callback
     * set after rows are shown still gets their clicks.
     */
    private Callback callback;

    public NNBDOfOneAdapter(Context context, List<?> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public View getEndView() {
        TextView emptyView = new TextView(mContext);
        emptyView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setText("已经全部加载完毕");
        emptyView.setTextColor(0xffd8d8d8);
        emptyView.setBackgroundColor(0xffffffff);
        return emptyView;
    }

    @Override
    public void convertView(WNViewHolder holder, final BusinessDonutOfOne businessDonutOfOne, int position) {
        LinearLayout bdLayout = (LinearLayout) holder.getView(R.id.bd_layout);
        View divider = holder.getView(R.id.divider);
        // Padding marks the row's place in its group. An edge that starts or ends the group gets
        // 20dp and an inner edge gets 5dp; for example, bottom gives 5dp on top and 20dp below.
        // The divider shows only after top and middle rows, which have a row below them in the
        // group. Any other value leaves padding and divider untouched.
        if ("top".equals(businessDonutOfOne.position)) {
            bdLayout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 5));
            divider.setVisibility(View.VISIBLE);
        } else if ("middle".equals(businessDonutOfOne.position)) {
            bdLayout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 5));
            divider.setVisibility(View.VISIBLE);

        } else if ("bottom".equals(businessDonutOfOne.position)) {
            bdLayout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 20));
            divider.setVisibility(View.GONE);

        } else if ("top_and_bottom".equals(businessDonutOfOne.position)) {
            bdLayout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 20));
            divider.setVisibility(View.GONE);

        }

        // Both branches set the same three properties: the content background, the content padding
        // and the row background. System rows get a tinted 5dp box on a plain white row with no
        // press feedback. Discussion rows get a transparent, unpadded content area on the
        // pressable listview_item_click background.
        if ("system".equals(businessDonutOfOne.event_type)) {
            // 系统显示不一样
            holder.getView(R.id.content).setBackgroundColor(mContext.getResources().getColor(R.color.item_bg));
            holder.getView(R.id.content).setPadding(ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 5));
            holder.getView(R.id.clicked_layout).setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));

        } else if ("discussion".equals(businessDonutOfOne.event_type)) {
            holder.getView(R.id.content).setBackgroundColor(mContext.getResources().getColor(R.color.trans));
            holder.getView(R.id.clicked_layout).setBackgroundResource(R.drawable.listview_item_click);
            holder.getView(R.id.content).setPadding(0, 0, 0, 0);

        }

        // date
        LinearLayout dateLayout = (LinearLayout) holder.getView(R.id.date_layout);
        // The date appears only on rows that open a group. Within it, each of day, month and year
        // is hidden on its own when empty, so a missing year removes just that field.
        if ("top".equals(businessDonutOfOne.position) || "top_and_bottom".equals(businessDonutOfOne.position)) {
            dateLayout.setVisibility(View.VISIBLE);
            TextView tvDay = (TextView) holder.getView(R.id.day);
            TextView tvMonth = (TextView) holder.getView(R.id.month);
            TextView tvYear = (TextView) holder.getView(R.id.year);
            if (!TextUtils.isEmpty(businessDonutOfOne.day)) {
                tvDay.setVisibility(View.VISIBLE);
                tvDay.setText(businessDonutOfOne.day);
            } else
                tvDay.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(businessDonutOfOne.month)) {
                tvMonth.setVisibility(View.VISIBLE);
                tvMonth.setText(businessDonutOfOne.month);
            } else
                tvMonth.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(businessDonutOfOne.year)) {
                tvYear.setVisibility(View.VISIBLE);
                tvYear.setText(businessDonutOfOne.year);
            } else
                tvYear.setVisibility(View.GONE);

        } else {
            dateLayout.setVisibility(View.GONE);
        }

        renderImages(businessDonutOfOne.photos, holder);

        TextView tvPhotoCount = (TextView) holder.getView(R.id.phtote_count);
        // The count is shown only when there is at least one photo and photo_count_display is
        // non-empty; otherwise a label with no images behind it is hidden.
        if (businessDonutOfOne.getPhotos() != null && businessDonutOfOne.getPhotos().size() > 0 && !TextUtils.isEmpty(businessDonutOfOne.getPhoto_count_display())) {
            tvPhotoCount.setVisibility(View.VISIBLE);
            tvPhotoCount.setText(convertString(businessDonutOfOne.photo_count_display));
        } else {
            tvPhotoCount.setVisibility(View.GONE);
        }


        FrameLayout contentLayout = (FrameLayout) holder.getView(R.id.content_layout);
        // This cast requires contentLayout's parent to be a LinearLayout. The params object is
        // changed in place a few lines below.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // content部分
        TextView content = (TextView) holder.getView(R.id.content);
        content.setText(convertString(businessDonutOfOne.content));

        // With photos present, the content area matches the parent's height, so it lines up with
        // the image block; text-only rows wrap their text.
        if (businessDonutOfOne.photos != null && businessDonutOfOne.photos.size() != 0) {
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }

        // A fresh listener is set on every bind, and it captures this call's item, so the click
        // reports the row's current item.
        holder.getView(R.id.clicked_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClicked(businessDonutOfOne);
                }
            }
        });

    }

    /**
     * Chooses the grid from the list size. One photo shows only img1 in the first column. Two show
     * img1 and img3. Three show img1, img3 and img4. Four or more fill img1 to img4 in the order
     * 0→img1, 1→img2, 2→img3, 3→img4. With six photos, only the first four load. A null or empty
     * list hides the whole block.
     */
    private void renderImages(List<String> images, WNViewHolder holder) {
        LinearLayout imgLayout = (LinearLayout) holder.getView(R.id.img_layout);
        LinearLayout column1 = (LinearLayout) holder.getView(R.id.img_column_1);
        LinearLayout column2 = (LinearLayout) holder.getView(R.id.img_column_2);
        ImageView img1 = (ImageView) holder.getView(R.id.img_1);
        ImageView img2 = (ImageView) holder.getView(R.id.img_2);
        ImageView img3 = (ImageView) holder.getView(R.id.img_3);
        ImageView img4 = (ImageView) holder.getView(R.id.img_4);
        // Views are fetched before this check, so every branch works on the same references.
        if (images == null || images.size() == 0) {
            imgLayout.setVisibility(View.GONE);
        } else {
            imgLayout.setVisibility(View.VISIBLE);
            if (images.size() == 1) {
                column1.setVisibility(View.VISIBLE);
                column2.setVisibility(View.GONE);
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(0), img1);

            } else if (images.size() == 2) {
                column1.setVisibility(View.VISIBLE);
                column2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(0), img1);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(1), img3);

            } else if (images.size() == 3) {
                column1.setVisibility(View.VISIBLE);
                column2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img4.setVisibility(View.VISIBLE);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(0), img1);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(1), img3);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(2), img4);

            } else if (images.size() >= 4) {
                column1.setVisibility(View.VISIBLE);
                column2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img4.setVisibility(View.VISIBLE);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(0), img1);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(1), img2);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(2), img3);
                ImageUtils.getInstance().loadBcEmpty(mContext, images.get(3), img4);

            }
        }
    }
}
