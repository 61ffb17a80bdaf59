/*
 * A variant of the filter screen that reads a brand list from the BY_DATA extra into the inherited
 * resFiltrate set. When a car model entry is tapped, it returns that entry under BACK_DATA_TAG
 * with RESULT_OK and closes.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.adaptor.FiltrateAdapter;

import java.util.List;

public class NNHisResFiltrateActivity extends NNFiltrateActivity {
	public static final String MODE = "MODE";
	// 单选模式
	public static final String MODE_SINGLE = "single";
	// 车型过滤
	public static final String BY_DATA = "BY_DATA";
	public static final String DEFAULT_ALL = "全部车型";
	private List<String> filtrate;

	@Override
	protected void getIntentData() {
		filtrate = (List<String>) getIntent().getSerializableExtra(BY_DATA);
		if (filtrate != null) {
			// When the extra is missing, resFiltrate is left as it was.
			resFiltrate.addAll(filtrate);
		}
	}

	@Override
	protected void onItemClickListener(AdapterView<?> parent, View view, int position,
			long id) {
		curData = parent.getItemAtPosition(position);

			// Taps on any other kind of entry do nothing and keep the screen open.
			if (curData instanceof FiltrateAdapter.CarModel) {
				FiltrateAdapter.CarModel carModel = (FiltrateAdapter.CarModel) curData;
				intent = new Intent();
				intent.putExtra("BACK_DATA_TAG", carModel);

				setResult(Activity.RESULT_OK, intent);
				finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
