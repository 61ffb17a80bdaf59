/*
 * Binds Reply rows for a reply list that works in two modes, chosen by clazzType. In "community"
 * mode only the author is shown. In any other mode, including a null clazzType, the addressee
 * appears as well when one is named. Each clickable view carries its Reply as a view tag. Two
 * listener classes read that tag: one navigates to the reply's author and one to the addressee.
 * Each skips anonymous users and non-positive ids.
 */
package com.valvira.niuniuqiche.activities.community.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.topic.Reply;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;

public class NNReplyAdapter extends WNBaseAdapter<Reply> {
    public NNReplyAdapter(Context mContext, List<Object> mData, int layoutId) {
        super(mContext, mData, layoutId);
    }

    @Override
    public View getEndView() {
        // Builds the end-of-list footer: centred light-grey text with 10dp padding on a white
        // background.
        TextView result = new TextView(mContext);
        result.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        result.setGravity(Gravity.CENTER);
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        result.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        result.setText("已经全部加载完毕");
        result.setTextColor(0xffd8d8d8);
        result.setBackgroundColor(0xffffffff);
        return result;
    }

    /**
     * Navigates to the author of the Reply stored in the clicked view's tag and does nothing if
     * there is no tag. In community mode the current user's own id opens NNMineAty and any other
     * id uses scheme route 2. Outside community mode every positive id uses route 36, with no
     * own-id check.
     */
    private class ReplyOnclickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Reply reply = (Reply) v.getTag();
            if(reply == null){
                return;
            }
            if("community".equals(clazzType)){
                if("anonymous".equals(reply.getName_type())){
                    return;
                }
                if(reply.getUser_id() > 0){
                    if (reply.getUser_id() == AccountUtil.getUserId()) {
                        Intent intent = new Intent(mContext, NNMineAty.class);
                        intent.putExtra("SHOW_BACK", true);
                        mContext.startActivity(intent);
                    } else{
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("user_id", reply.getUser_id());
                        SchemeUtil.getInstance().initData(mContext, "niuniu://2", map).schemeProcessing();
                    }
                }
            }else {
                if("anonymous".equals(reply.getName_type())){
                    return;
                }
                if(reply.getUser_id() > 0){
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("user_id", reply.getUser_id());
                    SchemeUtil.getInstance().initData(mContext, "niuniu://36", map).schemeProcessing();
                }
            }
        }
    }

    /**
     * Follows the same rules as ReplyOnclickListener but reads the addressee fields (to_user_id
     * and to_name_type) instead of the author's.
     */
    private class ToUserOnclickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Reply reply = (Reply) v.getTag();
            if(reply == null){
                return;
            }
            if("community".equals(clazzType)){
                if("anonymous".equals(reply.getTo_name_type())){
                    return;
                }
                if(reply.getTo_user_id() > 0){
                    if (reply.getTo_user_id() == AccountUtil.getUserId()) {
                        Intent intent = new Intent(mContext, NNMineAty.class);
                        intent.putExtra("SHOW_BACK", true);
                        mContext.startActivity(intent);
                    } else {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("user_id", reply.getTo_user_id());
                        SchemeUtil.getInstance().initData(mContext, "niuniu://2", map).schemeProcessing();
                    }
                }
            }else {
                if("anonymous".equals(reply.getTo_name_type())){
                    return;
                }
                if(reply.getTo_user_id() > 0){
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("user_id", reply.getTo_user_id());
                    SchemeUtil.getInstance().initData(mContext, "niuniu://36", map).schemeProcessing();
                }
            }
        }
    }

    @Override
    public void convertView(WNViewHolder holder, Reply reply, int position) {

        RoundedImageView user_avatar = holder.getView(R.id.user_avatar);
        // The tag is set on every bind so a recycled view's listener always reads the Reply
        // currently shown.
        user_avatar.setTag(reply);
        user_avatar.setOnClickListener(new ReplyOnclickListener());

        String user_name = reply.getUser_name();
        String to_user_name = reply.getTo_user_name();

        String name_type = reply.getName_type();
        String to_name_type = reply.getTo_name_type();

        TextView left_user = holder.getView(R.id.left_user);
        TextView reply_tip = holder.getView(R.id.reply_tip);
        TextView right_user = holder.getView(R.id.right_user);

        // Named users are drawn in blue and anonymous users in near-black. Each side is coloured
        // separately for author and addressee.
        if(!"anonymous".equals(name_type)){
            left_user.setTextColor(0xff0a4a75);
        }else {
            left_user.setTextColor(0xff030303);
        }

        if(!"anonymous".equals(to_name_type)){
            right_user.setTextColor(0xff0a4a75);
        }else {
            right_user.setTextColor(0xff030303);
        }

        left_user.setText(user_name);
        reply_tip.setVisibility(View.GONE);
        // Both addressee views start hidden. In community mode they stay hidden, because only the
        // non-community branch below can show them.
        right_user.setVisibility(View.GONE);

        if(!"community".equals(clazzType)) {
            if (!TextUtils.isEmpty(to_user_name)) {
                reply_tip.setVisibility(View.VISIBLE);
                right_user.setVisibility(View.VISIBLE);
                right_user.setText(to_user_name);
            } else {
                reply_tip.setVisibility(View.GONE);
                right_user.setVisibility(View.GONE);
                right_user.setText("");
            }
        }

        left_user.setTag(reply);
        left_user.setOnClickListener(new ReplyOnclickListener());

        right_user.setTag(reply);
        // The addressee view gets the other listener, so a tap on it navigates to the addressee
        // rather than the author.
        right_user.setOnClickListener(new ToUserOnclickListener());

        TextView area_name = holder.getView(R.id.area_name);
        TextView created_at = holder.getView(R.id.created_at);
        TextView content = holder.getView(R.id.content);




        ImageUtils.getInstance().loadAvatar(mContext, reply.getUser_avatar(), user_avatar);
        left_user.setText(convertString(reply.getUser_name()));
        area_name.setText(convertString(reply.getArea_name()));
        // The area line is hidden when empty, while the name, date and content are always set.
        area_name.setVisibility(TextUtils.isEmpty(reply.getArea_name()) ? View.GONE : View.VISIBLE);
        created_at.setText(convertString(reply.getCreated_at()));

        content.setText(convertString(reply.getContent()));


    }

    /**
     * Read by both listener classes and by convertView. Only the exact value "community" selects
     * community behaviour, so null or any other value gives the non-community behaviour.
     */
    private String clazzType;

    public void setClazzType(String clazzType) {
        this.clazzType = clazzType;
    }
}
