/*
 * Lets the user toggle a list of standard options passed in through the intent and saves the
 * selection to the server when they leave, but only if it changed. getStandardsValue joins the ids
 * of the selected options into a comma-separated string. That string is taken once in onCreate as
 * the baseline and again in backWithSave, which both the title back button and the hardware back
 * key reach. When the two strings differ, setFcSettings posts the ids, shows a loading tip,
 * broadcasts refresh events on success and finishes the screen on success or failure. Item taps
 * flip the selected flag on the shared option objects in mData.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCSetStandardsAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.findcar.FcSettings;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNFcSetStandardAty extends NNBaseActivity implements View.OnClickListener{
    /**
     * Intent extra key; onCreate casts the extra to a List of options and passes it to addAll with
     * no null check, so callers must always supply it.
     */
    public static String STANDARD_DATA = "STANDARD_DATA";

    private String mPageTitle = "选择规格";
    private Intent jumpIntent;
    /**
     * Backing list handed to the adapter; selection lives on the option objects themselves, so
     * taps mutate these entries directly.
     */
    private List<FcSettings.StandardsBean.OptionsBeanXX> mData = new ArrayList<>();

    //title
    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;

    //列表
    private ListView sortListView;
    private FCSetStandardsAdapter standardsAdapter;
    private FcSettings.StandardsBean.OptionsBeanXX curStandard;
    private StringBuffer stringBuffer;
    private NNLoading layout_loading;
    private FcSettings.StandardsBean.OptionsBeanXX standardTemp;
    private String standardsOri;// 初始选中规格
    private String standardsCurr; // 当前选中规格


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_set_standards);
        // Unchecked cast of the serialized extra; a wrong element type would only fail later, when
        // an item is used.
        List<FcSettings.StandardsBean.OptionsBeanXX> standard = (List<FcSettings.StandardsBean.OptionsBeanXX>) getIntent().getSerializableExtra(STANDARD_DATA);
        mData.addAll(standard);
        standardsAdapter = new FCSetStandardsAdapter(this,mData,R.layout.layout_fc_set_standard_item);
        // The baseline must be taken after mData is filled and before any tap, so backWithSave can
        // detect a change. For example, ids 3 and 5 preselected gives "3,5".
        standardsOri = standardsCurr = getStandardsValue();
        initViews();
    }

    private void initViews() {
        //初始化头部
        mTitleLayout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);

        mBackBtn.setOnClickListener(this);
        mTitleText.setText(mPageTitle);

        //初始化listview
        sortListView = (ListView) findViewById(R.id.fc_brand_lv);
        sortListView.setDividerHeight(0);
        sortListView.setAdapter(standardsAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if (object instanceof FcSettings.StandardsBean.OptionsBeanXX){
                    curStandard = (FcSettings.StandardsBean.OptionsBeanXX) object;
                    // Toggles rather than sets, so a second tap on the same row deselects it;
                    // notifyDataSetChanged redraws the row's state.
                    curStandard.setSelected(!curStandard.isSelected());
                    standardsAdapter.notifyDataSetChanged();
                }
            }
        });

        layout_loading = (NNLoading) findViewById(R.id.layout_loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pub_title_back_btn:
                backWithSave();
                break;
        }
    }

    private void setFcSettings() {
        if (mData == null){
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("_type","standards");
        // Same joining as getStandardsValue, but it writes into the shared stringBuffer and
        // standardTemp fields.
        stringBuffer = new StringBuffer();
        if (null != mData) {
            for (Object object : mData) {
                if (object instanceof FcSettings.StandardsBean.OptionsBeanXX) {
                    standardTemp = (FcSettings.StandardsBean.OptionsBeanXX) object;
                    if (standardTemp.isSelected()) {
                        stringBuffer.append(standardTemp.getId()).append(",");
                    }
                }
            }
        }
        String data = stringBuffer.toString();
        if (data.endsWith(",")){
            data = data.substring(0,data.length() - 1);
        }
        // When nothing is selected, data is the empty string and is still sent.
        params.put("array{value}",data);
        //加载框
        layout_loading.setVisibility(View.VISIBLE,false);
        layout_loading.setTip("正在保存请稍等");

        NNOkHttpClient.instance().post(NNOkHttpClient.API_SET_FINDCARS_CONFIG(), params, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Object sortBrand, boolean cached) {
                // NNFcSettingsAty listens for this event and reloads its summary on its next
                // onResume.
                EventBus.getDefault().post(new NNEventType.NNRefreshFcSettingsEvent());

                layout_loading.setVisibility(View.GONE);

                //发送品牌编辑事件
                NNEventType.NNEditedFavBrandEvent event = new NNEventType.NNEditedFavBrandEvent();
                EventBus.getDefault().post(event);

                // The screen closes after a save attempt whether it succeeds or fails.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int code, String msg) {
                layout_loading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(msg)) {
                    toast(msg);
                }
                finish();
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list the adapter was built with.
        if (mData != null){
            mData.clear();
        }
    }

    private void backWithSave() {
        standardsCurr = getStandardsValue();
        // String comparison works because both values walk mData in the same order. A selection
        // that is toggled on and back off compares equal and skips the request.
        if (standardsOri.equals(standardsCurr)){
            super.finish();
        } else {
            setFcSettings();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Consumes the back key so the default back handling does not close the screen before
            // backWithSave decides.
            backWithSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: ids 3 and 7 selected builds "3,7,", and the trailing comma is cut to give "3,7".
     * With none selected the result is "".
     */
    private String getStandardsValue() {
        stringBuffer = new StringBuffer();
        if (null != mData) {
            for (Object object : mData) {
                if (object instanceof FcSettings.StandardsBean.OptionsBeanXX) {
                    standardTemp = (FcSettings.StandardsBean.OptionsBeanXX) object;
                    if (standardTemp.isSelected()) {
                        stringBuffer.append(standardTemp.getId()).append(",");
                    }
                }
            }
        }
        String data = stringBuffer.toString();
        if (data.endsWith(",")){
            data = data.substring(0,data.length() - 1);
        }
        return data;
    }
}
