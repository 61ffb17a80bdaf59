/*
 * Shows the brand filter list as a follow-by-brand screen whose title depends on standardType, and
 * opens NNRecommendUserActivity for the tapped brand. Both click handlers pass brand_id and
 * brand_name, and add standard_type only when it is non-empty. addHeaderView only sets outIndex to
 * 0, and addRandomView adds nothing.
 */
package com.valvira.niuniuqiche.activities.filter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.activities.user.activities.NNRecommendUserActivity;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;

/**
 * 关注推荐，按品牌关注
 */
public class NNFilterByRecommendActivity extends NNFilterListActivity {
	@Override
	protected void setPinYin(){
		sideBar.setPinyinIndex(0);
	}
	@Override
	protected void initActionBarTitles() {
		// Only the exact value "parallel_import" selects the first title. equals is called on the
		// literal, so a null standardType falls to the second title without throwing.
		if ("parallel_import".equals(standardType)) {
			mPub_title_text.setText("按平行进口品牌关注");

		} else {
			mPub_title_text.setText("按中规国产品牌关注");
		}
		tip_layout.setVisibility(View.GONE);

	}

	@Override
	protected void grBrandItemClickListener(AdapterView<?> parent, int position) {
		Object sortObj = parent.getItemAtPosition(position);
		// Items that are null or not SortModel are ignored.
		if (sortObj != null && sortObj instanceof  SortModel) {
			SortModel pSortModel = (SortModel) sortObj;
			Intent skipActivityIntent = new Intent(this, NNRecommendUserActivity.class);
			skipActivityIntent.putExtra("brand_id", pSortModel.getId());
			skipActivityIntent.putExtra("brand_name", pSortModel.getName());
			if (!TextUtils.isEmpty(standardType)) {
				skipActivityIntent.putExtra("standard_type", standardType);
			}
			startActivity(skipActivityIntent);
		}
	}

	@Override
	protected void listSetOnItemClickListener(AdapterView<?> parent, View view,int position,
                                              long id) {
		Object sortObj = parent.getItemAtPosition(position);
		if (sortObj != null && sortObj instanceof  SortModel) {
			SortModel pSortModel = (SortModel) sortObj;
			Intent skipActivityIntent = new Intent(this, NNRecommendUserActivity.class);
			skipActivityIntent.putExtra("brand_id", pSortModel.getId());
			skipActivityIntent.putExtra("brand_name", pSortModel.getName());
			// The extra is left out for null or empty values rather than sent empty.
			if (!TextUtils.isEmpty(standardType)) {
				skipActivityIntent.putExtra("standard_type", standardType);
			}
			startActivity(skipActivityIntent);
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

	@Override
	protected void addHeaderView() {
		// outIndex is set to 0 and no header view is added.
		outIndex = 0;
	}

	@Override
	protected void addRandomView() {

	}

}
