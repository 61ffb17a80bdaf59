/*
 * Shows car brands from the server in a pinyin-sorted list with a letter side bar, lets the user
 * toggle brands on and off, and saves the selected brand ids when leaving. requestBrands loads the
 * list, and refreshDataToListView assigns sort letters and sorts it. After loading, a summary text
 * of selected brand names becomes the baseline (tipOri). Each item tap toggles a brand and
 * refreshes the summary in tipCurr. On back, the two summaries are compared to decide between
 * closing directly and posting the new selection through setFcSettings. A clear button empties the
 * list after confirmation and saves an empty selection.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCSetBrandsAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.brandslist.BrandsComparator;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.followlist.FollowSideBar;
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
import java.util.Collections;
import java.util.List;

public class NNFcSetBrandsAty extends NNBaseActivity implements View.OnClickListener {
	private String mPageTitle = "选择品牌";
	private LinearLayout mTitleLayout;
	private LinearLayout mBackBtn;
	private TextView mTitleText;
	private Intent jumpIntent;
	private TextView selected_brand_tv;
	private ListView sortListView;
	private Button btn_clear_brands;
	private FollowSideBar sideBar;
	private TextView dialog;
	private FCSetBrandsAdapter brandsAdapter;
	private NNLoading layout_loading;
	private PinyinUtilsPro pinyinUtilsPro;
	private BrandsComparator pinyinComparator;
	/**
	 * Brand entries shared with the adapter; each entry's selected flag is the selection state
	 * read by getSelectedBrands and setFcSettings.
	 */
	private List<FcSettings.BrandsBean.OptionsBeanX> mData = new ArrayList<FcSettings.BrandsBean.OptionsBeanX>();
	public static String BRANDS_DATA = "BRANDS_DATA";
	private FcSettings.BrandsBean.OptionsBeanX brandTemp;
	/**
	 * Summary text from getSelectedBrands at load time; backWithSave compares it with tipCurr, so
	 * change detection works on the brand names shown, not on ids.
	 */
	private String tipOri = "";
	private String tipCurr = "";
	private FcSettings.BrandsBean.OptionsBeanX curBrand;
	private StringBuffer stringBuffer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fc_set_brands);
		pinyinComparator = new BrandsComparator();
		pinyinUtilsPro = new PinyinUtilsPro();
		brandsAdapter = new FCSetBrandsAdapter(this,mData,R.layout.layout_fc_set_brand_item);
		initViews();
		// Views must exist before the request, because its callbacks use the loading overlay, side
		// bar and summary text.
		requestBrands();
	}

	/**
	 * Replaces the list contents with the server data, gives each brand a sort letter from its
	 * pinyin, or from its name converted to pinyin when pinyin is empty, then sorts with
	 * BrandsComparator. The side bar is hidden when there are no brands.
	 */
	public void refreshDataToListView(List<FcSettings.BrandsBean.OptionsBeanX> data) {
		mData.clear();
		for (FcSettings.BrandsBean.OptionsBeanX optionsBean : data) {
			String pinyin = optionsBean.getPinyin();
			String sortLetter = null;
			if (TextUtils.isEmpty(pinyin)) {
				String string = pinyinUtilsPro.convertChineseToPinyin(optionsBean.getName());
				sortLetter = string.substring(0, string.length()).toUpperCase();
			} else {
				// Only the first pinyin character is used, upper-cased, for example "baoma" gives
				// "B", matching the side bar's letter index.
				sortLetter = pinyin.substring(0, 1).toUpperCase();
			}
			optionsBean.setSortLetters(sortLetter);
			mData.add(optionsBean);
		}
		Collections.sort(mData, pinyinComparator);
		sideBar.setVisibility(mData.size() > 0 ? View.VISIBLE : View.GONE);
		brandsAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		mTitleLayout = (LinearLayout) this.findViewById(R.id.fd_title_layout);
		mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
		mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
		mBackBtn.setOnClickListener(this);
		mTitleText.setText(mPageTitle);
		selected_brand_tv = (TextView) findViewById(R.id.selected_brand_tv);
		btn_clear_brands = (Button) findViewById(R.id.btn_clear_brands);
		btn_clear_brands.setOnClickListener(this);
		sideBar = (FollowSideBar) findViewById(R.id.sidrbar);
		sideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new FollowSideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 通过点击字母获取位置
				if (s.equals("常")) {
					sortListView.setSelection(0);
				} else {
					// 获取该字母首次出现的位置
					int position = brandsAdapter.getPositionForSection(s.charAt(0));
					// 如果该首字母有内容那么滚动到该位置
					if (position != -1)
						sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.fc_brand_lv);
		sortListView.setDividerHeight(0);
		sortListView.setAdapter(brandsAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Object itemAtPosition = adapterView.getItemAtPosition(i);
				if (itemAtPosition instanceof FcSettings.BrandsBean.OptionsBeanX){
					curBrand = (FcSettings.BrandsBean.OptionsBeanX) itemAtPosition;
					// Toggles the tapped brand; the summary is recomputed in a posted runnable, so
					// it runs on a later pass of the UI thread after this handler returns.
					curBrand.setSelected(!curBrand.isSelected());
					brandsAdapter.notifyDataSetChanged();
					selected_brand_tv.post(new Runnable() {
						@Override
						public void run() {
							tipCurr = getSelectedBrands();
							selected_brand_tv.setText(tipCurr);
						}
					});
				}
			}
		});
		layout_loading = (NNLoading) this.findViewById(R.id.layout_loading);
	}
	private StringBuffer strBuffer ;
	/**
	 * Counts selected brands and joins their names with commas. With none selected it hides the
	 * clear button and returns the "请选择品牌" prompt. Otherwise it shows the button and returns, for
	 * example, "已选择2个品牌：A,B" for two brands named A and B.
	 */
	private String getSelectedBrands(){
		strBuffer = new StringBuffer();
		String res = "";
		int selectedNum = 0;
		if (mData != null) {
			for (Object optionsBean : mData) {
				if (optionsBean instanceof FcSettings.BrandsBean.OptionsBeanX) {
					FcSettings.BrandsBean.OptionsBeanX brandItem = (FcSettings.BrandsBean.OptionsBeanX) optionsBean;
					if (brandItem.isSelected()) {
						selectedNum++;
						strBuffer.append(brandItem.getName()).append(",");
					}
				}
			}
			res = strBuffer.toString();
			if(res.endsWith(",")){
				res = res.substring(0,res.length()-1);
			}
		}
		if(selectedNum == 0){
			btn_clear_brands.setVisibility(View.GONE);
			return "请选择品牌";
		}
		btn_clear_brands.setVisibility(View.VISIBLE);
		return String.format("已选择%d个品牌：%s",selectedNum,res);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_clear_brands:
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
						.setTitleText("提示")
						.setContentText("清除所选品牌");
				sweetAlertDialog.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// Emptying mData removes every brand, so setFcSettings then sends
								// an empty value and the saved brand selection is cleared.
								sDialog.dismiss();
								mData.clear();
								setFcSettings();
							}
						});
				sweetAlertDialog.show();
				break;
			case R.id.pub_title_back_btn:
				backWithSave();
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the selected brand ids as the "brands" setting. On success it broadcasts the
	 * settings-refresh and edited-brand events. On success and on failure alike, the screen is
	 * closed.
	 */
	private void setFcSettings() {
		if (mData == null) {
			return;
		}
		NNRequestParams param = new NNRequestParams();
		param.put("token", AccountUtil.getToken());
		param.put("_type", "brands");
		String value = "";
		stringBuffer = new StringBuffer();
		if (mData != null) {
			for (Object optionsBean : mData) {
				if (optionsBean instanceof FcSettings.BrandsBean.OptionsBeanX) {
					brandTemp = (FcSettings.BrandsBean.OptionsBeanX) optionsBean;
					if (brandTemp.isSelected()) {
						stringBuffer.append(brandTemp.getId()).append(",");
					}
				}
			}
			value = stringBuffer.toString();
			// Strips the trailing comma, for example "12,40," becomes "12,40"; with nothing
			// selected, value stays "".
			if(value.endsWith(",")){
				value = value.substring(0,value.length()-1);
			}
		}
		param.put("array{value}", value);
		layout_loading.setVisibility(View.VISIBLE, false);
		layout_loading.setTip("正在保存请稍等");
		NNOkHttpClient.instance().post(NNOkHttpClient.API_SET_FINDCARS_CONFIG(), param, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, Object response, boolean isSilentRefresh) {
				super.onSuccess(statusCode, response, isSilentRefresh);
				EventBus.getDefault().post(new NNEventType.NNRefreshFcSettingsEvent());
				layout_loading.setVisibility(View.GONE);
				NNEventType.NNEditedFavBrandEvent editedFavBrandEvent = new NNEventType.NNEditedFavBrandEvent();
				EventBus.getDefault().post(editedFavBrandEvent);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, int code, String message) {
				layout_loading.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(message)) {
					toast(message);
				}
				finish();
			}
		});
	}

	/**
	 * Fetches the brand list for the current token. On success it fills the list and records the
	 * baseline summary in both tipOri and tipCurr, so an immediate back press saves nothing.
	 */
	private void requestBrands() {
		layout_loading.setVisibility(View.VISIBLE);
		NNRequestParams param = new NNRequestParams();
		param.put("token", AccountUtil.getToken());
		NNOkHttpClient.instance().get(NNOkHttpClient.API_BRANDS_CONFIG(), param, new NNOkHttpResponseHandler<FcSettings.BrandsBean>(new TypeReference<Result<FcSettings.BrandsBean>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, FcSettings.BrandsBean result, boolean isSilentRefresh) {
				super.onSuccess(statusCode, result, isSilentRefresh);
				if(result == null){
					return;
				}
				layout_loading.setVisibility(View.GONE);
				List<FcSettings.BrandsBean.OptionsBeanX> brands = result.getBrands();
				refreshDataToListView(brands);
				// The baseline must be taken after refreshDataToListView, because it reads
				// selected flags from the freshly loaded entries.
				tipOri = getSelectedBrands();
				tipCurr = tipOri;
				selected_brand_tv.setText(tipOri);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				layout_loading.setVisibility(View.GONE);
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
	 * Equal summaries mean the selection did not change, so the activity closes without a request.
	 * A different summary triggers a save, and setFcSettings closes the screen when the request
	 * ends.
	 */
	private void backWithSave() {
		if(tipOri.equals(tipCurr)){
			super.finish();
		}else{
			setFcSettings();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and returns true, so every back press goes through the save check
		// instead of the default close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithSave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
