/*
 * Shows a server-driven list screen whose subclasses only supply the endpoint through requestUrl.
 * The activity reads id, type and from from the launch URI and requests page 1. From the first
 * page's config it builds the nav bar, the floating and bottom buttons, the page background and
 * the pull-to-refresh mode. Each response's sections hold JSON strings, which are parsed into
 * typed model lists by section type and appended to the single commonData list that backs the
 * adapter. currentPage and lastSectionType carry state between requests, and a page with fewer
 * items than page_list_item_count ends paging by appending a footer or end marker and narrowing
 * the refresh mode.
 */
package com.valvira.niuniuqiche.activities.list.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.list.adapter.NNCommonAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Common.NNBottomButton;
import com.valvira.niuniuqiche.models.Common.NNCommonListData;
import com.valvira.niuniuqiche.models.Common.NNCommonListEmpty;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Common.NNCommonSection;
import com.valvira.niuniuqiche.models.Common.NNCommonSectionBean;
import com.valvira.niuniuqiche.models.Common.NNFloatingButton;
import com.valvira.niuniuqiche.models.Common.NNMoreButton;
import com.valvira.niuniuqiche.models.Common.NNText;
import com.valvira.niuniuqiche.models.Company4S;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.NNCellBaseBean;
import com.valvira.niuniuqiche.models.NNListHeaderBean;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.ad.NNAdvertInfo;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.home.HomeAdPackageRes;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.valvira.niuniuqiche.models.res.CommonPostResult;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the generic list pages. It is also the click listener for the back layout and
 * the two right-hand nav buttons.
 */
