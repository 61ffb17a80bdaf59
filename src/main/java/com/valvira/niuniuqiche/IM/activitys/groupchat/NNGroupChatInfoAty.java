package com.valvira.niuniuqiche.IM.activitys.groupchat;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.fragment.groupchat.NNGroupChatDetailFragment;
import com.valvira.niuniuqiche.IM.fragment.groupchat.NNGroupChatSettingFragment;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.NNGroupDetail;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

/**
 * A business chat group's page (niuniu://55?id=&lt;chat_group_id&gt;): a member of the group gets
 * its settings, anyone else its detail with the join or cancel-apply button.
 */
public class NNGroupChatInfoAty extends NNBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private String chatGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_group_chat_info);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.pub_title_text);
        Uri uri = getIntent().getData();
        // A uri without an id gives null; the "id" extra is read only when there is no uri.
        chatGroupId = uri == null ? getIntent().getStringExtra("id") : uri.getQueryParameter("id");
        requestGroupDetail();
    }

    private void requestGroupDetail() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("chat_group_id", chatGroupId);
        // Only success is handled here. On failure the container stays empty.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CHAT_GROUPS_DETAIL(), params,
                new NNOkHttpResponseHandler<NNGroupDetail>(new TypeReference<Result<NNGroupDetail>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNGroupDetail groupDetail) {
                        // The answer may arrive after the user has left; no fragment is shown
                        // then.
                        if (isFinishing() || groupDetail == null) {
                            return;
                        }
                        showGroup(groupDetail);
                    }
                });
    }

    private void showGroup(NNGroupDetail groupDetail) {
        // Only the "approved" status counts as member. Any other status, or no group, shows the
        // detail page.
        boolean isMember = groupDetail.getGroup() != null && "approved".equals(groupDetail.getGroup().getApply_status());
        if (groupDetail.getGroup() != null) {
            titleText.setText(convertString(groupDetail.getGroup().getName()));
        }
        if (isMember) {
            NNGroupChatSettingFragment fragment = NNGroupChatSettingFragment.newInstance();
            fragment.setGroupDetail(groupDetail);
            // replace, so a second load does not stack fragments. commitAllowingStateLoss, because
            // the answer can arrive after the state was saved, when commit would throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.group_chat_info_container, fragment).commitAllowingStateLoss();
        } else {
            NNGroupChatDetailFragment fragment = NNGroupChatDetailFragment.newInstance();
            fragment.setGroupDetail(groupDetail);
            getSupportFragmentManager().beginTransaction().replace(R.id.group_chat_info_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        }
    }
}
