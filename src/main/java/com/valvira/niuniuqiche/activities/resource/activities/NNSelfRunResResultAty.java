/*
 * Shows self-run resources that match one filter, grouped into sections, under a title bar built
 * from server data. onCreate reads filter_type, filter_id and from from the extras, then from the
 * URI query, builds the views and sends one request. The response's nav sets the title and up to
 * two right-hand buttons. Each button keeps its scheme URL as a view tag, which onClick opens. The
 * sections are flattened into listItems, the list shared with the adapter, and a trailing
 * ItemStatus row follows them. A page-view event is tracked after loading and again on every later
 * resume.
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
import com.valvira.niuniuqiche.adaptor.NNSelfRunResResultAapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SelfRunResAreaResult;
import com.valvira.niuniuqiche.models.SelfRunResource;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自营筛选结果页
 */
public class NNSelfRunResResultAty extends NNBaseActivity implements View.OnClickListener {

    public static final String FROM = "from";
    /**
     * These keys are used both for intent extras and for URI query parameters.
     */
    public static String FILTER_TYPE = "filter_type";
    public static String FILTER_ID = "filter_id";

    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    private NNLoading progress;

    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView selfRunResListView;
    /**
     * This list is shared with mResAdapter. Rows are only appended and never cleared here, and
     * requestData is called only from onCreate.
     */
    private List<Object> listItems = new ArrayList<Object>();
    private NNSelfRunResResultAapter mResAdapter;

    private String filter_type;
    private String filter_id;
    private String from;
    /**
     * The title comes from the nav's title and is reused as the "title" field of the tracking
     * events.
     */
    private String title;

