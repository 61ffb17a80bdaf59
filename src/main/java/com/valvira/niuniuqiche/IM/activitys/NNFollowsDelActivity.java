/*
 * Lets the user pick followed users from the inherited follow list and unfollow them in one batch.
 * The parent screen supplies the list data, the adapter and the view hooks that this class
 * overrides. The adapter keeps two selection maps: one for the whole selection and one for the
 * rows currently shown. refreshViews redraws the select-all toggle, the match count and the
 * unfollow button from those maps. The unfollow button gathers the selected ids, asks for
 * confirmation and posts them to the batch-unfollow endpoint. On success it prunes the list, the
 * follow map, the user cache and the selection, then broadcasts a refresh event.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNMyFollowActivity;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.followlist.FollowSortAdapter;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.interfaces.ISelectUserChengeListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 删除关注
 */
public class NNFollowsDelActivity extends NNMyFollowActivity {

    /**
     * Request code checked in onActivityResult; only results returned for code 1 are merged into
     * the selection.
     */
    private final int RESULT = 1;
    private FrameLayout.LayoutParams layoutParams;
    private LinearLayout search_sub_layout;
    private LinearLayout mGroupCreateTextLayout;
    private TextView mGroupCreateText = null;

    private TextView filter_cancel;

    private FrameLayout filter_select_layout;

    private TextView result_count;
    private TextView filter_select;
    //群组中已选中的人
    private Map<Integer, Boolean> selectGroupUserStates;

    /**
     * Reused buffer of selected user ids, refilled from the adapter's selection map on each
     * unfollow tap and cleared in onDestroy.
     */
    private List<Integer> mIds = new ArrayList<Integer>();
    /**
     * Collects the Boolean values of the selection map in the same order as mIds; it is cleared on
     * every tap and in onDestroy.
     */
    private List mGroupName = new ArrayList();
    private StringBuffer sb;
    private String mByClick;

    @Override
    protected void doStartAnimation() {
        // requestWindowFeature only takes effect before the content view is set, so this hook has
        // to run before that happens.
        overridePendingTransition(R.anim.activity_alpha_in, -1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // When the caller sets this flag, the activity starts from the selection map shared
        // through NNContract rather than an empty one. The field holds that same map object, not a
        // copy.
        if (getIntent().getBooleanExtra("isGetData_selectGroupUserStates", false)) {
            selectGroupUserStates = NNContract.selectGroupUserStates;
        }
        mByClick = getIntent().getStringExtra("byClick");
    }

    @Override
    protected void haveDataSetViews() {
    }

    @Override
    protected void noDataSetViews() {
        // Guard for an empty source list: hide the select-all bar, reset the button label without
        // a count and show the empty state in place of the list.
        if (mSourceDateList.size() == 0) {
            filter_select_layout.setVisibility(View.GONE);
            mGroupCreateText.setText("取消关注");
            search_nodata.setVisibility(View.VISIBLE);
            mFollowList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initSubView() {
        // Fixes the search sub-bar to 56dp tall, converted to pixels for the current screen
        // density.
        layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 56));
        search_sub_layout = (LinearLayout) findViewById(R.id.search_sub_layout);
        search_sub_layout.setLayoutParams(layoutParams);
        m_filter_level_name.setText(NNContract.ALL_LEVEL);
        mTitle_layout.setVisibility(View.GONE);
        pub_add_user.setVisibility(View.GONE);
        mTitle_text.setText("选择收信人");

        mTitle_text.setFocusable(true);
        mTitle_text.setFocusableInTouchMode(true);
        mGroupCreateTextLayout = (LinearLayout) findViewById(R.id.group_create_text_layout);
        // The unfollow button starts disabled; refreshViews enables it only once the selection map
        // has at least one entry.
        mGroupCreateTextLayout.setEnabled(false);
        mGroupCreateTextLayout.setVisibility(View.VISIBLE);
        mGroupCreateTextLayout.setOnClickListener(this);
        mGroupCreateText = (TextView) findViewById(R.id.group_create_text);

        result_count = (TextView) findViewById(R.id.result_count);
        filter_cancel = (TextView) findViewById(R.id.filter_cancel);
        filter_cancel.setOnClickListener(this);
        filter_cancel.setVisibility(View.VISIBLE);
        filter_select_layout = (FrameLayout) findViewById(R.id.filter_select_layout);
        filter_select_layout.setVisibility(View.GONE);
        filter_select = (TextView) findViewById(R.id.filter_select);
        filter_select.setOnClickListener(this);
        filter_select.setText("全选");

        page_progress.setOnClickListener(this);

        // Any selection change reported by the adapter redraws the counters, the toggle label and
        // the button state.
        followSortAdapter.setISelectUserChengeListener(new ISelectUserChengeListener() {
            @Override
            public void onChenged() {
                refreshViews();
            }
        });

        // Seeds the adapter with the preselected users taken from NNContract, so they show as
        // checked when the list first draws.
        if (selectGroupUserStates != null) {
            followSortAdapter.setmSelectGroupUserStates(selectGroupUserStates);
        }
    }

    @Override
    protected void nnOnItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Maps the tapped position to its row model and hands that row's user to the adapter's
        // selection logic.
        FollowSortModel followSortModel = (FollowSortModel) followSortAdapter.getItem(i);
        NNUserInfo nnUserInfo = followSortModel.getNnUserInfo();
        followSortAdapter.selectUser(nnUserInfo);
    }

