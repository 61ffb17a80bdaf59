/*
 * Shows a province and city picker built from two wheels. A tap on the show button inflates the
 * picker into a new full-width dialog, binds the province wheel to mProvinceDatas and registers
 * this activity for clicks and wheel changes. Each wheel change reaches onChanged, which rebuilds
 * the city list from mCitisDatasMap and then refreshes mCurrentProviceName, mCurrentCityName and
 * mCurrentId. Confirming shows those values in a toast and closes the dialog. initProvinceDatas
 * runs in onCreate, before any show tap can reach showCitySelectView and read mProvinceDatas.
 */
package com.valvira.niuniuqiche.customview.wheel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.wheel.adapters.ArrayWheelAdapter;
import com.valvira.niuniuqiche.customview.wheel.widget.OnWheelChangedListener;
import com.valvira.niuniuqiche.customview.wheel.widget.WheelView;

public class MainActivity extends NNBaseActivity implements
		View.OnClickListener, OnWheelChangedListener {
	private LayoutInflater mLayoutInflater = null;
	/** 选择省市 */
	private WheelView mViewProvince;
	private WheelView mViewCity;
	/** 取消和确认按钮 */
	private Button csv_cancel, csv_confrim,show;
	private Dialog mCitySelectDialog = null;
	private View mCitySelect = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheel);
		mLayoutInflater = LayoutInflater.from(this);
		initViews();
		initProvinceDatas();


	}

	private void initViews() {
		show = (Button) findViewById(R.id.show);
		show.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.show:
				showCitySelectView();
				break;
			// This case has no break after the toast, so it falls through to the cancel case and
			// confirming also dismisses the dialog.
			case R.id.csv_confrim:
				// 取省名字
				String proName = mCurrentProviceName;
				// 取市名字
				String cityName = mCurrentCityName;
				// 取ID
				String adrName = mCurrentId+"";
				String msg = "当前选中:" + proName + "," + cityName+adrName;
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			case R.id.csv_cancel:
				closeCitySelectView();
				break;
		}
	}

	private void showCitySelectView() {
		// Views are inflated again on each show, so the wheel and button fields always point at
		// the current dialog's views.
		mCitySelect = mLayoutInflater.inflate(R.layout.view_pub_city_select,
				null);
		RelativeLayout btnLayout = ((RelativeLayout) mCitySelect
				.findViewById(R.id.btn_layout));
		btnLayout.setBackgroundColor(0xefe9e9e9);
		mViewProvince = (WheelView) mCitySelect.findViewById(R.id.id_province);
		mViewCity = (WheelView) mCitySelect.findViewById(R.id.id_city);

		csv_cancel = (Button) mCitySelect.findViewById(R.id.csv_cancel);
		csv_confrim = (Button) mCitySelect.findViewById(R.id.csv_confrim);
		csv_cancel.setOnClickListener(this);
		csv_confrim.setOnClickListener(this);

		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);

		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		// Fills the city wheel and the current selection for the first province before the dialog
		// appears, so confirming without scrolling still reports a city.
		updateCities();
		updateAreas();

		mCitySelectDialog = new Dialog(this, R.style.CitySelectStyle);
		mCitySelectDialog.setContentView(mCitySelect);
		mCitySelectDialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = mCitySelectDialog.getWindow();
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Multiplying by 1.0 keeps the full screen width, and a smaller factor would narrow the
		// dialog.
		lp.width = (int) (d.getWidth() * 1.0); // 宽度为屏幕宽度
		dialogWindow.setAttributes(lp);
		mCitySelectDialog.show();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheels are matched by identity. A province change rebuilds the city wheel, while a city
		// change only refreshes the chosen name and ID.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// The province wheel's adapter was built from mProvinceDatas, so its current index falls
		// inside that array.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resetting to row 0 keeps the city index valid for the new list. With city 8 chosen under
		// a province of 10 cities, switching to a province with 3 would otherwise read cities[8]
		// in updateAreas.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 根据当前的市，更新当前城市名和ID
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// The city array is looked up again from the current province rather than kept, so this
		// must run after mCurrentProviceName is set.
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			// A province with no city entry leaves the city name empty, as its blank row shows.
			mCurrentCityName = "";
			mCurrentId = 0;
			return;
		}
		mCurrentCityName = cities[pCurrent];
		mCurrentId = mIdDatasMap.get(mCurrentCityName);
	}

	private void closeCitySelectView() {
		if (null != mCitySelectDialog) {
			mCitySelectDialog.dismiss();
			// Nulling the reference makes a second dismiss do nothing, and the next show builds a
			// new dialog.
			mCitySelectDialog = null;
		}
	}

}
