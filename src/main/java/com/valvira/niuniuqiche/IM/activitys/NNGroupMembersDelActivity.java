/*
 * Lets the user pick members of a group chat and remove them through a server request, reusing the
 * parent follow-list screen with its title bar and add button hidden. Members come from the
 * inherited `members` list, are filtered by search text and level, sorted by pinyin and handed to
 * the adapter. Each selection change in the adapter calls refreshViews, which keeps the delete
 * label, the match count and the select-all toggle in step. Deletion runs in three steps:
 * onSubClick copies the selected ids into `ids`, showDelDialog asks for confirmation, and
 * requestDelGroupMember posts them. On success, rows with those ids are pruned and the screen
 * closes if none remain.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNMyFollowActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.followlist.FollowSideBar;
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
import com.alibaba.fastjson.JSONObject;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群成员移除
 */

public class NNGroupMembersDelActivity extends NNMyFollowActivity {

    /**
     * filter_select toggles between select-all and cancel-all for the rows shown, and result_count
     * shows how many rows match the current filter.
     */
    private TextView filter_cancel, filter_select, result_count;
    private LinearLayout search_sub_layout;
    /**
     * Built in initSubView to fix the search bar at 56dp, converted to pixels for the screen
     * density.
     */
    private FrameLayout.LayoutParams layoutParams;

    private FrameLayout filter_select_layout;
    private LinearLayout mGroupCreateTextLayout;
    private TextView mGroupCreateText;
    private TextView mPubTitleText;
    /**
     * Holds the "byClick" intent extra read in doStartAnimation.
     */
    private String mByClick;

    /**
     * Ids of the selected members, cleared and refilled on each delete tap, then passed through
     * the dialog to the request and cleared again after a successful deletion and in onDestroy.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Set true when the confirm dialog opens and reset by cancel, by confirm, or by the first
     * back-key press, so repeated delete taps while a dialog is up open nothing new.
     */
    private boolean isShowDialog = false;// 防止重复弹窗

    /**
     * Registers this activity with EventBus so it can receive posted events.
     */
    protected void initEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void doStartAnimation() {
        // Fade-in on entry; the no-title request only works before the content view is set, so
        // this hook has to run before layout inflation.
        overridePendingTransition(R.anim.activity_alpha_in, -1);

        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // mByClick is assigned here, before initSubView runs.
        mByClick = getIntent().getStringExtra("byClick");
    }

