/*
 * Lets the user pick favourite brand standards and popular brands, then confirm or throw the
 * choices away. The header grid shows the standards and the main grid shows the popular brands.
 * Both are loaded by one GET request with the account token. Each grid's adapter calls back after
 * a selection change, and the activity then recounts selections to enable or disable the confirm
 * button and marks the page for reload on the next onResume. Back, from the title bar or the key,
 * opens a confirm dialog. Confirming there sends a DELETE for all saved standard brands and closes
 * the page once it succeeds.
 */
package com.valvira.niuniuqiche.activities.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.activities.NNFcSetBrandsAty;
import com.valvira.niuniuqiche.adaptor.NNRmdCyBrandsAdapter;
import com.valvira.niuniuqiche.adaptor.NNRmdCyStandardsAdapter;
import com.valvira.niuniuqiche.customview.GridViewWithHeaderAndFooter;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.models.Resource;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.RmdBrands;
import com.valvira.niuniuqiche.models.RmdStandard;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNRmdSetCyBrandsActivity extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private LinearLayout mTitle_layout;
    private String mPageTitle = "专属设置";

    private TextView pub_ok;
    private NNRmdCyBrandsAdapter mRmdCyAdapter;
    private NNRmdCyStandardsAdapter mRmdCyStandardAdapter;

    private LinearLayout mMoreBrands;

    private LayoutInflater mLayoutInflater = null;
    private GridViewWithHeaderAndFooter mBrandGv;
    private GridViewWithHeaderAndFooter standards_gv;

    /**
     * Set by the edited-brand event and by either adapter's success callback, and read and cleared
     * in onResume to reload the lists from the server.
     */
    private boolean isNeedRefresh;
    /**
     * Selection tally that decides whether the confirm button is enabled. Only a value above zero
     * matters, so the adapter callbacks add at most one per list while refreshList counts every
     * selected item.
     */
    private int selected;
    /**
     * Created in getHeaderView and filled in place by refreshList, so the standards adapter built
     * on this same list sees every update.
     */
    private List<RmdStandard> standardList;
    /**
     * Backing list of the brand grid adapter, rebuilt from the response's popular brands. It is
     * set to null in onDestroy, which is why later uses check for null first.
     */
    private List<SortModel> changyongList;
    /**
     * Guards showCancelDialog so repeated back presses do not stack dialogs. It is reset by the
     * dialog's cancel, confirm and back-key handlers.
     */
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmd_set_cybrands);
        getWindow().setBackgroundDrawable(null);
        // Registered here and unregistered in onDestroy, so events are only received while the
        // activity exists.
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * Another screen changed favourite brands, so the next onResume reloads the lists.
     */
    public void onEventMainThread(NNEventType.NNEditedFavBrandEvent event) {
        isNeedRefresh = true;
        return;
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        pub_ok = (TextView) mTitle_layout.findViewById(R.id.pub_ok);
        pub_ok.setVisibility(View.VISIBLE);
        pub_ok.setOnClickListener(this);
        mBrandGv = (GridViewWithHeaderAndFooter) findViewById(R.id.brands_gv);
        // The header view creates standardList and its adapter. It must run before
        // requestRmdBrandsList, because refreshList clears standardList without a null check.
        mBrandGv.addFooterView(getMoreView());
        mBrandGv.addHeaderView(getHeaderView());
        changyongList = new ArrayList<SortModel>();
        mRmdCyAdapter = new NNRmdCyBrandsAdapter(this, changyongList, R.layout.view_rmd_cy_brand_item);
        // Runs after the brand adapter reports a successful selection change. It recomputes
        // whether anything is selected and styles the confirm button to match.
        mRmdCyAdapter.setListener(new NNRmdCyBrandsAdapter.IRequestState() {
            @Override
            public void onSuccess() {
                // The break stops at the first hit, so each list adds at most one. For example,
                // three brands and no standards selected gives 1, which still enables the button.
                selected = 0;
                if (changyongList != null) {
                    for (SortModel sortModel : changyongList) {
                        if (sortModel.isSelected()) {
                            selected += 1;
                            break;
                        }
                    }
                }
                if (standardList != null) {
                    for (RmdStandard rmdStandard : standardList) {
                        if (rmdStandard.isSelected()) {
                            selected += 1;
                            break;
                        }
                    }
                }
                if (selected > 0) {
                    pub_ok.setBackgroundResource(R.drawable.btn_bg_pub_ok);
                    pub_ok.setClickable(true);
                } else {
                    pub_ok.setBackgroundResource(R.drawable.btn_bg_pub_ok_un);
                    pub_ok.setClickable(false);
                }
                // The server state has changed, so the next onResume fetches fresh data.
                isNeedRefresh = true;
            }

            @Override
            public void onFailure() {

            }
        });
        mBrandGv.setAdapter(mRmdCyAdapter);
        mBrandGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter itself applies the toggle and then reports back through the listener
                // set above.
                mRmdCyAdapter.setCyBrand(position);
            }
        });
        requestRmdBrandsList();
    }

    private View getMoreView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(this);
        }
        View view = mLayoutInflater.inflate(R.layout.view_rmd_more, null);
        mMoreBrands = (LinearLayout) view.findViewById(R.id.more_brands);
        mMoreBrands.setOnClickListener(this);
        return view;
    }

    private void requestRmdBrandsList() {
        NNRequestParams params = new NNRequestParams();
        // The request is tied to the current account through its token.
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_INITIALIZE_STANDARD_BRAND_LIST(), params, new NNOkHttpResponseHandler<RmdBrands>(new TypeReference<Result<RmdBrands>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, RmdBrands rmdBrands) {
                // A null body is ignored, so the grids keep their current contents.
                if (rmdBrands != null) {
                    refreshList(rmdBrands);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int returnCode, String returnMsg) {
                toast("数据拉取失败！");
            }
        });
    }

    /**
     * Rebuilds both grids from a server response and recounts every selected standard and brand to
     * set the confirm button. For example, 2 selected standards and 3 selected brands give
     * selected = 5, so the button is enabled.
     */
    private void refreshList(RmdBrands rmdBrands) {
        selected = 0;
        // If the response has no standards, the old list is kept and its selections are still
        // counted below.
        if (rmdBrands.getStandards() != null) {
            standardList.clear();
            standardList.addAll(rmdBrands.getStandards());
            mRmdCyStandardAdapter.notifyDataSetChanged();
        }

        for (RmdStandard rmdStandard : standardList) {
            if (rmdStandard.isSelected()) {
                selected += 1;
            }
        }

        List<Resource> listCY = rmdBrands.getPopular_brands();
        rmdBrands.getUser_main_brands();
        // The null check skips the brand list once onDestroy has released it, for example when the
        // response arrives after the page closed.
        if (changyongList != null) {
            changyongList.clear();
        }
        if (listCY != null && listCY.size() > 0) {
            for (int i = 0; i < listCY.size(); i++) {
                Resource resource = listCY.get(i);
                // Each server Resource is copied into a SortModel, the item type the brand adapter
                // displays, keeping its selected flag.
                SortModel sortModel = new SortModel();
                sortModel.setId(resource.id);
                sortModel.setName(resource.name);
                sortModel.setPinyin(resource.pinyin);
                sortModel.setSelected(resource.isSelected());
                sortModel.setBrand_image(resource.getBrand_image());
                if (changyongList != null) {
                    changyongList.add(sortModel);
                    if (resource.isSelected()) {
                        selected += 1;
                    }
                }
            }
        }
        if (selected > 0) {
            pub_ok.setBackgroundResource(R.drawable.btn_bg_pub_ok);
            pub_ok.setClickable(true);
        } else {
            pub_ok.setBackgroundResource(R.drawable.btn_bg_pub_ok_un);
            pub_ok.setClickable(false);
        }
        mRmdCyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the request is sent, so each change triggers a single reload.
        if (isNeedRefresh) {
            requestRmdBrandsList();
            isNeedRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is dropped on destroy, and the null checks elsewhere let late callbacks skip
        // it.
        if (changyongList != null) {
            changyongList.clear();
            changyongList = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                showCancelDialog();
                break;
            case R.id.pub_ok:
                try {
                    // Collects the ids of the selected standards to decide which home tab to open
                    // next.
                    List<String> listStandard = new ArrayList<String>();
                    if (standardList != null) {
                        for (RmdStandard rmdStandard : standardList) {
                            if (rmdStandard.isSelected()) {
                                listStandard.add(rmdStandard.getId());
                            }
                        }
                    }
                    // When "parallel_import" is the only selected standard, the home screen is
                    // told to open tab index 1. Any other combination leaves the tab index
                    // unchanged.
                    if (listStandard.contains("parallel_import") && listStandard.size() == 1) {
                        AccountUtil.setTabHomeTabIndex(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tells subscribers that favourite brands were edited after registration, then
                // closes the page.
                NNEventType.NNEditedFavBrandEvent event = new NNEventType.NNEditedFavBrandEvent();
                event.setAfterRegister(true);
                EventBus.getDefault().post(event);
                finish();
                break;
            case R.id.more_brands:
                // The full brand picker is another screen. Changes made there come back as
                // NNEditedFavBrandEvent, which triggers a reload in onResume.
                startActivity(new Intent(NNRmdSetCyBrandsActivity.this, NNFcSetBrandsAty.class));
                break;
            default:
                break;
        }
    }

    /**
     * Asks before leaving, because leaving discards the current setup. Confirming deletes the
     * saved brands on the server, and the page finishes only if that request succeeds.
     */
    public void showCancelDialog() {
        if(!isShowDialog) {
            isShowDialog = true;
            // type 0: normal dialog
            SweetAlertDialog sDialog = new SweetAlertDialog(NNRmdSetCyBrandsActivity.this, SweetAlertDialog.NORMAL_TYPE);
            sDialog.setTitleText("提示");
            sDialog.setContentText("返回将放弃当前设置，确定要继续吗？");
            sDialog.setCancelText("取消");
            sDialog.setConfirmText("确定");
            sDialog.showCancelButton(true);
            sDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    isShowDialog = false;
                    sDialog.dismiss();
                }
            });
            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isShowDialog = false;
                    sweetAlertDialog.dismiss();
                    requestCancelBrands();
                }
            });
            // Back inside the dialog also resets the guard. Only the first press counts, and
            // repeats are ignored.
            sDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    // Returning false leaves the key unconsumed, so the dialog handles back as it
                    // normally would.
                    return false;
                }
            });
            sDialog.show();
        }
    }

    /**
     * Sends a DELETE that removes all of the user's saved standard brands.
     */
    private void requestCancelBrands() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_DEL_ALL_STANDARD_BRANDS(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The page closes only after the server confirms the deletion. On failure it stays
                // open and the user can try again.
                finish();
                return;
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                super.onFailure(statusCode, responseString, throwable);
                return;
            }
        });
    }

    /**
     * Builds the standards header grid together with its list, adapter and listeners. Its inflater
     * is created lazily in the same way as in getMoreView.
     */
    private View getHeaderView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) NNRmdSetCyBrandsActivity.this.getSystemService(NNRmdSetCyBrandsActivity.this.LAYOUT_INFLATER_SERVICE);
        }
        LinearLayout header = (LinearLayout) mLayoutInflater.inflate(R.layout.view_rmd_set_cybrands_header, null);
        standards_gv = (GridViewWithHeaderAndFooter) header.findViewById(R.id.standards_gv);
        standardList = new ArrayList<RmdStandard>();
        mRmdCyStandardAdapter = new NNRmdCyStandardsAdapter(NNRmdSetCyBrandsActivity.this, standardList, R.layout.view_rmd_cy_standard_item);
        standards_gv.setAdapter(mRmdCyStandardAdapter);
        standards_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRmdCyStandardAdapter.setCyStandard(position);
            }
        });
        // Mirrors the brand adapter's callback, so a change in either grid re-evaluates the
        // confirm button.
        mRmdCyStandardAdapter.setListener(new NNRmdCyStandardsAdapter.IRequestState() {
            @Override
            public void onSuccess() {
                selected = 0;
                if (changyongList != null) {
                    for (SortModel sortModel : changyongList) {
                        if (sortModel.isSelected()) {
                            selected += 1;
                            break;
                        }
                    }
                }
                if (standardList != null) {
                    for (RmdStandard rmdStandard : standardList) {
                        if (rmdStandard.isSelected()) {
                            selected += 1;
                            break;
                        }
                    }
                }
                if (selected > 0) {
                    pub_ok.setBackgroundResource(R.drawable.btn_bg_pub_ok);
                    pub_ok.setClickable(true);
                } else {
                    pub_ok.setBackgroundResource(R.drawable.btn_bg_pub_ok_un);
                    pub_ok.setClickable(false);
                }
                isNeedRefresh = true;
            }

            @Override
            public void onFailure() {

            }
        });
        return header;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