    //页面返回的数据
    private SelfRunResAreaResult selfRunResArea;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_self_run_res_result);

        // Extras take priority, and each value still empty after them is taken from the launch
        // URI's query.
        filter_type = getIntent().getStringExtra(FILTER_TYPE);
        filter_id = getIntent().getStringExtra(FILTER_ID);
        from = getIntent().getStringExtra(FROM);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // getQueryParameter throws on opaque URIs. The catch keeps whatever values have been
            // read so far.
            try {
                if (TextUtils.isEmpty(filter_type)) {
                    filter_type = uri.getQueryParameter(FILTER_TYPE);
                }
                if (TextUtils.isEmpty(filter_id)) {
                    filter_id = uri.getQueryParameter(FILTER_ID);
                }
                if (TextUtils.isEmpty(from)) {
                    from = uri.getQueryParameter(FROM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // filter_type must be set before initViews, because initViews passes the official-store
        // flag to the adapter. initViews must also run before requestData, which uses progress and
        // the adapter.
        initViews();
        requestData();
    }

    /**
     * 按筛选类型和id拉取结果列表及导航栏数据
     */
    private void requestData() {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("type", filter_type);
        params.put("id", filter_id);
        params.put("from", from);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_SELF_RUN_FILTER_RESULT(), params,
                new NNOkHttpResponseHandler<SelfRunResAreaResult>(new TypeReference<Result<SelfRunResAreaResult>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, SelfRunResAreaResult areaResult) {
                        // The loading view is hidden before the null check. A null body therefore
                        // leaves the list empty with no status row, and onRefreshComplete is not
                        // called.
                        progress.setVisibility(View.GONE);
                        selfRunResArea = areaResult;
                        if (selfRunResArea == null) {
                            return;
                        }
                        // renderNav runs before tracking, so the title it sets is included in the
                        // event.
                        renderNav(selfRunResArea.nav);

                        //统计
                        Map<String, Object> parm = new HashMap();
                        // Only non-empty values go into the event, so a missing filter_id leaves
                        // out "id".
                        if (!TextUtils.isEmpty(filter_id)) {
                            parm.put("id", filter_id);
                        }
                        if (!TextUtils.isEmpty(filter_type)) {
                            parm.put("type", filter_type);
                        }
                        if (!TextUtils.isEmpty(title)) {
                            parm.put("title", title);
                        }
                        ZhugeIOHelper.track("自营资源筛选结果页PV", parm);


                        // Sections are flattened in order, and each section's header title is
                        // written onto its first post only. For example, sections A[p1,p2], B[]
                        // and C[p3] give p1, p2 and p3. p1 carries header A and p3 carries header
                        // C, while B's header is dropped because it has no posts. The model
                        // objects themselves are changed.
                        List<Object> posts = new ArrayList<>();
                        if (selfRunResArea.sections != null && selfRunResArea.sections.size() > 0) {
                            for (SelfRunResAreaResult.SectionPosts sectionPosts : selfRunResArea.sections) {
                                String section_header_title = sectionPosts.section_header_title;
                                List<SelfRunResource> resList = sectionPosts.posts;
                                if (resList != null && resList.size() > 0) {
                                    resList.get(0).section_header_title = section_header_title;
                                    posts.addAll(resList);
                                }
                            }
                        }
                        if (posts.size() > 0) {
                            listItems.addAll(posts);
                        }
                        // One ItemStatus row always ends the list. It has the default status when
                        // there are no posts and STATUS_END otherwise. Three posts give four rows.
                        if (posts.size() == 0) {
                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            listItems.add(itemStatus);
                        } else {
                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            listItems.add(itemStatus);
                        }

                        mResAdapter.notifyDataSetChanged();
                        // This is called even though pull mode is disabled in initViews.
                        mPullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int code, String msg) {
                        super.onFailure(statusCode, error, code, msg);
                        progress.setVisibility(View.GONE);
                    }
                });
    }


    private void initViews() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_self_run_res);
        // Pulling is disabled, so the view works as a plain list and requestData runs only once.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        selfRunResListView = mPullToRefreshListView.getRefreshableView();
        mResAdapter = new NNSelfRunResResultAapter(this, listItems,
                R.layout.view_self_run_res_result_item);
        // The official-store mode depends on filter_type being read before this call.
        mResAdapter.setOfficialStore(NNSelfRunResFilterAty.TYPE_OFFICIAL_STORE.equals(filter_type));
        selfRunResListView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.line_color)));
        selfRunResListView.setDividerHeight(0);
        selfRunResListView.setAdapter(mResAdapter);
        selfRunResListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object o = parent.getItemAtPosition(position);
                // Only SelfRunResource rows with a non-empty scheme_url open anything. ItemStatus
                // rows are ignored.
                if (o != null && o instanceof SelfRunResource) {
                    SelfRunResource item = (SelfRunResource) o;
                    if (!TextUtils.isEmpty(item.scheme_url)) {
                        SchemeUtil.getInstance().initData(NNSelfRunResResultAty.this, item.scheme_url).schemeProcessing();
                    }
                }
            }
        });

        progress = (NNLoading) findViewById(R.id.progress);
    }

    /**
     * A null nav leaves the title text and both buttons as they were inflated.
     */
    private void renderNav(NNCommonNav nav) {
        if (nav != null) {
            title = TUtils.convertString(nav.title);
            common_title_text.setText(title);

            //顶部button
            NNCommonNav.ButtonBean button1 = null;
            NNCommonNav.ButtonBean button2 = null;
            // Only the first two buttons are used. With three buttons the third is ignored. With
            // one button, common_right_title2 is hidden.
            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                button1 = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    button2 = nav.buttons.get(1);
                }
            }

            if (button1 != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(button1.text));
                // The tag holds scheme_url, which onClick reads back.
                common_right_title1.setTag(button1.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }
            if (button2 != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(button2.text));
                common_right_title2.setTag(button2.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }

            // This runs after the button visibilities change, because the width of the right-hand
            // layout depends on them.
            resetNavigationBarTitle();
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so each side gets its natural content width. The
     * title gets the screen width minus twice the wider side, which keeps it centred. For example,
     * a 1080-pixel screen with left 120 and right 200 gives 1080 − 400 = 680. adaptiveTextSize
     * then receives 17, 14 and that width.
     */
    private void resetNavigationBarTitle() {
        int right = 0;
        int left = 0;
        if (common_back_layout != null) {
            common_back_layout.measure(0, 0);
            left = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            right = common_right_layout.getMeasuredWidth();
        }

        if (common_title_text == null) {
            return;
        }

        // 计算title剩余可以使用的宽度，用来自适应文字大小
        int BottomBar_Side_Margin = ViewUtils.getScreenWidthPixels(this);
        int realWidth = right > left ? right : left;
        int nameContent_width = BottomBar_Side_Margin - (realWidth) * 2;
        common_title_text.getLayoutParams().width = nameContent_width;
        // 自适应
        TUtils.adaptiveTextSize(common_title_text, 17, 14, nameContent_width);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is skipped before the first successful load, so the first page view comes from
        // onSuccess and only later resumes track again.
        if (selfRunResArea != null) {
            Map<String, Object> parm = new HashMap();
            if (!TextUtils.isEmpty(filter_id)) {
                parm.put("id", filter_id);
            }
            if (!TextUtils.isEmpty(filter_type)) {
                parm.put("type", filter_type);
            }
            if (!TextUtils.isEmpty(title)) {
                parm.put("title", title);
            }
            ZhugeIOHelper.track("自营资源筛选结果页PV", parm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // The tag is the scheme_url stored by renderNav. Any exception from the cast
                    // or from scheme handling is printed and swallowed.
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    // This does the same as the first button, but with the tag of the second
                    // button.
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
