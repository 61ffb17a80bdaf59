/*
 * Reuses the filter list screen to browse resources by brand and model. requestAreaAndCount
 * fetches a brand's model names from the server into subListData, showing a progress view while it
 * waits. subListSetOnItemClickListener then opens NNResFilteredActivity for the picked model,
 * together with the inherited curBrand field. initSubViews only hides the tip, and addRandomView
 * adds nothing.
 */
package com.valvira.niuniuqiche.activities.filter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.activities.resource.activities.NNResFilteredActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.ResourceAreas;
import com.valvira.niuniuqiche.models.ResourceAreasT;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

public class NNFilterResActivity extends NNFilterListActivity {
    @Override
    protected void initSubViews() {
        tip_layout.setVisibility(View.GONE);
	}

	@Override
	protected void requestAreaAndCount(String curBrand) {
		// The progress view is shown before the request and hidden in both callbacks, so it does
		// not stay up after a reply.
		subPro.setVisibility(View.VISIBLE);
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("brand_name", curBrand);
		NNOkHttpClient.instance().get(NNOkHttpClient.API_BRAND_MODEL_LIST(), params, new NNOkHttpResponseHandler<ResourceAreasT<ResourceAreas>>(new TypeReference<Result<ResourceAreasT<ResourceAreas>>>() {}) {
			@Override
			public void onSuccess(int code, ResourceAreasT<ResourceAreas> data) {
				subPro.setVisibility(View.GONE);
				// Old rows are cleared before the new names are added, so the sub list shows only
				// the latest brand. If the reply has no names, a single WNBaseAdapter.ItemStatus
				// row is added in place of an empty list.
				subListData.clear();
				subListData.addAll(data.car_model_names);
				if (subListData.size() == 0){
					subListData.add(new WNBaseAdapter.ItemStatus());
				}
				// The null check covers a reply that arrives before the sub-list adapter exists;
				// the rows are already in subListData by then.
				if (subListAdapter != null) subListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, int code, String message) {
				super.onFailure(statusCode, error, code, message);
				// On failure subListData keeps its previous rows.
				subPro.setVisibility(View.GONE);
			}
		});
	}

    @Override
    protected void subListSetOnItemClickListener(AdapterView<?> parent, View view, int position,
                                                 long id) {
        Object sortObj = parent.getItemAtPosition(position);
        // Null items, items that are not ResourceAreas, and models with an empty name are all
        // ignored.
        if (sortObj == null)
            return;
        if (sortObj instanceof ResourceAreas) {
            ResourceAreas pResourceAreas = (ResourceAreas) sortObj;
            String cardNum = pResourceAreas.getName();
            if (!TextUtils.isEmpty(cardNum)) {
                Intent intent = new Intent(NNFilterResActivity.this, NNResFilteredActivity.class);
                // curBrand here is the inherited field, since this handler has no such parameter.
                // by_tag 3 and IS_FILTER true are sent as fixed values.
                intent.putExtra("brand_name", curBrand);
                intent.putExtra("model_name", cardNum);
                intent.putExtra("by_tag", 3);
                intent.putExtra("IS_FILTER", true);
                startActivity(intent);
            }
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
    protected void addRandomView() {
    }
}
