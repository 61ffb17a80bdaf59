/*
 * Binds a list of recommended NNUserInfo rows with follow buttons, and keeps the shared pubUsers
 * list in step with follow and unfollow requests. convertView tags each row, button and arrow area
 * with its user. A button tap can first pass a SchemeUtil rule check. It then disables the tapped
 * view and calls followUser or unFollowUser, whose RequestFollowOperation callbacks flip isFollow
 * and is_following, re-enable the view, post EventBus events and redraw. A row tap records
 * selectNNUserInfo, which setIsFollow later uses to apply a follow state, and getFollowCount,
 * getIds and getUsers all read the users whose is_following is false.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNUserInfoCellFollowView;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecommendUserAdapter extends WNBaseAdapter<NNUserInfo> {

    private String vip_level;
    private String error_message_new;
    /**
     * Set by the row click listener to the tapped user; setIsFollow updates this user, so it is
     * null until a row has been tapped.
     */
    private NNUserInfo selectNNUserInfo;
    private Context mContext;
    public Date mCreateDate = null;
    private IFollowStateListener iFollowStateListener;
    /**
     * Same list object handed to the base constructor; the follow callbacks and the counting
     * methods read and change its elements in place.
     */
    public List<NNUserInfo> pubUsers;
    /**
     * Tags compared with byActivity to choose an event label; byActivity starts as an empty
     * string, which matches none of them, so no event is recorded until setByActivity is given one
     * of these values.
     */
    public String byBrand = "byBrand";
    public String byArea = "byArea";
    public String byFollow = "byFollow";
    private String byActivity = "";
    /**
     * When true, follow taps go through the recommend_users_follow_one rule check and profile
     * links carry a code_suffix of recommend_users.
     */
    private boolean needCheck;
    private int preWidth;
    private int screenWidth;

    public void setByActivity(String byActivity) {
        this.byActivity = byActivity;
    }

    public void setiFollowStateListener(IFollowStateListener listener) {
        iFollowStateListener = listener;
    }

    /**
     * Builds the view shown when the list has no rows, choosing its text from the error code last
     * passed to setState; a null or empty code, or no_available_user, keeps the default tip with
     * the VIP button hidden.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_VIP);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView.setVipTip("暂无推荐用户");
		emptyView.hintVipBtn();
        if (!TextUtils.isEmpty(error_message_new)) {
            if (error_message_new.equals("exceed_upper_limit")) {
                emptyView.setVipTip("关注用户超上限暂不推荐");
            } else if (error_message_new.equals("no_available_user")) {
            } else if (error_message_new.equals("should_upgrade_vip_level")) {
                // A fresh view replaces the one set up above, so the default tip and the hidden
                // VIP button do not carry over to this case; only the upgrade click handler is
                // added.
                emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_VIP);
                emptyView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                emptyView.setVipOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (byActivity.equals(byBrand)) {
                            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "按品牌关注-立即开通");
                        } else if (byActivity.equals(byArea)) {
                            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "按区域关注-立即开通");
                        } else if (byActivity.equals(byFollow)) {
                            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "添加关注-立即开通");
                        }

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("from", "add_following_upgrade");
                        SchemeUtil.getInstance().initData(mContext, "niuniu://12", map).schemeProcessing();
                    }
                });
            }
        }
        return emptyView;
    }

    /**
     * getEmptyView reads error_message_new each time it builds the view, so a new code shows on
     * the next build.
     */
    public void setState(String vip_level, String state, String error_message_new) {
        this.vip_level = vip_level;
        this.error_message_new = error_message_new;
    }


    /**
     * maResObj is cast unchecked to List<NNUserInfo>, so the list is expected to hold only
     * NNUserInfo elements.
     */
    public RecommendUserAdapter(Context context, List<?> maResObj, int liseViewlayout) {
        super(context, maResObj, liseViewlayout);
        mContext = context;
        this.pubUsers = (List<NNUserInfo>) maResObj;
        preWidth = ViewUtils.dip2px(context, 20);
        screenWidth = ViewUtils.getScreenWidthPixels(context);
    }

    private void setTextViewSize(TextView textView, String text, int leftWidth, int rightWidth) {
        textView.setText(text);
        TextView textView1 = new TextView(mContext);
        textView1.setText(text);
        textView1.setTextSize(15);
        textView1.measure(0, 0);
        int width = textView1.getMeasuredWidth();
        if (preWidth + width + leftWidth + rightWidth > screenWidth) {
            textView.setTextSize(15);
            textView.setWidth(screenWidth - preWidth - leftWidth - rightWidth);
        } else {
            textView.setTextSize(15);
            textView.setWidth(width);
        }
    }

    /**
     * Each bind sets fresh tags and listeners, so a recycled row always acts on the user it
     * currently shows.
     */
    @Override
    public void convertView(WNViewHolder viewHolder, final NNUserInfo pubUser, int position) {
        ImageView person_arr = (ImageView) viewHolder.getView(R.id.person_arr);

        RelativeLayout person_layout = (RelativeLayout) viewHolder.getView(R.id.person_layout);
        person_layout.setTag(pubUser);
        person_layout.setOnClickListener(new itemSetOnClickListener());

        Button recommend_follow_btn = (Button) viewHolder.getView(R.id.recommend_follow_btn);
        recommend_follow_btn.setVisibility(View.VISIBLE);
        recommend_follow_btn.setTag(pubUser);
        recommend_follow_btn.setOnClickListener(new btnSetOnClickListener());

        // The arrow area shares the follow button's listener type, so a tap there also runs the
        // follow or unfollow flow for the tagged user.
        LinearLayout arr_layout = (LinearLayout) viewHolder.getView(R.id.arr_layout);
        arr_layout.setTag(pubUser);
        arr_layout.setOnClickListener(new btnSetOnClickListener());

        // The current user's own row hides the follow button and shows the arrow instead; every
        // other row shows the button and hides the arrow.
        recommend_follow_btn.setVisibility(AccountUtil.getUserId() == pubUser.id ? View.GONE : View.VISIBLE);
        person_arr.setVisibility(AccountUtil.getUserId() == pubUser.id ? View.VISIBLE : View.GONE);
        // Button style and text follow is_following only; isFollow is not read here.
        if (pubUser.is_following) {
            recommend_follow_btn.setBackgroundResource(R.drawable.btn_radius_line_orange_down);
            recommend_follow_btn.setText("已关注");
            recommend_follow_btn.setTextColor(mContext.getResources().getColor(R.color.colorGray3));
        } else {
            recommend_follow_btn.setBackgroundResource(R.drawable.btn_radius_line_orange);
            recommend_follow_btn.setText("+ 关注");
            recommend_follow_btn.setTextColor(mContext.getResources().getColor(R.color.colorOrange1));
        }


        // Hides the top and bottom lines inside the cell and shows only the row's own bottom line.
        viewHolder.getView(R.id.fci_top_line).setVisibility(View.GONE);
        viewHolder.getView(R.id.fci_bottom_line).setVisibility(View.GONE);
        viewHolder.getView(R.id.bottom_line).setVisibility(View.VISIBLE);

        NNUserInfoCellFollowView nnUserInfoCellFollowView = (NNUserInfoCellFollowView) viewHolder.getView(R.id.person_layout_content);
        nnUserInfoCellFollowView.renderDataToView(pubUser);
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    /**
     * Applies a follow state to the user last opened by a row tap; it does nothing if no row was
     * tapped or that user is no longer in pubUsers, and the lookup uses indexOf, so it depends on
     * NNUserInfo equality.
     */
    public void setIsFollow(boolean isFollowing) {
        if (pubUsers != null && selectNNUserInfo != null) {
            try {
                if (pubUsers.indexOf(selectNNUserInfo) != -1) {
                    pubUsers.get(pubUsers.indexOf(selectNNUserInfo)).isFollow = isFollowing;
                    pubUsers.get(pubUsers.indexOf(selectNNUserInfo)).is_following = isFollowing;
                    notifyDataSetChanged();
                    if (iFollowStateListener != null) {
                        iFollowStateListener.onSuccess(getFollowCount() + "");
                    }
                }
            } catch (Exception e) {
                // Any exception during the update is printed and the list is left as far as it
                // got.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a follow request for pUser.id; the tap handler made v unclickable before this call,
     * and the callbacks below make it clickable again.
     */
    public void followUser(final NNUserInfo pUser, final View v) {
        RequestFollowOperation.getInstance().followUser(mContext, new IFollowStateListener() {
            @Override
            public void onSuccess(String responseInfo) {
                //关注修改关注数量
                LibAccoutUtils.setNeedUpdateFollows(NNApplication.getContext(), true);
                // Posts a user info refresh and a TYPE_REFRESH_LIST follow event before the local
                // list is touched.
                EventBus.getDefault().post(new NNEventType.NNRefreshUserInfoEvent());
                NNEventType.NNFollowOperationEvent nnFollowOperationEvent = new NNEventType.NNFollowOperationEvent();
                nnFollowOperationEvent.setType("TYPE_REFRESH_LIST");
                EventBus.getDefault().post(nnFollowOperationEvent);

                // Both flags are set, v re-enabled and the listener given the new count of
                // unfollowed users only if pUser is still in the list when the reply arrives.
                if (pubUsers.indexOf(pUser) != -1) {
                    pubUsers.get(pubUsers.indexOf(pUser)).isFollow = true;
                    pubUsers.get(pubUsers.indexOf(pUser)).is_following = true;
                    v.setClickable(true);
                    if (iFollowStateListener != null) {
                        iFollowStateListener.onSuccess(getFollowCount() + "");
                    }
                }
                // Redraws in every success case so the button picks up the new is_following.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the flags are untouched, so the redraw returns the button to its look
                // before the tap.
                v.setClickable(true);
                notifyDataSetChanged();
            }
        }, pUser.id);
    }

    /**
     * Mirrors followUser for an unfollow, but does not set the need-update flag, and also deletes
     * the user from UsersCacheHelper when the list still holds it.
     */
    public void unFollowUser(final NNUserInfo pUser, final View v) {
        RequestFollowOperation.getInstance().unFollowUser(mContext, new IFollowStateListener() {
            @Override
            public void onSuccess(String responseInfo) {
                EventBus.getDefault().post(new NNEventType.NNRefreshUserInfoEvent());
                NNEventType.NNFollowOperationEvent nnFollowOperationEvent = new NNEventType.NNFollowOperationEvent();
                nnFollowOperationEvent.setType("TYPE_REFRESH_LIST");
                EventBus.getDefault().post(nnFollowOperationEvent);

                if (pubUsers.indexOf(pUser) != -1) {
                    pubUsers.get(pubUsers.indexOf(pUser)).isFollow = false;
                    pubUsers.get(pubUsers.indexOf(pUser)).is_following = false;
                    v.setClickable(true);

                    UsersCacheHelper.getInstance().deleteUserById(pUser.getId(), mContext);
                    if (iFollowStateListener != null) {
                        iFollowStateListener.onSuccess(getFollowCount() + "");
                    }
                }

                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                v.setClickable(true);
                notifyDataSetChanged();
            }
        }, pUser.id);
    }

    class itemSetOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectNNUserInfo = (NNUserInfo) v.getTag();
            if (selectNNUserInfo.id == AccountUtil.getUserId()) { //跳转到个人页
                Intent intent = new Intent(mContext, NNMineAty.class);
                intent.putExtra("SHOW_BACK", true);
                mContext.startActivity(intent);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", selectNNUserInfo.id);
                if (needCheck) {
                    map.put("code_suffix", "recommend_users");
                }
                SchemeUtil.getInstance().initData(mContext, "niuniu://2", map).schemeProcessing(true, 1);
            }
        }
    }

    class btnSetOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // With needCheck false the || short-circuits and checkRules is never called, so the
            // inline steps below run at once; with needCheck true they run only if checkRules
            // returns true, and onCheckPass repeats the same steps when SchemeUtil calls it.
            if (!needCheck || SchemeUtil.getInstance(mContext).checkRules("recommend_users_follow_one", new SchemeUtil.CallBack() {
                @Override
                public void onCheckPass() {
                    // Disables the tapped view before the request so repeated taps cannot start a
                    // second request while one is pending.
                    v.setClickable(false);
                    notifyDataSetChanged();
                    NNUserInfo user = (NNUserInfo) v.getTag();
                    if (AccountUtil.getUserId() == user.id) {
                        return;
                    }
                    // The user's current is_following picks the direction: a followed user is
                    // unfollowed, any other is followed after an event labelled by byActivity is
                    // recorded.
                    if (user.is_following) {
                        unFollowUser(user, v);
                    } else {
                        if (byActivity.equals(byArea)) {
                            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "按区域关注-单个关注");
                        } else if (byActivity.equals(byBrand)) {
                            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "按品牌关注-单个关注");
                        } else if (byActivity.equals(byFollow)) {
                            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "添加关注-单个关注");
                        }
                        followUser(user, v);
                    }
                }
            })) {
                v.setClickable(false);
                notifyDataSetChanged();

                NNUserInfo user = (NNUserInfo) v.getTag();

                // The current user cannot follow themself, so the tap ends here.
                if (AccountUtil.getUserId() == user.id) {
                    return;
                }

                if (user.is_following) {
                    unFollowUser(user, v);
                } else {
                    if (byActivity.equals(byArea)) {
                        BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "按区域关注-单个关注");
                    } else if (byActivity.equals(byBrand)) {
                        BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "按品牌关注-单个关注");
                    } else if (byActivity.equals(byFollow)) {
                        BaiDuEvent.getInstance().onEvent(mContext, "E_V1_ADD_FOLLOW", "添加关注-单个关注");
                    }
                    followUser(user, v);
                }
            }
        }
    }

    /**
     * Counts users whose is_following is false, so the number drops as users are followed; for
     * example, five users with two followed give 3. pubUsers must be non-null here, whereas getIds
     * and getUsers check for null.
     */
    public int getFollowCount() {
        int count = 0;
        int resultResIdsCount = pubUsers.size();
        for (int i = 0; i < resultResIdsCount; i++) {
            if (pubUsers.get(i) instanceof NNUserInfo && !pubUsers.get(i).is_following) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * Joins the ids of users not yet followed with commas; for example, ids 4, 9 and 12 with 9
     * followed give "4,12", and a null or fully followed list gives an empty string.
     */
    public String getIds() {
        String ids = "";
        if (pubUsers != null) {
            int count = pubUsers.size();
            for (int i = 0; i < count; i++) {
                if (pubUsers.get(i) instanceof NNUserInfo && !pubUsers.get(i).is_following) {
                    ids = ids + pubUsers.get(i).id + ",";
                }
            }
        }

        // Strips the comma appended after the last id.
        if (ids.length() > 0 && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;

    }

    /**
     * Returns a new list of the users not yet followed, in list order; it is null when pubUsers is
     * null and empty when every user is followed.
     */
    public List<NNUserInfo> getUsers() {
        List<NNUserInfo> nnUserInfos;
        if (pubUsers != null) {
            nnUserInfos = new ArrayList<>();
            int count = pubUsers.size();
            for (int i = 0; i < count; i++) {
                if (pubUsers.get(i) instanceof NNUserInfo && !pubUsers.get(i).is_following) {
                    nnUserInfos.add(pubUsers.get(i));
                }
            }
        } else {
            nnUserInfos = null;
        }
        return nnUserInfos;
    }
}
