/*
 * Shows system message entries, each with an icon loaded through Picasso, a title and an
 * unread-count badge. convertView fills each row from a SysMsgBean, and a click listener can be
 * stored through setItemOnClickListener.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.SysMsgBean;
import com.valvira.niuniuqiche.utils.TUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SysMsgsAdapter extends WNBaseAdapter<SysMsgBean> {

    private Context context;
    private ItemOnClickListener itemOnClickListener;

    public SysMsgsAdapter(Context context, List<SysMsgBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convertView(WNViewHolder holder, SysMsgBean obj, int position) {
        ImageView sysMsgIcon = (ImageView) holder.getView(R.id.option_item_img);
        TextView msgContent = (TextView) holder.getView(R.id.option_item_text);

        // An empty or null icon_url uses the default menu icon. That same icon is the placeholder
        // and error image for remote loads. RGB_565 decodes at two bytes per pixel instead of
        // four.
        if (!TextUtils.isEmpty(obj.icon_url)) {
            Picasso.with(mContext).load(obj.icon_url)
                    .placeholder(R.drawable.icon_main_menu_defualt)
                    .error(R.drawable.icon_main_menu_defualt)
                    .config(Bitmap.Config.RGB_565)
                    .into(sysMsgIcon);
        } else {
            // Loading the default icon through Picasso, rather than setting it directly, replaces
            // any request still pending for this reused ImageView.
            Picasso.with(mContext)
                    .load(R.drawable.icon_main_menu_defualt)
                    .into(sysMsgIcon);
        }

        ImageView unreadMsgIcon = (ImageView) holder.getView(R.id.rc_unread_message_icon);
        TextView msgCountTextView = (TextView) holder.getView(R.id.rc_unread_message);
        // The badge views are shown or hidden on every bind because rows are recycled.
        if (obj.unread_count > 0) {
            unreadMsgIcon.setVisibility(View.VISIBLE);
            msgCountTextView.setVisibility(View.VISIBLE);
            // Counts above 99 show "..." instead of the number: a count of 150 shows "...", and a
            // count of 7 shows "7".
            String tem = "" + (obj.unread_count > 99 ? "..." : String.valueOf(obj.unread_count));
            msgCountTextView.setText(convertString(tem));
        } else {
            unreadMsgIcon.setVisibility(View.GONE);
            msgCountTextView.setVisibility(View.GONE);
        }
        msgContent.setText(TUtils.convertString(obj.title));

    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public interface ItemOnClickListener {
        void onItemClick(View v, int position);
    }

}
