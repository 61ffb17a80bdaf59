/*
 * Lists the company's contacts, each row with a switch that shows or hides the contact on the
 * server. Contacts are fetched on every onResume, so changes made in the pages opened by the "管理"
 * and add controls appear on return. Each response replaces mDataSet_mobiles, and renderContacts
 * rebuilds the rows by hand. A switch change updates its row and the model only after the hide
 * request succeeds. finish reports how many contacts are visible and hidden to the caller.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.SwitchView;
import com.valvira.niuniuqiche.models.CompanyContact;
import com.valvira.niuniuqiche.models.CompanyContacts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NNCompanyMobilesAty extends NNBaseActivity implements View.OnClickListener {
    private LinearLayout title_layout;
    private LinearLayout pub_title_back_btn = null;
    private TextView pub_right_title;
    private LinearLayout add_contact_layout;
    private LinearLayout mobileListView;

    /**
     * Shared by renderContacts, the switch callbacks and finish; finish counts from it, so it must
     * hold the latest visibility states.
     */
    private List<CompanyContact> mDataSet_mobiles = new ArrayList<CompanyContact>();
    public static final String MOBILES="MOBILES";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_mobiles);
        initViews();
    }

    protected void initViews() {
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        TextView title_content = (TextView) findViewById(R.id.pub_title_text);
        title_content.setText("联系人列表");
        pub_title_back_btn = (LinearLayout) title_layout.findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        mobileListView = (LinearLayout) findViewById(R.id.lv_company_mobiles);

        add_contact_layout= (LinearLayout) findViewById(R.id.add_contact_layout);
        add_contact_layout.setOnClickListener(this);

        pub_right_title= (TextView) findViewById(R.id.pub_right_title);
        pub_right_title.setVisibility(View.VISIBLE);
        pub_right_title.setText("管理");
        pub_right_title.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list each time the page comes back
        // from another page.
        requestContacts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                // Both scheme pages are handled by SchemeUtil; when they close, onResume reloads
                // the list.
                SchemeUtil.getInstance().initData(this, "niuniu://89").schemeProcessing();
                break;
            case R.id.add_contact_layout:
                SchemeUtil.getInstance().initData(this, "niuniu://90").schemeProcessing();
                break;
        }
    }

    private void requestContacts() {
        NNRequestParams params = new NNRequestParams();
        // The token from AccountUtil is sent with both the list request and the hide request.
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance()
                .get(NNOkHttpClient.API_COMPANY_CONTACTS(), params, new NNOkHttpResponseHandler<CompanyContacts>(new TypeReference<Result<CompanyContacts>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, CompanyContacts result, boolean isCache) {
                        super.onSuccess(statusCode, result, isCache);
                        try {
                            // The list is cleared before addAll. If result or its contacts are
                            // null, the exception is caught after clearing, so renderContacts is
                            // skipped: the old rows stay on screen while finish counts an empty
                            // list.
                            mDataSet_mobiles.clear();
                            mDataSet_mobiles.addAll(result.getContacts());
                            renderContacts();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int status, String msg) {
                        // Failure only calls super, leaving the list and rows as they were.
                        super.onFailure(statusCode, error, status, msg);
                    }
                });
    }

    /**
     * 渲染联系人
     */
    private void renderContacts(){
        // All rows are removed first, so repeated onResume loads do not stack duplicate rows.
        mobileListView.removeAllViews();
        if (mDataSet_mobiles == null || mDataSet_mobiles.size() == 0) {
            // An empty list shows a no-data view that fills the container, with 30dp bottom
            // padding and the tip "暂无联系人".
            NNEmptyStateView mobile_empty = new NNEmptyStateView(this, NNEmptyStateView.TYPE_NO_DATA_S);
            mobile_empty.setPadding(0, 0, 0, DisplayUtil.dip2px(this,30));
            mobile_empty.setTip("暂无联系人");
            mobile_empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mobileListView.addView(mobile_empty);
        } else {
            // companyContact, the switch and the label are final, so each row's listeners capture
            // that row's own contact and views.
            for (final CompanyContact companyContact : mDataSet_mobiles) {
                View view = View.inflate(this, R.layout.view_company_moblies_item, null);
                TextView text_name = (TextView) view.findViewById(R.id.text_name);
                TextView text_mobile = (TextView) view.findViewById(R.id.text_mobile);
                text_name.setText(convertString(companyContact.getName()));
                text_mobile.setText(convertString(companyContact.getMobile()));
                final SwitchView switch_contact_status = (SwitchView) view.findViewById(R.id.switch_contact_status);
                final TextView text_contact_status = (TextView) view.findViewById(R.id.text_contact_status);

                try {
                    // Hidden contacts start with the switch off and the label "隐藏"; visible ones
                    // start on with "显示".
                    if(!companyContact.isVisible()){
                        switch_contact_status.setState(false);
                        text_contact_status.setText("隐藏");
                    }else{
                        switch_contact_status.setState(true);
                        text_contact_status.setText("显示");
                    }
                }catch(Exception e){ e.printStackTrace(); }

                // Toggling on asks the server to make the contact visible, and toggling off asks
                // it to hide the contact. The row and the model change only in the success
                // callback, so a failed request leaves companyContact's visibility unchanged.
                switch_contact_status.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(View view) {
                        requestHideContact(companyContact.getContact_id(), true, new HideContactCallback() {
                            @Override
                            public void onSuccess() {
                                switch_contact_status.setState(true);
                                text_contact_status.setText("显示");
                                companyContact.setVisible(true);
                            }
                        });
                    }
                    @Override
                    public void toggleToOff(View view) {
                        requestHideContact(companyContact.getContact_id(), false, new HideContactCallback() {
                            @Override
                            public void onSuccess() {
                                switch_contact_status.setState(false);
                                text_contact_status.setText("隐藏");
                                companyContact.setVisible(false);
                            }
                        });
                    }
                });
                mobileListView.addView(view);
            }
        }
    }

    @Override
    public void finish() {
        // Overridden so that any call to finish, including the one from the title back button,
        // returns the counts; for example, four contacts with one hidden give showCount 3 and
        // hideCount 1.
        int showCount=0;
        int hideCount=0;
        for (CompanyContact contact :mDataSet_mobiles) {
            if (contact.isVisible()){
                showCount+=1;
            }
            else{
                hideCount+=1;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("hideCount",hideCount);
        intent.putExtra("showCount",showCount);
        // The result is always RESULT_OK with both counts, even when nothing was toggled.
        this.setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     *  联系人隐藏/显示接口
     */
    private void requestHideContact(String contact_id,boolean visible,final HideContactCallback contactCallback){
        // Sends contact_id and the target visible flag by POST; the response body is not read, and
        // only a success triggers the callback.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("contact_id", contact_id);
        params.put("visible", visible);
        NNOkHttpClient.instance()
                .post(NNOkHttpClient.API_COMPANY_CONTACTS_HIDE_CONTACT(), params, new NNOkHttpResponseHandler<CompanyContacts>(new TypeReference<Result<CompanyContacts>>() {}) {
                    @Override
                    public void onSuccess(int statusCode, CompanyContacts result, boolean isCache) {
                        super.onSuccess(statusCode, result, isCache);
                        // A null callback is allowed; the request still runs.
                        if(contactCallback!=null){
                            contactCallback.onSuccess();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, int status, String msg) {
                        super.onFailure(statusCode, error, status, msg);
                    }
                });
    }

    /**
     * Single-method callback, invoked only from the success handler of requestHideContact.
     */
    interface HideContactCallback{
        void onSuccess();
    }
}
