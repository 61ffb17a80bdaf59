/*
 * Shows a paged list of vehicle listings under a server-styled header, with header, catalog and
 * section views added to the list above the rows. onCreate reads the "from" query parameter,
 * builds the views, then requests page 1. Each successful response appends its posts to listItems,
 * bumps currentPage and sets the pull-from-end mode. Only the response handled while currentPage
 * is still zero styles the navigation bar, headers and catalog, and caches the store link and
 * phone values for the bottom buttons. A scroll listener shows the title and a pinned copy of the
 * section bar as the header views scroll away.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.NNSelfRunResAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.TopCropImage;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SelfRunResArea;
import com.valvira.niuniuqiche.models.SelfRunResource;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加盟商专场
 */

public class NNAllianceResAty extends NNBaseActivity implements View.OnClickListener{
    /**
     * Left and right parts of the top bar; resetNavigationBarTitle measures both to size the
     * centred title between them.
     */
    private LinearLayout common_back_layout, common_right_layout;
    private TextView common_title_text, common_right_title1, common_right_title2;
    private LinearLayout layout_title;
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView selfRunResListView;
    /**
     * Header views added to the list in initViews; each getter inflates one and keeps it here so
     * renderHeader can fill it later.
     */
    private View headView, headDescView, catalogView, sectionView;
    private LinearLayout layout_catalog_content, layout_section_content;
    /**
     * Pinned copy of the section bar, outside the list; it gets the same title and filter listener
     * as sectionView and is shown only once the list has scrolled past the headers.
     */
    private LinearLayout fake_section;
    private FrameLayout layout_nav, layout_root;
    /**
     * Taken from the response handled while currentPage is zero and reused by the bottom buttons
     * on every later click.
     */
    private String temp_self_run_store_scheme_url, temp_mobile_id, temp_mobile_scheme;
    private TopCropImage img_backgroud;

    private NNSelfRunResAdapter mResAdapter;
    /**
     * Backs the adapter and holds mixed items: SelfRunResource rows plus at most one trailing
     * WNBaseAdapter.ItemStatus marker added when paging stops.
     */
    private List<Object> listItems = new ArrayList<>();
    /**
     * Replaced by every response, so it holds the latest page; renderHeader runs on the one
     * handled while currentPage is zero, and the phone dialog reads its user_id.
     */
    private SelfRunResArea selfRunResArea;
    private final int DEFAULT_PAGE = 1;
    /**
     * Count of loaded pages that had posts; the next page requested is currentPage + DEFAULT_PAGE,
     * so after the first page loads, a pull asks for page 2.
     */
    private int currentPage = 0;
    private NNLoading progress;

    /**
     * Query parameter from the launching Intent's data URI; sent with every page request and on
     * each page-view event, and null when the Intent has no data.
     */
    private String from;

