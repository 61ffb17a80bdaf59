/*
 * Edits a group's name and sends it to the server as a PATCH request. The target id, the current
 * name and the member count come from the intent extras, and the name pre-fills the text field.
 * Done on the keyboard or the right title button validates the input and then sends the request.
 * On success it broadcasts a group refresh, returns the server's id, name and member count as an
 * OK result, and finishes.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.NNIMGroupResult;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;
import com.alibaba.fastjson.TypeReference;

public class NNCustomGroupNameActivity extends NNBaseActivity implements
        View.OnClickListener {
    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private TextView mRightBtn;
    private EditText m_im_cgm_group_name_edt;
    private ImageView m_im_cgm_clear_name;

    private String mPageTitle = "名称";
    private String mRightTitle = "完成";
    private int mGroupCount = -1;
    private String userName;
    private String targetID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_custom_group_name);
        parseData();
        initViews();
        setDataToViews();
    }


    /**
     * Overridden with an empty body, so any hideKeyboard call this activity receives does nothing.
     * onPause closes the IME through closeIme instead.
     */
    @Override
    protected void hideKeyboard(IBinder token) {

    }


    /**
     * Each field is read from the intent only while it still holds its unset value: empty for the
     * strings, -1 for the count. A missing "membersCount" extra leaves the count at -1.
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
        mTitle_layout = (LinearLayout) findViewById(R.id.im_cgm_info_tlayout);
        // The back button, title and right button are looked up inside the included title layout,
        // not the whole window. Matching ids elsewhere in the screen are not picked up.
        mBackbtn = (LinearLayout) mTitle_layout
                .findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        mRightBtn = (TextView) mTitle_layout
                .findViewById(R.id.pub_right_title);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(mRightTitle);
        mRightBtn.setOnClickListener(this);

        m_im_cgm_group_name_edt = (EditText) findViewById(R.id.im_cgm_group_name_edt);
        m_im_cgm_group_name_edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        m_im_cgm_group_name_edt.setInputType(InputType.TYPE_CLASS_TEXT);
        m_im_cgm_group_name_edt.setSingleLine(true);

        m_im_cgm_group_name_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the Done action unconsumed, so the default editor
                // handling still runs after fixGroupName.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    fixGroupName();
                }
                return false;
            }
        });
        m_im_cgm_clear_name = (ImageView) findViewById(R.id.im_cgm_clear_name);
        m_im_cgm_clear_name.setOnClickListener(this);

    }

    private void fixGroupName() {
        // The empty check uses the trimmed text, but the length check and the value sent both use
        // the raw text. For example, "  ab  " passes and is sent with its spaces, while any 21
        // characters are rejected.
        if (TextUtils.isEmpty(m_im_cgm_group_name_edt.getText().toString().trim())) {
            toast("群名称不能为空！");
            return;
        } else if (m_im_cgm_group_name_edt.getText().length() > 20) {
            toast("群名称长度不能大于20个字！");
            return;
        }
        BaiDuEvent.getInstance().onEvent(NNCustomGroupNameActivity.this, "E_V1_ADMIN_MYGROUP", "修改名称-完成");
        // Appending "" converts the Editable to a String. targetID must be non-null here, because
        // requestUpdataGroupInfo calls startsWith on it.
        requestUpdataGroupInfo(m_im_cgm_group_name_edt.getText() + "", targetID);
    }

    private void setDataToViews() {
        if (!TextUtils.isEmpty(userName)) {
            m_im_cgm_group_name_edt.setText(userName);
            // Moves the cursor to the end of the pre-filled name, so typing appends to it.
            m_im_cgm_group_name_edt.setSelection(m_im_cgm_group_name_edt.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                fixGroupName();
                break;
            case R.id.im_cgm_clear_name:
                m_im_cgm_group_name_edt.setText("");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    // 修改群组信息
    private void requestUpdataGroupInfo(String groupName, String groupId) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("group[name]", groupName);
        // String.replace removes every occurrence of "group_", not only the leading one. For
        // example, "group_42" becomes "42".
        if (groupId.startsWith("group_")) {
            groupId = groupId.replace("group_", "");
        }
        params.put("group[id]", groupId);
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_V2_GROUPS_UPDATE(), params,
                new NNOkHttpResponseHandler<NNIMGroupResult>(
                        new TypeReference<Result<NNIMGroupResult>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, NNIMGroupResult json) {
                        toast("群组名称修改成功");
                        /*broadcast*/
                        NNBroadcastReceiver.sendBroadcast(NNCustomGroupNameActivity.this, "com.valvira.niuniuqiche.action.create.group.refresh");

                        Intent intent = new Intent();
                        // The returned id is given the "group_" prefix again, so the caller
                        // receives the same id form it passed in, for example "group_42".
                        intent.putExtra("targetId", "group_" + json.id);
                        intent.putExtra("userName", json.name);
                        intent.putExtra("membersCount", json.members_count);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          int errorCode, String errorMsg) {
                        // The handler's own failure handling runs first. The failure toast is then
                        // shown on top, and the activity stays open so the name can be retried.
                        super.onFailure(statusCode, error, errorCode, errorMsg);
                        toast("群组名称修改失败");
                    }

                });
    }
}
