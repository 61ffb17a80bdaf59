/*
 * Binds each notification record to a message-list row and supplies the views shown when the list
 * is empty or fully loaded. For each row, convertView sets the background from the read flag and
 * fills in the name, time and area. It then picks between a like icon and a text body by
 * notification type. Finally it picks between a photo thumbnail and text on the right, depending
 * on whether the record has a photo.
 */
package com.valvira.niuniuqiche.activities.community.adapters;

import android.content.Context;
import android.text.TextUtils;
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
import com.valvira.niuniuqiche.models.BdMsgs;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.util.List;

/**
 * 消息的Adapter
 */

public class NNBDMsgAdapter extends WNBaseAdapter<BdMsgs.BdMsg> {

    public NNBDMsgAdapter(Context context, List<?> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public View getEmptyView() {
        // The empty state fills the whole list area, so the tip sits in the space the rows would
        // take.
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyView.setTip("目前还没有消息");
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        return emptyView;
    }

    @Override
    public View getEndView() {
        TextView emptyView = new TextView(mContext);
        // Padding is given in dp and converted to pixels: 20dp above and 40dp below the text.
        emptyView.setPadding(0, DisplayUtil.dip2px(mContext, 20), 0, DisplayUtil.dip2px(mContext, 40));
        emptyView.setGravity(Gravity.CENTER);
        // The dimension is already in pixels, so the PX unit stops setTextSize from scaling it by
        // density a second time.
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setText("已经全部加载完毕");
        emptyView.setTextColor(0xffd8d8d8);
        emptyView.setBackgroundColor(0xfff4f4f4);
        return emptyView;
    }

    @Override
    public void convertView(WNViewHolder holder, BdMsgs.BdMsg item, final int position) {
        // A null record leaves the row exactly as the holder already had it.
        if (item == null) return;
        LinearLayout container = (LinearLayout) holder.getView(R.id.msg_layout);

        // Unread rows use the white colour resource and read rows use a grey literal, so unread
        // messages stand out against read ones.
        if (!item.is_read) {
            container.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));

        } else {
            container.setBackgroundColor(0xfff4f4f4);
        }

        TextView name = (TextView) holder.getView(R.id.name);
        name.setText(convertString(item.user_name));
        TextView timeTV = (TextView) holder.getView(R.id.time);
        timeTV.setText(convertString(item.created_at));
        TextView area = (TextView) holder.getView(R.id.area);
        area.setText(convertString(item.area_name));

        ImageView likeImage = (ImageView) holder.getView(R.id.img_like);
        TextView notice_content = (TextView) holder.getView(R.id.content);
        // A like shows only the icon. The system type and every other type show notify_content as
        // text. Both views get a visibility in every branch, so the row's look depends only on
        // this record.
        if ("like".equals(item.notify_type)) {

            likeImage.setVisibility(View.VISIBLE);
            notice_content.setVisibility(View.GONE);
        } else if ("system".equals(item.notify_type)) {
            likeImage.setVisibility(View.GONE);
            notice_content.setVisibility(View.VISIBLE);

            notice_content.setText(convertString(item.notify_content));
        } else {
            likeImage.setVisibility(View.GONE);
            notice_content.setVisibility(View.VISIBLE);

            notice_content.setText(convertString(item.notify_content));

        }

        ImageView imgRight = (ImageView) holder.getView(R.id.img_right);
        TextView content_right = (TextView) holder.getView(R.id.content_right);
        // TextUtils.isEmpty treats both null and "" as no photo, and in that case the text content
        // takes the right-hand slot instead.
        if (TextUtils.isEmpty(item.photo)) {
            imgRight.setVisibility(View.GONE);
            content_right.setVisibility(View.VISIBLE);
            content_right.setText(convertString(item.content));
        } else {
            imgRight.setVisibility(View.VISIBLE);
            content_right.setVisibility(View.GONE);
            ImageUtils.getInstance().loadNiuNiu(mContext, item.photo, imgRight);
        }

    }
}
