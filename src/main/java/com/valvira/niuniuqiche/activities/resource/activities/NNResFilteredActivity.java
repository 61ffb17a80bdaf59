/*
 * Resource list narrowed to a brand and model, with routing for item taps. onCreate registers with
 * EventBus and onDestroy unregisters. An NNResFilterEvent sets isCloseThis, which onResume
 * consumes to finish the screen. Taps are routed by item type: plain resources open through their
 * scheme URL or a detail scheme with the post id, promotions open NNGeneralizeActivity, and
 * adverts are tracked before their scheme runs. When state is saved, the brand, model and firm
 * names are stored in AtyStateUtil.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNGeneralizeActivity;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.PromotionItem;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NNResFilteredActivity extends NNCommonResActivity {
	@Override
	protected String getType() {
		return "0";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration must stay paired with the unregister in onDestroy, or the event bus keeps
		// delivering to a dead activity.
		EventBus.getDefault().register(this);
		res_title_layout.setOnClickListener(this);
		mResTitle.setText(convertString(mCarModelName));
		_car_model_name = mCarModelName;
		_brand_name = mBrandName;
	}

	/**
	 * Finishing is deferred to onResume, so the close happens when this screen comes back to the
	 * foreground.
	 */
	private boolean isCloseThis;

	/**
	 * Null events are ignored. The latest event wins, so a later false flag cancels a pending
	 * close.
	 */
	public void onEventMainThread(NNEventType.NNResFilterEvent event) {
		if (event != null) {
			isCloseThis = event.isCloseAty();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys and values are parallel arrays and must stay aligned by index.
		setTargetParam(new String[]{"brand_name", "model_name", "firm_name"},
				new Object[]{mBrandName, mCarModelName, mFirm_mame});

		// Stored under the runtime class's canonical name, so each subclass keeps its own entry.
		AtyStateUtil.getInstance().saveTargetData(this.getClass().getCanonicalName(), mTargetParam);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();

		if (id == R.id.res_title_layout) {
			String title = "";
			if (null != mResTitle) {
				// An empty title is passed when the title view is missing.
				title = mResTitle.getText().toString();
			}
			headerSearchLayoutClickListener(title);
		}
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = parent.getItemAtPosition(position);

				// Positions without an item, such as headers, are ignored.
				if (null == object) {
					return;
				}
				//普通item
				if (object instanceof SearchCarItem) {
					SearchCarItem searchCarItem = (SearchCarItem) object;
					// The item's own scheme URL takes priority. Otherwise a detail scheme is built
					// with the source, the post id and, when known, the list's unique key.
					if (!TextUtils.isEmpty(searchCarItem.scheme_url)) {
						SchemeUtil.getInstance()
								.initData(NNResFilteredActivity.this, searchCarItem.scheme_url)
								.schemeProcessing();
					} else {
						HashMap<String, Object> map = new HashMap<>();
						map.put("from_activity", "from_res");
						map.put("post_id", searchCarItem.id);
						if (!TextUtils.isEmpty(curResUniqueKey)) {
							map.put("list_unique_key", curResUniqueKey);
						}
						SchemeUtil.getInstance().initData(NNResFilteredActivity.this, "niuniu://1", map)
								.schemeProcessing();
					}
					//推广条目
				} else if (object instanceof PromotionItem) {

					PromotionItem generalize = (PromotionItem) object;
					Intent intent = new Intent(NNResFilteredActivity.this, NNGeneralizeActivity.class);
					intent.putExtra("_ID", generalize.id);
					intent.putExtra("USER_ID", generalize.user_id);
					NNResFilteredActivity.this.startActivity(intent);
				} else if (object instanceof NNAdvert) {
					NNAdvert advert = (NNAdvert) object;
					Map<String, Object> map = new HashMap<>();
					map.put("id", advert.getId());
					map.put("点击", "资源列表");
					// The click is logged with the advert id before its scheme URL runs.
					ZhugeIOHelper.track("列表运营广告Click", map);
					SchemeUtil.getInstance().initData(NNResFilteredActivity.this, advert.getSchema_url()).schemeProcessing();

				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.isCloseThis) {
			// The flag is cleared before finishing, so one event closes the screen at most once.
			this.isCloseThis = false;
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
