/*
 * Shows the signed-in user's quotes in three swipeable tabs: on going, deal and all. Each tab is
 * an NNQuoteFragment held in a ViewPager, and an indicator line under the tab titles follows the
 * swipe. requestList fetches one tenders endpoint. With an empty type, the single response fills
 * all three fragments; with a type, only the matching fragment is filled. Per-tab filters picked
 * in NNTenderFiltrateActivity are kept in quoteTypeBeanArr and sent as query parameters. EventBus
 * events toggle the loading view, update the tab counts, or mark that the next tab change should
 * reload every tab.
 */
package com.valvira.niuniuqiche.activities.quote.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.quote.adapter.NNQuoteFragmentAdapter;
import com.valvira.niuniuqiche.activities.quote.fragments.NNQuoteFragment;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter.ItemStatus;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.FcOrQuoteList;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.quote.TenderFilters;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNMyQuoteAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Request code for the filter screen; onActivityResult applies a result only when it comes
     * back with this code.
     */
    private final int BACK_CODE_1 = 1;
    /**
     * Key used twice: as the query parameter read from the launch URI, and as the bundle argument
     * that carries each fragment's position.
     */
    public static final String INDEX = "index";

    private LinearLayout mTitle_layout;
    private TextView mTitle_text;
    private LinearLayout mBackBtn;
    private TextView pub_right_title;

    private NNLoading quote_progress;
    private LinearLayout mTabQuoteIng;
    private LinearLayout mTabQuoteDeal;
    private LinearLayout mTabQuoteAll;
    private TextView mTabQuoteIngTv;
    private TextView mTabQuoteDealTv;
    private TextView mTabQuoteAllTv;
    private ImageView mTabLineIv;
    private ViewPager mPageVp;

    /**
     * Screen width in pixels, set in initTabLineWidth. It is divided by pageCount to size and
     * place the indicator line.
     */
    private int screenWidth;
    /**
     * Holds one fragment per entry of types, in the same order, so list index equals tab position;
     * requestList addresses fragments 0, 1 and 2 directly.
     */
    private List<NNQuoteFragment> mFragmentList;
    private NNQuoteFragmentAdapter mFragmentAdapter;
    private NNQuoteFragment fcFragment;
    private Bundle bundle;

    /**
     * Set by a CHANGE_PAGE_REFRESH_ALL event and consumed in onPageSelected, so only the next tab
     * change reloads every tab.
     */
    private boolean changePageRefreshAll;//切换tab时，刷新全部tab

    /**
     * Also used as an index into quoteTypeBeanArr and types, so it must stay within 0 to 2 for
     * filters to apply.
     */
    private int currentIndex;//当前所在的位置 (0报价中  1交易中 2全部)
    public final static String TYPE_ON_GOING = "on_going";
    private final String TYPE_DEAL = "deal";
    public final static String TYPE_ALL = "all";
    /**
     * This order defines tab positions; onActivityResult maps a returned filter index back to its
     * type string through this array.
     */
    private final String[] types = new String[]{TYPE_ON_GOING, TYPE_DEAL, TYPE_ALL};
    /**
     * Replaced wholesale by every successful response, and may become null if the response is
     * null.
     */
    private FcOrQuoteList fcOrQuoteList;
    private final String mPageTitle = "我的报价";
    /**
     * Reset to mFragmentList.size() in initData. The success and failure handlers touch fragments
     * only when the list size equals this value.
     */
    private int pageCount = 3;
    /**
     * Shared marker items appended to fragment lists. emptyStatus keeps its default status and
     * marks an empty list; endStatus is given STATUS_END in initData.
     */
    private final ItemStatus emptyStatus = new ItemStatus();
    private final ItemStatus endStatus = new ItemStatus();

    //筛选相关
    private final TenderFilters.QuoteTypeBean[] quoteTypeBeanArr = new TenderFilters.QuoteTypeBean[]{null, null, null};//投标筛选，三个tab保存一份
    /**
     * Tab index returned by the filter screen, or -1 when the extra is missing.
     */
    private int filterIndex = -1;//筛选结果

    /**
     * Extra keys under which the filter screen returns the tab index and the chosen QuoteTypeBean.
     */
    public final static String BACK_DATA_INDEX = "BACK_DATA_INDEX";
    public final static String BACK_DATA_TAG = "BACK_DATA_TAG";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quote);
        // Paired with the unregister in onDestroy; onEventMainThread receives events only while
        // the activity is registered.
        EventBus.getDefault().register(this);
        // Order matters. initData picks currentIndex and builds the fragments; initView finds the
        // views; initFragment needs both; initTabLineWidth needs pageCount from initData. The
        // first request uses an empty type, so all three tabs load with the loading view shown.
        initData();
        initView();
        initFragment();
        initTabLineWidth();
        requestList(true, Mode.PULL_FROM_START, 1, "");
    }

    /**
     * Any event type other than the three named strings is treated as a count update and fed to
     * setTitleCount.
     */
    public void onEventMainThread(NNEventType.NNMyQuoteListEvent event) {
        if (event != null) {
            if ("TYPE_SHOW_LOADING_VIEW".equals(event.getType())) {
                if (quote_progress != null) {
                    quote_progress.setVisibility(View.VISIBLE, false);
                }
            } else if ("TYPE_HIDE_LOADING_VIEW".equals(event.getType())) {
                if (quote_progress != null) {
                    quote_progress.setVisibility(View.GONE);
                }
            } else if ("CHANGE_PAGE_REFRESH_ALL".equals(event.getType())) {
                // Only sets the flag; no request is sent until the user changes tabs.
                changePageRefreshAll = true;
            } else {
                setTitleCount(event.getOn_going_count(), event.getDealed_count(), event.getAll_count());
            }
        }
    }


    private void initData() {
        // The index is resolved in steps. Examples: "?index=1" gives 1, and "?index=5" is clamped
        // to 0. A missing or empty parameter falls back to the stored per-user index. A
        // non-numeric value leaves the field at its default 0, which then passes the clamp as 0.
        if (getIntent().getData() != null) {
            String index = getIntent().getData().getQueryParameter(INDEX);
            if (TextUtils.isEmpty(index)) {
                currentIndex = -1;
            } else if (!TextUtils.isEmpty(index) && TextUtils.isDigitsOnly(index)) {
                currentIndex = Integer.parseInt(index);
            }
        } else {
            currentIndex = -1;
        }
        if (currentIndex < 0) {
            // Reads the value written in onPageSelected. The key includes the user id, so each
            // account remembers its own last tab, with 0 as the default. The stored value is not
            // range-checked here.
            currentIndex = NNApplication.getInstance().asp.read("MEMORY_INDEX_QUOTE" + AccountUtil.getUserId(), 0);
        } else {
            currentIndex = currentIndex >= 3 ? 0 : currentIndex;
        }
        endStatus.status = ItemStatus.STATUS_END;
        fcOrQuoteList = new FcOrQuoteList();
        mFragmentList = new ArrayList<NNQuoteFragment>();
        mFragmentList.clear();
        int position = 0;
        // Each fragment receives its position and type string as arguments: 0 on_going, 1 deal, 2
        // all.
        for (String type : types) {
            bundle = new Bundle();
            bundle.putInt(INDEX, position);
            bundle.putString("type", type);
            fcFragment = new NNQuoteFragment();
            fcFragment.setArguments(bundle);
            mFragmentList.add(fcFragment);
            position++;
        }
        // With three entries in types this is 3, which sets the tab and indicator width.
        pageCount = mFragmentList.size();
    }


    private void initView() {
        quote_progress = (NNLoading) findViewById(R.id.quote_progress);
        // Hidden at start; requestList shows it when called with refresh set, and both response
        // handlers hide it again.
        quote_progress.setVisibility(View.GONE);
        mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);
        pub_right_title = (TextView) mTitle_layout.findViewById(R.id.pub_right_title);
        pub_right_title.setText("筛选");
        pub_right_title.setOnClickListener(this);
        pub_right_title.setVisibility(View.VISIBLE);
        mTabQuoteIng = (LinearLayout) findViewById(R.id.tab_quote_ing);
        mTabQuoteDeal = (LinearLayout) findViewById(R.id.tab_quote_deal);
        mTabQuoteAll = (LinearLayout) findViewById(R.id.tab_quote_all);
        mTabQuoteIngTv = (TextView) findViewById(R.id.tab_quote_ing_tv);
        mTabQuoteDealTv = (TextView) findViewById(R.id.tab_quote_deal_tv);
        mTabQuoteAllTv = (TextView) findViewById(R.id.tab_quote_all_tv);
        mTabQuoteIng.setOnClickListener(this);
        mTabQuoteDeal.setOnClickListener(this);
        mTabQuoteAll.setOnClickListener(this);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
    }

    private void initFragment() {
        mFragmentAdapter = new NNQuoteFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        //初始化显示位置
        mPageVp.setCurrentItem(currentIndex);
        // A limit of 3 keeps every page's fragment alive, so requestList can fill the lists of
        // tabs that are not on screen.
        mPageVp.setOffscreenPageLimit(3);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The left margin is the tab width times currentIndex, plus or minus the swipe
                // offset. With screenWidth 1080 and pageCount 3, each tab is 360. For currentIndex
                // 0, position 0, offset 0.5: 0.5*360+0 = 180. For currentIndex 1, position 0,
                // offset 0.25: -(0.75)*360+360 = 90. Pairs not listed leave the margin unchanged.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
                if (currentIndex == 0 && position == 0) {
                    // 滚动至第二个标签
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / pageCount) + currentIndex
                            * (screenWidth / pageCount));
                } else if (currentIndex == 1 && position == 0) {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / pageCount) + currentIndex
                            * (screenWidth / pageCount));
                } else if (currentIndex == 1 && position == 1) {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / pageCount) + currentIndex
                            * (screenWidth / pageCount));
                } else if (currentIndex == 2 && position == 1) {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / pageCount) + currentIndex
                            * (screenWidth / pageCount));
                } else if (currentIndex == 2 && position == 2) {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / pageCount) + currentIndex
                            * (screenWidth / pageCount));
                }
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Styles the new tab from the parameter before currentIndex is updated.
                setTitleStyle(position);
                currentIndex = position;
                // Persists the tab per user, so initData can reopen it when no index comes in the
                // launch URI.
                NNApplication.getInstance().asp.write("MEMORY_INDEX_QUOTE" + AccountUtil.getUserId(), currentIndex);
                if (mFragmentList != null && position < mFragmentList.size()) {
                    mFragmentList.get(position).doOnResume();
                }
                if (changePageRefreshAll) {//切换tab时，刷新全部tab
                    changePageRefreshAll = false;
                    // Reloads all tabs from page 1 without the loading view, because the type is
                    // empty and refresh is false.
                    requestList(false, Mode.PULL_FROM_START, 1, "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setTitleStyle(currentIndex);
    }

    /**
     * The parameter shadows the field. All three titles are reset to grey, then the selected one
     * is turned orange; an index outside 0 to 2 leaves all of them grey.
     */
    private void setTitleStyle(int currentIndex) {
        mTabQuoteIngTv.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        mTabQuoteDealTv.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        mTabQuoteAllTv.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        switch (currentIndex) {
            case 0:
                mTabQuoteIngTv.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                break;
            case 1:
                mTabQuoteDealTv.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                break;
            case 2:
                mTabQuoteAllTv.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                break;
        }
    }

    /**
     * Counts come either from an EventBus event or from a list response, and are shown in the tab
     * titles as "label(count)".
     */
    private void setTitleCount(int on_going_count, int deal_ed_count, int all_count) {
        if (mTabQuoteIngTv != null) {
            mTabQuoteIngTv.setText(String.format("报价中(%1$s)", on_going_count));
        }
        if (mTabQuoteDealTv != null) {
            mTabQuoteDealTv.setText(String.format("交易中(%1$s)", deal_ed_count));
        }
        if (mTabQuoteAllTv != null) {
            mTabQuoteAllTv.setText(String.format("全部(%1$s)", all_count));
        }
    }

    /**
     * Each tab, and so the indicator line, is screenWidth / pageCount wide using integer division;
     * for example, 1080 / 3 = 360.
     */
    private void initTabLineWidth() {
        screenWidth = ViewUtils.getScreenWidthPixels(this);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        lp.width = screenWidth / pageCount;
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                // The filter screen gets the current tab's type string and index. Its result
                // returns through onActivityResult under BACK_CODE_1.
                Intent intent = new Intent(NNMyQuoteAty.this, NNTenderFiltrateActivity.class);
                switch (currentIndex) {
                    case 0:
                        intent.putExtra("quote_type", TYPE_ON_GOING);
                        break;
                    case 1:
                        intent.putExtra("quote_type", TYPE_DEAL);
                        break;
                    case 2:
                        intent.putExtra("quote_type", TYPE_ALL);
                        break;
                }
                intent.putExtra("quote_index", currentIndex);
                startActivityForResult(intent, BACK_CODE_1);
                break;
            // Tab clicks only move the pager; onPageSelected then handles styling, persistence and
            // any pending refresh.
            case R.id.tab_quote_ing:
                mPageVp.setCurrentItem(0);
                break;
            case R.id.tab_quote_deal:
                mPageVp.setCurrentItem(1);
                break;
            case R.id.tab_quote_all:
                mPageVp.setCurrentItem(2);
                break;
        }
    }

    /**
     * Loads one page of quotes. refresh shows the loading view. mode and type choose both the
     * parameters and which fragments are updated. PULL_FROM_START with an empty type sends all
     * three filters under separate keys and refills every tab. Any other call sends the type and
     * the current tab's filter.
     */
    public void requestList(boolean refresh, final Mode mode, final int nextPage,
                            final String type) {
        if (refresh) {//显示加载动画
            quote_progress.setVisibility(View.VISIBLE, true);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", nextPage);
        if (mode == Mode.PULL_FROM_START) {
            if (!TextUtils.isEmpty(type)) {
                params.put("type", type);
                TenderFilters.QuoteTypeBean quoteType = null;
                // The filter is taken from currentIndex after a bounds check, not derived from the
                // type argument.
                if (currentIndex > -1 && currentIndex < quoteTypeBeanArr.length) {
                    quoteType = quoteTypeBeanArr[currentIndex];
                }
                if (quoteType != null && !TextUtils.isEmpty(quoteType.getValue())) {
                    params.put("quote_type", quoteType.getValue());
                }
            } else {
                // Each tab's filter goes under its own key, so one response can serve all three
                // tabs.
                if (quoteTypeBeanArr != null) {
                    TenderFilters.QuoteTypeBean on_going_quote_type = quoteTypeBeanArr[0];
                    if (on_going_quote_type != null && !TextUtils.isEmpty(on_going_quote_type.getValue())) {
                        params.put("on_going_quote_type", on_going_quote_type.getValue());
                    }
                }
                if (quoteTypeBeanArr != null) {
                    TenderFilters.QuoteTypeBean deal_ed_quote_type = quoteTypeBeanArr[1];
                    if (deal_ed_quote_type != null && !TextUtils.isEmpty(deal_ed_quote_type.getValue())) {
                        params.put("on_deal_quote_type", deal_ed_quote_type.getValue());
                    }
                }
                if (quoteTypeBeanArr != null) {
                    TenderFilters.QuoteTypeBean all_quote_type = quoteTypeBeanArr[2];
                    if (all_quote_type != null && !TextUtils.isEmpty(all_quote_type.getValue())) {
                        params.put("all_quote_type", all_quote_type.getValue());
                    }
                }
            }
        } else {
            // Load-more path: the type is always sent, along with the page number passed in as
            // nextPage and the current tab's filter.
            params.put("type", type);
            TenderFilters.QuoteTypeBean quoteType = null;
            if (currentIndex > -1 && currentIndex < quoteTypeBeanArr.length) {
                quoteType = quoteTypeBeanArr[currentIndex];
            }
            if (quoteType != null && !TextUtils.isEmpty(quoteType.getValue())) {
                params.put("quote_type", quoteType.getValue());
            }
        }
        // The JSON is parsed with fastjson through the TypeReference as Result<FcOrQuoteList>, and
        // the handler receives the FcOrQuoteList.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TENDERS_MY_TENDERS(), params,
                new NNOkHttpResponseHandler<FcOrQuoteList>(
                        new TypeReference<Result<FcOrQuoteList>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, FcOrQuoteList response) {
                        // Stops here once the activity is finishing, so no views or fragments are
                        // touched after that.
                        if (isFinishing()) {
                            return;
                        }
                        quote_progress.setVisibility(View.GONE);
                        fcOrQuoteList = response;
                        if (fcOrQuoteList != null) {
                            setTitleCount(response.getOn_going_count(),
                                    response.getDealed_count(), response.getAll_count());
                            // Fragments are updated only when all three exist, so the fixed
                            // indices 0, 1 and 2 are valid.
                            if (mFragmentList != null && mFragmentList.size() == pageCount) {
                                if (TYPE_ON_GOING.equals(type)) {
                                    // A first-page load replaces the list and passes false to
                                    // setLoadPage; a later page appends and passes true. The same
                                    // pattern repeats for the deal and all tabs.
                                    if (mode == Mode.PULL_FROM_START) {
                                        mFragmentList.get(0).mDataSet.clear();
                                        mFragmentList.get(0).mDataSet.addAll(fcOrQuoteList.getOn_going_items());
                                        mFragmentList.get(0).setLoadPage(false);
                                    } else {
                                        mFragmentList.get(0).mDataSet.addAll(response.getOn_going_items());
                                        mFragmentList.get(0).setLoadPage(true);
                                    }
                                } else if (TYPE_DEAL.equals(type)) {
                                    if (mode == Mode.PULL_FROM_START) {
                                        mFragmentList.get(1).mDataSet.clear();
                                        mFragmentList.get(1).mDataSet.addAll(fcOrQuoteList.getDeal_items());
                                        mFragmentList.get(1).setLoadPage(false);
                                    } else {
                                        mFragmentList.get(1).mDataSet.addAll(response.getDeal_items());
                                        mFragmentList.get(1).setLoadPage(true);
                                    }
                                } else if (TYPE_ALL.equals(type)) {
                                    if (mode == Mode.PULL_FROM_START) {
                                        mFragmentList.get(2).mDataSet.clear();
                                        mFragmentList.get(2).mDataSet.addAll(fcOrQuoteList.getAll_items());
                                        mFragmentList.get(2).setLoadPage(false);
                                    } else {
                                        mFragmentList.get(2).mDataSet.addAll(response.getAll_items());
                                        mFragmentList.get(2).setLoadPage(true);
                                    }
                                } else {
                                    // An empty or unknown type refills all three tabs from one
                                    // response and sets each tab's top tip from the matching
                                    // field.
                                    mFragmentList.get(0).mDataSet.clear();
                                    mFragmentList.get(0).mDataSet.addAll(fcOrQuoteList.getOn_going_items());
                                    mFragmentList.get(0).setLoadPage(false);
                                    mFragmentList.get(0).setTopTip(fcOrQuoteList.on_going_tip);

                                    mFragmentList.get(1).mDataSet.clear();
                                    mFragmentList.get(1).mDataSet.addAll(fcOrQuoteList.getDeal_items());
                                    mFragmentList.get(1).setLoadPage(false);//屏蔽分页
                                    mFragmentList.get(1).setTopTip(fcOrQuoteList.deal_tip);

                                    mFragmentList.get(2).mDataSet.clear();
                                    mFragmentList.get(2).mDataSet.addAll(fcOrQuoteList.getAll_items());
                                    mFragmentList.get(2).setLoadPage(false);
                                    mFragmentList.get(2).setTopTip(fcOrQuoteList.all_tip);
                                }
                            }
                        }
                        // This block is skipped when the response is null.
                        if (fcOrQuoteList != null && mFragmentList != null && mFragmentList.size() == pageCount) {
                            if (TYPE_ON_GOING.equals(type)) {
                                // The size passed is the number of items in this response, not the
                                // list total; setListStatus uses it to decide the end marker and
                                // refresh mode.
                                setListStatus(fcOrQuoteList.getOn_going_items().size(), 0);
                                if (mode == Mode.PULL_FROM_START) {
                                    mFragmentList.get(0).listMoveToTop();
                                }
                            } else if (TYPE_DEAL.equals(type)) {
                                setListStatus(fcOrQuoteList.getDeal_items().size(), 1);
                                if (mode == Mode.PULL_FROM_START) {
                                    mFragmentList.get(1).listMoveToTop();
                                }
                            } else if (TYPE_ALL.equals(type)) {
                                setListStatus(fcOrQuoteList.getAll_items().size(), 2);
                                if (mode == Mode.PULL_FROM_START) {
                                    mFragmentList.get(2).listMoveToTop();
                                }
                            } else {
                                // Every tab gets its status from its own item count, and every tab
                                // scrolls to the top.
                                setListStatus(fcOrQuoteList.getOn_going_items().size(), 0);
                                setListStatus(fcOrQuoteList.getDeal_items().size(), 1);
                                setListStatus(fcOrQuoteList.getAll_items().size(), 2);
                                for (NNQuoteFragment fragment : mFragmentList) {
                                    fragment.listMoveToTop();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode,
                                          String message) {
                        if (isFinishing()) {
                            return;
                        }
                        quote_progress.setVisibility(View.GONE);
                        // Failure targets the same fragments that a success for this type would
                        // have updated.
                        if (mFragmentList != null && mFragmentList.size() == pageCount) {
                            if (TYPE_ON_GOING.equals(type)) {
                                setFailureStatus(0);
                            } else if (TYPE_DEAL.equals(type)) {
                                setFailureStatus(1);
                            } else if (TYPE_ALL.equals(type)) {
                                setFailureStatus(2);
                            } else {
                                setFailureStatus(0);
                                setFailureStatus(1);
                                setFailureStatus(2);
                            }
                        }
                    }
                });
    }

    /**
     * Adds a status row and sets paging. Example: an empty list gets emptyStatus. A page of 12
     * items on a non-empty list adds endStatus and allows only PULL_FROM_START. A page of 20 adds
     * no marker and enables BOTH, which allows loading more. The index is not bounds-checked;
     * callers pass 0 to 2.
     */
    private void setListStatus(int size, int i) {
        if (mFragmentList == null) {
            return;
        }
        if (mFragmentList.get(i).mDataSet.size() < 1) {
            mFragmentList.get(i).mDataSet.add(emptyStatus);//Empty
        } else if (size < 20) {
            mFragmentList.get(i).mDataSet.add(endStatus);//The End
        }
        mFragmentList.get(i).refreshList();
        if (size < 20) {
            mFragmentList.get(i).setRefreshMode(Mode.PULL_FROM_START);
        } else {
            mFragmentList.get(i).setRefreshMode(Mode.BOTH);
        }
    }

    private void setFailureStatus(int i) {
        // Acts only when the list is empty, so items already shown stay in place after a failed
        // load.
        if (mFragmentList == null || i < 0 || i >= mFragmentList.size()) {
            return;
        }
        List<Object> dataSet = mFragmentList.get(i).mDataSet;
        if (dataSet != null && dataSet.size() == 0) {
            mFragmentList.get(i).mDataSet.clear();
            // A fresh ItemStatus with its default status serves as the failure row, and refreshing
            // stays limited to pull-from-start.
            mFragmentList.get(i).mDataSet.add(new ItemStatus());//failure
            mFragmentList.get(i).refreshList();
            mFragmentList.get(i).setRefreshMode(Mode.PULL_FROM_START);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // filterIndex is read from the returned data before the request code is checked. A
        // QuoteTypeBean named "全部" clears the fragment's filter label, but the bean is still
        // stored and its value is still sent by requestList.
        if (RESULT_OK == resultCode) {
            //获取回调内容
            filterIndex = data.getIntExtra(BACK_DATA_INDEX, -1);
            if (requestCode == BACK_CODE_1) {
                if (filterIndex > -1 && filterIndex < mFragmentList.size()) {
                    TenderFilters.QuoteTypeBean returnData = (TenderFilters.QuoteTypeBean) data.getSerializableExtra(BACK_DATA_TAG);
                    quoteTypeBeanArr[filterIndex] = returnData;
                    if ("全部".equals(returnData.getName())) {
                        mFragmentList.get(filterIndex).setFilterName("", "");
                    } else {
                        mFragmentList.get(filterIndex).setFilterName(returnData.getName(), returnData.getValue());
                    }
                    // Reloads only the filtered tab, from page 1, with the loading view shown.
                    requestList(true, Mode.PULL_FROM_START, 1, types[filterIndex]);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view event named after the page title followed by "PV" each time the screen
        // resumes.
        ZhugeIOHelper.track(mPageTitle + "PV");
    }

    @Override
    protected void onDestroy() {
        // Stops EventBus delivery so no events reach this activity after it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
