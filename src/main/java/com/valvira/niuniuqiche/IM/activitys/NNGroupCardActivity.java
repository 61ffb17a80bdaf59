/*
 * Shows one group's name and member count and lets the user rename the group, open its member
 * list, add or remove members, or delete the whole group. On creation it reads targetId, userName
 * and membersCount from the launching intent, then fetches the group's member ids from the server.
 * Those ids go into ids and into the shared NNContract.groupUserStates map, and the matching user
 * records go into NNContract.members for the member screens to read. While a request runs, the
 * member rows lose their click listeners and the title spinner shows. Changed values go back to
 * the caller through setResult, and EventBus events can close this screen or make it refetch on
 * its next resume.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.dao.IMGropMessageDaos;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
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
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class NNGroupCardActivity extends NNBaseActivity implements View.OnClickListener {
    /**
     * One intent object serves twice: it launches the rename screen and it carries this screen's
     * result, so extras build up on it across calls.
     */
    private Intent mIntent;
    private LinearLayout mBackbtn;
    private LinearLayout mTitle_layout;
    private ProgressBar mTitleProgress;
    private TextView mTitle_text;
    /**
     * Request code for the rename screen, checked again in onActivityResult.
     */
    private final int RESULT = 1;
    private String mPageTitle = "群发名片";

    private RelativeLayout m_im_group_name_layout;
    private TextView m_group_name;
    private RelativeLayout m_im_group_userlist_layout;
    private TextView m_gourp_user_count;
    private LinearLayout m_im_group_user_add;
    private LinearLayout m_im_group_user_del;
    private Button m_im_group_destroy;
    /**
     * -1 means the count has not yet been read from the launching intent.
     */
    private int mGroupCount = -1;
    private String targetID;
    private String userName;
    /**
     * Stops a second delete dialog from opening while one is already shown.
     */
    private boolean isShowDialog = false;
    /**
     * Set by a refresh event and used up in onResume, so the refetch runs once the screen is
     * visible again.
     */
    private boolean isRefreshSelf = false;

    /**
     * Member ids from the last successful fetch; its size is passed as groupCount to the member
     * screens, and it stays 0 until a fetch succeeds.
     */
    private List<Integer> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_group_info);
        // Unregistered in onDestroy; without that, the bus would keep a reference to the finished
        // activity.
        EventBus.getDefault().register(this);
        mIntent = new Intent();
        // Runs before requestGroupsMembers, which refills NNContract.groupUserStates and
        // NNContract.members.
        NNContract.clearTemporaryData();
        parseData();
        initViews();
        setDataToViews();
        // Needs a targetId extra, because requestGroupsMembers calls startsWith on targetID.
        requestGroupsMembers();
    }
    public void onEventMainThread(NNEventType.NNCloseActByZeroUser event){
        finish();
    }
    /**
     * Does not fetch at once; it only flags the screen so onResume can refetch.
     */
    public void onEventMainThread(NNEventType.NNRefreshGroupCardEvent event){
        isRefreshSelf = true;
    }

    /**
     * Each field is filled from the intent only while it is still empty or -1.
     */
    private void parseData() {
        if (TextUtils.isEmpty(targetID)) {
            targetID = getIntent().getStringExtra("targetId");
        }
        if (TextUtils.isEmpty(userName)) {
            userName = getIntent().getStringExtra("userName");
        }
        if (mGroupCount == -1) {
            mGroupCount = getIntent().getIntExtra("membersCount", -1);
        }
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) this.findViewById(R.id.im_group_info_tlayout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        mTitleProgress = (ProgressBar) mTitle_layout.findViewById(R.id.title_progress);
        m_im_group_name_layout = (RelativeLayout) findViewById(R.id.im_group_name_layout);
        // setBtnStatus toggles only the member list, add and remove rows; this row and the destroy
        // button keep their listener during requests.
        m_im_group_name_layout.setOnClickListener(this);
        m_im_group_userlist_layout = (RelativeLayout) findViewById(R.id.im_group_userlist_layout);
        m_im_group_userlist_layout.setOnClickListener(this);
        m_group_name = (TextView) findViewById(R.id.im_group_name);
        m_gourp_user_count = (TextView) findViewById(R.id.im_group_count);
        m_im_group_user_add = (LinearLayout) findViewById(R.id.im_group_user_add);
        m_im_group_user_del = (LinearLayout) findViewById(R.id.im_group_user_del);
        m_im_group_user_add.setOnClickListener(this);
        m_im_group_user_del.setOnClickListener(this);
        m_im_group_destroy = (Button) findViewById(R.id.im_group_destroy);
        m_im_group_destroy.setOnClickListener(this);
    }

    private void setDataToViews() {
        m_group_name.setText(userName);
        // Shows the count with the "人" suffix, so 5 becomes "5人"; a successful fetch later
        // replaces it with the server's count.
        m_gourp_user_count.setText(String.valueOf(mGroupCount) + "人");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.im_group_destroy:
                // The flag is cleared again by the cancel button, the confirm button or the first
                // back-key press.
                if (!isShowDialog) {
                    BaiDuEvent.getInstance().onEvent(this, "E_V1_ADMIN_MYGROUP", "删除群发");
                    isShowDialog = true;
                    final SweetAlertDialog builder = new SweetAlertDialog(this,
                            SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(
                                    "提示")
                            .setContentText(
                                    "是否确认删除群发？");
                    builder.setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                            requestDestroyGroup(targetID);
                        }
                    });
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            // Only the first back press, not an auto-repeat, clears the flag;
                            // returning false leaves the key for the dialog's own handling.
                            if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0){
                                isShowDialog = false;
                            }
                            return false;
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.im_group_name_layout:
                mIntent.setClass(this, NNCustomGroupNameActivity.class);
                mIntent.putExtra("targetId", targetID);
                mIntent.putExtra("userName", userName);
                mIntent.putExtra("membersCount", mGroupCount);
                // The reply comes back in onActivityResult under request code RESULT.
                startActivityForResult(mIntent, RESULT);
                break;
            case R.id.im_group_userlist_layout:
                Intent intent = new Intent(this, NNGroupMembersActivity.class);
                intent.putExtra("isGetData_members", true);
                intent.putExtra("targetId", targetID);
                // Sends the size of ids from the last fetch, not mGroupCount.
                intent.putExtra("groupCount", ids.size());
                startActivity(intent);

                break;
            case R.id.im_group_user_add:
                BaiDuEvent.getInstance().onEvent(this, "E_V1_ADMIN_MYGROUP", "添加收信人");
                Intent addIntent = new Intent(this, NNGroupMembersAddActivity.class);
                addIntent.putExtra("targetId", targetID);
                addIntent.putExtra("isGetData_groupUserStates",true);
                startActivity(addIntent);
                break;
            case R.id.im_group_user_del:
                BaiDuEvent.getInstance().onEvent(this, "E_V1_ADMIN_MYGROUP", "删除收信人");
                Intent delIntent = new Intent(this, NNGroupMembersDelActivity.class);
                delIntent.putExtra("targetId", targetID);
                delIntent.putExtra("isGetData_members", true);
                delIntent.putExtra("groupCount", ids.size());
                startActivity(delIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reply with no data, such as a cancelled rename, changes nothing.
        if (data == null) {
            return;
        }
        String _newName = data.getStringExtra("userName");
        String _targetId = data.getStringExtra("targetId");
        int _membersCount = data.getIntExtra("membersCount", -1);
        // Only a rename reply with a non-empty name is used; targetId and the count are then taken
        // from the reply as well, with -1 for a missing count.
        if (requestCode == RESULT && !TextUtils.isEmpty(_newName)) {
            userName = _newName;
            targetID = _targetId;
            mGroupCount = _membersCount;
            setDataToViews();
            mIntent.putExtra("targetId", targetID);
            mIntent.putExtra("userName", userName);
            mIntent.putExtra("membersCount", mGroupCount);
            // Passes the renamed values back to whoever opened this screen.
            setResult(RESULT_OK, mIntent);
        }
    }

    private void requestDestroyGroup(final String groupId) {
        setBtnStatus(false);
        mTitleProgress.setVisibility(View.VISIBLE);
        NNRequestParams param = new NNRequestParams();
        param.put("token", AccountUtil.getToken());
        String _groupId = groupId;
        // Removes the "group_" prefix before sending, so "group_42" becomes "42"; replace removes
        // every match, not only the leading one.
        if (_groupId.startsWith("group_")) {
            _groupId = _groupId.replace("group_", "");
        }
        param.put("group_id", _groupId);
        // A final copy so the anonymous handler can rebuild the local conversation id.
        final String finalGroupId = _groupId;
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_V2_GROUPS_DESTROY(), param, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                // The success toast appears only when the server response has no message text.
                if (TextUtils.isEmpty(response.getString("message"))) {
                    toast("群组删除成功");
                }
                // Asks group lists to refresh; onDestroy sends the same broadcast again when this
                // screen closes.
                NNBroadcastReceiver.sendBroadcast(NNGroupCardActivity.this, "com.valvira.niuniuqiche.action.create.group.refresh");
                //刷新群组列表(返回前一个Activity,删除自己)
                Intent intent = new Intent();
                // Sets the result before finish so the caller can tell the group was deleted.
                intent.putExtra("isDelMy", true);
                setResult(RESULT_OK, intent);
                finish();
                // Local cleanup uses the id rebuilt with the "group_" prefix and the PRIVATE
                // conversation type.
                try {
                    //根据id 清空聊天详细数据
                    RongIM.getInstance().getRongIMClient().clearMessages(Conversation
                            .ConversationType.PRIVATE, "group_" + finalGroupId);
                    //删除会话
                    RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE,
                            "group_" + finalGroupId);
                    //删除自己本地保存的
                    IMGropMessageDaos.getInstance(NNGroupCardActivity.this).deleteMessageByGroupId("group_" + finalGroupId);
                } catch (Exception e) {
                    // A local cleanup error is only logged; the server deletion has already
                    // succeeded by this point.
                    e.printStackTrace();
                }
                // Restores the controls even though the activity is already finishing.
                setBtnStatus(true);
                mTitleProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                // On failure the screen stays open and its controls work again.
                toast("群组删除失败");
                setBtnStatus(true);
                mTitleProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Disables rows by removing their listeners instead of setEnabled, so they look unchanged but
     * ignore taps.
     */
    private void setBtnStatus(boolean enabled) {
        if (enabled) {
            m_im_group_userlist_layout.setOnClickListener(this);
            m_im_group_user_add.setOnClickListener(this);
            m_im_group_user_del.setOnClickListener(this);
        } else {
            m_im_group_userlist_layout.setOnClickListener(null);
            m_im_group_user_add.setOnClickListener(null);
            m_im_group_user_del.setOnClickListener(null);
        }
    }

    private void requestGroupsMembers() {
        setBtnStatus(false);
        mTitleProgress.setVisibility(View.VISIBLE);
        NNRequestParams param = new NNRequestParams();
        param.put("token", AccountUtil.getToken());
        // Rewrites targetID itself without the prefix, so later intents and requestDestroyGroup
        // use the bare id.
        if (targetID.startsWith("group_")) {
            targetID = targetID.replace("group_", "");
        }
        param.put("group_id", targetID);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_GROUPS_MEMBERS(), param, new NNOkHttpResponseHandler<NNIMGroupMember>(new TypeReference<Result<NNIMGroupMember>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNIMGroupMember responseBody) {
                // A null body only brings back the controls; ids and the shared member data keep
                // their old contents.
                if (responseBody != null) {
                    if (ids != null) {
                        ids.clear();
                        ids.addAll(responseBody.member_ids);
                    }
                    mIntent.putExtra("userName", userName);
                    // The count goes back under the key groupMembersCount, while the rename path
                    // uses membersCount.
                    mIntent.putExtra("groupMembersCount", responseBody.member_ids.size());
                    setResult(RESULT_OK, mIntent);
                    m_gourp_user_count.setText(responseBody.member_ids.size() + "人");
                    // Marks every current member as true; duplicate ids end up as one map entry.
                    NNContract.groupUserStates.clear();
                    for (int memberId : responseBody.member_ids) {
                        NNContract.groupUserStates.put(memberId,true);
                    }
                    UsersCacheHelper cacheHelper = new UsersCacheHelper();
                    // Controls come back only after the user lookup finishes, so the member
                    // screens open with NNContract.members already filled.
                    cacheHelper.getUsersByIds(responseBody.member_ids,new UsersCacheHelper.CallBack() {
                        @Override
                        public void onLoadDataComplete(List<NNUserInfo> _list) {
                            // A null list keeps the previous members but still brings back the
                            // controls.
                            if(_list != null){
                                NNContract.members.clear();
                                NNContract.members.addAll(_list);
                            }
                            setBtnStatus(true);
                            mTitleProgress.setVisibility(View.GONE);
                        }
                    },NNApplication.getContext());
                } else {
                    setBtnStatus(true);
                    mTitleProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMsg) {
                super.onFailure(statusCode, throwable, errorCode, errorMsg);
                setBtnStatus(true);
                mTitleProgress.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, when ids is still empty
        // and nothing happens.
        checkAndUpdateTempUserList();
        // Refetches once after a refresh event, then clears the flag so the next resume does not
        // refetch.
        if(isRefreshSelf){
            requestGroupsMembers();
            isRefreshSelf = false;
        }
    }
    private void checkAndUpdateTempUserList() {
        if(ids != null && ids.size() > 0){
            // Only the sizes are compared; for example, 8 ids against 7 cached members triggers a
            // reload, but the same number of different users does not.
            if(ids.size() != NNContract.members.size()){
                UsersCacheHelper cacheHelper = new UsersCacheHelper();
                cacheHelper.getUsersByIds(ids,new UsersCacheHelper.CallBack() {
                    @Override
                    public void onLoadDataComplete(List<NNUserInfo> _list) {
                        if(_list != null){
                            NNContract.members.clear();
                            NNContract.members.addAll(_list);
                        }
                    }
                },NNApplication.getContext());
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Sent on every close, so group lists refresh even when nothing was deleted.
        NNBroadcastReceiver.sendBroadcast(this, "com.valvira.niuniuqiche.action.create.group.refresh");
        // Empties ids when the screen closes.
        if(ids != null){
            ids.clear();
        }
    }
}
