/*
 * Lists help entries fetched from the server and opens one when it is tapped. onCreate takes the
 * page title from the jump_page_title extra, builds the list with an adapter over datas, then
 * requests the entries once. The response is appended to datas and the adapter is refreshed. A
 * tapped entry with a redirect_way opens that address in a web view, and one without it opens
 * NNMessageInfoActivity with the entry itself.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.ActivityFaqAdapter;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.helper.Helpers;
import com.valvira.niuniuqiche.models.helper.NNHelper;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ activity
 *
 */

public class NNHelpActivity extends NNBaseActivity implements
		View.OnClickListener {
	/** title text */
	private String mPageTitle="";
	/** title layout */
	private LinearLayout mFaq_title_layout;
	/** title back button */
	private LinearLayout mBackbtn;
	/** title text view*/
	private TextView mTitle_text;
	/** faq list */
	private ListView mFaq_list;
	private ActivityFaqAdapter faqAdapter;
	/**
	 * Shared with faqAdapter, which draws these entries; only the help request fills it.
	 */
	private List<NNHelper> datas =new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NNHelpActivity.this.setContentView(R.layout.activity_faq);
        try {
			Intent intent = NNHelpActivity.this.getIntent();
			// getStringExtra yields null when the extra is missing, and that value is then used as
			// the title text.
			mPageTitle = intent.getStringExtra("jump_page_title");
        }catch (Exception e){
            e.printStackTrace();
        }
		initViews();
		requestSearchCarList();
	}

	private void initViews() {
		mFaq_title_layout = (LinearLayout) findViewById(R.id.faq_title_layout);
		mBackbtn = (LinearLayout) mFaq_title_layout
				.findViewById(R.id.pub_title_back_btn);
		mTitle_text = (TextView) mFaq_title_layout.findViewById(R.id.pub_title_text);

		mBackbtn.setOnClickListener(this);
		mTitle_text.setText(mPageTitle);

		mFaq_list = (ListView) findViewById(R.id.faq_list);
		mFaq_list.setDivider(new ColorDrawable(getResources().getColor(
				R.color.line_color)));
		mFaq_list.setDividerHeight(1);
		faqAdapter = new ActivityFaqAdapter(NNHelpActivity.this,datas,R.layout.activity_faq_list_item);

		mFaq_list.setAdapter(faqAdapter);
		mFaq_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The instanceof test also rejects a null item, so only NNHelper rows react to
                // taps.
                if (faqAdapter.getItem(position) instanceof NNHelper){
                    NNHelper message = (NNHelper) faqAdapter.getItem(position);
                    if (message!=null){
                        // A non-empty redirect_way is used as the page address, and the entry's
                        // title becomes the web page title.
                        if (!TextUtils.isEmpty(message.getRedirect_way())){
							Intent intent = new Intent(NNHelpActivity.this, NNWebViewActivity.class);
							intent.putExtra("webtitletext", message.getTitle());
							intent.putExtra("weburlpath", message.getRedirect_way());
							startActivity(intent);
                        }else{
                            Intent intent = new Intent(NNHelpActivity.this,NNMessageInfoActivity.class);
                            intent.putExtra("page_title","帮助文档");
                            // Passing the entry as an extra requires NNHelper to be Serializable
                            // or Parcelable.
                            intent.putExtra("data_info",message);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
	}

	/**
	 * request help list
	 */
	private void requestSearchCarList() {

		NNRequestParams param = new NNRequestParams();
		param.put("error", "");
		param.put("error_description", "");
		NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_HELPERS(),
				param,
				new NNOkHttpResponseHandler<Helpers<NNHelper>>(new TypeReference<Result<Helpers<NNHelper>>>() {
				}) {

					@Override
					public void onSuccess(int statusCode, Helpers<NNHelper> helpers) {
						// Entries are appended without clearing, which relies on this request
						// running once per onCreate; running it again would list every entry
						// twice.
						datas.addAll(helpers.getHelpers());
						faqAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable, int errorCode, String reason) {

						// A failed load only runs the superclass handling, so the list stays
						// empty.
						super.onFailure(statusCode, throwable, errorCode, reason);
					}

				});
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.pub_title_back_btn:
				// The case has no break and falls into default, which only breaks, so finishing is
				// the sole effect.
				NNHelpActivity.this.finish();
			default:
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