    /**
     * The order matters: initData must set from before the request, and initViews must create
     * progress and the list before requestData touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alliance_res);
        initData();
        initViews();
        requestData(DEFAULT_PAGE);
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            from = intent.getData().getQueryParameter("from");
        }
    }

    /**
     * Fetches one page and appends it to the list. The server's page holds up to 20 posts; a
     * shorter page ends paging. On failure currentPage is left as is, so the next pull asks for
     * the same page again.
     */
    private void requestData(int _page_num){
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", _page_num);
        params.put("from", from);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_ALLIANCE_AREA(), params, new NNOkHttpResponseHandler<SelfRunResArea>(new TypeReference<Result<SelfRunResArea>>(){}) {
            @Override
            public void onSuccess(int statusCode, SelfRunResArea results) {
                progress.setVisibility(View.GONE);
                layout_root.setVisibility(View.VISIBLE);
                selfRunResArea = results;
                // The root stays visible even for an empty body, but nothing is appended and
                // onRefreshComplete is not called on this path.
                if (selfRunResArea == null) return;
                // Only true before any page has added posts, so the header is normally rendered
                // once; if the first page is empty, paging is disabled below and no later response
                // arrives to render it again.
                if (currentPage == 0){
                    temp_self_run_store_scheme_url = results.self_run_store_scheme_url;
                    temp_mobile_id = results.mobile_id;
                    temp_mobile_scheme = results.mobile_scheme;
                    renderHeader();
                }

                // Starts empty so a missing section or an empty posts list both count as zero
                // posts.
                List<SelfRunResource> selfRunResourceList = new ArrayList<>();
                if (selfRunResArea.all_posts_section != null){
                    if (selfRunResArea.all_posts_section.posts.size() > 0){
                        selfRunResourceList = selfRunResArea.all_posts_section.posts;
                    }
                }
                // currentPage only advances for a page with posts; an empty later page leaves it
                // unchanged and falls to the end-of-list branch below.
                if (selfRunResourceList.size() > 0){
                    listItems.addAll(selfRunResourceList);
                    currentPage++;
                }
                mPullToRefreshListView.onRefreshComplete();
                // No posts at all: paging stops, a status item with its default status fills the
                // list, and the section bar header is hidden.
                if (currentPage == 0 && selfRunResourceList.size() == 0){
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                    listItems.add(itemStatus);

                    if (layout_section_content != null){
                        layout_section_content.setVisibility(View.GONE);
                    }
                }else {
                    if (layout_section_content != null){
                        layout_section_content.setVisibility(View.VISIBLE);
                    }
                    // Example: a page of 20 keeps pull-from-end on for page n+1; a page of 7, or 0
                    // after earlier pages, disables pulling and appends an item marked STATUS_END.
                    if (selfRunResourceList.size() < 20) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                        itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        listItems.add(itemStatus);
                    }else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
                mResAdapter.notifyDataSetChanged();
            }

            // The spinner and the pull indicator are cleared, but layout_root is left as it was,
            // so a failed first load keeps the content hidden.
            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(statusCode, throwable, errorNo, strMsg);
                progress.setVisibility(View.GONE);
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Fills the navigation bar, background, title block, catalog and section bars from
     * selfRunResArea; it needs initViews and the header getters to have run first.
     */
    private void renderHeader(){
        renderNav(selfRunResArea.nav);
        String nav_bg_color = selfRunResArea.nav_bg_color;
        if (!TextUtils.isEmpty(nav_bg_color)){
            // Accepts colours with or without a leading "#": "ff6600" becomes "#ff6600" before
            // parsing, and the same colour is applied to the pinned bar, nav and root.
            if (!nav_bg_color.startsWith("#")){
                nav_bg_color = "#" + nav_bg_color;
            }
            fake_section.setBackgroundColor(Color.parseColor(nav_bg_color));
            layout_nav.setBackgroundColor(Color.parseColor(nav_bg_color));
            layout_root.setBackgroundColor(Color.parseColor(nav_bg_color));
        }

        if (!TextUtils.isEmpty(selfRunResArea.bg_image_url)) {
            Picasso.with(this).load(selfRunResArea.bg_image_url).config(Bitmap.Config.RGB_565).into(img_backgroud);
        }

        //刷新头部标题
        final SelfRunResArea.Head head = selfRunResArea.head;
        if (head != null){
            TextView text_title = (TextView) headView.findViewById(R.id.text_title);
            TextView text_sub_title = (TextView) headView.findViewById(R.id.text_sub_title);
            layout_title.setVisibility(View.VISIBLE);

            text_title.setText(Html.fromHtml(convertString(head.title_html)));
            // Text can span the screen width minus 40dp, which is the bound passed to
            // TUtils.adaptiveTextSize together with the two size values.
            int width = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 40);
            TUtils.adaptiveTextSize(text_title, 50, 30, width);
            text_sub_title.setText(Html.fromHtml(convertString(head.subtitle_html)));
            TUtils.adaptiveTextSize(text_sub_title, 19, 13, width);

            // The description hides when desc_html is empty; when present, a tap logs an event and
            // opens desc_scheme_url only if that is non-empty.
            TextView text_desc = (TextView) headDescView.findViewById(R.id.text_desc);
            if (TextUtils.isEmpty(head.desc_html)){
                text_desc.setVisibility(View.GONE);
            }else {
                text_desc.setVisibility(View.VISIBLE);
                text_desc.setText(Html.fromHtml(convertString(head.desc_html)));
                text_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhugeIOHelper.track("加盟商专场Click", "点击", "加盟专场简介");
                        if (!TextUtils.isEmpty(head.desc_scheme_url)){
                            SchemeUtil.getInstance().initData(NNAllianceResAty.this, head.desc_scheme_url).schemeProcessing();
                        }
                    }
                });
            }
        }

        //刷新车型目录
        List<SelfRunResArea.Categorle> categories = selfRunResArea.categories;
        if (categories != null && categories.size() > 0){
            // Cleared before adding so the catalog holds exactly one row per category from this
            // response.
            layout_catalog_content.removeAllViews();
            for (final SelfRunResArea.Categorle categorle : categories){
                View categorleView = View.inflate(this, R.layout.view_self_run_res_catalog_item, null);
                TextView text_title = (TextView) categorleView.findViewById(R.id.text_title);
                text_title.setText(Html.fromHtml(convertString(categorle.title_html)));
                int width = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 40);
                TUtils.adaptiveTextSize(text_title, 31, 25, width);
                TextView text_sub_title = (TextView) categorleView.findViewById(R.id.text_sub_title);
                text_sub_title.setText(Html.fromHtml(convertString(categorle.subtitle_html)));
                TUtils.adaptiveTextSize(text_sub_title, 16, 13, width);
                RoundedImageView img_catalog = (RoundedImageView) categorleView.findViewById(R.id.img_catalog);
                // Image box is the screen width minus 20dp, with height 0.32 of that width; on a
                // 1080px screen at density 3 that gives 1020 by 326px, and Picasso resizes and
                // centre-crops to the same size.
                int reqWidth = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 20);
                int reqHeight = (int) (reqWidth * 0.32);
                img_catalog.getLayoutParams().height = reqHeight;

                if (!TextUtils.isEmpty(categorle.bg_image_url)) {
                    Picasso.with(this).load(categorle.bg_image_url).resize(reqWidth, reqHeight).centerCrop()
                            .placeholder(R.drawable.bg_self_run_catalog_defalut)
                            .error(R.drawable.bg_self_run_catalog_defalut).config(Bitmap.Config.RGB_565).into(img_catalog);
                }

                categorleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(categorle.scheme_url)){
                            SchemeUtil.getInstance().initData(NNAllianceResAty.this, categorle.scheme_url).schemeProcessing();
                        }
                    }
                });

                layout_catalog_content.addView(categorleView);
            }
        }

        //刷新车源分区栏
        final SelfRunResArea.PostsSection posts_section = selfRunResArea.all_posts_section;
        // The list's section bar and its pinned copy are looked up by the same ids and get
        // identical title, filter visibility and click handling.
        LinearLayout fake_section_filter = (LinearLayout) fake_section.findViewById(R.id.layout_filter);
        LinearLayout section_filter = (LinearLayout) sectionView.findViewById(R.id.layout_filter);
        TextView section_title = (TextView) sectionView.findViewById(R.id.text_title);
        TextView fake_section_title = (TextView)fake_section.findViewById(R.id.text_title);
        if (posts_section != null){
            section_title.setText(convertString(posts_section.section_title));
            fake_section_title.setText(convertString(posts_section.section_title));
            // Both filter buttons route to onClick under the shared layout_filter id.
            if (posts_section.show_filter){
                fake_section_filter.setVisibility(View.VISIBLE);
                section_filter.setVisibility(View.VISIBLE);

                fake_section_filter.setOnClickListener(this);
                section_filter.setOnClickListener(this);
            }else {
                fake_section_filter.setVisibility(View.GONE);
                section_filter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the top bar, the pull-to-refresh list with its four header views, the scroll handling
     * and the bottom buttons; layout_root stays hidden until a page loads.
     */
    private void initViews(){
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_self_run_res);
        // Only loading more from the bottom is offered; there is no pull-down refresh of page 1.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // 下拉刷新
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据中...");// 刷新时
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 设置上次刷新的时间

                // Requests the page after the last one loaded; with currentPage 3 and DEFAULT_PAGE
                // 1 that is page 4.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    requestData(currentPage + DEFAULT_PAGE);
                }
            }
        });

        selfRunResListView = mPullToRefreshListView.getRefreshableView();
        // The adapter and this activity share listItems, so requestData only mutates the list and
        // calls notifyDataSetChanged.
        mResAdapter = new NNSelfRunResAdapter(this, listItems, R.layout.view_self_run_res_item);
        selfRunResListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // Zero height keeps rows flush even though a divider drawable is set.
        selfRunResListView.setDividerHeight(0);
        // Header order fixes their adapter positions, which the scroll thresholds below rely on.
        selfRunResListView.addHeaderView(getHeadView());
        selfRunResListView.addHeaderView(getHeadDescView());
        selfRunResListView.addHeaderView(getCatalogView());
        selfRunResListView.addHeaderView(getSectionView());

        selfRunResListView.setAdapter(mResAdapter);
        selfRunResListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if (object == null) return;
                if (object instanceof SelfRunResource){
                    SelfRunResource selfRunResource = (SelfRunResource)object;
                    if (!TextUtils.isEmpty(selfRunResource.scheme_url)){
                        SchemeUtil.getInstance().initData(NNAllianceResAty.this, selfRunResource.scheme_url).schemeProcessing();
                    }
                }
            }
        });
        selfRunResListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    if (firstVisibleItem >= 2) {
                        if (common_title_text != null) {
                            common_title_text.setVisibility(View.VISIBLE);
                        }
                        if (fake_section != null) {
                            if (firstVisibleItem >= 4) {
                                fake_section.setVisibility(View.VISIBLE);
                            } else {
                                fake_section.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (common_title_text != null) {
                            common_title_text.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Looked up after the scroll listener is attached, which is why that listener checks it
        // for null.
        fake_section = (LinearLayout) findViewById(R.id.fake_section);
        fake_section.setVisibility(View.GONE);
        layout_nav = (FrameLayout) findViewById(R.id.layout_nav);

        // setOnClickListener makes a view clickable even with a null listener, so taps on the
        // bottom bar's gaps are consumed rather than passing to views behind it.
        findViewById(R.id.bottom_btn_layout).setOnClickListener(null);
        findViewById(R.id.layout_self_run_store_space).setOnClickListener(this);
        findViewById(R.id.layout_call_service_space).setOnClickListener(this);
        findViewById(R.id.layout_self_run_store).setOnClickListener(this);
        findViewById(R.id.layout_call_service).setOnClickListener(this);
        progress = (NNLoading) findViewById(R.id.progress);
        img_backgroud = (TopCropImage) findViewById(R.id.img_backgroud);
        layout_root = (FrameLayout) findViewById(R.id.layout_root);
        // Hidden until the first successful response, so styles are not seen before renderHeader
        // applies them.
        layout_root.setVisibility(View.GONE);
    }

    /**
     * Shows up to two right-hand buttons, taking the first two entries of nav.buttons and ignoring
     * the rest; each button's scheme URL is stored as its tag for onClick.
     */
    private void renderNav(NNCommonNav nav) {
        if (nav == null) return;
        common_title_text.setText(TUtils.convertString(nav.title));
        NNCommonNav.ButtonBean button1 = null;
        NNCommonNav.ButtonBean button2 = null;
        if (nav.buttons != null && !nav.buttons.isEmpty()){
            button1 = nav.buttons.get(0);
            if (nav.buttons.size() > 1){
                button2 = nav.buttons.get(1);
            }
        }
        if (button1 != null){
            common_right_title1.setVisibility(View.VISIBLE);
            common_right_title1.setText(TUtils.convertString(button1.text));
            common_right_title1.setTag(button1.scheme_url);
        } else {
            common_right_title1.setVisibility(View.GONE);
        }
        if (button2 != null){
            common_right_title2.setVisibility(View.VISIBLE);
            common_right_title2.setText(TUtils.convertString(button2.text));
            common_right_title2.setTag(button2.scheme_url);
        } else {
            common_right_title2.setVisibility(View.GONE);
        }
        // Called after the buttons are set, since their visibility changes the measured width of
        // the right-hand part.
        resetNavigationBarTitle();
    }

    private void resetNavigationBarTitle(){
        int leftBtnWidth = 0;
        if (common_back_layout != null) {
            // measure(0, 0) asks for an unspecified size, giving each side's natural width before
            // layout has run.
            common_back_layout.measure(0, 0);
            leftBtnWidth = common_back_layout.getMeasuredWidth();
        }
        int rightBtnWidth = 0;
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            rightBtnWidth = common_right_layout.getMeasuredWidth();
        }

        if (common_title_text != null) {
            // Subtracts twice the wider side so the centred title clears both; screen 1080 with
            // left 120 and right 200 gives 1080 - 400 = 680px.
            int reqWidth = ViewUtils.getScreenWidthPixels(this) - (rightBtnWidth > leftBtnWidth ? rightBtnWidth : leftBtnWidth) * 2;
            common_title_text.getLayoutParams().width = reqWidth;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, reqWidth);
            // Hidden here; the scroll listener shows it once the header title has scrolled away.
            common_title_text.setVisibility(View.GONE);
        }
    }

    public View getHeadView(){
        headView = View.inflate(this, R.layout.view_self_run_res_header, null);
        layout_title = (LinearLayout) headView.findViewById(R.id.layout_title);
        ViewGroup.LayoutParams layoutParams = layout_title.getLayoutParams();
        // The title block is 0.44 of the screen width tall; a 1080px screen gives 475px.
        layoutParams.height = (int) (ViewUtils.getScreenWidthPixels(this) * 0.44);

        return headView;
    }

    public View getHeadDescView(){
        headDescView = View.inflate(this, R.layout.view_self_run_res_header_desc, null);
        return headDescView;
    }

    public View getCatalogView(){
        catalogView = View.inflate(this, R.layout.view_self_run_res_catelog, null);
        layout_catalog_content = (LinearLayout) catalogView.findViewById(R.id.layout_catalog_content);
        return catalogView;
    }

    public View getSectionView(){
        sectionView = View.inflate(this, R.layout.view_self_run_res_section, null);
        layout_section_content = (LinearLayout) sectionView.findViewById(R.id.layout_section_content);
        return sectionView;
    }

    /**
     * Logs a page view with the from value on each resume, including returns from other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("加盟商专场PV", "from", from);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
            case R.id.common_right_title2:
                // The event label is the button's displayed text, so it follows whatever renderNav
                // set.
                if (v instanceof TextView) {
                    ZhugeIOHelper.track("加盟商专场Click", "点击", ((TextView) v).getText().toString());
                }
                try {
                    // The tag is the scheme URL set in renderNav; a failure while opening it is
                    // printed and swallowed.
                    String scheme = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNAllianceResAty.this, scheme).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_call_service:
            case R.id.layout_call_service_space:
                ZhugeIOHelper.track("加盟商专场Click", "点击", "联系");
                // The event is logged before this guard, so a fast double tap still records two
                // clicks but dials once.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }

                // The same dial step runs from the onCheckPass callback and when checkRules
                // returns true: a cached mobile_scheme is opened directly, otherwise the number is
                // fetched by mobile_id.
                boolean checkRules = SchemeUtil.getInstance(NNAllianceResAty.this).checkRules("call_alliance_post_area", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        if (!TextUtils.isEmpty(temp_mobile_scheme)) {
                            SchemeUtil.getInstance().initData(NNAllianceResAty.this, temp_mobile_scheme).schemeProcessing();
                        }else {
                            requestMobile(temp_mobile_id);
                        }
                    }
                });
                if (checkRules) {
                    if (!TextUtils.isEmpty(temp_mobile_scheme)) {
                        SchemeUtil.getInstance().initData(NNAllianceResAty.this, temp_mobile_scheme).schemeProcessing();
                    }else {
                        requestMobile(temp_mobile_id);
                    }
                }
                break;
            // Does nothing until a response has supplied self_run_store_scheme_url.
            case R.id.layout_self_run_store_space:
            case R.id.layout_self_run_store:
                ZhugeIOHelper.track("加盟商专场Click", "点击", "自营车旗舰店");
                if (!TextUtils.isEmpty(temp_self_run_store_scheme_url)) {
                    SchemeUtil.getInstance().initData(NNAllianceResAty.this, temp_self_run_store_scheme_url).schemeProcessing();
                }
                break;
            // Both filter buttons open the same scheme with type and from both set to
            // "filter_alliance_posts".
            case R.id.layout_filter:
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("type", "filter_alliance_posts");
                map.put("from", "filter_alliance_posts");
                SchemeUtil.getInstance().initData(NNAllianceResAty.this, "niuniu://101", map).schemeProcessing();
                break;
        }
    }

    /**
     * Skips the request when mobile_id is empty; a failure shows the server message and a denial
     * is ignored.
     */
    private void requestMobile(String mobile_id){
        if (TextUtils.isEmpty(mobile_id)) return;

        AccountUtil.requestUserMobile(NNAllianceResAty.this, "", mobile_id, new AccountUtil.CallBackMobile() {
            @Override
            public void onSuccess(UserMobiles response) {
                if (response != null) {
                    // "company" lists numbers with names, "user" lists numbers only, and any other
                    // level shows nothing.
                    if ("company".equals(response.getCompany_level())) {
                        showMobileDialog(response, true);
                    } else if ("user".equals(response.getCompany_level())) {
                        showMobileDialog(response, false);
                    }
                }
            }

            @Override
            public void onFailure(String strMsg) {
                toast(strMsg);
            }

            @Override
            public void onDenied() {}
        });
    }

    /**
     * Returns early for a null response or no numbers, otherwise offers every number in a bottom
     * sheet whose rich title opens the response's scheme_url when one is set.
     */
    private void showMobileDialog(final UserMobiles response, final boolean isShowName) {
        if (response == null) return;
        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
        if (mobiles == null) return;
        if (mobiles.size() == 0) return;
        if (mobiles.size() < 1) {
            MobileTransaction.CallMobile(NNAllianceResAty.this, String.valueOf(AccountUtil.getUserId()),
                    AccountUtil.getMobile(), selfRunResArea != null ? convertString(selfRunResArea.user_id) : "",
                    "", mobiles.get(0).getMobile(), true);
            return;
        }

        //弹出底部dialog提供选择拨打某个号码
        String title = response.getTitle();
        String subTitle = response.getSub_title();
        String icon = response.getIcon();
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(NNAllianceResAty.this);
        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        actionSheetDialog.setUserMobile(response);
        if (!TextUtils.isEmpty(response.scheme_url)){
            actionSheetDialog.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    SchemeUtil.getInstance().initData(NNAllianceResAty.this, response.scheme_url).schemeProcessing();
                }
            });
        }
        // Each row reads "name mobile", or " mobile" with a leading space when names are hidden.
        for (int i = 0; i < mobiles.size(); i++) {
            String name = isShowName ? mobiles.get(i).getName() : "";
            String mobile = mobiles.get(i).getMobile();
            String itemName = name + " " + mobile;
            actionSheetDialog.addSheetItem(itemName,
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The sheet's which index is treated as one-based, so which 1 maps to
                            // mobiles.get(0).
                            String mobile = mobiles.get(which - 1).getMobile();

                            MobileTransaction.CallMobile(NNAllianceResAty.this, String.valueOf(AccountUtil.getUserId()),
                                    AccountUtil.getMobile(), selfRunResArea != null ? convertString(selfRunResArea.user_id) : "",
                                    "", mobile, true);
                        }
                    });
        }

        // Showing a dialog on a finishing activity is skipped, since the number request may return
        // after the user has left.
        if (!isFinishing()) {
            actionSheetDialog.show();
        }
    }
}