public abstract class NNCommonActivity extends NNBaseActivity implements View.OnClickListener {
    public static final String CELL_TYPE_USER_TYPE_CARD = "user_type_card";
    public static final String CELL_TYPE_RESOURCE_TYPE_WITH_USERINFO = "resource_type_with_userinfo";
    public static final String CELL_TYPE_RESOURCE_TYPE_WITHOUT_USERINFO = "resource_type_without_userinfo";
    public static final String CELL_TYPE_USER_TYPE_STAFF = "user_type_staff";
    public static final String CELL_TYPE_USER_TYPE_FOLLOWER = "user_type_follower";
    public static final String CELL_TYPE_USER_TYPE_FOLLOWING = "user_type_following";
    public static final String CELL_TYPE_USER_TYPE_MOBILE = "user_type_mobile";
    public static final String CELL_RESOURCE_TYPE_COMMON_POST = "resource_type_common_post";
    /**
     * Of the cell type values, only this one changes behavior in this class: a user section with
     * this cell_type is collapsed into a single row entry instead of one entry per user.
     */
    private static final String CELL_TYPE_USER_TYPE_AVATAR = "user_type_avatar";
    /**
     * These are final String fields initialized with literals, so they are constant variables and
     * may serve as case labels in the switch in buildListData.
     */
    private final String SECTION_TYPE_ADVERTISE = "advertise";
    private final String SECTION_TYPE_FIND_CAR = "findcar";
    private final String SECTION_TYPE_RESOURCE = "resource";
    private final String SECTION_TYPE_USER = "user";
    private final String SECTION_TYPE_GROUP = "group";
    private final String SECTION_TYPE_DEALER = "dealer";
    private final String SECTION_TYPE_TEXT = "text";
    private final String SECTION_TYPE_HEADER = "header";
    private final String SECTION_TYPE_AD_PACKAGE_RES = "ad_package_res";
    private final String SECTION_TYPE_AD_ACTIVITY_RES = "ad_activity_res";
    private final String SECTION_TYPE_COMMON_RESOURCE = "common_resource";
    /**
     * Page numbers start at 1. A request for this page re-reads the page-level config.
     */
    private final int DEFAULT_PAGE = 1;
    /**
     * Backing list for the adapter, holding mixed entries: section headers, parsed model beans,
     * more-button holders, a nested List for avatar rows, a footer NNText, NNListEnd markers and
     * the empty placeholder. It is cleared only on a pull-from-start render and in onDestroy.
     */
    private final List<Object> commonData = new ArrayList<>();
    /**
     * The title stays blank until a response carries a nav title.
     */
    private final String mPageTitle = "";
    private LinearLayout root_layout;
    private NNLoading common_loading;
    private PullToRefreshListView common_lv;
    private NNCommonAdapter common2Adapter;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    private TextView bottom_tv;
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    /**
     * Starts at 0 so that nothing counts as loaded. renderListView sets it to 1 on a start refresh
     * and adds one on each end refresh.
     */
    private int currentPage = DEFAULT_PAGE - 1;
    /**
     * Set from the first page's response. A section returning fewer items than this count is
     * treated as the end of the data.
     */
    private int page_list_item_count;
    private boolean refreshing_enable;
    private boolean loading_more_enable;
    private String page_empty_text;
    private ImageView float_view;
    /**
     * Taken from the launch URI query and sent with every request. An id of 0 means none was
     * given.
     */
    protected int id;
    protected String type;
    protected String from;
    /**
     * Section type of the last section built. A later page is appended only if its first section
     * has this same type.
     */
    private String lastSectionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initData();
        initView();
        requestListData(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    /**
     * The id is parsed only when the query value is non-empty and all digits. For example,
     * "?id=42&type=x" gives id 42, while "id=abc" or "id=-3" leave id at 0. Without a URI, all
     * three fields keep their defaults.
     */
    protected void initData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String sid = uri.getQueryParameter("id");
            if (!TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid)) {
                id = Integer.parseInt(sid);
            }
            type = uri.getQueryParameter("type");
            from = uri.getQueryParameter("from");
        }
        // The adapter is given commonData, which renderListView later changes in place before
        // calling notifyDataSetChanged. Its button callback only records a click-tracking event
        // here.
        common2Adapter = new NNCommonAdapter(this, commonData, new NNCommonAdapter.IButtonClickListener() {
            @Override
            public void callBack(String scheme_url) {
                Map map = new HashMap();
                if (NNCommonActivity.this.id > 0)
                    map.put("id", NNCommonActivity.this.id);
                if (!TextUtils.isEmpty(NNCommonActivity.this.type))
                    map.put("type", NNCommonActivity.this.type);
                if (!TextUtils.isEmpty(NNCommonActivity.this.from))
                    map.put("from", NNCommonActivity.this.from);
                if (!TextUtils.isEmpty(scheme_url))
                    map.put("scheme_url", scheme_url);
                map.put("点击", "section底部按键");
                ZhugeIOHelper.track("通用页Click");
            }
        });
    }

    /**
     * Looks up the views and sets their starting state. The list stays hidden with refresh
     * disabled, and the bottom and floating buttons stay hidden, until the first response supplies
     * their config.
     */
    private void initView() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);

        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText(mPageTitle);

        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        common_loading = (NNLoading) findViewById(R.id.common_loading);
        common_lv = (PullToRefreshListView) findViewById(R.id.common_lv);
        common_lv.setVisibility(View.GONE);
        common_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        // A pull from the start reloads page 1, and a pull from the end asks for the next page.
        // For example, after page 2 has loaded, pulling up requests page 3. No loading view is
        // shown because the pull indicator already shows progress.
        common_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                int page = DEFAULT_PAGE;
                if (refreshView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                    page = currentPage + 1;
                }
                requestListData(false, refreshView.getCurrentMode(), page);
            }
        });
        ListView listView = common_lv.getRefreshableView();
        // Dividers are removed, so any spacing between rows must come from the cells themselves.
        listView.setDividerHeight(0);
        listView.setAdapter(common2Adapter);
        bottom_tv = (TextView) findViewById(R.id.bottom_tv);
        bottom_tv.setVisibility(View.GONE);
        float_view = (ImageView) findViewById(R.id.float_view);
        float_view.setVisibility(View.GONE);
    }

    /**
     * Measures the back and right layouts with a zero spec, which equals an UNSPECIFIED
     * MeasureSpec, and reserves twice the wider one so the title stays centered. For example, on a
     * 1080 px screen with back 150 and right 240, the title gets 1080 − 2×240 = 600 px. A null
     * view counts as width 0.
     */
    private void resetNavigationBarTitle() {
        int maxWidth = 0;
        if (common_back_layout != null) {
            common_back_layout.measure(0, 0);
            maxWidth = common_back_layout.getMeasuredWidth();
        }
        int rightWidth = 0;
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            rightWidth = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            maxWidth = rightWidth > maxWidth ? rightWidth : maxWidth;
            int titleWidth = ViewUtils.getScreenWidthPixels(this) - maxWidth * 2;
            common_title_text.getLayoutParams().width = titleWidth;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, titleWidth);
        }
    }

    /**
     * Sends token, page, type and from on every call, and sends id only when it is positive. The
     * response is parsed as Result<NNCommonListData>. Both callbacks hide the loading view.
     */
    private void requestListData(boolean show_loading, final PullToRefreshBase.Mode refreshMode, final int page) {
        common_loading.setVisibility(show_loading ? View.VISIBLE : View.GONE);
        final NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("page", page);
        if (id > 0)
            requestParams.put("id", id);
        requestParams.put("type", type);
        requestParams.put("from", from);
        NNOkHttpClient.instance().get(requestUrl(), requestParams, new NNOkHttpResponseHandler<NNCommonListData>(new TypeReference<Result<NNCommonListData>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, final NNCommonListData bean) {
                common_loading.setVisibility(View.GONE);
                if (bean != null) {
                    // The page-level config is read only for page 1. That includes every
                    // pull-from-start refresh, so a refresh can change the nav, buttons,
                    // background and mode, while later pages keep the config already applied.
                    if (page == DEFAULT_PAGE) {
                        page_list_item_count = bean.page_list_item_count;
                        refreshing_enable = bean.refreshing_enable;
                        loading_more_enable = bean.loading_more_enable;
                        page_empty_text = bean.page_empty_text;
                        NNCommonNav nav = bean.nav;
                        renderNav(nav);
                        final NNFloatingButton floating_button = bean.floating_button;
                        // The floating button appears only when it has a non-empty image URL.
                        // RGB_565 decodes the image without alpha, which halves the bitmap memory
                        // compared with ARGB_8888.
                        if (floating_button != null && !TextUtils.isEmpty(floating_button.image_url)) {
                            float_view.setVisibility(View.VISIBLE);
                            Picasso.with(NNCommonActivity.this).load(bean.floating_button.image_url).config(Bitmap.Config.RGB_565).into(float_view);
                            float_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map map = new HashMap();
                                    if (NNCommonActivity.this.id > 0)
                                        map.put("id", NNCommonActivity.this.id);
                                    if (!TextUtils.isEmpty(NNCommonActivity.this.type))
                                        map.put("type", NNCommonActivity.this.type);
                                    if (!TextUtils.isEmpty(NNCommonActivity.this.from))
                                        map.put("from", NNCommonActivity.this.from);
                                    if (!TextUtils.isEmpty(floating_button.scheme_url))
                                        map.put("scheme_url", floating_button.scheme_url);
                                    map.put("点击", "悬浮按键");
                                    ZhugeIOHelper.track("通用页Click");
                                    // Opens the button's scheme_url through SchemeUtil after
                                    // recording the click.
                                    SchemeUtil.getInstance().initData(NNCommonActivity.this, floating_button.scheme_url).schemeProcessing();
                                }
                            });
                        }else{
                            float_view.setVisibility(View.GONE);
                        }
                        final NNBottomButton bottom_button = bean.bottom_button;
                        if (bottom_button != null) {
                            bottom_tv.setVisibility(View.VISIBLE);
                            bottom_tv.setText(bean.bottom_button.text);
                            if (!TextUtils.isEmpty(bean.bottom_button.text_color))
                                bottom_tv.setTextColor(Color.parseColor(bean.bottom_button.text_color));
                            if (!TextUtils.isEmpty(bean.bottom_button.background_color))
                                bottom_tv.setBackgroundColor(Color.parseColor(bean.bottom_button.background_color));
                            bottom_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map map = new HashMap();
                                    if (NNCommonActivity.this.id > 0)
                                        map.put("id", NNCommonActivity.this.id);
                                    if (!TextUtils.isEmpty(NNCommonActivity.this.type))
                                        map.put("type", NNCommonActivity.this.type);
                                    if (!TextUtils.isEmpty(NNCommonActivity.this.from))
                                        map.put("from", NNCommonActivity.this.from);
                                    if (!TextUtils.isEmpty(bottom_button.scheme_url))
                                        map.put("scheme_url", bottom_button.scheme_url);
                                    map.put("点击", "页面底部按键");
                                    ZhugeIOHelper.track("通用页Click");
                                    // Like the floating button, the bottom bar records the click
                                    // and then opens its scheme_url.
                                    SchemeUtil.getInstance().initData(NNCommonActivity.this, bottom_button.scheme_url).schemeProcessing();
                                }
                            });
                        }else{
                            bottom_tv.setVisibility(View.GONE);
                        }
                        // Without a page_background_color, the background resets to the default
                        // color, so a refresh with no color does not keep an earlier one.
                        if (!TextUtils.isEmpty(bean.page_background_color)) {
                            root_layout.setBackgroundColor(Color.parseColor(bean.page_background_color));
                        }else{
                            root_layout.setBackgroundColor(getResources().getColor(R.color.default_activity_bg));
                        }

                        // Maps the two flags to a mode: both set gives BOTH, refresh only gives
                        // PULL_FROM_START, load-more only gives PULL_FROM_END, and neither gives
                        // DISABLED.
                        if (refreshing_enable && loading_more_enable) {
                            common_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        } else if (refreshing_enable) {
                            common_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else if (loading_more_enable) {
                            common_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        } else {
                            common_lv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                    // The mode set above is already in place when renderListView runs, so
                    // getModeConfig narrows the fresh mode. For example, with both flags on and a
                    // short first page, BOTH becomes PULL_FROM_START. A null result leaves the
                    // mode as it is.
                    common_lv.setVisibility(View.VISIBLE);
                    PullToRefreshBase.Mode pageMode = renderListView(bean, refreshMode);
                    if (pageMode != null) {
                        common_lv.setMode(pageMode);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int code, String msg) {
                // Ends the pull indicator and refreshes the adapter so the list is not left
                // spinning. commonData and currentPage are unchanged, so the next pull-up asks for
                // the same page again. If the first request fails, the list stays hidden.
                super.onFailure(statusCode, e, code, msg);
                common_loading.setVisibility(View.GONE);
                common2Adapter.notifyDataSetChanged();
                common_lv.onRefreshComplete();
            }
        });
    }

    /**
     * Only the first two nav buttons are used, and any more are ignored. Each button's scheme_url
     * is kept as the view tag, which onClick reads. A null nav leaves the title and buttons
     * untouched.
     */
    private void renderNav(NNCommonNav nav) {
        if (nav != null) {
            common_title_text.setText(TUtils.convertString(nav.title));
            NNCommonNav.ButtonBean buttonBeenLeft = null;
            NNCommonNav.ButtonBean buttonBeenRight = null;
            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                buttonBeenLeft = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    buttonBeenRight = nav.buttons.get(1);
                }
            }
            if (buttonBeenLeft != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(buttonBeenLeft.text));
                common_right_title1.setTag(buttonBeenLeft.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }
            if (buttonBeenRight != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(buttonBeenRight.text));
                common_right_title2.setTag(buttonBeenRight.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }
            // Runs after the buttons' visibility is set, so the measured right-hand width includes
            // them.
            resetNavigationBarTitle();
        }
    }

    /**
     * Updates currentPage from the mode that started the request, appends this page's sections to
     * commonData, and returns the mode to switch to once the data has ended, or null to keep the
     * current one. Even with a null bean, it always notifies the adapter and completes the
     * refresh.
     */
    private PullToRefreshBase.Mode renderListView(NNCommonListData bean, final PullToRefreshBase.Mode refreshMode) {
        PullToRefreshBase.Mode pageMode = null;
        if (bean != null) {
            List<NNCommonSection> sections = bean.sections;
            NNText page_footer = bean.page_footer;
            if (refreshMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                currentPage = DEFAULT_PAGE;
                commonData.clear();
            } else if (refreshMode == PullToRefreshBase.Mode.PULL_FROM_END) {
                currentPage += 1;
            }
            if (sections != null && !sections.isEmpty()) {
                // From page 2 on, only the first section is read. It counts as a continuation only
                // if its type matches lastSectionType. Otherwise, nothing is appended except an
                // end marker, and paging stops.
                if (currentPage >= 2) {//从第二页开始，只回传单个section数据
                    NNCommonSection section = sections.get(0);
                    String section_type = section.section_type;
                    if (!TextUtils.isEmpty(lastSectionType) && lastSectionType.equals(section_type)) {
                        // A short section marks the last page. For example, with
                        // page_list_item_count 20, a third page of 7 items appends the footer, or
                        // NNListEnd if load-more is enabled, and narrows the mode, while a full
                        // page of 20 leaves load-more on.
                        int validCount = buildListData(section, section_type, currentPage, page_list_item_count);
                        if (validCount < page_list_item_count) {
                            pageMode = getModeConfig();
                            if (page_footer != null) {
                                commonData.add(page_footer);
                            } else {
                                if (loading_more_enable)
                                    commonData.add(new NNListEnd());
                            }
                        }
                    } else {
                        pageMode = getModeConfig();
                        if (loading_more_enable)
                            commonData.add(new NNListEnd());
                    }
                }else {
                    // The first page builds every section in order. Only the last section's item
                    // count decides whether more pages exist; earlier sections are fixed blocks.
                    final int sectionSize = sections.size();
                    final int lastSectionIndex = sectionSize - 1;
                    for (int i = 0; i < sectionSize; i++) {
                        NNCommonSection section = sections.get(i);
                        String section_type = section.section_type;
                        if (i == lastSectionIndex) {
                            int validCount = buildListData(section, section_type, currentPage, page_list_item_count);
                            if (validCount < page_list_item_count) {
                                pageMode = getModeConfig();
                                if (page_footer != null) {
                                    commonData.add(page_footer);
                                } else {
                                    if (loading_more_enable)
                                        commonData.add(new NNListEnd());
                                }
                            }
                        } else {
                            buildListData(section, section_type, currentPage, page_list_item_count);
                        }
                    }
                }
            } else {
                // No sections means there is no more data. On page 2 and later, a footer or end
                // marker is appended. On page 1, nothing is added, so the empty placeholder below
                // is used.
                pageMode = getModeConfig();
                if (currentPage >= 2) {
                    if (page_footer != null) {
                        commonData.add(page_footer);
                    } else {
                        if (loading_more_enable)
                            commonData.add(new NNListEnd());
                    }
                }
            }
            // The placeholder appears only when the whole list is empty. It carries
            // page_empty_text from the first page's config, which is null until a page-1 response
            // has set it.
            if (commonData.size() == 0) {
                NNCommonListEmpty empty = new NNCommonListEmpty();
                empty.page_empty_text = page_empty_text;
                commonData.add(empty);
            }
        }
        common2Adapter.notifyDataSetChanged();
        common_lv.onRefreshComplete();
        return pageMode;
    }

    /**
     * Removes pulling from the end from the current mode: BOTH and PULL_FROM_START give
     * PULL_FROM_START, while PULL_FROM_END, DISABLED and any other mode give DISABLED.
     * Pull-to-refresh stays on where it was enabled, but loading more stops.
     */
    private PullToRefreshBase.Mode getModeConfig() {
        PullToRefreshBase.Mode mode = common_lv.getMode();
        if (mode == PullToRefreshBase.Mode.BOTH) {
            return PullToRefreshBase.Mode.PULL_FROM_START;
        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            return PullToRefreshBase.Mode.PULL_FROM_START;
        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            return PullToRefreshBase.Mode.DISABLED;
        }
        return PullToRefreshBase.Mode.DISABLED;
    }

    /**
     * Appends one section to commonData: an optional header, the parsed items, then an optional
     * more-button holder. It returns the number of parsed items. That count is 0 for avatar rows,
     * an unknown type or a parse failure, and the caller treats 0 as a short section. The page
     * argument matters only for avatar rows.
     */
    private int buildListData(NNCommonSection section, String section_type, int page, int page_list_item_count) {
        int validCount = 0;
        String section_items = section.section_items;
        String cell_type = section.cell_type;
        int cell_bottom_margin = section.cell_bottom_margin;
        // A header entry is added only for a non-empty title.
        if (!TextUtils.isEmpty(section.section_header_title)) {
            NNCommonSectionBean header = new NNCommonSectionBean(section.section_header_title);
            commonData.add(header);
        }
        // The holder is created only when more_buttons is non-empty. Avatar rows merge it into the
        // row, and every other cell type appends it after the items.
        NNMoreButton moreButton = null;
        List<NNButton> more_buttons = section.more_buttons;
        if (more_buttons != null && !more_buttons.isEmpty()) {
            moreButton = new NNMoreButton();
            moreButton.moreButtons = more_buttons;
        }
        try {
            switch (section_type) {
                // Each case follows the same pattern. Fastjson parses the section_items JSON
                // string into a typed list, keeping field order with OrderedField, stamps each
                // item with the section's cell_type and cell_bottom_margin, appends the items, and
                // records how many there were.
                case SECTION_TYPE_ADVERTISE:
                    final List<NNAdvertInfo> advertInfos = JSON.parseObject(section_items, new TypeReference<List<NNAdvertInfo>>() {
                    }, Feature.OrderedField);
                    if (advertInfos != null && !advertInfos.isEmpty()) {
                        for (NNAdvertInfo advertInfo : advertInfos) {
                            advertInfo.item_type = cell_type;
                            advertInfo.bottom_space_height = cell_bottom_margin;
                        }
                        commonData.addAll(advertInfos);
                        validCount = advertInfos.size();
                    }
                    break;
                case SECTION_TYPE_FIND_CAR:
                    final List<MyFcOrQuote> myFcOrQuotes = JSON.parseObject(section_items, new TypeReference<List<MyFcOrQuote>>() {
                    }, Feature.OrderedField);
                    if (myFcOrQuotes != null && !myFcOrQuotes.isEmpty()) {
                        for (MyFcOrQuote myFcOrQuote : myFcOrQuotes) {
                            myFcOrQuote.item_type = cell_type;
                            myFcOrQuote.bottom_space_height = cell_bottom_margin;
                        }
                        commonData.addAll(myFcOrQuotes);
                        validCount = myFcOrQuotes.size();
                    }
                    break;
                case SECTION_TYPE_RESOURCE:
                    final List<SearchCarItem> searchCarItems = JSON.parseObject(section_items, new TypeReference<List<SearchCarItem>>() {
                    }, Feature.OrderedField);
                    if (searchCarItems != null && !searchCarItems.isEmpty()) {
                        for (SearchCarItem searchCarItem : searchCarItems) {
                            searchCarItem.item_type = cell_type;
                            searchCarItem.bottom_space_height = cell_bottom_margin;
                        }
                        commonData.addAll(searchCarItems);
                        validCount = searchCarItems.size();
                    }
                    break;
                case SECTION_TYPE_USER:
                    final List<NNUserInfo> userInfos = JSON.parseObject(section_items, new TypeReference<List<NNUserInfo>>() {
                    }, Feature.OrderedField);
                    if (userInfos != null && !userInfos.isEmpty()) {
                        // Avatar users become one nested List entry, built only on page 1, with
                        // the more buttons appended after the users inside it. Each user gets the
                        // section margin rather than the cell margin. validCount stays 0, so if
                        // this is the last section, the list is treated as ended.
                        if (CELL_TYPE_USER_TYPE_AVATAR.equals(cell_type)) {
                            if (page < 2) {
                                for (final NNUserInfo userInfo : userInfos) {
                                    userInfo.item_type = cell_type;
                                    userInfo.bottom_space_height = section.section_bottom_margin;
                                }
                                List<Object> dataItems = new ArrayList<>();
                                dataItems.addAll(userInfos);
                                if (moreButton != null) {
                                    dataItems.addAll(moreButton.moreButtons);//moreButtons作为数据项与头像一起展示
                                }
                                commonData.add(dataItems);
                            }
                        } else {
                            // Any other user cell type lists the users one entry each, like the
                            // other section types.
                            for (NNUserInfo userInfo : userInfos) {
                                userInfo.item_type = cell_type;
                                userInfo.bottom_space_height = cell_bottom_margin;
                            }
                            commonData.addAll(userInfos);
                            validCount = userInfos.size();
                        }
                    }
                    break;
                case SECTION_TYPE_GROUP:
                    final List<GroupBean> groups = JSON.parseObject(section_items, new TypeReference<List<GroupBean>>() {
                    }, Feature.OrderedField);
                    if (groups != null && !groups.isEmpty()) {
                        for (GroupBean group : groups) {
                            group.item_type = cell_type;
                            group.bottom_space_height = cell_bottom_margin;
                        }
                        commonData.addAll(groups);
                        validCount = groups.size();
                    }
                    break;
                case SECTION_TYPE_DEALER:
                    final List<Company4S> dealerCompanies = JSON.parseObject(section_items, new TypeReference<List<Company4S>>() {
                    }, Feature.OrderedField);
                    if (dealerCompanies != null && !dealerCompanies.isEmpty()) {
                        for (Company4S dealerCompany : dealerCompanies) {
                            dealerCompany.item_type = cell_type;
                            dealerCompany.bottom_space_height = cell_bottom_margin;
                        }
                        commonData.addAll(dealerCompanies);
                        validCount = dealerCompanies.size();
                    }
                    break;
                case SECTION_TYPE_TEXT:
                    final List<NNText> texts = JSON.parseObject(section_items, new TypeReference<List<NNText>>() {
                    }, Feature.OrderedField);
                    if (texts != null && !texts.isEmpty()) {
                        for (NNText text : texts) {
                            text.item_type = cell_type;
                            text.bottom_space_height = cell_bottom_margin;
                        }
                        commonData.addAll(texts);
                        validCount = texts.size();
                    }
                    break;
                case SECTION_TYPE_HEADER:
                    List<NNListHeaderBean> headers = JSON.parseObject(section_items, new TypeReference<List<NNListHeaderBean>>() {
                    }, Feature.OrderedField);
                    if(headers != null && !headers.isEmpty()){
                        for(NNListHeaderBean list_header : headers){
                            list_header.item_type = cell_type;
                            list_header.bottom_space_height = cell_bottom_margin;
                        }
                        commonData.addAll(headers);
                        validCount = headers.size();
                    }
                    break;
                case SECTION_TYPE_AD_PACKAGE_RES:
                // Both type values share the same model and handling.
                case SECTION_TYPE_AD_ACTIVITY_RES:
                    List<HomeAdPackageRes> adActivityResList = JSON.parseObject(section_items, new TypeReference<List<HomeAdPackageRes>>() {
                    }, Feature.OrderedField);
                    if(adActivityResList != null && !adActivityResList.isEmpty()){
                        for (HomeAdPackageRes bean : adActivityResList) {
                            bean.item_type = cell_type;
                            bean.bottom_space_height = cell_bottom_margin;
                        }
                        commonData.addAll(adActivityResList);
                        validCount = adActivityResList.size();
                    }
                    break;
                case SECTION_TYPE_COMMON_RESOURCE:
                    List<CommonPostResult.PostBean> posts = JSON.parseObject(section_items, new TypeReference<List<CommonPostResult.PostBean>>() {
                    }, Feature.OrderedField);
                    if(posts != null && !posts.isEmpty()){
                        for(CommonPostResult.PostBean post : posts){
                            post.item_type = cell_type;
                            post.bottom_space_height = cell_bottom_margin;
                        }
                        commonData.addAll(posts);
                        validCount = posts.size();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // For non-avatar sections, the more-button holder goes after the items. If the section is
        // short, the entry before it has its bottom space set to 0 so the button sits right below
        // the items.
        if (!CELL_TYPE_USER_TYPE_AVATAR.equals(cell_type)) {
            if (moreButton != null) {
                if (commonData.size() > 0) {
                    if (validCount < page_list_item_count) {//如果当前页返回条目少于page_list_item_count，说明是最后一个section
                        Object lastObject = commonData.get(commonData.size() - 1);//数据为空或者数据少于一页，则绘制单元底部间距为0
                        if (lastObject instanceof NNCellBaseBean) {
                            ((NNCellBaseBean) lastObject).bottom_space_height = 0;
                        }
                    }
                }
                commonData.add(moreButton);
            }
        }
        // If the section is short, whatever entry is now last, item or holder, takes the section's
        // bottom margin when it is an NNCellBaseBean. For example, with count 10 and 3 items plus
        // a more button, the third item gets 0 and the last entry gets section_bottom_margin.
        if (commonData.size() > 0) {
            if (validCount < page_list_item_count) {//如果当前页返回条目少于page_list_item_count，说明是最后一个section
                Object lastObject = commonData.get(commonData.size() - 1);//最后一个绘制单元使用section的底部间距
                if (lastObject instanceof NNCellBaseBean) {
                    ((NNCellBaseBean) lastObject).bottom_space_height = section.section_bottom_margin;
                }
            }
        }
        // Recorded even when parsing failed, because the next page's continuation check compares
        // against it.
        lastSectionType = section_type;
        return validCount;
    }

    /**
     * 请求接口Url
     */
    protected abstract String requestUrl();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Empties the shared list when the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commonData != null) {
            commonData.clear();
        }
    }

    /**
     * Back finishes the activity. The two nav buttons open the scheme_url that renderNav stored as
     * their tag. A null tag casts to a null String, and any exception from the cast or the scheme
     * handling is caught and printed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    String scheme_url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNCommonActivity.this, scheme_url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String scheme_url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNCommonActivity.this, scheme_url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
