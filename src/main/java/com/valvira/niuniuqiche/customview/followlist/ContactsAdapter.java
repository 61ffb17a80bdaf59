/*
 * Binds phone contacts, grouped by the first letter of their sort letters, into list rows that
 * show a letter header with a count, a follow or followed button for registered users, and an SMS
 * invite button for contacts without an account. Section lookups scan the item list, so headers
 * and dividers are worked out from the position at bind time. Follow and unfollow clicks go
 * through followUser, whose success path updates the item and the user cache and posts refresh
 * events. The follow-all header button collects ids and sends them in one batch request, whose
 * result goes to the listener set by setIFollowStateListener.
 */
package com.valvira.niuniuqiche.customview.followlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNUserInfoCellFollowView;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.contacts.ResultContacts;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.alibaba.fastjson.JSONObject;

import io.rong.eventbus.EventBus;

import java.util.List;

public class ContactsAdapter extends WNBaseAdapter<FollowSortModel> implements SectionIndexer {

    /**
     * Receives the outcome of the batch follow request; followAll dereferences it, so it must be
     * set before the follow-all header can be tapped.
     */
    private IFollowStateListener mIFollowStateListener;
    private  List<FollowSortModel> followSortModels;
    /**
     * Item whose follow flags setIsFollow updates; it stays null until setCurUserInfo is called,
     * and while it is null setIsFollow does nothing.
     */
    private FollowSortModel curUserInfo = null;

    public ContactsAdapter(Context context, List<FollowSortModel> followSortModels, int layoutId) {
        super(context, followSortModels, layoutId);
        this.followSortModels = followSortModels;
    }

    public void setIFollowStateListener(IFollowStateListener mIFollowStateListener) {
        this.mIFollowStateListener = mIFollowStateListener;
    }

    @Override
    public void convertView(WNViewHolder holder, FollowSortModel item, final int position) {

        LinearLayout nn_section_layout = holder.getView(R.id.nn_section_layout);
        TextView section_tv = holder.getView(R.id.section_tv);
        // Every optional view starts hidden and each branch below turns on only what it needs, so
        // a view shown for one item is not left visible for the next item bound to this holder.
        nn_section_layout.setVisibility(View.GONE);
        section_tv.setVisibility(View.GONE);
        NNUserInfoCellFollowView nn_user_cell = holder.getView(R.id.nn_user_cell);
        LinearLayout user_cell = holder.getView(R.id.user_cell);
        nn_user_cell.setVisibility(View.GONE);
        user_cell.setVisibility(View.GONE);
        LinearLayout followAllLayout = holder.getView(R.id.tv_follow_all);
        ImageView tv_user_icon = holder.getView(R.id.tv_user_icon);
        TextView tv_user_name = holder.getView(R.id.tv_user_name);
        View tv_user_line = holder.getView(R.id.tv_user_line);
        Button tv_follow = holder.getView(R.id.tv_follow);
        Button tv_followed = holder.getView(R.id.tv_followed);
        LinearLayout tv_follow_layout = holder.getView(R.id.tv_follow_layout);
        Button tv_invite = holder.getView(R.id.tv_invite);
        //获取当前项的首字母位置
        int section = getSectionForPosition(position);

        //第一个 或者 上一条数据的首字母跟当前的首字母不等，则当前item项与其同组父类容器项在一条水平上
        if (position == getPositionForSection(section)) {//同组
            // The header shows only on the first row of its group: with 'B' rows at positions 3 to
            // 5 and 'C' at 6, getPositionForSection('B') returns 3, so only row 3 gets a header,
            // labelled "B(3)" from getPositionForSectionCount.
            nn_section_layout.setVisibility(View.GONE);
            section_tv.setVisibility(View.VISIBLE);//首字母可见
            int seCount = getPositionForSectionCount(position, section);
            section_tv.setText(item.getSortLetters().substring(0, 1) + "(" + seCount + ")");
            // The group whose sort letters equal the niuniu_user string replaces the letter header
            // with its own section layout and the follow-all button.
            if (item.getSortLetters().equals(mContext.getString(R.string.niuniu_user))) {
                nn_section_layout.setVisibility(View.VISIBLE);
                section_tv.setVisibility(View.GONE);
                followAllLayout.setVisibility(View.VISIBLE);
                followAllLayout.setOnClickListener(new followAllOnClickListener());
            }

        }
        // The divider under a row is hidden when the next row starts a new group; for the last row
        // the divider visibility is not set here.
        int index = position + 1;
        if (index < mDatas.size()) {
            int next_section = getSectionForPosition(index);
            if (index == getPositionForSection(next_section)) {//next不同组
                tv_user_line.setVisibility(View.GONE);
            } else {
                tv_user_line.setVisibility(View.VISIBLE);
            }
        }
        ResultContacts resultContacts = item.getResultContacts();
        // The default avatar is set first so it stays when the contact has no avatar URL.
        tv_user_icon.setImageResource(R.drawable.img_avatar_default);
        // A positive id marks a contact with an account (see isRegister); other contacts get the
        // invite button instead of follow controls.
        if (isRegister(resultContacts.getId())) {
            nn_user_cell.setVisibility(View.VISIBLE);
            user_cell.setVisibility(View.GONE);
            nn_user_cell.renderDataToView(resultContacts);
            tv_invite.setVisibility(View.GONE);
            // Already-followed rows show the followed button; its listener calls followUser, which
            // unfollows because is_following is true.
            if (resultContacts.is_following()) {//已关注
                tv_follow_layout.setVisibility(View.GONE);
                tv_followed.setVisibility(View.VISIBLE);
                tv_followed.setTag(resultContacts);
                tv_followed.setOnClickListener(new followOnClickListener(position));
            } else {
                //当前登录用户不显示关注按钮 其他情况显示关注
                if (resultContacts.getMobile().equals(AccountUtil.getMobile())) {
                    tv_follow_layout.setVisibility(View.GONE);
                    tv_followed.setVisibility(View.GONE);
                } else {
                    tv_followed.setVisibility(View.GONE);
                    tv_follow_layout.setVisibility(View.VISIBLE);
                    tv_follow_layout.setTag(resultContacts);
                    // The listeners hold the position and read the item from mDatas when clicked,
                    // not the tag set above.
                    tv_follow_layout.setOnClickListener(new followOnClickListener(position));
                    tv_follow.setTag(resultContacts);
                    tv_follow.setOnClickListener(new followOnClickListener(position));
                }
            }

            if (resultContacts != null) {
                StringBuilder userInfo = new StringBuilder();
                String picUrl = userInfo.append(resultContacts.getAvatar()).toString();
                if (!TextUtils.isEmpty(picUrl)) {
                    ImageUtils.getInstance().loadAvatar(mContext, picUrl, tv_user_icon);
                }
                // The area is appended in parentheses, so name "Li" with area "Beijing" shows
                // "Li(Beijing)"; an empty area adds nothing.
                String address = TextUtils.isEmpty(resultContacts.getArea()) ? "" : "(" + resultContacts.getArea() + ")";
                StringBuilder uName = new StringBuilder();
                uName.append(resultContacts.getName()).append(address);
                tv_user_name.setText(uName.toString().trim());
            }
        } else {
            nn_user_cell.setVisibility(View.GONE);
            user_cell.setVisibility(View.VISIBLE);
            tv_invite.setVisibility(View.VISIBLE);
            tv_invite.setTag(resultContacts);
            tv_invite.setOnClickListener(new invitationOnClickListener());
            tv_follow_layout.setVisibility(View.GONE);
            tv_followed.setVisibility(View.GONE);
            tv_user_name.setText(resultContacts.getName().trim());
        }
    }

