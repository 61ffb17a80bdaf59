/*
 * Shows system messages, where each MsgItem is drawn either as a card, with a title, a subtitle
 * and an icon loaded through Picasso, or as plain text, decided by is_card_message. Both forms set
 * the time. An empty-state view with a fixed tip and an end-of-list footer are supplied to the
 * base adapter. Items that are not MsgItem are left unbound, so their views keep whatever a
 * recycled row held.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.MsgList;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NNMsgListAdapter extends WNBaseAdapter<Object> {

    /**
     * This field hides the inherited context and is set from the same constructor argument.
     */
    private Context mContext;

    public NNMsgListAdapter(Context context, List<?> list, int layout) {
        super(context, list, layout);
        mContext = context;
    }

    @Override
    public View getEmptyView() {
        NNEmptyStateView view = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        view.setTip("暂无系统消息");
        // Filling the parent lets the empty-state view take up the whole list area.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public View getEndView() {
        TextView endView = new TextView(mContext);
        endView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        endView.setGravity(Gravity.CENTER);
        endView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        endView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        endView.setText("已经全部加载完毕");
        endView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        // Unlike the plain footers, this one also paints the activity background colour so that it
        // blends with the page.
        endView.setBackgroundColor(mContext.getResources().getColor(R.color.default_activity_bg));
        return endView;
    }

    @Override
    public void convertView(WNViewHolder holder, Object o, int i) {
        LinearLayout layout_card = holder.getView(R.id.layout_card);
        TextView title = holder.getView(R.id.title);
        TextView sub_title = holder.getView(R.id.sub_title);
        TextView time = holder.getView(R.id.time);
        TextView text_content = holder.getView(R.id.text_content);
        ImageView img_icon = holder.getView(R.id.img_icon);

        // Only MsgItem objects are bound; for any other type, every view in the row is left
        // unchanged.
        if (o instanceof MsgList.MsgItem) {
            final MsgList.MsgItem dto = (MsgList.MsgItem) o;
            if (dto == null) return;
            time.setText(TUtils.convertString(dto.created_at));
            // Card and plain layouts switch visibility in both branches, so a recycled row never
            // shows both at once.
            if (dto.is_card_message) {
                layout_card.setVisibility(View.VISIBLE);
                text_content.setVisibility(View.GONE);
                title.setText(TUtils.convertString(dto.title));
                sub_title.setText(TUtils.convertString(dto.content));
                // The same drawable serves as placeholder and error image. RGB_565 uses 2 bytes
                // per pixel instead of 4, which halves the bitmap memory of each icon.
                Picasso.with(mContext)
                        .load(dto.icon_url)
                        .placeholder(R.drawable.img_4s_pkg_default)
                        .error(R.drawable.img_4s_pkg_default)
                        .config(Bitmap.Config.RGB_565)
                        .into(img_icon);
            } else {
                layout_card.setVisibility(View.GONE);
                text_content.setVisibility(View.VISIBLE);
                text_content.setText(TUtils.convertString(dto.content));
            }
        }
    }
}