    @Override
    protected FollowSortAdapter getAdapter() {
        // The adapter shares mSourceDateList and the inherited groupUserStates with this screen,
        // so edits made here to the list show up after notifyDataSetChanged.
        return new FollowSortAdapter(this, mSourceDateList, R.layout.view_follow_item, "CONTACTS_QCY_ADD", groupUserStates);
    }

    @Override
    protected void listNotifyDataSetChanged() {
        // Posted to the UI thread so callers on a background thread can still touch the views
        // safely.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followSortAdapter.setCurrentListSelectedOperation();
                // The list shows only while a level filter or search text is active and there are
                // matches. With neither set, both the list and the empty state stay hidden.
                if (!TextUtils.isEmpty(level_name) || !TextUtils.isEmpty(follow_search_edit.getText())) {
                    if (mSourceDateList.size() == 0) {
                        search_nodata.setVisibility(View.VISIBLE);
                        mFollowList.setVisibility(View.GONE);
                    } else {
                        search_nodata.setVisibility(View.GONE);
                        mFollowList.setVisibility(View.VISIBLE);
                    }
                } else {
                    search_nodata.setVisibility(View.GONE);
                    mFollowList.setVisibility(View.GONE);
                }
                followSortAdapter.notifyDataSetChanged();
                refreshViews();
            }
        });
    }

    @Override
    protected void onSubClick(View view) {
        switch (view.getId()) {
            case R.id.filter_cancel:
                finish();
                break;
            case R.id.filter_select:
                // Toggle behaviour: when fewer visible rows are selected than the adapter holds
                // (for example 3 of 5), every visible row is selected; otherwise every visible row
                // is deselected.
                if (followSortAdapter.mCurrentListUserStates.size() < followSortAdapter.getCount()) {
                    BaiDuEvent.getInstance().onEvent(this, "E_CG_FILTER_S_ALL");
                    followSortAdapter.selectAllFilter();
                    refreshViews();
                } else {
                    followSortAdapter.unSelectAllFilter();
                    refreshViews();
                }
                break;
            case R.id.group_create_text_layout:
                // Every key in the selection map is treated as a chosen user id, whatever its
                // Boolean value. An empty map shows a hint instead of opening the dialog.
                Map<Integer, Boolean> mGroupUserStates = followSortAdapter.mSelectGroupUserStates;
                mIds.clear();
                mGroupName.clear();
                Set<Integer> integers = mGroupUserStates.keySet();
                for (int i : integers) {
                    mIds.add(i);
                    mGroupName.add(mGroupUserStates.get(i));
                }
                if (mIds.size() > 0) {
                    showDelFollowsDialog(mIds);
                } else {
                    toast("你还没有选择任何人");
                }
                break;
        }
    }

    /**
     * True while the confirm dialog is open; it stops repeated taps from stacking several dialogs.
     */
    private boolean isShowDialog = false;

    /**
     * Shows at most one confirmation dialog at a time. The cancel button, the confirm button and a
     * first Back press each reset the flag, and only confirm starts the request.
     */
    public void showDelFollowsDialog(final List<Integer> ids) {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示")
                    .setContentText("确定对这些人取消关注");
            sweetAlertDialog.setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                            requestDelFollows(ids);
                        }
                    });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A repeat count of 0 limits this to the first Back event, so a held key
                    // resets the flag only once. Returning false leaves the dialog's own Back
                    // handling in place.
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

    /**
     * Resets every control to its default state first, then overrides from the adapter. For
     * example, two selected users give the label with "(2人)" and an enabled button.
     */
    private void refreshViews() {
        filter_select.setBackgroundResource(R.drawable.btn_select_all);
        filter_select.setClickable(true);
        mGroupCreateText.setText("取消关注");
        result_count.setText("0人符合条件");
        if (followSortAdapter != null) {
            if (followSortAdapter.mSelectGroupUserStates != null) {
                if (followSortAdapter.mSelectGroupUserStates.size() > 0) {
                    mGroupCreateText.setText("取消关注(" + followSortAdapter.mSelectGroupUserStates.size() + "人)");
                    mGroupCreateTextLayout.setEnabled(true);
                } else {
                    mGroupCreateTextLayout.setEnabled(false);
                }
            }
            // While the list is visible, the count shows the adapter's rows. The toggle reads
            // "取消全选" only when the visible selection count equals that row count.
            if (mFollowList.getVisibility() == View.VISIBLE) {
                result_count.setText(String.format("%s人符合条件", followSortAdapter.getCount()));
                if (followSortAdapter.mCurrentListUserStates.size() == followSortAdapter.getCount()) {
                    filter_select.setText("取消全选");
                } else {
                    filter_select.setText("全选");
                }
                filter_select_layout.setVisibility(View.VISIBLE);
            } else {
                // With the list hidden, the select-all control switches to its focus drawable and
                // becomes unclickable, so it cannot act on rows that are not shown.
                filter_select.setText("全选");
                filter_select.setBackgroundResource(R.drawable.btn_select_all_focus);
                filter_select.setClickable(false);
                filter_select_layout.setVisibility(View.GONE);
            }
        }
        // Runs last so an empty source list always wins over the states set above.
        if (mSourceDateList.size() == 0) {
            filter_select_layout.setVisibility(View.GONE);
            mGroupCreateText.setText("取消关注");
            search_nodata.setVisibility(View.VISIBLE);
            mFollowList.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the selected ids to the batch-unfollow API and updates local state on success. The
     * progress view and the disabled button stop a second submit while the request is in flight.
     */
    public void requestDelFollows(final List<Integer> ids) {
        page_progress.setVisibility(View.VISIBLE, false);
        mGroupCreateTextLayout.setClickable(false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        sb = new StringBuffer();
        // Joins the ids with commas and no trailing separator; ids [12, 7, 30] become "12,7,30".
        for (int i = 0, size = ids.size(); i < size; i++) {
            sb.append(ids.get(i)).append(i == size - 1 ? "" : ",");
        }

        params.put("user_ids", sb.toString());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_BATCH_UNFOLLOW(), params, new NNOkHttpResponseHandler<String>(new TypeReference<Result<String>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, String object) {
                page_progress.setVisibility(View.GONE);
                mGroupCreateTextLayout.setClickable(true);
                // Only HTTP 200 counts as success; any other status that reaches this callback
                // just shows the failure toast.
                if (statusCode == 200) {
                    try {
                        // Computed before any rows are removed. Removing 3 ids while the follow
                        // map holds 3 entries gives true, which lets the screen close below once
                        // the list is empty.
                        boolean isAll = false;
                        if (ids != null && nnUserInfoFollows != null) {
                            isAll = ids.size() == nnUserInfoFollows.size();
                        }
                        if (mSourceDateList != null) {
                            synchronized (this) {
                                // Removes rows through the iterator, because calling remove on the
                                // list while a for-each loop runs over it would throw
                                // ConcurrentModificationException.
                                Iterator<FollowSortModel> iterator = mSourceDateList.iterator();
                                while (iterator.hasNext()) {
                                    FollowSortModel followSortModel = iterator.next();
                                    if (ids != null) {
                                        NNUserInfo nnUserInfo = followSortModel.getNnUserInfo();
                                        if (nnUserInfo != null) {
                                            int id = nnUserInfo.id;
                                            if (ids.contains(id)) {
                                                iterator.remove();
                                                // The same id is also dropped from the follow map
                                                // and from the visible-row selection map, so counts
                                                // and select-all state stay consistent with the
                                                // pruned list.
                                                if (nnUserInfoFollows != null && nnUserInfoFollows.containsKey(id)) {
                                                    nnUserInfoFollows.remove(id);
                                                }
                                                if (followSortAdapter != null && followSortAdapter.mCurrentListUserStates != null && followSortAdapter.mCurrentListUserStates.containsKey(id)) {
                                                    followSortAdapter.mCurrentListUserStates.remove(id);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Deletes the same users from the local user cache so other screens
                        // reading it no longer see them.
                        UsersCacheHelper.getInstance().deleteUsersByIds(ids, NNApplication.getContext());
                        if (followSortAdapter != null && followSortAdapter.mSelectGroupUserStates != null) {
                            // Clears the whole selection so that refreshViews returns the button
                            // to its disabled, count-free state.
                            followSortAdapter.mSelectGroupUserStates.clear();
                        }
                        followSortAdapter.notifyDataSetChanged();
                        refreshViews();

                        // Broadcasts a list-refresh event on the default EventBus so subscribers
                        // can reload their follow data.
                        NNEventType.NNFollowOperationEvent followOperationEvent = new NNEventType.NNFollowOperationEvent();
                        followOperationEvent.setType("TYPE_REFRESH_LIST");
                        EventBus.getDefault().post(followOperationEvent);

                        toast("取消关注成功");
                        // Closes the screen only when the batch covered every followed user and no
                        // rows remain.
                        if (followSortAdapter.getCount() == 0 && isAll) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    toast("取消关注失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errNo, String strMsg) {
                // Calls the parent handler first, then hides the progress view and re-enables the
                // button. A toast appears only when the server message is non-empty.
                super.onFailure(statusCode, error, errNo, strMsg);
                page_progress.setVisibility(View.GONE);
                mGroupCreateTextLayout.setClickable(true);
                if (!TextUtils.isEmpty(strMsg)) {
                    toast(strMsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent means nothing came back, so the selection is left unchanged.
        if (data == null) {
            return;
        }
        Map<Integer, Boolean> userStates = (HashMap<Integer, Boolean>) data.getSerializableExtra("GROUP_USERS_STATE");
        if (requestCode == RESULT) {
            if (userStates == null) {
                return;
            }

            // An empty map is skipped. A non-empty one is merged into the adapter's selection, so
            // returned ids add to or overwrite existing entries.
            if (userStates.size() == 0) {
                return;
            }
            followSortAdapter.mSelectGroupUserStates.putAll(userStates);
            followSortAdapter.notifyDataSetChanged();
            refreshViews();
        }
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
    protected void onDestroy() {
        super.onDestroy();
        // selectGroupUserStates can be the same map object held by NNContract, so clearing it here
        // also empties that shared selection.
        if (selectGroupUserStates != null) {
            selectGroupUserStates.clear();
            selectGroupUserStates = null;
        }
        if (mIds != null) {
            mIds.clear();
        }
        if (mGroupName != null) {
            mGroupName.clear();
        }
    }
}
