/*
 * Lists the users the current account has blocked, reusing the follow-list screen it extends by
 * overriding that screen's hooks. refreshData fetches the block list from the server, rebuilds the
 * inherited maps and the sorted source list, and refreshes the adapter. Tapping a row remembers
 * that row and opens the message settings screen for its user. If that screen returns OK with
 * isShield false, the remembered row is removed locally without fetching the list again.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNMyFollowActivity;
import com.valvira.niuniuqiche.customview.followlist.FollowSideBar;
import com.valvira.niuniuqiche.customview.followlist.FollowSortAdapter;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserInfos;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏蔽列表
 */
public class NNShieldListActivity extends NNMyFollowActivity{

    /**
     * Holds the row tapped last. It is set in nnOnItemClick and read in onActivityResult, so a
     * result is only meaningful after a tap.
     */
    private FollowSortModel curFollowSortModel;

    @Override
    protected void initSubView() {
        // Hides the add-user button and the search bar, and sets the title and empty-list tip for
        // the block list.
        pub_add_user.setVisibility(View.GONE);
        mTitle_text.setText("屏蔽列表");
        search_layout.setVisibility(View.GONE);
        search_nodata.setTip("您还没有屏蔽过任何人");
    }

    @Override
    protected void nnOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        curFollowSortModel = (FollowSortModel) followSortAdapter.getItem(position);
        NNUserInfo nnUserInfo = curFollowSortModel.getNnUserInfo();

        Intent intent = new Intent(this, NNMessageSettingsActivity.class);
        intent.putExtra("user_id", nnUserInfo.getId());
        intent.putExtra("PageTitle", "消息设置");
        // The request code 0x111 is not checked in onActivityResult; any OK result is handled the
        // same way.
        startActivityForResult(intent, 0x111);
    }

    @Override
    protected FollowSortAdapter getAdapter() {
        // The adapter is built over mSourceDateList, so removing a model from that list and
        // refreshing also updates the rows.
        return new FollowSortAdapter(this, mSourceDateList, R.layout.view_follow_item, "CONTACTS_QCY");
    }

    @Override
    protected void onSubClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void refreshData(boolean isShowDialog, boolean refreshCache) {
        // Both flags are ignored, so every refresh makes a fresh network request.
        requestGroupsMembers();
    }

    @Override
    protected void onResumeDo() {
        // Switches the side bar to pinyin indexing on every resume.
        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
    }

    private void requestGroupsMembers() {
        // The progress view is hidden again in both onSuccess and onFailure.
        page_progress.setVisibility(View.VISIBLE);
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_IM_BLACK_LIST(), nnRequestParams, new NNOkHttpResponseHandler<UserInfos<NNUserInfo>>(new TypeReference<Result<UserInfos<NNUserInfo>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, UserInfos<NNUserInfo> result) {
                page_progress.setVisibility(View.GONE);
                if (result != null) {
                    List<NNUserInfo> users = result.getUsers();
                    // A null user list returns early. The progress view is already hidden and the
                    // previous rows stay on screen.
                    if (users == null) return;
                    // The collections are cleared before refilling so users no longer blocked
                    // disappear. Each returned user is marked true in groupUserStates and keyed by
                    // id, so a duplicate id keeps the last entry.
                    nnUserInfoFollows.clear();
                    groupUserStates.clear();
                    repository1.clear();

                    // When the search text is non-empty, each user is also passed to
                    // filterFollowData and only repository1 is sorted. Otherwise all fetched users
                    // are sorted.
                    String filterKeyword = follow_search_edit.getText().toString();

                    for (NNUserInfo userInfo : users) {
                        groupUserStates.put(userInfo.id, true);
                        nnUserInfoFollows.put(userInfo.getId(), userInfo);
                        if (filterKeyword.length() != 0) {
                            filterFollowData(filterKeyword, userInfo);
                        }
                    }
                    if (filterKeyword.length() != 0) {
                        setPinYinAndSortByNNUserInfo(repository1);
                    } else {
                        setPinYinAndSortByNNUserInfo(new ArrayList<NNUserInfo>(nnUserInfoFollows.values()));
                    }
                    refreshAdapter("您还没有屏蔽过任何人");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
                super.onFailure(statusCode, error, errorCode, content);
                page_progress.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("屏蔽列表PV");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // isShield defaults to false, so a result without that extra also counts as unblocked
            // and removes the row.
            boolean isShield = data.getBooleanExtra("isShield", false);
            if (isShield == false) {
                mSourceDateList.remove(curFollowSortModel);
                refreshAdapter("您还没有屏蔽过任何人");
            }
        }
    }
}
