/*
 * Lets the user pick provinces, grouped under area options, for the find-car settings, and saves
 * the choice to the server when the user leaves. The option list arrives serialized in the launch
 * intent under AREAS_DATA and is shared with the list adapter. A baseline string of checked
 * province ids is recorded at startup. Both the title back button and the hardware back key go
 * through backWithSave, which closes at once if the id string is unchanged. Otherwise it posts the
 * new ids, broadcasts refresh events and closes.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCSetAreasAdapter;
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

public class NNFcSetAreasAty extends NNBaseActivity implements View.OnClickListener {

	private String mPageTitle = "选择区域";
	private LinearLayout mTitleLayout;
	private LinearLayout mBackBtn;
	private TextView mTitleText;
	private Intent jumpIntent;
	private NNLoading layout_loading;
	private ListView fc_area_lv;
	private FCSetAreasAdapter fcAreasAdapter;
	/**
	 * Area option groups, each holding provinces whose checked flags are the selection state; the
	 * adapter is given this same list instance, and it is cleared on destroy.
	 */
	private List<FcSettings.AreasBean.OptionsBean> mData = new ArrayList<>();
	public static String AREAS_DATA = "AREAS_DATA";
	/**
	 * Id string captured in onCreate and compared against areasCurr on exit to decide whether a
	 * save request is needed.
	 */
	private String areasOri = "";
	private String areasCurr = "";
	private StringBuffer stringBuffer;
	private List<FcSettings.AreasBean.OptionsBean.ProvsBean> provsBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fc_set_areas);
		// If the extra is missing, mData stays empty, so the baseline is "" and leaving never
		// triggers a save unless something is later checked.
		List<FcSettings.AreasBean.OptionsBean> data = (List<FcSettings.AreasBean.OptionsBean>) getIntent().getSerializableExtra(AREAS_DATA);
		if (data != null) {
			mData.addAll(data);
		}
		// The baseline must be taken here, before the list is shown and the user can change any
		// flag, or every exit would look like an unchanged selection.
		areasOri = areasCurr = getAreasValue();
		fcAreasAdapter = new FCSetAreasAdapter(this,mData,R.layout.layout_fc_set_area_item);
		initViews();
	}

	private void initViews(){
		mTitleLayout = (LinearLayout) this.findViewById(R.id.fd_title_layout);
		mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
		mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
		mBackBtn.setOnClickListener(this);
		mTitleText.setText(mPageTitle);
		fc_area_lv = (ListView) findViewById(R.id.fc_area_lv);
		fc_area_lv.setDividerHeight(0);
		fc_area_lv.setAdapter(fcAreasAdapter);
		layout_loading = (NNLoading) this.findViewById(R.id.layout_loading);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.pub_title_back_btn:
				backWithSave();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the checked province ids as the "areas" setting. Success and failure both end with
	 * finish(), so the screen closes whether or not the save went through.
	 */
	private void setFcSettings(){
		if(mData == null){
			return;
		}
		NNRequestParams param = new NNRequestParams();
		param.put("token", AccountUtil.getToken());
		param.put("_type", "areas");
		String value = "";
		// Rebuilds the comma-joined id list the same way getAreasValue does, so the saved value
		// matches the string that was compared.
		stringBuffer = new StringBuffer();
		for (FcSettings.AreasBean.OptionsBean optionsBean : mData) {
			provsBeans = optionsBean.getProvs();
			if (provsBeans != null) {
				for (FcSettings.AreasBean.OptionsBean.ProvsBean provsBean : provsBeans) {
					if (provsBean.isChecked()) {
						stringBuffer.append(provsBean.getId()).append(",");
					}
				}
			}
		}
		value = stringBuffer.toString();
		// Drops the trailing comma, for example "3,7," becomes "3,7". With nothing checked, value
		// stays "" and an empty selection is sent.
		if(!TextUtils.isEmpty(value) && value.endsWith(",")){
			value = value.substring(0,value.length()-1);
		}
		param.put("array{value}", value);
		// Shows the saving overlay so the user waits for the response that closes the screen.
		layout_loading.setVisibility(View.VISIBLE, false);
		layout_loading.setTip("正在保存请稍等");
		NNOkHttpClient.instance().post(NNOkHttpClient.API_SET_FINDCARS_CONFIG(), param, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, Object response, boolean isSilentRefresh) {
				super.onSuccess(statusCode, response, isSilentRefresh);
				// Notifies subscribers that find-car settings changed so they can reload before
				// this screen disappears.
				EventBus.getDefault().post(new NNEventType.NNRefreshFcSettingsEvent());
				layout_loading.setVisibility(View.GONE);
				NNEventType.NNEditedFavBrandEvent editedFavBrandEvent = new NNEventType.NNEditedFavBrandEvent();
				EventBus.getDefault().post(editedFavBrandEvent);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, int code, String message) {
				if (!TextUtils.isEmpty(message)) {
					toast(message);
				}
				layout_loading.setVisibility(View.GONE);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mData != null){
			mData.clear();
		}
	}

	/**
	 * Recomputes the current id string and compares it with the baseline. An equal string means
	 * nothing changed, so the activity closes without a request. A different string means the
	 * change is saved, and setFcSettings closes the screen when the request ends.
	 */
	private void backWithSave(){
		areasCurr = getAreasValue();
		if(areasOri.equals(areasCurr)){
			super.finish();
		}else{
			setFcSettings();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and returns true, so the default close does not run and unsaved
		// changes are not lost.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithSave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Walks every group and its non-null province list, appending the id of each checked province
	 * in list order. For example, groups with checked ids 3 and 7 give "3,7". Because the order
	 * follows mData, the same selection always yields the same string, which keeps the equality
	 * test in backWithSave reliable.
	 */
	private String getAreasValue(){
		stringBuffer = new StringBuffer();
		for (FcSettings.AreasBean.OptionsBean optionsBean : mData) {
			provsBeans = optionsBean.getProvs();
			if (provsBeans != null) {
				for (FcSettings.AreasBean.OptionsBean.ProvsBean provsBean : provsBeans) {
					if (provsBean.isChecked()) {
						stringBuffer.append(provsBean.getId()).append(",");
					}
				}
			}
		}
		String tmpValue = stringBuffer.toString();
		if(!TextUtils.isEmpty(tmpValue) && tmpValue.endsWith(",")){
			tmpValue = tmpValue.substring(0,tmpValue.length()-1);
		}
		return tmpValue;
	}
}
