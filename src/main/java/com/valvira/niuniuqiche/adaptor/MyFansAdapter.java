package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNUserInfoCellFollowView;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter for the user's fans, each row with a follow-back button; placeholder rows of the
 * list are left to the base adapter.
 */
public class MyFansAdapter extends WNBaseAdapter<Object> {

    private final List<Object> fans;
    /**
     * The row whose profile was opened last; setIsFollow applies the profile's follow result to it.
     */
    private NNUserInfo selectNNUserInfo;

    public MyFansAdapter(Context context, List<Object> datas, int layoutId) {
        super(context, datas, layoutId);
        this.fans = datas;
    }

    @Override
    public void convertView(WNViewHolder viewHolder, Object item, int position) {
        if (!(item instanceof NNUserInfo)) {
            return;
        }
        final NNUserInfo fan = (NNUserInfo) item;
        RelativeLayout person_layout = (RelativeLayout) viewHolder.getView(R.id.person_layout);
        person_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNNUserInfo = fan;
                if (fan.id == AccountUtil.getUserId()) {
                    Intent intent = new Intent(mContext, NNMineAty.class);
                    intent.putExtra("SHOW_BACK", true);
                    mContext.startActivity(intent);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("user_id", fan.id);
                    SchemeUtil.getInstance().initData(mContext, "niuniu://2", map).schemeProcessing(true, 1);
                }
            }
        });

        Button follow_btn = (Button) viewHolder.getView(R.id.recommend_follow_btn);
        follow_btn.setVisibility(AccountUtil.getUserId() == fan.id ? View.GONE : View.VISIBLE);
        if (fan.is_following) {
            follow_btn.setBackgroundResource(R.drawable.btn_radius_line_orange_down);
            follow_btn.setText("已关注");
            follow_btn.setTextColor(mContext.getResources().getColor(R.color.colorGray3));
        } else {
            follow_btn.setBackgroundResource(R.drawable.btn_radius_line_orange);
            follow_btn.setText("+ 关注");
            follow_btn.setTextColor(mContext.getResources().getColor(R.color.colorOrange1));
        }
        follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled until the request answers, so a second tap sends nothing twice.
                v.setClickable(false);
                IFollowStateListener listener = new IFollowStateListener() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        fan.is_following = !fan.is_following;
                        fan.isFollow = fan.is_following;
                        v.setClickable(true);
                        NNEventType.NNFollowOperationEvent event = new NNEventType.NNFollowOperationEvent();
                        event.setType("TYPE_REFRESH_LIST");
                        EventBus.getDefault().post(event);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                        v.setClickable(true);
                        notifyDataSetChanged();
                    }
                };
                if (fan.is_following) {
                    RequestFollowOperation.getInstance().unFollowUser(mContext, listener, fan.id);
                } else {
                    RequestFollowOperation.getInstance().followUser(mContext, listener, fan.id);
                }
            }
        });

        NNUserInfoCellFollowView cellView = (NNUserInfoCellFollowView) viewHolder.getView(R.id.person_layout_content);
        cellView.renderDataToView(fan);
    }

    /**
     * Applies the follow state reported by the profile screen to the row opened last.
     */
    public void setIsFollow(boolean isFollowing) {
        if (selectNNUserInfo != null && fans.contains(selectNNUserInfo)) {
            selectNNUserInfo.is_following = isFollowing;
            selectNNUserInfo.isFollow = isFollowing;
            notifyDataSetChanged();
        }
    }
}
