/*
 * Shows a server-supplied list of filter entries for self-run resources and opens the scheme URL
 * of the entry the user taps. onCreate reads type and from from the intent extras, then from the
 * launch URI's query, builds the views and sends one request. The request goes out only when type
 * is non-empty. The response fills resFiltrate, a list the adapter shares, and an empty result
 * becomes a single ItemStatus row. Subclasses can hook in through the empty getIntentData, through
 * onItemClickListener and through requestBrandList.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.SelfRunResFilterAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SelfRunResFilter;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 自营筛选
 */
public class NNSelfRunResFilterAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * These are the accepted type values. The result page compares its filter_type against
     * TYPE_OFFICIAL_STORE to switch its adapter into official-store mode.
     */
    public static final String TYPE_OFFICIAL_STORE = "filter_official_store";
    public static final String TYPE_ALLIANCE_POSTS = "filter_alliance_posts";
    public static final String TYPE_NIUNIU_POSTS = "filter_niuniu_posts";
    /**
     * The same key names both the intent extra and the URI query parameter.
     */
    public static final String TYPE = "type";
    public static final String FROM = "from";

    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private ListView mFiltrateLv;
    protected SelfRunResFilterAdapter filterAdapter;
    /**
     * This list is shared with filterAdapter and changed in place, so the adapter sees new
     * contents after notifyDataSetChanged. It holds SelfRunResFilter.Filter entries, or one
     * WNBaseAdapter.ItemStatus when the server gives none.
     */
    protected List<Object> resFiltrate = new ArrayList<Object>();

    private NNLoading progress;

    //其他页面调过来时需要传递请求的type参数值
    private String type;
    private String from;

    //统一处理title
    private String mPageTitle = "筛选";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_filtrate);

        //扩展类使用
        getIntentData();
        // Extras take priority, and the URI query fills only values that are still empty. For
        // example, a launch URI carrying type=filter_niuniu_posts and no type extra leaves type
        // equal to filter_niuniu_posts.
        type = getIntent().getStringExtra(TYPE);
        from = getIntent().getStringExtra(FROM);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs. Catching
            // it lets onCreate go on with whatever values the extras gave.
            try {
                if (TextUtils.isEmpty(type)) {
                    type = uri.getQueryParameter(TYPE);
                }
                if (TextUtils.isEmpty(from)) {
                    from = uri.getQueryParameter(FROM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // initViews must run first, because requestBrandList uses progress and filterAdapter.
        initViews();
        requestBrandList();
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.f_title_layout);
        // The back button and the title text are looked up inside the title layout, not in the
        // whole content view.
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);

        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        mFiltrateLv = (ListView) findViewById(R.id.filtrate_listview);
        filterAdapter = new SelfRunResFilterAdapter(this, resFiltrate, R.layout.view_filtrate_item);
        mFiltrateLv.setDivider(new ColorDrawable(this.getResources().getColor(R.color.line_color)));
        // With a height of 0, the line_color divider set just above is not drawn.
        mFiltrateLv.setDividerHeight(0);
        mFiltrateLv.setAdapter(filterAdapter);
        // Clicks are forwarded to the protected onItemClickListener, so a subclass can replace the
        // tap behaviour.
        mFiltrateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickListener(parent, view, position, id);
            }
        });


        progress = (NNLoading) findViewById(R.id.progress);
    }

    /**
     * Only Filter rows with a non-empty scheme_url react. The ItemStatus placeholder and any other
     * object are ignored. getItemAtPosition on the parent resolves the position the ListView
     * reports.
     */
    protected void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        Object o = parent.getItemAtPosition(position);
        if (o instanceof SelfRunResFilter.Filter) {
            SelfRunResFilter.Filter item = (SelfRunResFilter.Filter) o;
            if (!TextUtils.isEmpty(item.scheme_url)) {
                SchemeUtil.getInstance().initData(this, item.scheme_url).schemeProcessing();
            }
        }
    }

    /**
     * When type is empty, the method returns before showing the loading view or adding a
     * placeholder, so the list stays empty.
     */
    protected void requestBrandList() {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("type", type);
        // from can be null when neither the extra nor the URI supplied it. It is passed on as it
        // is.
        params.put("from", from);
        NNOkHttpClient.instance().get(
                NNOkHttpClient.API_POSTS_SELF_RUN_FILTER(), params,
                new NNOkHttpResponseHandler<SelfRunResFilter>(new TypeReference<Result<SelfRunResFilter>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, SelfRunResFilter data) {
                        // A null body or null filters keeps the earlier contents. Only a non-null
                        // filters list replaces them.
                        if (data != null && data.filters != null) {
                            resFiltrate.clear();
                            resFiltrate.addAll(data.filters);
                        }

                        // After any success the list holds at least one row, so the adapter can
                        // render the ItemStatus as a status row.
                        if (resFiltrate.size() == 0) {
                            resFiltrate.add(new WNBaseAdapter.ItemStatus());
                        }

                        filterAdapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int code, String msg) {
                        super.onFailure(statusCode, error, code, msg);
                        // On failure only the loading view is hidden. The list is left unchanged
                        // and no placeholder is added.
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is tracked on every resume, including the return from a screen opened by a
        // scheme URL.
        ZhugeIOHelper.track("自营资源筛选列表页PV", "from", from);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * This hook is called in onCreate before type and from are read, and it does nothing here.
     */
    protected void getIntentData() {
    }

}