    @Override
    protected void initSubView() {
        //布局父局参数
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 56.0F));
        // The search bar is replaced in the parent layout by the 56dp params created above.
        search_sub_layout = (LinearLayout) findViewById(R.id.search_sub_layout);
        search_sub_layout.setLayoutParams(layoutParams);
        // The add-user button and the whole title layout are hidden, so the delete entry that
        // stays visible is group_create_text_layout.
        pub_add_user.setVisibility(View.GONE);
        mTitle_text.setText("选择收信人");
        mTitle_layout.setVisibility(View.GONE);

        filter_select_layout = (FrameLayout) findViewById(R.id.filter_select_layout);
        filter_select_layout.setVisibility(View.VISIBLE);

        filter_cancel = (TextView) findViewById(R.id.filter_cancel);
        filter_cancel.setOnClickListener(this);
        filter_cancel.setVisibility(View.VISIBLE);
        filter_select = (TextView) findViewById(R.id.filter_select);
        filter_select.setOnClickListener(this);
        filter_select.setText("全选");
        result_count = (TextView) findViewById(R.id.result_count);

        // The level filter starts at ALL_LEVEL; colour and arrow come from comparing the label to
        // the literal "全部认证": gray with the screen-down icon on a match, orange with the enabled
        // arrow otherwise.
        m_filter_level_name.setText(NNContract.ALL_LEVEL);
        m_filter_level_name.setTextColor(m_filter_level_name.getText().equals("全部认证") ? getResources().getColor(R.color.colorGray1) : getResources().getColor(R.color.colorOrange1));
        m_filter_level_guide.setImageResource(m_filter_level_name.getText().equals("全部认证") ? R.drawable.btn_screen_down : R.drawable.arrow_enable_down);

        mGroupCreateTextLayout = (LinearLayout) findViewById(R.id.group_create_text_layout);
        // Starts disabled; refreshViews enables it once at least one member is selected.
        mGroupCreateTextLayout.setEnabled(false);
        mGroupCreateTextLayout.setVisibility(View.VISIBLE);
        mGroupCreateTextLayout.setOnClickListener(this);
        mGroupCreateText = (TextView) findViewById(R.id.group_create_text);
        mGroupCreateText.setText("删除");
        mPubTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_im_group_text);
        mPubTitleText.setText("删除");
        mPubTitleText.setVisibility(View.VISIBLE);
        mPubTitleText.setOnClickListener(this);

        // The adapter calls back after each selection change, so the delete count and select-all
        // label stay current.
        followSortAdapter.setISelectUserChengeListener(new ISelectUserChengeListener() {
            @Override
            public void onChenged() {
                refreshViews();
            }
        });
    }

    @Override
    protected void nnOnItemClick(AdapterView<?> adapterView, View view, int i, long I) {
        // Selection state lives in the adapter; a tap only hands that row's user to selectUser.
        FollowSortModel followSortModeal = (FollowSortModel) followSortAdapter.getItem(i);
        NNUserInfo nnUserInfo = followSortModeal.getNnUserInfo();
        followSortAdapter.selectUser(nnUserInfo);
    }

    @Override
    protected void listNotifyDataSetChanged() {
        // Runs on the UI thread because every step below touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followSortAdapter.setCurrentListSelectedOperation();
                // With no level and empty search text, both the list and the no-data view are
                // hidden; with either filter set, the no-data view shows only when mSourceDateList
                // is empty.
                if (TextUtils.isEmpty(level_name) && TextUtils.isEmpty(follow_search_edit.getText())) {   // 说明 没有筛选
                    search_nodata.setVisibility(View.GONE);
                    mFollowList.setVisibility(View.GONE);
                } else {
                    if (mSourceDateList.size() == 0) {//有搜索条件，但是没有数据
                        search_nodata.setVisibility(View.VISIBLE);
                        mFollowList.setVisibility(View.GONE);
                    } else {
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
     * Resets every label to its default first, then overrides from adapter state, so a stale count
     * never survives a call.
     */
    private void refreshViews() {
        filter_select.setBackgroundResource(R.drawable.btn_select_all);
        filter_select.setClickable(true);
        mGroupCreateText.setText("删除");
        result_count.setText("0人符合条件");

        if (followSortAdapter != null) {
            if (followSortAdapter.mSelectGroupUserStates != null) {
                int selectNum = followSortAdapter.mSelectGroupUserStates.size(); // 选中数量
                if(selectNum > 0) {
                    // For example, three selected entries give the label "删除(3人)".
                    mGroupCreateText.setText("删除("+ followSortAdapter.mSelectGroupUserStates.size() + "人)"); // 选中数量
                    mGroupCreateTextLayout.setEnabled(true);
                }else{
                    mGroupCreateTextLayout.setEnabled(false);
                }
            }
            // The select bar is hidden entirely and its toggle disabled whenever the list itself
            // is hidden.
            if (mFollowList.getVisibility() == View.VISIBLE) {
                result_count.setText(String.format("%s人符合条件", followSortAdapter.getCount())
                );
                // With all shown rows selected, e.g. 5 of 5, the toggle reads 取消全选; an empty list
                // also satisfies 0 == 0, so that case is caught first and the toggle is disabled.
                if (followSortAdapter.mCurrentListUserStates.size() == followSortAdapter.getCount()) {
                    if (followSortAdapter.getCount() == 0) {
                        filter_select.setText("全选");
                        filter_select.setBackgroundResource(R.drawable.btn_select_all_focus);
                        filter_select.setClickable(false);
                    } else {
                        filter_select.setText("取消全选");
                    }
                } else {
                    filter_select.setText("全选");
                }
                filter_select_layout.setVisibility(View.VISIBLE);
            } else {
                filter_select.setText("全选");
                filter_select.setBackgroundResource(R.drawable.btn_select_all_focus);
                filter_select.setClickable(false);
                filter_select_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected FollowSortAdapter getAdapter() {
        // The mode string passed as the last argument decides how the shared adapter behaves for
        // this screen.
        return new FollowSortAdapter(this, mSourceDateList, R.layout.view_follow_item, "CONTACTS_QCY_DEL");
    }

    @Override
    protected void haveDataSetViews() {
        follow_list_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSubClick(View view) {
        switch (view.getId()) {
            case R.id.filter_cancel:
                this.finish();
                break;

            case R.id.filter_select:
        /*全选取消分类*/
                if (followSortAdapter.mCurrentListUserStates.size() < followSortAdapter.getCount()) {
                    followSortAdapter.selectAllFilter();
                } else {
                    followSortAdapter.unSelectAllFilter();
                }
                refreshViews();
                break;

            case R.id.group_create_text_layout:
            case R.id.pub_title_im_group_text: {
                // Only the map's keys are used, so any id present in the map counts as selected
                // whatever its Boolean value.
                Map<Integer, Boolean> selectGroupUserStates = followSortAdapter.mSelectGroupUserStates; // 选中项
                if(selectGroupUserStates.size() > 0){
                    ids.clear();
                    for (int key : selectGroupUserStates.keySet()) {
                        ids.add(key);
                    }
                    // targetID is the inherited group id, passed on unchanged to the request.
                    showDelDialog(ids, targetID);
                }else {
                    // The delete button is disabled with no selection, but the branch still covers
                    // an empty map.
                    toast("请选择收信人");
                }
                break;
            }
            default:
                break;
        }
    }

    private void showDelDialog(final List ids, final String groupId) {
        if(!isShowDialog){
            isShowDialog = true;
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(NNGroupMembersDelActivity.this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示").setContentText("是否确认删除收信人？");
            sweetAlertDialog.setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            isShowDialog = false;
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                            requestDelGroupMember(ids, groupId);// 调用删除 member
                        }
                    });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A back press with repeat count 0 resets the guard; returning false leaves
                    // the event unconsumed, so the dialog still handles the back key itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();
        }
    }

    @Override
    protected void refreshData(boolean isLoadMore, boolean isForceRefresh) {
        // Both flags are ignored; the list is always rebuilt from the in-memory members.
        requestGroupMembers();
    }

    /**
     * Keeps the comma-joined id string of the last delete request.
     */
    private StringBuffer sb;

    protected void requestGroupMembers() {
        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
        // With no members only the views are refreshed, which leaves the empty state showing.
        if (members == null || members.size() == 0) {
            refreshAdapter();
            refreshViews();
        } else {
            // Cleared before rebuilding so repeated refreshes don't add entries twice;
            // nnUserInfoFollows is keyed by user id, so duplicate ids in members collapse to one
            // entry.
            nnUserInfoFollows.clear();
            groupUserStates.clear();
            repository1.clear();
            String searchKeys =  follow_search_edit.getText().toString();
            for (NNUserInfo nnUserInfo:members){
                groupUserStates.put(nnUserInfo.id, true);
                nnUserInfoFollows.put(nnUserInfo.getId(),nnUserInfo);
                // filterFollowData runs only when search text is present; with an empty box the
                // whole map is sorted and any selected level is not applied here.
                if(searchKeys.length() != 0) {
                    filterFollowData(searchKeys, nnUserInfo);
                }
            }
            if(searchKeys.length() != 0) {
                setPinYinAndSortByNNUserInfo(repository1);
            } else {
                setPinYinAndSortByNNUserInfo(new ArrayList<NNUserInfo>(nnUserInfoFollows.values()));
            }
            refreshAdapter();
            refreshViews();
        }
    }

    @Override
    protected void filterFollowData(String filter, NNUserInfo results) {
        // Name, area, brand, province and name_area are joined into one string for keyword
        // matching, while the level is matched separately by substring.
        String name = convertString(results.getName());
        String area = convertString(results.getArea());
        String brand = convertString(results.getMain_brand());
        String level = convertString(results.getLevel());
        String userFilter = String.format("%s%s%s%s%s", name,
                                        area, brand,
                        convertString(results.getProv()),
                        convertString(results.getName_area()));
        // Four cases: level and search text both set means both must match; level only means the
        // level must match; search only means the keywords must match; neither adds every user.
        // The branch tests the edit box's current text, but matching uses the filter argument.
        if(!level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())){
            if(containsKeys(filter,userFilter) && level.contains(level_name)){  // 状态为按钮已选 和 搜索框也有值
                repository1.add(results);
            }
        }else if(!level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(follow_search_edit.getText().toString())){
            if(level.contains(level_name)){  // 状态为按钮已选 和 搜索框为空
                repository1.add(results);
            }
        }else if(level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())){
            if(containsKeys(filter,userFilter)){  //按钮为无级联  搜索框有值
                repository1.add(results);
            }
        }else {
            repository1.add(results);
        }
    }

    @Override
    protected void onResumeDo() {
        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
        // Reloads only when the shared static refresh flag is set; this class never clears it.
        if (NNContract.TAB_MY_CONTACT_IF_NEED_REFRESH) {
            refreshData(false, true);
        }
    }

    /**
     * 删除收信人
     **/
    private void requestDelGroupMember(final List ids, String groupId) {
        // The progress overlay stays up until onSuccess or onFailure hides it.
        page_progress.setVisibility(View.VISIBLE, false);
        // 网络请求
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // A "group_" prefix is stripped, e.g. "group_42" becomes "42"; replace removes every
        // occurrence, not only the leading one.
        params.put("group_id", groupId.startsWith("group_") ? groupId.replace("group_", "") : groupId);
        sb = new StringBuffer();
        for (int i = 0; i < ids.size(); i++) {
            // A comma goes after every id but the last, e.g. [7, 9, 12] gives "7,9,12", and an
            // empty list gives "".
            sb.append(ids.get(i)).append(i == ids.size() - 1 ? "" : ",");
        }
        params.put("array{member_ids}", sb.toString()); //删除集合
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_GROUPS_DELETE_MEMBERS(), params,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject responseJSON) {
                        super.onSuccess(statusCode, responseJSON);
                        page_progress.setVisibility(View.GONE);
                        // The success toast shows only when the response has no message; the
                        // refresh event is posted either way.
                        String message = responseJSON.getString("message");
                        if(TextUtils.isEmpty(message)){
                            NNGroupMembersDelActivity.this.toast("收信人移除成功");
                        }
                        EventBus.getDefault().post(new NNEventType.NNRefreshGroupCardEvent());

                        synchronized (this) {//处理所有数据，成功后更新界面
                            if (mSourceDateList != null) {
                                // An explicit iterator is used so rows can be removed mid-loop
                                // without a ConcurrentModificationException; uid is boxed to
                                // Integer, which matches the Integer ids collected in onSubClick.
                                for (Iterator<FollowSortModel> iterator = mSourceDateList.iterator(); iterator.hasNext(); ) {
                                    FollowSortModel next = iterator.next();
                                    if (ids != null) {
                                        NNUserInfo nnUserInfo = next.getNnUserInfo();
                                        if (nnUserInfo != null) {
                                            int uid = nnUserInfo.id;
                                            if (ids.contains(uid)) {
                                                iterator.remove();
                                            }
                                            if (nnUserInfoFollows != null && nnUserInfoFollows.containsKey(uid)) {
                                                nnUserInfoFollows.remove(uid);                                            }
                                            if (followSortAdapter != null) {
                                                if (followSortAdapter.mCurrentListUserStates != null && followSortAdapter.mCurrentListUserStates.containsKey(uid))
                                                    followSortAdapter.mCurrentListUserStates.remove(uid);
                                                if (followSortAdapter.mSelectGroupUserStates != null && followSortAdapter.mSelectGroupUserStates.containsKey(uid))
                                                    followSortAdapter.mSelectGroupUserStates.remove(uid);
                                            }
                                        }

                                    }
                                }
                                // Cleared so the next delete starts from the new selection, then
                                // the adapter and labels are redrawn from the pruned data.
                                ids.clear();
                                followSortAdapter.notifyDataSetChanged();
                                refreshViews(); // 初始化数值
                            }
                        }

                        // Once no rows remain, a close event is posted for listeners and this
                        // screen finishes.
                        if (followSortAdapter.getCount() == 0) {
                            EventBus.getDefault().post(new NNEventType.NNCloseActByZeroUser());
                            finish(); // 因为没有联系人 关闭当前界面
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
                        super.onFailure(statusCode, error, errorResponse);
                        // On failure the selection and `ids` are left untouched, so the user can
                        // retry the same deletion.
                        page_progress.setVisibility(View.GONE);
                        NNGroupMembersDelActivity.this.toast("收信人移除失败");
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

    @Override
    protected void doEndAnimation() {
        // Fade-out when the activity leaves.
        overridePendingTransition(-1, R.anim.activity_alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the collected ids when the activity is destroyed.
        if(ids != null){
            ids.clear();
        }
    }

}
