/*
 * Activity screen that downloads a paged listing from the server and shows it as a list that loads
 * more when pulled up, with four inflated header views stacked above the posts. onCreate reads the
 * optional "from" and "from_post_id" query parameters from the launching Uri, builds the views,
 * then asks for page 1. Each successful response appends posts to the shared listItems list. Only
 * the first response, while currentPage is still 0, fills the nav bar, background image, titles,
 * catalog cards and section title. Scrolling reveals the nav title and a floating copy of the
 * section bar. Taps on nav buttons, catalog cards, posts and the bottom bar are routed through
 * SchemeUtil, and the contact path may fetch phone numbers and offer them in an action sheet.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick method serves the back button, both nav
 * buttons, both filter bars and the bottom-bar targets, switching on the view id.
 */
public class NNSelfRunResAty extends NNBaseActivity implements View.OnClickListener {
    // view - navigation bar
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    private FrameLayout layout_root;
    private FrameLayout layout_nav;
    // view - list
    private LinearLayout fake_section;
    private PullToRefreshListView mPullToRefreshListView = null;
    /**
     * The inner ListView taken from mPullToRefreshListView through getRefreshableView(); headers,
     * adapter, divider and listeners are attached to it rather than to the wrapper.
     */
    private ListView selfRunResListView = null;
    private NNSelfRunResAdapter mResAdapter = null;
    /**
     * Holds SelfRunResource posts mixed with WNBaseAdapter.ItemStatus marker rows for the empty
     * and end states. The same list object is handed to NNSelfRunResAdapter in initViews, and
     * requestData appends to it before calling notifyDataSetChanged.
     */
    private List<Object> listItems = new ArrayList<>();
    private final int DEFAULT_PAGE = 1;
    /**
     * Counts pages that returned at least one post. The value 0 means nothing has been shown yet,
     * which also gates header rendering, and the next pull asks for currentPage + 1.
     */
    private int currentPage = 0;
    // data
    private SelfRunResArea selfRunResArea;
    /**
     * These three values are copied from the first page only and then drive the contact and
     * flagship-store buttons in onClick.
     */
    private String temp_mobile_id;
    private String temp_mobile_scheme;
    private String temp_self_run_store_scheme_url;
    // view - header
    private TopCropImage img_backgroud;
    private LinearLayout layout_title;
    // view - catalog
    private LinearLayout layout_catalog_content;
    // view Area
    private View headView;
    /**
     * Each header view is assigned by its getter during initViews, and renderHeader later looks up
     * children inside them, so the getters must run first.
     */
    private View catalogView;
    private View sectionView;
    private View headDescView;
    private LinearLayout layout_section_content;
    private NNLoading progress;
    /**
     * Both values stay null when the activity starts without Uri data; they are sent with every
     * page request, and from is also sent with the resume tracking event.
     */
    private String from;
    private String from_post_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The calls below run in a fixed order. initData must set from and from_post_id before the
        // request is built, and initViews must assign progress and mPullToRefreshListView because
        // requestData uses them straight away.
        setContentView(R.layout.activity_self_run_res);
        initData();
        initViews();
        requestData(DEFAULT_PAGE);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only a launch through a Uri supplies the parameters; a plain Intent leaves both
            // fields null.
            if (intent.getData() != null) {
                Uri data = intent.getData();
                from = data.getQueryParameter("from");
                from_post_id = data.getQueryParameter("from_post_id");
            }
        }
    }

    /**
     * Sends token, page number and the two origin parameters. On success it appends posts and
     * picks the list mode: empty, end reached, or more to load. On failure it only clears the
     * loading indicators, so currentPage stays as it was and the next pull asks for the same page
     * again.
     */
    private void requestData(final int page) {
        // show loading
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);
        params.put("from", from);
        params.put("from_post_id", from_post_id);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_SELF_RUN_AREA(), params,
                new NNOkHttpResponseHandler<SelfRunResArea>(
                        new TypeReference<Result<SelfRunResArea>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode, SelfRunResArea selfRunResArea) {
                        // hide loading
                        progress.setVisibility(View.GONE);
                        // show view
                        layout_root.setVisibility(View.VISIBLE);

                        // The response is stored before the null check, so a null body clears the
                        // previous area while the list keeps its rows.
                        NNSelfRunResAty.this.selfRunResArea = selfRunResArea;
                        if (NNSelfRunResAty.this.selfRunResArea == null) return;
                        // Header rendering and the temp_ fields happen only while no posts have
                        // been shown. Later pages cannot redo them because currentPage grows as
                        // soon as a page brings posts.
                        if (currentPage == 0) {
                            temp_self_run_store_scheme_url = selfRunResArea.self_run_store_scheme_url;
                            temp_mobile_id = selfRunResArea.mobile_id;
                            temp_mobile_scheme = selfRunResArea.mobile_scheme;
                            renderHeader();
                        }
                        List<SelfRunResource> temp = new ArrayList<>();
                        // temp stays an empty list when the section is absent or has no posts, so
                        // the checks below treat both cases the same way.
                        if (NNSelfRunResAty.this.selfRunResArea.all_posts_section != null && NNSelfRunResAty.this.selfRunResArea.all_posts_section.posts.size() > 0) {
                            temp = NNSelfRunResAty.this.selfRunResArea.all_posts_section.posts;
                        }
                        // A page that brings posts moves the counter forward. For example, a first
                        // reply with 20 posts sets currentPage to 1, so the next pull requests
                        // page 2.
                        if (temp.size() > 0) {
                            listItems.addAll(temp);
                            currentPage++;
                        }
                        // Call onRefreshComplete when the list has been refreshed.
                        mPullToRefreshListView.onRefreshComplete();
                        // Nothing was ever loaded: pulling is turned off, a default ItemStatus row
                        // is added for the adapter's empty display, and the section header is
                        // hidden.
                        if (currentPage == 0 && temp.size() == 0) {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            //空列表显示
                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            listItems.add(itemStatus);
                            if (layout_section_content != null) {
                                layout_section_content.setVisibility(View.GONE);
                            }
                        } else {
                            if (layout_section_content != null) {
                                layout_section_content.setVisibility(View.VISIBLE);
                            }
                            // 20 is the page size the code assumes. A page with 12 posts adds a
                            // STATUS_END row and stops pulling, while exactly 20 keeps
                            // PULL_FROM_END. A later page with 0 posts, once currentPage is above
                            // 0, also lands here and adds the end row.
                            if (temp.size() < 20) {
                                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                //到底了显示
                                WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                                itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                                listItems.add(itemStatus);
                            } else {
                                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                        }
                        mResAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, int code, String msg) {
                        // The list and currentPage are left untouched. If the very first request
                        // fails, layout_root stays GONE because it is only shown in onSuccess.
                        super.onFailure(statusCode, e, code, msg);
                        // hide loading
                        progress.setVisibility(View.GONE);
                        // Call onRefreshComplete when the list has been refreshed.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Runs once, from the first successful response, and reads everything from selfRunResArea:
     * nav, colours, background image, head texts, catalog cards and the posts section bar.
     */
    private void renderHeader() {
        // nav
        renderNav(selfRunResArea.nav);
        // nav bg
        String nav_bg_color = selfRunResArea.nav_bg_color;
        // The colour may arrive with or without a leading '#'; the prefix is added so
        // Color.parseColor receives the "#RRGGBB" form. The colour is applied to the floating
        // section bar, the nav bar and the root.
        if (!TextUtils.isEmpty(nav_bg_color)) {
            if (!nav_bg_color.startsWith("#")) {
                nav_bg_color = "#" + nav_bg_color;
            }
            fake_section.setBackgroundColor(Color.parseColor(nav_bg_color));
            layout_nav.setBackgroundColor(Color.parseColor(nav_bg_color));
            layout_root.setBackgroundColor(Color.parseColor(nav_bg_color));
        }
        // header background
        if (!TextUtils.isEmpty(selfRunResArea.bg_image_url)) {
            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving the
            // bitmap's memory at the cost of alpha.
            Picasso.with(this).load(selfRunResArea.bg_image_url).config(Bitmap.Config.RGB_565).into(img_backgroud);
        }
        // title
        SelfRunResArea.Head head = selfRunResArea.head;
        if (head != null) {
            TextView text_title = (TextView) headView.findViewById(R.id.text_title);
            TextView text_sub_title = (TextView) headView.findViewById(R.id.text_sub_title);
            layout_title.setVisibility(View.VISIBLE);
            text_title.setText(Html.fromHtml(convertString(head.title_html)));
            // Available width is the screen width minus 40dp. TUtils.adaptiveTextSize receives
            // this width with the pair 50/30 for the title and 19/13 for the subtitle.
            int text_title_width = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 40);
            TUtils.adaptiveTextSize(text_title, 50, 30, text_title_width);
            text_sub_title.setText(Html.fromHtml(convertString(head.subtitle_html)));
            TUtils.adaptiveTextSize(text_sub_title, 19, 13, text_title_width);
            // desc
            TextView text_desc = (TextView) headDescView.findViewById(R.id.text_desc);
            // An empty desc_html hides the description entirely, and no click listener is set on
            // it.
            if (TextUtils.isEmpty(head.desc_html)) {
                text_desc.setVisibility(View.GONE);
            } else {
                text_desc.setVisibility(View.VISIBLE);
                text_desc.setText(Html.fromHtml(convertString(head.desc_html)));
                text_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is tracked even when desc_scheme_url is empty; only the
                        // navigation is skipped.
                        ZhugeIOHelper.track("自营车专区Click", "点击", "自营专区简介");
                        if (!TextUtils.isEmpty(head.desc_scheme_url)) {
                            SchemeUtil.getInstance().initData(NNSelfRunResAty.this, head.desc_scheme_url).schemeProcessing();
                        }
                    }
                });
            }
        }
        // catalog
        List<SelfRunResArea.Categorle> categories = selfRunResArea.categories;
        if (categories != null && categories.size() > 0) {
            // Cleared first so that the container ends up with exactly one card per category.
            layout_catalog_content.removeAllViews();
            for (SelfRunResArea.Categorle categorle : categories) {
                View item = View.inflate(this, R.layout.view_self_run_res_catalog_item, null);
                TextView text_title = (TextView) item.findViewById(R.id.text_title);
                text_title.setText(Html.fromHtml(convertString(categorle.title_html)));
                int text_title_width = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 40);
                TUtils.adaptiveTextSize(text_title, 31, 25, text_title_width);
                TextView text_sub_title = (TextView) item.findViewById(R.id.text_sub_title);
                text_sub_title.setText(Html.fromHtml(convertString(categorle.subtitle_html)));
                TUtils.adaptiveTextSize(text_sub_title, 16, 13, text_title_width);
                RoundedImageView img_catalog = (RoundedImageView) item.findViewById(R.id.img_catalog);
                // Card box is the screen width minus 20dp, with a height of 0.32 times that width.
                // For example, if dip2px gives 60px for 20dp on a 1080px-wide screen, the width is
                // 1020 and the height is (int) 326.4 = 326.
                int img_catalog_width = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 20);
                int img_catalog_height = (int) (img_catalog_width * 0.32);
                img_catalog.getLayoutParams().height = img_catalog_height;
                if (!TextUtils.isEmpty(categorle.bg_image_url)) {
                    // The image is resized to the same box and centre-cropped, with the default
                    // catalog drawable used both while loading and on error.
                    Picasso.with(this).load(categorle.bg_image_url).resize(img_catalog_width, img_catalog_height).centerCrop().placeholder(R.drawable.bg_self_run_catalog_defalut).error(R.drawable.bg_self_run_catalog_defalut).config(Bitmap.Config.RGB_565).into(img_catalog);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tracking label is the rendered title text, after Html.fromHtml has
                        // removed the markup.
                        ZhugeIOHelper.track("自营车专区Click", "点击", text_title.getText().toString());
                        if (!TextUtils.isEmpty(categorle.scheme_url)) {
                            SchemeUtil.getInstance().initData(NNSelfRunResAty.this, categorle.scheme_url).schemeProcessing();
                        }
                    }
                });
                layout_catalog_content.addView(item);
            }
        }
        // posts
        SelfRunResArea.PostsSection all_posts_section = selfRunResArea.all_posts_section;
        // section
        LinearLayout layout_filter = (LinearLayout) sectionView.findViewById(R.id.layout_filter);
        LinearLayout layout_filter_fake = (LinearLayout) fake_section.findViewById(R.id.layout_filter);
        TextView text_title = (TextView) sectionView.findViewById(R.id.text_title);
        TextView text_title_fake = (TextView) fake_section.findViewById(R.id.text_title);
        if (all_posts_section != null) {
            text_title.setText(convertString(all_posts_section.section_title));
            text_title_fake.setText(convertString(all_posts_section.section_title));
            if (all_posts_section.show_filter) {
                layout_filter.setVisibility(View.VISIBLE);
                layout_filter_fake.setVisibility(View.VISIBLE);
                // Both filter bars share the id R.id.layout_filter, so either one reaches the same
                // case in onClick.
                layout_filter.setOnClickListener(this);
                layout_filter_fake.setOnClickListener(this);
            } else {
                layout_filter.setVisibility(View.GONE);
                layout_filter_fake.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the nav bar, list, headers, bottom bar and loading views. The header views are added
     * before setAdapter, and layout_root starts hidden until the first success.
     */
    private void initViews() {
        // navigation bar
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);
        // pull to refresh
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_self_run_res);
        // Only pull-up loading is enabled; pulling down to refresh the first page is not offered.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//只上拉加载,默认模式
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据中...");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开立即刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The next page is requested only for a pull from the end, which is the only mode
                // this screen enables.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    requestData(currentPage + 1);
                }
            }
        });
        selfRunResListView = mPullToRefreshListView.getRefreshableView();
        mResAdapter = new NNSelfRunResAdapter(this, listItems, R.layout.view_self_run_res_item);
        selfRunResListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A divider height of 0 hides the divider even though a coloured drawable is set.
        selfRunResListView.setDividerHeight(0);
        // add header
        selfRunResListView.addHeaderView(getHeadView());
        selfRunResListView.addHeaderView(getHeadDescView());
        selfRunResListView.addHeaderView(getCatalogView());
        selfRunResListView.addHeaderView(getSectionView());
        selfRunResListView.setAdapter(mResAdapter);
        // item click
        selfRunResListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getItemAtPosition resolves positions across the header views. Headers and
                // ItemStatus rows are not SelfRunResource, so clicks on them are ignored.
                Object item = parent.getItemAtPosition(position);
                if (item != null && item instanceof SelfRunResource) {
                    SelfRunResource selfRunResource = (SelfRunResource) item;
                    if (!TextUtils.isEmpty(selfRunResource.scheme_url)) {
                        SchemeUtil.getInstance().initData(NNSelfRunResAty.this, selfRunResource.scheme_url).schemeProcessing();
                    }
                }
            }
        });
        // scroll listener
        selfRunResListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                System.out.println("firstVisibleItem:" + firstVisibleItem);
                try {
                    // With the four header views at the top, firstVisibleItem 2 or more shows the
                    // nav title, and 4 or more also shows the floating section bar. For example, 3
                    // shows the title and hides fake_section. Below 2 only the title is hidden,
                    // and fake_section keeps whatever visibility it already had.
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

        // bottom bar
        fake_section = (LinearLayout) findViewById(R.id.fake_section);
        fake_section.setVisibility(View.GONE);
        layout_nav = (FrameLayout) findViewById(R.id.layout_nav);
        // Passing a null listener still makes the bar clickable, so taps on its gaps are taken by
        // the bar instead of reaching the views behind it.
        findViewById(R.id.bottom_btn_layout).setOnClickListener(null);
        findViewById(R.id.layout_self_run_store_space).setOnClickListener(this);
        findViewById(R.id.layout_call_service_space).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.layout_self_run_store)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.layout_call_service)).setOnClickListener(this);

        progress = (NNLoading) findViewById(R.id.progress);
        img_backgroud = (TopCropImage) findViewById(R.id.img_backgroud);
        layout_root = (FrameLayout) findViewById(R.id.layout_root);
        // Hidden until onSuccess makes it visible, so nothing is shown behind the loading
        // indicator.
        layout_root.setVisibility(View.GONE);
    }

    /**
     * Uses at most the first two buttons from nav.buttons and stores each button's scheme_url as
     * the view tag, which onClick reads back. With a null nav, the bar keeps its layout defaults.
     */
    private void renderNav(NNCommonNav nav) {
        if (nav != null) {
            //标题
            common_title_text.setText(TUtils.convertString(nav.title));
            //按钮
            NNCommonNav.ButtonBean buttonBean1 = null;
            NNCommonNav.ButtonBean buttonBean2 = null;
            // Any buttons past the second are ignored; a missing slot hides its TextView.
            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                buttonBean1 = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    buttonBean2 = nav.buttons.get(1);
                }
            }

            if (buttonBean1 != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(buttonBean1.text));
                common_right_title1.setTag(buttonBean1.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }

            if (buttonBean2 != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(buttonBean2.text));
                common_right_title2.setTag(buttonBean2.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }
            resetNavigationBarTitle();
        }
    }

    /**
     * measure(0, 0) uses an UNSPECIFIED measure spec to get natural widths before layout.
     * navigation_left_height holds the measured width of common_right_layout. The title gets the
     * screen width minus twice the wider side so it stays centred; for example, 120 and 200 on a
     * 1080px screen give 1080 - 400 = 680.
     */
    private void resetNavigationBarTitle() {
        int navigation_back_width = 0;
        int navigation_left_height = 0;
        if (common_back_layout != null) {
            //重置view宽高
            common_back_layout.measure(0, 0);
            navigation_back_width = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            //重置view宽高
            common_right_layout.measure(0, 0);
            navigation_left_height = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            int max_width = navigation_left_height > navigation_back_width ? navigation_left_height : navigation_back_width;
            int screenWidthPixels = ViewUtils.getScreenWidthPixels(this) - (max_width * 2);
            common_title_text.getLayoutParams().width = screenWidthPixels;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, screenWidthPixels);
            // The title is hidden right after sizing; the scroll listener shows it once the list
            // passes its first two header views.
            common_title_text.setVisibility(View.GONE);
        }
    }

    public View getHeadView() {
        headView = View.inflate(this, R.layout.view_self_run_res_header, null);
        layout_title = (LinearLayout) headView.findViewById(R.id.layout_title);
        ViewGroup.LayoutParams lp = layout_title.getLayoutParams();
        // The title area height is 0.44 of the screen width, which is 475px on a 1080px-wide
        // screen.
        lp.height = (int) (ViewUtils.getScreenWidthPixels(this) * 0.44);
        return headView;
    }

    public View getHeadDescView() {
        // Inflated with a null parent; the field keeps a reference so renderHeader can find
        // text_desc later.
        headDescView = View.inflate(this, R.layout.view_self_run_res_header_desc, null);
        return headDescView;
    }

    public View getCatalogView() {
        catalogView = View.inflate(this, R.layout.view_self_run_res_catelog, null);
        layout_catalog_content = (LinearLayout) catalogView.findViewById(R.id.layout_catalog_content);
        return catalogView;
    }

    public View getSectionView() {
        sectionView = View.inflate(this, R.layout.view_self_run_res_section, null);
        // layout_section_content is also toggled from requestData, hidden when the first page is
        // empty.
        layout_section_content = (LinearLayout) sectionView.findViewById(R.id.layout_section_content);
        return sectionView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // zhugeio
        ZhugeIOHelper.track("自营车专区PV", "from", from);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
                if (v instanceof TextView) {
                    ZhugeIOHelper.track("自营车专区Click", "点击", ((TextView) v).getText().toString());
                }
                try {
                    // The tag holds the scheme_url set by renderNav. The cast and the scheme call
                    // are wrapped in try so that an exception is only printed.
                    String scheme_url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, scheme_url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                if (v instanceof TextView) {
                    ZhugeIOHelper.track("自营车专区Click", "点击", ((TextView) v).getText().toString());
                }
                try {
                    String scheme_url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, scheme_url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_call_service:// 联系
            case R.id.layout_call_service_space:// 联系
                ZhugeIOHelper.track("自营车专区Click", "点击", "联系");
                // The tracking event is already sent before this check, so a tap that
                // isDoubleClick rejects is still counted.
                if (DateConvert.isFastDoubleClick()) return;
                // The same action sits both in onCheckPass and in the branch taken when checkRules
                // returns true. A ready mobile scheme is opened directly; otherwise the numbers
                // are fetched by temp_mobile_id.
                if (SchemeUtil.getInstance().checkRules("call_niuniu_post_area", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        if (!TextUtils.isEmpty(temp_mobile_scheme)) {
                            SchemeUtil.getInstance().initData(NNSelfRunResAty.this, temp_mobile_scheme).schemeProcessing();
                        } else {
                            requestMobile(temp_mobile_id);
                        }
                    }
                })) {
                    if (!TextUtils.isEmpty(temp_mobile_scheme)) {
                        SchemeUtil.getInstance().initData(this, temp_mobile_scheme).schemeProcessing();
                    } else {
                        requestMobile(temp_mobile_id);
                    }
                }
                break;
            case R.id.layout_filter:
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", "filter_niuniu_posts");
                params.put("from", "filter_niuniu_posts");
                // Opens the filter screen through SchemeUtil with fixed type and from values
                // instead of a URL sent by the server.
                SchemeUtil.getInstance().initData(this, "niuniu://101", params).schemeProcessing();
                break;
            case R.id.layout_self_run_store:// 自营车旗舰店
            case R.id.layout_self_run_store_space:// 自营车旗舰店
                ZhugeIOHelper.track("自营车专区Click", "点击", "自营车旗舰店");
                // An empty store URL means the tap is tracked but nothing opens.
                if (!TextUtils.isEmpty(temp_self_run_store_scheme_url)) {
                    SchemeUtil.getInstance().initData(this, temp_self_run_store_scheme_url).schemeProcessing();
                }
                break;
        }
    }

    /**
     * An empty id returns without a request. A "company" level shows names with the numbers,
     * "user" shows numbers only, any other level shows nothing, and onDenied does nothing.
     */
    private void requestMobile(String mobile_id) {
        if (TextUtils.isEmpty(mobile_id)) return;
        AccountUtil.requestUserMobile(this, "", mobile_id, new AccountUtil.CallBackMobile() {
            @Override
            public void onSuccess(UserMobiles response) {
                if (response != null) {
                    if ("company".equals(response.getCompany_level())) {
                        showMobileDialog(response, true);
                    } else if ("user".equals(response.getCompany_level())) {
                        showMobileDialog(response, false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * 显示拨打电话对话框
     *
     * @param response  电话信息
     * @param isCompany 是否机构还是个人
     */
    private void showMobileDialog(final UserMobiles response, final boolean isCompany) {
        // Returns early for a null response, a null list or an empty list. Otherwise it builds an
        // action sheet with one row per number and an optional clickable rich title that opens
        // response.scheme_url.
        if (response == null) return;
        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
        if (mobiles == null) {
            return;
        }
        if (mobiles.size() == 0) {
            return;
        } else if (mobiles.size() >= 1) {
            ActionSheetDialog builder = new ActionSheetDialog(this);
            builder.builder().setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            //通过传参的方式,把response赋予dialog
            builder.setUserMobile(response);
            if (!TextUtils.isEmpty(response.scheme_url)) {
                builder.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        SchemeUtil.getInstance().initData(NNSelfRunResAty.this, response.scheme_url).schemeProcessing();
                    }
                });
            }
            for (int i = 0; i < mobiles.size(); i++) {
                // A company row reads "name number"; a user row reads " number" with a leading
                // space.
                builder.addSheetItem((isCompany ? mobiles.get(i).getName() : "") + " " + mobiles.get(i).getMobile(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The code maps which to mobiles.get(which - 1), treating sheet
                                // item numbers as starting at 1.
                                String mobile = mobiles.get(which - 1).getMobile();
                                // The callee id comes from the latest selfRunResArea, or "" if
                                // none is held; the caller id and mobile come from AccountUtil.
                                MobileTransaction.CallMobile(NNSelfRunResAty.this, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(),
                                        selfRunResArea != null ? convertString(selfRunResArea.user_id) : "", "", mobile, true);
                            }
                        });
            }
            // A dialog is not shown once the activity is finishing, because showing one for a
            // window that is going away can fail with a BadTokenException.
            if (!isFinishing()) {
                builder.show();
            }
        } else {
            MobileTransaction.CallMobile(NNSelfRunResAty.this, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(),
                    selfRunResArea != null ? convertString(selfRunResArea.user_id) : "", "", mobiles.get(0).getMobile(), true);
        }
    }

}
