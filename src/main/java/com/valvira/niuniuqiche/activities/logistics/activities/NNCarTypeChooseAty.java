/*
 * Screen that shows a list of car types handed over by the launching activity and reports which
 * one the user picks. onCreate reads the extras first (the preselected index and a serializable
 * CarType list), then builds the title bar and the list and marks the preselected row. Tapping a
 * row posts an NNLogisticsAtyEvent of type 0 carrying the row position on the EventBus and closes
 * the screen. The back button closes it without posting anything.
 */
package com.valvira.niuniuqiche.activities.logistics.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.logistics.adapter.CarTypeChooseAdapter;
import com.valvira.niuniuqiche.models.logistics.CarType;
import com.valvira.niuniuqiche.utils.NNEventType;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNCarTypeChooseAty extends NNBaseActivity implements View.OnClickListener {
	private LinearLayout mTitle_layout, mBackBtn;
	private TextView mTitleText;
	private Intent mIntent;
	private String mPageTitle = "车辆类型";

	private ListView mTypeLv;
	private CarTypeChooseAdapter chooseAdapter;
	private int selectedIndex = 0;
	private List<CarType> mCarTypes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_type_choose);
		getWindow().setBackgroundDrawable(null);

		initData();

		initViews();

		setDataToViews();
	}

	private void initData() {
		mIntent = getIntent();
		// With no "selectedIndex" extra, row 0 is marked.
		selectedIndex = mIntent.getIntExtra("selectedIndex", 0);
		mCarTypes = (List<CarType>) mIntent.getSerializableExtra("carTypes");
		// A missing "carTypes" extra becomes an empty list, so the adapter never gets null and the
		// screen simply shows no rows.
		if (mCarTypes == null) {
			mCarTypes = new ArrayList<>();
		}
	}

	private void initViews() {
		mTitle_layout = (LinearLayout) findViewById(R.id.header_layout);
		mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
		mBackBtn.setOnClickListener(this);
		mTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
		mTitleText.setText(mPageTitle);

		chooseAdapter = new CarTypeChooseAdapter(this, mCarTypes, R.layout.layout_logistics_car_type_item);
		// The selection is set before the adapter is attached, so the first draw already shows the
		// preselected row.
		chooseAdapter.setSelected(selectedIndex);
		mTypeLv = (ListView) findViewById(R.id.type_lv);
		mTypeLv.setAdapter(chooseAdapter);
		mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseAdapter.setSelected(position);
				// The choice goes out as a position, not as the CarType itself, so a receiver has
				// to look it up in the same list it passed in.
				EventBus.getDefault().post(new NNEventType.NNLogisticsAtyEvent(0, position));
				finish();
			}
		});
	}

	private void setDataToViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pub_title_back_btn:
				finish();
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
	}
}