    /**
     * Opens an SMS draft to the contact's mobile with a fixed invite text.
     */
    private void invitation(ResultContacts resultContacts) {
        String mobile =resultContacts.getMobile();
        String content = "我最近都在使用快讯通，群发资源比微信更方便，60000多经销商都在用！下载地址：http://www.app.example/";
        sendMsg(mobile,content);
    }

    private void sendMsg(String mobile,String content){
        //调用系统发送短信的意图 指定给谁发短信 短信内容
        Uri uri = Uri.parse("smsto:"+mobile);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", content);
        mContext.startActivity(intent);
    }

    /**
     * Toggles follow state by user id: a followed user is unfollowed and any other user is
     * followed. On success the returned state is compared with "FOLLOW" and passed with the
     * position to followStateChange. A null user returns at once.
     */
    public void followUser(final ResultContacts user, final int index) {
        if (user == null) return;
        if (user.is_following()) {
            RequestFollowOperation.getInstance().unFollowUser(mContext, new IFollowStateListener() {
                @Override
                public void onSuccess(String followState) {
                    followStateChange("FOLLOW".equals(followState), index);
                }

                @Override
                public void onFailure(String followState) {

                }
            }, user.getId());
        } else {
            RequestFollowOperation.getInstance().followUser(mContext, new IFollowStateListener() {
                @Override
                public void onSuccess(String followState) {
                    followStateChange("FOLLOW".equals(followState), index);
                }

                @Override
                public void onFailure(String followState) {

                }
            }, user.getId());
        }
    }

