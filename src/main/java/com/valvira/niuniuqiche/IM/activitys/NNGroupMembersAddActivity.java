/*
 * Lets the user pick followed users to add to a group, from a filterable list that hides the usual
 * title bar. The adapter is given `groupUserStates`, and an item click only toggles users who are
 * not in it. Selection changes come back through the adapter listener to `refreshViews`, which
 * keeps the count, the add button and the select-all control up to date. Both the bottom add
 * button and the title confirm button send the adapter's selected ids to the add-members endpoint,
 * and only the bottom button checks the member limit. After a success the screen posts a group
 * card event, sends the broadcast that makes the members screen refetch, and closes.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNMyFollowActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.followlist.FollowSortAdapter;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.interfaces.ISelectUserChengeListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;
import com.alibaba.fastjson.JSONObject;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NNGroupMembersAddActivity extends NNMyFollowActivity {
    private TextView mPubTitleText;
    private StringBuffer sb;
    /**
     * Integer ids, rebuilt from the adapter's selection keys before each add request.
     */
    private List<Integer> ids = new ArrayList<>();
    private TextView mGroupCreateText;
    /**
     * The "byClick" extra chooses the starting state: "SEARCH_CONTENT" opens the level filter
     * layout, and "BY_CLICK_SEARCH_FILTER" shows the soft keyboard.
     */
    private String mByClick;
    private FrameLayout.LayoutParams layoutParams;
    private LinearLayout search_sub_layout;
    private FrameLayout filter_select_layout;
    private TextView filter_cancel;
    private TextView filter_select;
    private TextView result_count;
    private LinearLayout mGroupCreateTextLayout;

    /**
     * Calls `requestWindowFeature`, which Android accepts only before the content view is set.
     */
    @Override
    protected void doStartAnimation() {
        overridePendingTransition(R.anim.activity_alpha_in, -1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mByClick=getIntent().getStringExtra("byClick");
    }
    @Override
    protected void initSubView() {
        // The search bar height is fixed at 56dp, converted to pixels for this device.
        layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(NNGroupMembersAddActivity.this,56));
        search_sub_layout = (LinearLayout) findViewById(R.id.search_sub_layout);
        search_sub_layout.setLayoutParams(layoutParams);

        pub_add_user.setVisibility(View.GONE);
        mTitle_text.setText("选择收信人");
        mTitle_layout.setVisibility(View.GONE);
        filter_select_layout = (FrameLayout) findViewById(R.id.filter_select_layout);
        filter_select_layout.setVisibility(View.GONE);
        filter_cancel = (TextView) findViewById(R.id.filter_cancel);
        filter_cancel.setOnClickListener(this);
        filter_cancel.setVisibility(View.VISIBLE);
        filter_select = (TextView) findViewById(R.id.filter_select);
        filter_select.setOnClickListener(this);
        filter_select.setText("全选");
        result_count = (TextView) findViewById(R.id.result_count);

        m_filter_level_name.setText(NNContract.ALL_LEVEL);
        // The label was just set to `NNContract.ALL_LEVEL`, so the gray colour and down arrow
        // appear only when that constant equals "全部认证". Any other value gives orange and the
        // enabled arrow.
        m_filter_level_name.setTextColor(m_filter_level_name.getText().equals("全部认证") ? getResources().getColor(R.color.colorGray1) : getResources().getColor(R.color.colorOrange1));
        m_filter_level_guide.setImageResource(m_filter_level_name.getText().equals("全部认证") ? R.drawable.btn_screen_down : R.drawable.arrow_enable_down);

        mGroupCreateTextLayout = (LinearLayout) findViewById(R.id.group_create_text_layout);
        // Starts disabled. `refreshViews` enables it once at least one user is selected.
        mGroupCreateTextLayout.setEnabled(false);
        mGroupCreateTextLayout.setVisibility(View.VISIBLE);
        mGroupCreateTextLayout.setOnClickListener(this);

        mGroupCreateText = (TextView) findViewById(R.id.group_create_text);
        mGroupCreateText.setText("添加");
        mPubTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_im_group_text);
        mPubTitleText .setText("确定");
        mPubTitleText.setVisibility(View.VISIBLE);
        mPubTitleText.setOnClickListener(this);

        // The adapter calls back on each selection change, so the counts and buttons update right
        // away.
        followSortAdapter.setISelectUserChengeListener(new ISelectUserChengeListener() {
            @Override
            public void onChenged() {
                refreshViews();
            }
        });

        if ("SEARCH_CONTENT".equals(mByClick)){
            showOrHidLevelLayout(m_follow_filter_content);
        }else if ("BY_CLICK_SEARCH_FILTER".equals(mByClick)){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

    }

    @Override
    protected void listNotifyDataSetChanged() {
        // All view updates run on the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followSortAdapter.setCurrentListSelectedOperation();

                // With no level filter and empty search text, both the list and the no-data view
                // are hidden. Nothing shows until the user filters or searches.
                if (TextUtils.isEmpty(level_name) && TextUtils.isEmpty(follow_search_edit.getText())) {
                    search_nodata.setVisibility(View.GONE);
                    mFollowList.setVisibility(View.GONE);
                }else{
                    if (mSourceDateList.size()==0){
                        search_nodata.setVisibility(View.VISIBLE);
                        mFollowList.setVisibility(View.GONE);
                    }else{
                        search_nodata.setVisibility(View.GONE);
                        mFollowList.setVisibility(View.VISIBLE);
                    }

                }

                refreshAdapter();
                refreshViews();
            }
        });
    }

    /**
     * Resets every control to its default, then overrides it from the adapter. For example, with 3
     * users selected the button reads "添加(3人)" and is enabled, and with none it stays disabled
     * with the plain label.
     */
    private void refreshViews() {
        filter_select.setBackgroundResource(R.drawable.btn_select_all);
        filter_select.setClickable(true);
        mGroupCreateText.setText("添加");
        result_count.setText("0人符合条件");
        if (followSortAdapter != null) {

            if (followSortAdapter.mSelectGroupUserStates != null) {
                if (followSortAdapter.mSelectGroupUserStates.size() > 0) {
                    mGroupCreateText.setText("添加" + "(" + followSortAdapter.mSelectGroupUserStates.size() + "人)");
                    mGroupCreateTextLayout.setEnabled(true);
                } else {
                    mGroupCreateTextLayout.setEnabled(false);
                }
            }

            if (mFollowList.getVisibility() == View.VISIBLE) {
                result_count.setText(String.format("%s人符合条件", followSortAdapter.getCount()));

                // The label depends on whether the adapter's current-list state map is as large as
                // the row count. For example, with 5 rows and 5 entries and `isSelectAll` true,
                // the control is greyed and unclickable. With 5 entries and `isSelectAll` false it
                // reads "取消全选", and with 4 entries it reads "全选".
                if (followSortAdapter.mCurrentListUserStates.size() == followSortAdapter.getCount()){
                    if (followSortAdapter.isSelectAll()){
                        filter_select.setText("全选");
                        filter_select.setBackgroundResource(R.drawable.btn_select_all_focus);
                        filter_select.setClickable(false);
                    }else {
                        filter_select.setText("取消全选");
                    }
                }else{
                    filter_select.setText("全选");
                }

                filter_select_layout.setVisibility(View.VISIBLE);
            }else{
                filter_select.setText("全选");
                filter_select.setBackgroundResource(R.drawable.btn_select_all_focus);
                filter_select.setClickable(false);
                filter_select_layout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected FollowSortAdapter getAdapter() {
        // Passes the existing members' states so the adapter knows which users are already in the
        // group.
        return new FollowSortAdapter(this, mSourceDateList, R.layout.view_follow_item, "CONTACTS_QCY_ADD", groupUserStates);
    }

    /**
     * Data and no-data cases are handled the same way, because `refreshViews` reads visibility and
     * counts itself.
     */
    @Override
    protected void haveDataSetViews() {
        refreshAdapter();
        refreshViews();
    }

    @Override
    protected void noDataSetViews() {
        refreshAdapter();
        refreshViews();
    }

    @Override
    protected void nnOnItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        FollowSortModel item = (FollowSortModel) followSortAdapter.getItem(position);
        NNUserInfo nnUserInfo = item.getNnUserInfo();
        // Only users with no entry in `groupUserStates` can be selected, so a tap on an existing
        // member does nothing. A null map allows any row.
        if (groupUserStates == null || groupUserStates.get(nnUserInfo.id) == null) {
            followSortAdapter.selectUser(nnUserInfo);
        }
    }

    @Override
    protected void onSubClick(View v) {
        switch (v.getId()) {
            case R.id.filter_cancel:
                finish();
                break;
            case R.id.filter_select:
                // Fewer state entries than rows selects the whole filtered list, and anything else
                // clears it. For example, 3 of 5 selects all.
                if (followSortAdapter.mCurrentListUserStates.size() < followSortAdapter.getCount()){
                    followSortAdapter.selectAllFilter();
                }else{
                    followSortAdapter.unSelectAllFilter();
                }

                refreshViews();
                break;
            case R.id.pub_title_im_group_text:
                // The confirm path sends the selection without the member-limit check that the
                // bottom button applies.
                Map<Integer, Boolean> selectGroupUserStates = followSortAdapter.mSelectGroupUserStates;
                if (selectGroupUserStates.size() > 0) {
                    ids.clear();
                    for (int key : selectGroupUserStates.keySet()) {
                        ids.add(key);
                    }
                    requestAddGroupMember(ids, targetID);
                }else{
                    toast("请选择收信人");
                }
                break;

            case R.id.group_create_text_layout:
                Map<Integer, Boolean> groupUserStates1 = followSortAdapter.mSelectGroupUserStates;
                // A maximum of -1 means no limit. Otherwise existing plus selected members may not
                // pass it. For example, with a maximum of 50, 45 members and 6 selected gives 51,
                // which is blocked with a toast.
                if (isJudgeLimit && AccountUtil.groupMaxMembers() != -1 && (groupUserStates.size()+groupUserStates1.size() > AccountUtil.groupMaxMembers())) {
                    toast("收信人不能超过" + AccountUtil.groupMaxMembers() + "人");
                    return;
                }

                if (groupUserStates1.size() > 0) {
                    ids.clear();
                    for (int key : groupUserStates1.keySet()) {
                        ids.add(key);
                    }
                    requestAddGroupMember(ids, targetID);
                }else {
                    toast("请选择收信人");
                }
                break;
        }
    }


    /**
     * Shows the loading view before the request. The `targetID` parameter shadows the field, so
     * the prefix strip stays local. The ids are comma-joined, for example [12, 30] becomes
     * "12,30".
     */
    private void requestAddGroupMember(List users, String targetID) {
        page_progress.setVisibility(NNLoading.VISIBLE,false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (targetID.startsWith("group_")) {
            targetID = targetID.replace("group_", "");
        }
        params.put("group_id", targetID);

        sb = new StringBuffer();
        for (int i = 0; i < users.size(); i++) {
            sb.append(users.get(i)).append(i == users.size() - 1 ? "" : ",");
        }

        params.put("array{member_ids}", sb.toString());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_GROUPS_ADD_MEMBERS(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject JSONObject) {
                super.onSuccess(statusCode, JSONObject);
                page_progress.setVisibility(NNLoading.GONE);
                // Only a body status of 200 counts as success. Any other status hides the loading
                // view and leaves the screen open with no message. The success toast appears only
                // when the body has no message.
                int status = JSONObject.getIntValue("status");
                if (status == 200) {
                    String message = JSONObject.getString("message");
                    if (!TextUtils.isEmpty(message)) {

                    } else {
                        toast("收信人添加成功");
                    }

                    EventBus.getDefault().post(new NNEventType.NNRefreshGroupCardEvent());
                    // This broadcast is what sets the members screen's refresh flag. The event
                    // updates the group card.
                    NNBroadcastReceiver.sendBroadcast(NNGroupMembersAddActivity.this, "com.valvira.niuniuqiche.action.group.members.refresh");
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, error, errorResponse);
                page_progress.setVisibility(NNLoading.GONE);
                // A failure that arrives without a JSON body shows no message.
                String message = errorResponse == null ? null : errorResponse.getString("message");
                if (!TextUtils.isEmpty(message)) {
                    toast(message);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The title button starts gray and unclickable. It is enabled in orange only when the list is
     * non-empty and its size differs from the member count. For example, 10 rows against 10
     * existing members leaves it disabled.
     */
    @Override
    protected void dataToLoadStatus() {
        mPubTitleText.setClickable(false);
        mPubTitleText.setTextColor(getResources().getColor(R.color.colorGray3));

        if(mSourceDateList!=null && mSourceDateList.size()!=0){
            if(groupUserStates!=null && mSourceDateList.size() != groupUserStates.size()){
                mPubTitleText.setClickable(true);
                mPubTitleText.setTextColor(getResources().getColor(R.color.colorOrange1));
            }
        }
    }

    @Override
    protected void doEndAnimation() {
        // The fade-out on exit pairs with the fade-in set in `doStartAnimation`.
        overridePendingTransition(-1,R.anim.activity_alpha_out);
    }
}
