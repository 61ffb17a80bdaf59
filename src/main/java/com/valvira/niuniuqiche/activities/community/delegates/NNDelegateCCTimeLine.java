/*
 * Binds one BusinessDonutOfOne timeline entry into a row with an optional date column, a text
 * block and a grid of up to four photos. convert sets padding from the entry's position and styles
 * the content by event type. It shows the day, month and year only on entries that open a group.
 * renderImages then lays out the photo slots, and the content frame's height follows whether
 * photos exist. Values of position or event_type other than the ones tested leave the affected
 * views as the recycled row last had them.
 */
package com.valvira.niuniuqiche.activities.community.delegates;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.BusinessDonutOfOne;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

public class NNDelegateCCTimeLine implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegateCCTimeLine(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_bd_of_one_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof BusinessDonutOfOne;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof BusinessDonutOfOne) {
            final BusinessDonutOfOne timeLine = (BusinessDonutOfOne) o;

            holder.getConvertView().setBackgroundColor(0xffffffff);//设置背景，进行显示

            LinearLayout layout = (LinearLayout) holder.getView(R.id.bd_layout);
            View divider = holder.getView(R.id.divider);
            // All four recognised positions apply the same 10dp side and 15dp vertical padding and
            // hide the divider. A null or unrecognised position changes neither.
            if ("top".equals(timeLine.position)) {
                layout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 15),
                        ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 15));
                divider.setVisibility(View.GONE);
            } else if ("middle".equals(timeLine.position)) {
                layout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 15),
                        ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 15));
                divider.setVisibility(View.GONE);
            } else if ("bottom".equals(timeLine.position)) {
                layout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 15),
                        ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 15));
                divider.setVisibility(View.GONE);
            } else if ("top_and_bottom".equals(timeLine.position)) {
                layout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 15),
                        ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 15));
                divider.setVisibility(View.GONE);
            }


            //如果是系统消息
            if ("system".equals(timeLine.event_type)) {
                holder.getView(R.id.content).setBackgroundColor(mContext.getResources().getColor(R.color.item_bg));
                int pading = ViewUtils.dip2px(mContext, 5);
                holder.getView(R.id.content).setPadding(pading, pading, pading, pading);
                holder.getView(R.id.clicked_layout).setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            } else if ("discussion".equals(timeLine.event_type)) {
                holder.getView(R.id.content).setBackgroundColor(mContext.getResources().getColor(R.color.trans));
                holder.getView(R.id.clicked_layout).setBackgroundResource(R.drawable.listview_item_click);
                holder.getView(R.id.content).setPadding(0, 0, 0, 0);
            }

            LinearLayout dateLayout = (LinearLayout) holder.getView(R.id.date_layout);

            // Only entries that open a group, top or top_and_bottom, show the date column. Each of
            // day, month and year is hidden when empty, so a partial date still renders.
            if ("top".equals(timeLine.position) || "top_and_bottom".equals(timeLine.position)) {
                dateLayout.setVisibility(View.VISIBLE);
                TextView day = (TextView) holder.getView(R.id.day);
                TextView month = (TextView) holder.getView(R.id.month);
                TextView year = (TextView) holder.getView(R.id.year);
                if (!TextUtils.isEmpty(timeLine.day)) {
                    day.setVisibility(View.VISIBLE);
                    day.setText(timeLine.day);
                } else {
                    day.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(timeLine.month)) {
                    month.setVisibility(View.VISIBLE);
                    month.setText(timeLine.month);
                } else {
                    month.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(timeLine.year)) {
                    year.setVisibility(View.VISIBLE);
                    year.setText(timeLine.year);
                } else {
                    year.setVisibility(View.GONE);
                }
            } else {
                dateLayout.setVisibility(View.GONE);
            }

            // renderImages, the photo count label and the content height below all read the same
            // photos list.
            renderImages(timeLine.photos, holder);

            TextView photoCount = (TextView) holder.getView(R.id.phtote_count);
            // The count label needs at least one photo and a non-empty display string.
            // photo_count_display is read through its getter for the check and directly for the
            // text.
            if (timeLine.getPhotos() != null && timeLine.getPhotos().size() > 0 && !TextUtils.isEmpty(timeLine.getPhoto_count_display())) {
                photoCount.setVisibility(View.VISIBLE);
                photoCount.setText(TUtils.convertString(timeLine.photo_count_display));
            } else {
                photoCount.setVisibility(View.GONE);
            }

            FrameLayout contentLayout = holder.getView(R.id.content_layout);
            // The cast assumes content_layout's parent is a LinearLayout; the height is written
            // into this params object further down.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

            TextView content = (TextView) holder.getView(R.id.content);
            content.setText(TUtils.convertString(timeLine.content));

            // Without photos the content frame wraps its text; with any photo it matches its
            // parent's height.
            if (timeLine.photos == null || timeLine.photos.size() == 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * Maps the photo list onto four image views in two columns according to the count, loading
     * each URL through ImageUtils.loadBcEmpty. With 1 photo only img1 shows; with 2, img1 and
     * img3; with 3, img1, img3 and img4; with 4 or more, the first four fill img1, img2, img3 and
     * img4 in that order.
     */
    private void renderImages(List<String> photos, ViewHolder holder) {
        LinearLayout imgLayout = (LinearLayout) holder.getView(R.id.img_layout);
        LinearLayout column1 = (LinearLayout) holder.getView(R.id.img_column_1);
        LinearLayout column2 = (LinearLayout) holder.getView(R.id.img_column_2);
        ImageView img1 = (ImageView) holder.getView(R.id.img_1);
        ImageView img2 = (ImageView) holder.getView(R.id.img_2);
        ImageView img3 = (ImageView) holder.getView(R.id.img_3);
        ImageView img4 = (ImageView) holder.getView(R.id.img_4);
        // A null list and an empty list both hide the whole image block.
        if (photos == null || photos.size() == 0) {
            imgLayout.setVisibility(View.GONE);
        } else {
            imgLayout.setVisibility(View.VISIBLE);

            // This branch does not touch img3 or img4; only column2 is hidden.
            if (photos.size() == 1) {
                column1.setVisibility(View.VISIBLE);
                column2.setVisibility(View.GONE);
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);

                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(0), img1);
            } else if (photos.size() == 2) {
                column1.setVisibility(View.VISIBLE);
                column2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);

                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(0), img1);
                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(1), img3);
            } else if (photos.size() == 3) {
                column1.setVisibility(View.VISIBLE);
                column2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                // For three photos the second and third go to img3 and img4, while img2 stays
                // hidden.
                img2.setVisibility(View.GONE);
                img4.setVisibility(View.VISIBLE);

                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(0), img1);
                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(1), img3);
                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(2), img4);
            } else if (photos.size() >= 4) {
                column1.setVisibility(View.VISIBLE);
                column2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img4.setVisibility(View.VISIBLE);

                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(0), img1);
                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(1), img2);
                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(2), img3);
                ImageUtils.getInstance().loadBcEmpty(mContext, photos.get(3), img4);
            }
        }
    }
}
