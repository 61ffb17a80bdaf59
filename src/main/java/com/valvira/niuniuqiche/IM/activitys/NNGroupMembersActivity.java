/*
 * Lists the members of one chat group as a sorted, searchable list and lets the user remove or add
 * recipients. The inherited `members` list is the source for the screen: `requestGroupMembers`
 * rebuilds the `groupUserStates` and `nnUserInfoFollows` maps from it and re-sorts, with no
 * network call. `requestGroupsMembers` refetches the member ids from the server, resolves them to
 * user info and then rebuilds the same way. A long press deletes one member on the server, then
 * removes that member from every local collection. The add button hands current membership to
 * `NNGroupMembersAddActivity` through a static map, and that screen's broadcast sets a flag that
 * triggers a refetch on the next `onResume`.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNMyFollowActivity;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.followlist.FollowSideBar;
import com.valvira.niuniuqiche.customview.followlist.FollowSortAdapter;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.interfaces.IBroadcastReceiver;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.NNIMGroupMember;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNGroupMembersActivity extends NNMyFollowActivity {
    /**
     * User ids as strings for the delete request. The list is cleared before each delete, so only
     * the pressed member is sent.
     */
    private List<String> ids = new ArrayList<>();
    /**
     * Rebuilt on each delete request to hold the comma-joined id list.
     */
    private StringBuffer sb;
    private TextView mPubTitleText;
    /**
     * Set by the broadcast receiver and consumed in `onResume`, so the server refetch waits until
     * this screen is back in front, and happens once per broadcast.
     */
    private boolean isRefreshSelf = false;

    @Override
    protected void initSubView() {
        pub_add_user.setVisibility(View.GONE);
        mTitle_text.setText("收信人");
        mPubTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_im_group_text);
        mPubTitleText.setText("添加");
        mPubTitleText.setVisibility(View.VISIBLE);
        mPubTitleText.setOnClickListener(this);
        // Returning true marks the long press as handled, so the list does not treat it as an
        // ordinary item click as well.
        mFollowList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final FollowSortModel followSortModel = ((FollowSortModel) parent.getAdapter().getItem(position));
                if (followSortModel != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NNGroupMembersActivity.this);
                    builder.setTitle(followSortModel.getName());
                    builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    ids.clear();
                                    // Appending "" turns the numeric id into the string form that
                                    // `ids` holds.
                                    ids.add(followSortModel.getNnUserInfo().id + "");
                                    requestDelGroupMember(new IFollowStateListener() {
                                        @Override
                                        public void onSuccess(String result) {
                                            if (mSourceDateList != null) {
                                                mSourceDateList.remove(followSortModel);
                                                // Both maps are keyed by user id. Dropping the entry
                                                // keeps the membership handed to the add screen in
                                                // step with the list.
                                                groupUserStates.remove(followSortModel.getNnUserInfo().id);
                                                nnUserInfoFollows.remove(followSortModel.getNnUserInfo().id);
                                                // members is a CopyOnWriteArrayList, whose iterator
                                                // cannot remove; the loop walks a snapshot.
                                                for (NNUserInfo member : members) {
                                                    if (member.id == followSortModel.getNnUserInfo().id) {
                                                        members.remove(member);
                                                    }
                                                }
                                                refreshAdapter();
                                                // Tells subscribers of the group card event that
                                                // membership changed.
                                                EventBus.getDefault().post(new NNEventType.NNRefreshGroupCardEvent());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String result) {

                                        }
                                    }, ids, targetID);

                                    // The dialog closes as soon as the request is sent, without
                                    // waiting for the server's reply.
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    builder.show();
                }
                return true;
            }
        });

        initBroadcastReceiver();
    }

    private BroadcastReceiver mReceiver;

    private void initBroadcastReceiver() {
        // Listens for the action that the add screen broadcasts after a successful add. The
        // callback only sets the flag, and the work happens in `onResume`.
        mReceiver = NNBroadcastReceiver.registerReceiver(this, "com.valvira.niuniuqiche.action.group.members.refresh", new IBroadcastReceiver() {
            @Override
            public void onChangeData(Bundle bundle) {
                isRefreshSelf = true;
            }
        });
    }

    @Override
    protected FollowSortAdapter getAdapter() {
        return new FollowSortAdapter(this, mSourceDateList, R.layout.view_follow_item, "CONTACTS_QCY");
    }

    @Override
    protected void onSubClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_im_group_text:
                BaiDuEvent.getInstance().onEvent(this, "E_V1_ADMIN_MYGROUP", "收信人-添加");
                Intent intent = new Intent(NNGroupMembersActivity.this, NNGroupMembersAddActivity.class);
                // Replaces the shared static map's contents with this group's current member
                // states, so the add screen can read which users are already members.
                NNContract.groupUserStates.clear();
                NNContract.groupUserStates.putAll(groupUserStates);
                intent.putExtra("targetId", targetID);
                intent.putExtra("isGetData_groupUserStates", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void refreshData(boolean isShowLoading, boolean byCode) {
        requestGroupMembers();
    }

    /**
     * When `members` is empty, only the adapter is refreshed and the maps keep their old contents.
     * Otherwise the maps are rebuilt and either every member or only the search matches are
     * sorted. For example, with 3 members and search text that `filterFollowData` matches for one,
     * only that one is put in `repository1` and shown.
     */
    protected void requestGroupMembers() {
        // Sets the sidebar's static index mode before sorting. `onResumeDo` sets it again after
        // returning from other screens.
        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);

        if (members.size() == 0) {
            refreshAdapter();
        } else {
            nnUserInfoFollows.clear();
            groupUserStates.clear();
            repository1.clear();
            String content = follow_search_edit.getText().toString();
            for (NNUserInfo nnUserInfo : members) {
                groupUserStates.put(nnUserInfo.id, true);
                nnUserInfoFollows.put(nnUserInfo.getId(), nnUserInfo);
                if(content.length()==0){
                } else {
                    filterFollowData(content, nnUserInfo);
                }
            }

            if (content.length() == 0) {
                // The sorter takes a list, so the map's values are copied into a new one.
                setPinYinAndSortByNNUserInfo(new ArrayList<>(nnUserInfoFollows.values()));
            } else {
                setPinYinAndSortByNNUserInfo(repository1);
            }

            refreshAdapter();
        }
    }

    @Override
    protected void onResumeDo() {
        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
        // Rebuilds only when the shared flag is set. The flag is not reset here.
        if (NNContract.TAB_MY_CONTACT_IF_NEED_REFRESH) {
            refreshData(false, true);
        }
    }

    /**
     * Strips the prefix into the `targetID` field itself, so later calls see the bare id, for
     * example "group_42" becoming "42". `replace` removes every occurrence of "group_", not just
     * the leading one.
     */
    private void requestGroupsMembers() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (targetID.startsWith("group_")) {
            targetID = targetID.replace("group_", "");
        }
        params.put("group_id", targetID);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_GROUPS_MEMBERS(), params, new NNOkHttpResponseHandler<NNIMGroupMember>(new TypeReference<Result<NNIMGroupMember>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNIMGroupMember nnimGroupMember) {
                if (nnimGroupMember != null) {
                    UsersCacheHelper usersCacheHelper = new UsersCacheHelper();
                    // Resolves the ids to user info. If the callback gets a null list, the current
                    // members stay on screen.
                    usersCacheHelper.getUsersByIds(nnimGroupMember.member_ids, new UsersCacheHelper.CallBack() {
                        @Override
                        public void onLoadDataComplete(List<NNUserInfo> users) {
                            if (users != null) {
                                members.clear();
                                members.addAll(users);
                                groupUserStates.clear();
                                for (NNUserInfo nnUserInfo : users) {
                                    groupUserStates.put(nnUserInfo.id, true);
                                }

                                // With `members` and the states now refilled, this re-sorts and
                                // redraws the list.
                                requestGroupMembers();
                            }
                        }
                    }, NNApplication.getContext());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int code, String message) {
                super.onFailure(statusCode, error, code, message);
            }
        });
    }

    /**
     * The `targetID` parameter shadows the field, so stripping the prefix here leaves the field
     * unchanged. The ids are joined with commas and no trailing comma, for example ["7","9"]
     * becomes "7,9".
     */
    private void requestDelGroupMember(final IFollowStateListener listener, List users, String targetID) {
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
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_GROUPS_DELETE_MEMBERS(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject JSONObject) {
                super.onSuccess(statusCode, JSONObject);
                // The listener gets an empty string on both success and failure. Only the branch
                // taken carries information.
                listener.onSuccess("");
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, error, errorResponse);
                listener.onFailure("");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefreshSelf) {
            requestGroupsMembers();
            // Cleared right after starting the fetch, so a single broadcast causes a single
            // refetch.
            isRefreshSelf = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in `initSubView`.
        NNBroadcastReceiver.unRegisterReceiver(mReceiver);
        if (ids != null) {
            ids.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refetches and notifies the group card only for an OK result whose intent does not carry
        // a true "isFollow" extra.
        if (resultCode == RESULT_OK && !data.getBooleanExtra("isFollow", false)) {
            requestGroupsMembers();

            EventBus.getDefault().post(new NNEventType.NNRefreshGroupCardEvent());
        }
    }
}
