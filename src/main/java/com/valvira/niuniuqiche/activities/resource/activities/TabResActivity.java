package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.activities.NNGeneralizeActivity;
import com.valvira.niuniuqiche.models.PromotionItem;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.util.HashMap;

public class TabResActivity extends NNCommonResActivity {

	public void onCreate(Bundle savedInstanceState) {
		this.setTitle("市场资源");
		super.onCreate(savedInstanceState);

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
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object o = parent.getItemAtPosition(position);
				if (o instanceof SearchCarItem) {
					SearchCarItem item = (SearchCarItem) o;
					if (!TextUtils.isEmpty(item.scheme_url)) {
						SchemeUtil.getInstance().initData(TabResActivity.this, item.scheme_url).schemeProcessing();
					} else {
						// This is the fallback when no scheme_url is present. list_unique_key is
						// added only when the inherited curResUniqueKey is non-empty.
						HashMap<String, Object> parm = new HashMap<String, Object>();
						parm.put("from_activity", "from_res");
						parm.put("post_id", item.id);
						if (!TextUtils.isEmpty(curResUniqueKey)){
							parm.put("list_unique_key", curResUniqueKey);	
						}					
						SchemeUtil.getInstance().initData(TabResActivity.this, "niuniu://1",parm).schemeProcessing();
					}
				} else if (o instanceof PromotionItem) {
					PromotionItem item = (PromotionItem) o;
					if (item != null) {
						// The promotion screen receives its data as the _ID and USER_ID extras.
						Intent promotionIntent = new Intent(TabResActivity.this, NNGeneralizeActivity.class);
						promotionIntent.putExtra("_ID", item.id);
						promotionIntent.putExtra("USER_ID", item.user_id);
						startActivity(promotionIntent);
					}

				}
			}
		};
	}

	@Override
	protected String getType() {
		// This is the type value handed to the base class.
		return "0";
	}

}
