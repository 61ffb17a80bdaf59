/*
 * Shows the company's contacts in a list where each row has up and down buttons to reorder it,
 * then posts the new order to the server. requestContacts fills two lists from one response:
 * mDataSet_mobiles, which the adapter displays and the row buttons reorder in place, and
 * oriContacts, which keeps the loaded order. checkChange compares the two by contact id. Its
 * result decides whether the save label is dark and whether leaving (the back button, the back key
 * or opening an edit) first asks to save. requestContactsUpdateAll posts the current order and
 * runs its callback only on success. goToEdit sets needRefresh so that onResume reloads the list
 * once on return.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.CompanyContact;
import com.valvira.niuniuqiche.models.CompanyContacts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NNCompanyMobilesManageAty extends NNBaseActivity implements View.OnClickListener {

    public static final String MOBILES = "MOBILES";

    private LinearLayout title_layout;

    private LinearLayout pub_title_back_btn;
    private TextView pub_right_title;

    private ListView mobileListView;
    private MobilesAdapter mobilesAdapter = null;
    /**
     * The adapter holds this very list, so it is always cleared and refilled in place and never
     * replaced; the up and down swaps also change it directly.
     */
    private List<CompanyContact> mDataSet_mobiles =  new ArrayList<>();
    /**
     * Order as last loaded from the server; nothing here reorders it, and only requestContacts
     * refills it.
     */
    private List<CompanyContact> oriContacts = new ArrayList<>();

    private NNLoading loading;
    private NNEmptyStateView empty_contacts;

    /**
     * Set by goToEdit; onResume clears it before reloading so that only the first resume after an
     * edit triggers a reload.
     */
    private boolean needRefresh = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_mobiles_mangage);
        initViews();
        // Loaded once at creation; later reloads happen only through onResume when needRefresh is
        // set.
        requestContacts();
    }


    protected void initViews() {
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        TextView pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        pub_title_text.setText("管理联系人");
        pub_title_back_btn = (LinearLayout) title_layout.findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);

        mobileListView = (ListView) findViewById(R.id.lv_company_mobiles);
        mobileListView.setDividerHeight(0);
        // Built over mDataSet_mobiles itself, so notifyDataSetChanged after any change to that
        // list is enough to redraw.
        mobilesAdapter = new MobilesAdapter(this, mDataSet_mobiles, R.layout.view_company_moblies_mangage_item);
        mobileListView.setAdapter(mobilesAdapter);
        pub_right_title = (TextView) findViewById(R.id.pub_right_title);
        pub_right_title.setVisibility(View.VISIBLE);
        pub_right_title.setText("保存排序");
        pub_right_title.setOnClickListener(this);
        // Starts grey because nothing has moved yet; the colour is only a cue, since the click
        // handler still checks checkChange before saving.
        pub_right_title.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
        loading = (NNLoading) findViewById(R.id.loading);
        empty_contacts = (NNEmptyStateView) findViewById(R.id.empty_contacts);
        // Kept hidden until a response shows an empty list, so it does not flash before loading
        // finishes.
        empty_contacts.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.pub_title_back_btn:
                backConfirm();
                break;
            case R.id.pub_right_title://保存排序
                // Saves only when the order differs from the loaded one; with no change a tap does
                // nothing and the screen stays open.
                if (checkChange()){
                    requestContactsUpdateAll(new SaveCallback() {
                        @Override
                        public void onSaveSuccess() {
                            finish();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shared by the title back button and the back key. With a changed order, "don't save" just
     * finishes, while "save" finishes only after the post succeeds, so a failed save leaves the
     * screen open. With no change it finishes at once.
     */
    private void backConfirm(){
        if (checkChange()){
            SweetAlertDialog sweetDiaolog = new SweetAlertDialog(NNCompanyMobilesManageAty.this, 5);
            sweetDiaolog.setTitleText("提示")
                    .setContentText("是否保存刚才修改的排序？")
                    .setCancelText("不保存")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    })
                    .setConfirmText("保存")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            requestContactsUpdateAll(new SaveCallback() {
                                @Override
                                public void onSaveSuccess() {
                                    finish();
                                }
                            });
                        }
                    })
                    .show();
        }else{
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh){
            needRefresh = false;
            requestContacts();
        }
    }

    /**
     * 获取联系人列表
     */
    private void requestContacts(){
        NNRequestParams params = new NNRequestParams();
        params.put("token",AccountUtil.getToken());
        // The handler parses the body as Result<CompanyContacts> and hands this callback the inner
        // CompanyContacts.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_COMPANY_CONTACTS(), params, new NNOkHttpResponseHandler<CompanyContacts>(new TypeReference<Result<CompanyContacts>>(){
        }) {
            @Override
            public void onSuccess(int statusCode, CompanyContacts response, boolean isCache) {
                super.onSuccess(statusCode, response, isCache);
                try {
                    // Both lists are refilled from the same response. Any reordering not yet saved
                    // is replaced by the server's order, which is what happens after returning
                    // from edit.
                    mDataSet_mobiles.clear();
                    mDataSet_mobiles.addAll(response.getContacts());
                    mobilesAdapter.notifyDataSetChanged();
                    oriContacts.clear();
                    oriContacts.addAll(response.getContacts());
                    if (mDataSet_mobiles.size()>0){
                        empty_contacts.setVisibility(View.GONE);
                    }else{
                        empty_contacts.setVisibility(View.VISIBLE);
                    }
                    // Recolours the save label from the fresh comparison so that it matches the
                    // reloaded lists.
                    if (checkChange()){
                        pub_right_title.setTextColor(getResources().getColor(R.color.nnc_030303));
                    }else{
                        pub_right_title.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, int state, String msg) {
                // Failure only defers to the base handler; the list and labels stay as they were.
                super.onFailure(statusCode, error, state, msg);
            }
        });
    }

    /**
     * Finds the row with this id and swaps it with the row above. The first row, an empty list or
     * no match leaves the list unchanged. Example: [a, b, c], moving c up gives [a, c, b].
     */
    private void upContact(String contactId){
        if (mDataSet_mobiles == null || mDataSet_mobiles.size() == 0) return;
        int i = 0;
        for (CompanyContact contact : mDataSet_mobiles) {
            if (contact.getContact_id()==contactId){
                if (i == 0) return;
                Collections.swap(mDataSet_mobiles,i-1,i);
                mobilesAdapter.notifyDataSetChanged();
                return;
            }
            i++;
        }
    }
    /**
     * Mirror of upContact: swaps the matched row with the row below, and the last row stays put.
     * Example: [a, b, c], moving a down gives [b, a, c].
     */
    private void downContact(String contactId){
        if (mDataSet_mobiles == null || mDataSet_mobiles.size() == 0) return;
        int i = 0;
        for (CompanyContact contact : mDataSet_mobiles) {
            if (contact.getContact_id()==contactId){
                if (i == mDataSet_mobiles.size()-1) return;
                Collections.swap(mDataSet_mobiles,i,i+1);
                mobilesAdapter.notifyDataSetChanged();
                return;
            }
            i++;
        }
    }

    /**
     * Binds one contact row. Rows are reused, so every bind resets the enabled state, the colours
     * and the three click listeners.
     */
    private class MobilesAdapter extends WNBaseAdapter<CompanyContact> {
        public MobilesAdapter(Context context, List<?> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convertView(WNViewHolder holder, final CompanyContact con, final int pos) {
            TextView text_name = holder.getView(R.id.text_name);
            TextView text_mobile = holder.getView(R.id.text_mobile);
            text_name.setText(convertString(con.getName()));
            text_mobile.setText(convertString(con.getMobile()));
            Button btn_edit = holder.getView(R.id.btn_edit);
            Button btn_up = holder.getView(R.id.btn_up);
            // Up is disabled on the first row and down on the last. Both branches set the state
            // because a reused row carries its old settings. With a single contact both buttons
            // are disabled.
            if (pos==0){
                btn_up.setEnabled(false);
                btn_up.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
            }else{
                btn_up.setEnabled(true);
                btn_up.setTextColor(getResources().getColor(R.color.nnc_FF8500));
            }
            Button btn_down = holder.getView(R.id.btn_down);
            if (pos==mDataSet_mobiles.size()-1){
                btn_down.setEnabled(false);
                btn_down.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
            }else{
                btn_down.setEnabled(true);
                btn_down.setTextColor(getResources().getColor(R.color.nnc_FF8500));
            }
            // Before opening the edit screen, an unsaved order change triggers the same prompt as
            // leaving. "Don't save" goes to edit anyway, and the reload on return then discards
            // the local order. "Save" opens edit only after the post succeeds.
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (checkChange()){
                        SweetAlertDialog sweetDiaolog = new SweetAlertDialog(NNCompanyMobilesManageAty.this, 5);
                        sweetDiaolog.setTitleText("提示")
                                .setContentText("是否保存刚才修改的排序？")
                                .setCancelText("不保存")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        goToEdit(con.getContact_id());
                                    }
                                })
                                .setConfirmText("保存")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        requestContactsUpdateAll(new SaveCallback() {
                                            @Override
                                            public void onSaveSuccess() {
                                                goToEdit(con.getContact_id());
                                            }
                                        });
                                    }
                                })
                                .show();
                    }else{
                        goToEdit(con.getContact_id());
                    }
                }
            });
            // Recolours the save label after every move, so moving a row back to its original
            // place turns the label grey again.
            btn_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upContact(con.getContact_id());
                    if (checkChange()){
                        pub_right_title.setTextColor(getResources().getColor(R.color.nnc_030303));
                    }else{
                        pub_right_title.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
                    }
                }
            });
            btn_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downContact(con.getContact_id());
                    if (checkChange()){
                        pub_right_title.setTextColor(getResources().getColor(R.color.nnc_030303));
                    }else{
                        pub_right_title.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
                    }
                }
            });
        }
    }

    /**
     * Sets the flag before leaving, so that on return the list is reloaded with any edited
     * details. The edit screen is opened through SchemeUtil with the scheme string and a
     * contact_id parameter.
     */
    private void goToEdit(String contactId){
        needRefresh=true;
        HashMap<String ,Object> params=new HashMap<>();
        params.put("contact_id",contactId);
        SchemeUtil.getInstance().initData(NNCompanyMobilesManageAty.this,"niuniu://90",params).schemeProcessing();

    }


    /**
     * Returns true only when both lists have the same size and some position holds a different
     * contact id. A size mismatch, or any exception such as a null id, yields false. Example:
     * loaded [a, b, c] and current [a, c, b] differ at index 1, so the result is true.
     */
    private boolean checkChange(){
        try {
            if (oriContacts.size()!=mDataSet_mobiles.size()) return false;
            for (int i = 0; i < oriContacts.size(); i++) {
                if (!oriContacts.get(i).getContact_id().equals(mDataSet_mobiles.get(i).getContact_id())){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key to backConfirm and consumes it, so the default finish cannot skip
        // the save prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                backConfirm();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存联系人排序
     */
    private void requestContactsUpdateAll(final SaveCallback saveCallback){
        loading.setVisibility(View.VISIBLE,false);
        loading.setTip("正在保存排序");
        NNRequestParams params = new NNRequestParams();
        params.put("token",AccountUtil.getToken());
        // Sends the order as indexed parameters in display order, e.g. [c, a] gives order[0]=c and
        // order[1]=a. An empty list sends only the token.
        int i = 0;
        for (CompanyContact contact : mDataSet_mobiles) {
            params.put(String.format("order[%d]",i),contact.getContact_id());
            i++;
        }
        NNOkHttpClient.instance().post(NNOkHttpClient.API_COMPANY_CONTACTS_UPDATE_ALL(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Hides the loading view and runs the callback only on success; on failure the
                // loading view is hidden and the screen stays for another try.
                loading.setVisibility(View.GONE);
                if (saveCallback!=null){
                    saveCallback.onSaveSuccess();
                }

            }
            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, error, errorResponse);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * What to do after a successful save: finish the screen or open the edit screen.
     */
    private interface SaveCallback{
        public void onSaveSuccess();
    }
}