    private void followStateChange(boolean status, int index) {
        // Positions outside the list are ignored, including the -1 default of
        // followOnClickListener.
        if (index == -1 || index >= mDatas.size()) return;
        NNUserInfo user = mDatas.get(index).getResultContacts();
        user.setIs_following(status);
        // After the flag is set, the list redraws. The user cache then drops the user on unfollow
        // or stores them on follow, and two events ask other screens to refresh their lists and
        // user info.
        notifyDataSetChanged();
        if (!status) {
            UsersCacheHelper.getInstance().deleteUserById(user.getId(),mContext);
        }else {
            UsersCacheHelper.getInstance().addOrUpdateUser(user,mContext);
        }
        NNEventType.NNFollowOperationEvent event = new NNEventType.NNFollowOperationEvent();
        event.setType("TYPE_REFRESH_LIST");
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new NNEventType.NNRefreshUserInfoEvent());

    }

    /**
     * Sends the comma-separated ids with the login token in one batch follow request. Only a body
     * status of 200 counts as success and reports "FOLLOW" to mIFollowStateListener. Any other
     * status returns with no toast or callback, while a request failure reports onFailure.
     */
    public void followAll(String ids) {
        NNRequestParams params = new NNRequestParams();
        params.add("token", AccountUtil.getToken());
        params.add("user_ids", ids);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_FOLLOW_SHIPS_BATCH_FOLLOW(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                super.onSuccess(statusCode, jsonObject);
                int status = jsonObject.getIntValue("status");
                if (status != 200) return;
                mIFollowStateListener.onSuccess("FOLLOW");
                Toast.makeText(mContext, "一键关注成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable throwable) {
                super.onFailure(statusCode, errorMsg, throwable);
                mIFollowStateListener.onFailure("FOLLOW");
                Toast.makeText(mContext, "一键关注失败", Toast.LENGTH_SHORT).show();
            }


        });

    }

    class invitationOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The tag was set to this row's ResultContacts in convertView.
            ResultContacts userInfo = (ResultContacts) v.getTag();
            invitation(userInfo);
        }
    }

    class followOnClickListener implements View.OnClickListener {
        /**
         * -1 marks no position; onClick then does nothing.
         */
        private int index = -1;

        followOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (index == -1 || index >= mDatas.size()) return;
            ResultContacts user = mDatas.get(index).getResultContacts();
            followUser(user, index);
        }


    }

    class followAllOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Records the click event before the ids are collected.
            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "手机联系人-一键关注");
            if (mDatas != null) {
                String ids = "";
                for (FollowSortModel u : mDatas) {
                    // Collects registered users, other than the logged-in one, who are not yet
                    // followed. For example, ids 12, 0, 30 (already followed) and 45 give
                    // "12,45,", and trimming the last comma leaves "12,45".
                    if (u != null && u.getResultContacts() != null && u.getResultContacts().getId() > 0
                            && u.getResultContacts().getId()!=AccountUtil.getUserId() && !u.getResultContacts().is_following()) {
                        ids += u.getResultContacts().getId() + ",";
                    }
                }
                if (ids.length() > 0 && ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                // An empty id list means nobody is left to follow, so a toast is shown instead of
                // a request.
                if (!TextUtils.isEmpty(ids)) {
                    followAll(ids);
                } else {
                    Toast.makeText(mContext, "没有可关注的人了！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public Object[] getSections() {
        // No section array is provided; this adapter uses the two lookups below for its own
        // headers.
        return null;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // The section is the raw char code of the first sort letter, so 'B' gives 66; empty sort
        // letters give 0.
        String sortStr = mDatas.get(position).getSortLetters();
        if (TextUtils.isEmpty(sortStr)) return 0;
        return sortStr.charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        int pos = -1;
        for (int i = 0, n = getCount(); i < n; i++) {
            String sortStr = mDatas.get(i).getSortLetters();
            // The comparison uses the upper-cased first letter, with '#' for empty sort letters.
            // The first match ends the scan, and -1 means no row has that section.
            char firstChar = !TextUtils.isEmpty(sortStr) ? sortStr.toUpperCase().charAt(0) : '#';
            if (firstChar == section) {
                pos = i;
                return pos;
            }
        }
        return pos;
    }

    /**
     * 获取其第一次出现该首字母的位置为准
     */
    public int getPositionForSectionCount(int position, int section) {
        int count = 0;
        // Counts rows from position onward while their upper-cased first letter equals section,
        // stopping at the first different one. The list must be sorted so that a group is
        // contiguous, and each scanned row needs non-empty sort letters because charAt(0) is taken
        // directly.
        for (int i = position, n = getCount(); i < n; i++) {
            char firstChar = mDatas.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                count++;
            } else {
                return count;
            }
        }

        return count;
    }

    public boolean isRegister(int userId) {
        // Any positive user id counts as registered; zero or negative ids are phone-only contacts.
        return userId > 0;
    }

    public void setCurUserInfo(FollowSortModel curUserInfo) {
        this.curUserInfo = curUserInfo;
    }

    public void setIsFollow(boolean isFollow){
        if(curUserInfo==null)return;
        try {
            // indexOf finds the item through FollowSortModel's equals; when it is absent nothing
            // changes. Both follow flags on the contact are set so that either getter sees the new
            // state.
            int i = followSortModels.indexOf(curUserInfo);
            if(i !=-1) {
                followSortModels.get(i).getResultContacts().setIs_following(isFollow);
                followSortModels.get(i).getResultContacts().setIsFollow(isFollow);
                notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
