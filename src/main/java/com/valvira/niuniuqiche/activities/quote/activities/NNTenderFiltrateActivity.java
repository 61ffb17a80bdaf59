/*
 * Shows a list of quote-type filters loaded from the server and returns the tapped one to the
 * calling screen. onCreate reads the quote type and index extras, builds the title bar and the
 * list, then sends a GET request. The request's success callback refills the quote_type list,
 * which the adapter also displays, and refreshes the list. Tapping a QuoteTypeBean row sends it
 * back with the caller's index as the activity result and closes the screen.
 */
package com.valvira.niuniuqiche.activities.quote.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.quote.adapter.TenderFiltrateAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.quote.TenderFilters;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NNTenderFiltrateActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the quote type string, which is forwarded as the "quote_type" request
     * parameter.
     */
    public static final String QUOTE_TYPE = "quote_type";

    /**
     * Intent extra key for an int the caller supplies; it is returned unchanged under
     * "BACK_DATA_INDEX".
     */
    public static final String QUOTE_INDEX = "quote_index";

    private LinearLayout mTitle_layout ;
    private LinearLayout mBackbtn ;
    private TextView mTitle_text ;

    private ListView mFiltrateLv ;

    private String mPageTitle = "筛选" ;
    private String quoteType;
    /**
     * Stays -1 when the caller sent no index, and -1 is then what gets returned.
     */
    private int index = -1;

    /**
     * The adapter is built on this same list, so the network callback changes it in place and only
     * notifies the adapter instead of replacing it.
     */
    private List<Object> quote_type = new ArrayList<Object>() ;

    protected Intent intent;
    protected TenderFiltrateAdapter filtrateAdapter;
    protected Object curData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrate);
        initData();
        initViews();

        // Must run after initData, which sets quoteType for the request, and after initViews,
        // because the callback calls notifyDataSetChanged on filtrateAdapter.
        requestFilterList();
    }

    protected void initData() {
        quoteType = getIntent().getStringExtra(QUOTE_TYPE);
        index = getIntent().getIntExtra(QUOTE_INDEX, -1);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.f_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn) ;
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text) ;
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        mFiltrateLv = (ListView) findViewById(R.id.filtrate_listview) ;
        filtrateAdapter = new TenderFiltrateAdapter(this, quote_type, R.layout.view_filtrate_item) ;
        mFiltrateLv.setDivider(new ColorDrawable(getResources().getColor(
                R.color.line_color)));
        // A height of zero hides the divider drawable set above, so rows show no separator lines.
        mFiltrateLv.setDividerHeight(0);
        mFiltrateLv.setAdapter(filtrateAdapter);

        mFiltrateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickListener(parent, view, position, id);
            }
        });
    }


    protected void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Items come through the adapter, so the placeholder ItemStatus row is returned too. It
        // fails the instanceof check, so tapping it only updates curData.
        Object item = parent.getItemAtPosition(position);
        curData = item;

        if (item instanceof TenderFilters.QuoteTypeBean) {
            TenderFilters.QuoteTypeBean data = (TenderFilters.QuoteTypeBean) item;
            intent = new Intent();
            intent.putExtra("BACK_DATA_TAG", data);
            intent.putExtra("BACK_DATA_INDEX", index);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    protected void requestFilterList() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("quote_type", quoteType);

        NNOkHttpClient.instance().get(
                NNOkHttpClient.API_TENDERS_FILTERS(),
                params,
                new NNOkHttpResponseHandler<TenderFilters>(
                        new TypeReference<Result<TenderFilters>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, TenderFilters data) {
                        if (null != data) {
                            // A null list from the server keeps the rows already loaded instead of
                            // clearing them.
                            if (data.getQuote_type() != null) {
                                quote_type.clear();
                                quote_type.addAll(data.getQuote_type());
                            }

                            // When the list is still empty, one ItemStatus placeholder row is
                            // added so the list is not blank. This happens only when data is
                            // non-null.
                            if (quote_type.size() == 0) {
                                quote_type.add(new WNBaseAdapter.ItemStatus());
                            }
                        }

                        // Also runs when data is null, which redraws the list with its previous
                        // contents.
                        filtrateAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          int errno, String errmsg) {
                        // Failure only falls back to the handler's default behaviour, and the list
                        // keeps its current rows.
                        super.onFailure(statusCode, error, errno, errmsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without calling setResult, so the caller receives Android's default cancelled
            // result and no data.
            case R.id.pub_title_back_btn:
                finish();
                break;
        }
    }
}
