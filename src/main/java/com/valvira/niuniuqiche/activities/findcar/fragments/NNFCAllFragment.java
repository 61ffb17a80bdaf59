/*
 * Shows a paged list of find-car posts mixed with adverts, narrowed by four drop-down filter menus
 * whose choices go out as request parameters. Picking an option updates the tab label in both the
 * floating bar and the list's header bar, closes the menu, then calls requestFcFilter and
 * requestFcList for page 1. requestFcList fills three shared lists: dataList with posts only,
 * advertList with adverts, and mDataSet with the adapter's rows (posts with adverts inserted, plus
 * ItemStatus rows). Later pages come from pulling up or scrolling near loadMoreIndex, gated by
 * autoLoadingLock.
 */
package com.valvira.niuniuqiche.activities.findcar.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.activities.NNFindCarListAty;
import com.valvira.niuniuqiche.adaptor.NNRecentlyAdapter;
import com.valvira.niuniuqiche.adaptor.TabFindCarNewAdapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterObaAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter.ItemStatus;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.absview.ViewHeaderFcFilter;
import com.valvira.niuniuqiche.customview.absview.ViewHeaderFcSearch;
import com.valvira.niuniuqiche.customview.brandslist.PinyinComparator;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.RecentlyBrand;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.customview.brandslist.fc.FcFilterBrandsAdapter;
import com.valvira.niuniuqiche.customview.custom_dialog.PushDialog;
import com.valvira.niuniuqiche.customview.topLayout.NNTopLayout;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.fcfilter.FcFilter;
import com.valvira.niuniuqiche.models.resfilter.RFOba;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.NotificationsUtils;
import com.valvira.niuniuqiche.utils.RecordUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 找车Fragment
 */
public class NNFCAllFragment extends Fragment implements View.OnClickListener {
    /**
     * One NNTopLayout drop-down per filter tab. Each reports its visibility back through the
     * listener set in initMenu, and onClick hides the other three whenever one tab is toggled.
     */
    private NNTopLayout topStandardLayout, topBrandsLayout, topAreasLayout, topTypesLayout;
    private ListView type_lv, standard_lv, area_lv;
    private PullToRefreshListView mFindCarLv;
    private NNLoading mFcLoading;
    private ListView findCarList;
    private SideBar mSideBar;
    private ListView mBrandsLv;
    /**
     * Labels and arrows of the floating filter bar. The header bar inside the list has its own
     * copies, and each update here is mirrored there through headerFcFilter.
     */
    private TextView standard_text, brands_text, area_text, type_text;
    private ImageView standard_arrow, brands_arrow, area_arrow, type_arrow;
    private ResFilterObaAdapter typeAdapter, standardAdapter, areaAdapter;
    private FcFilterBrandsAdapter brandsAdapter;
    private TabFindCarNewAdapter mFindCarAdapter;
    /**
     * Adapter of the recently-used brand grid, built on recentlyBrands, which refreshRecentlyBrand
     * edits in place.
     */
    protected NNRecentlyAdapter recentlyAdapter;

    /**
     * Page number of a fresh load. Any other page turns caching off in requestFcList and is
     * reached only as currentPage + 1.
     */
    private final int DEFAULT_PAGE = 1;
    /**
     * Last page shown. A pull-from-start response resets it to DEFAULT_PAGE, each pull-from-end
     * response raises it by one, and the next request asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Cleared by every successful list response; onResume reloads page 1 and the filter options
     * only while it is true.
     */
    private boolean needRefresh = false;
    /**
     * Posts of the latest response alone. onSuccess tests its size to decide whether more pages
     * exist, and onScroll stops auto-loading while it is empty.
     */
    private final List<MyFcOrQuote> findCarTemp = new ArrayList<>();
    /**
     * Every post loaded so far, in order, without adverts or status rows; saveInstanceState cuts
     * its saved window from this list.
     */
    private final List<Object> dataList = new ArrayList<>();
    /**
     * Adverts of the latest response, or null when that response carried no post list.
     */
    private List<NNAdvert> adverts = new ArrayList<>();
    /**
     * Every advert inserted so far; saveInstanceState uses it to turn a row position into a
     * post-only position.
     */
    private final List<NNAdvert> advertList = new ArrayList<>();
    /**
     * True only for a page-1 request with no filter set. The response is then cached under
     * FIND_CAR_LIST and the pull indicator closes 200 ms late.
     */
    private boolean needCache = true;

    /**
     * Row position that triggers the next page once scrolled into view, set three rows before the
     * end of mDataSet after each success. It stays -1, and auto-loading stays off, until a
     * response leaves at least three rows.
     */
    private int loadMoreIndex = -1;
    private View superView;
    /**
     * Set while a next-page request is in flight and left set when the last response showed no
     * more pages. The scroll listener and a pull from the end both do nothing while it holds.
     * Success, failure and the captcha path clear it, and success may set it again.
     */
    private boolean autoLoadingLock;

    private ViewHeaderFcFilter headerFcFilter;
    private Activity myFindCarAty;
    /**
     * List key returned with each response that has posts. It is sent back with later list
     * requests and handed to the detail scheme when a post is opened.
     */
    private String curFCUniqueKey;

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Arguments are read before initViews and restoreData, so the first tab labels and the
        // first requests already carry the filters passed in. type_cur is the shown label and
        // type_cur_value the value sent to the server.
        myFindCarAty = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            standard_cur = arguments.getString("filter_standard_name");
            brand_cur = arguments.getString("filter_brand_name");
            area_cur = arguments.getString("filter_area_name");
            type_cur = arguments.getString("filter_type");
            type_cur_value = arguments.getString("filter_type_value");
        }
        // The order matters: initData creates mDataSet and the list adapter that initViews binds,
        // and initMenu creates the option adapters, brand list and recent-brands header that the
        // filter response fills. Only then does restoreData send the first requests.
        superView = inflater.inflate(R.layout.fragment_fc_all, container, false);
        initData();
        initMenu();
        initViews();
        restoreData(myFindCarAty.getIntent());
        try {
            // Any exception from the notification prompt is caught, so the fragment still returns
            // its view.
            showPushDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return superView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void restoreData(Intent intent) {
        // Sends the filter-option request and the first-page list request, with the loading
        // indicator shown.
        requestFcFilter();
        requestFcList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    public void refresh() {
        // Reloads page 1 with the loading indicator and keeps the current filters; the filter
        // options are not fetched again.
        requestFcList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    public void saveInstanceState(NNFindCarListAty targetAty) {
        // curPosition counts list rows, which include adverts. Each loaded advert found before it
        // moves it back by one, so that it indexes dataList. For example, position 10 with two
        // adverts among the first 10 rows becomes 8.
        for (NNAdvert nnAdvert : advertList) {
            if (mDataSet.subList(0, curPosition).contains(nnAdvert)) {
                --curPosition;
            }
        }

        Point cacheWindow;
        List<Object> subList;
        if (dataList.size() > 0) {
            // The returned Point is used as the [x, y) bounds of a slice of dataList around the
            // position, and a negative position is passed as 0. If slicing throws, an empty list
            // is saved instead.
            cacheWindow = AtyStateUtil.getCacheWindow(UP_OFFSET, DOWN_OFFSET, dataList.size(), curPosition < 0 ? 0 : curPosition,
                    20);
            try {
                subList = dataList.subList(cacheWindow.x, cacheWindow.y);
            } catch (Exception e) {
                e.printStackTrace();
                subList = new ArrayList<>();
            }
        } else {
            // With no posts loaded, the empty list itself is saved and the window is (0, 0), which
            // gives a page count of 0 below.
            subList = dataList;
            cacheWindow = new Point(0, 0);
        }

        // The page to resume from is taken from the end of the window with 20 posts per page. For
        // example, an end index of 45 gives (45 + 19) / 20 = 3.
        int pageCount = (cacheWindow.y + 19) / 20;
        // Keeps the saved page count from going below zero.
        if (pageCount < 0) {
            pageCount = 0;
        }
        // Each label is read from the floating bar. A label still equal to its default tab text
        // means no filter and is saved as an empty string; a missing TextView is saved the same
        // way.
        String standardName = standard_text != null ? standard_text.getText().toString() : "";
        if ("规格".equals(standardName)) standardName = "";

        String brandName = brands_text != null ? brands_text.getText().toString() : "";
        if ("品牌".equals(brandName)) brandName = "";

        String areaName = area_text != null ? area_text.getText().toString() : "";
        if ("区域".equals(areaName)) areaName = "";

        String typeName = type_text != null ? type_text.getText().toString() : "";
        if ("寻车类型".equals(typeName)) typeName = "";

        // Keys and values are matched by index. The position is saved relative to the window start
        // so that it indexes the saved slice: position 8 with a window starting at 5 is stored as
        // 3. The record is then stored under the host activity's canonical class name.
        targetAty.setTargetParam(new String[]{"standard_cur", "brand_cur", "area_cur", "type_cur", "type_cur_value",
                        "data_set", "position", "current_page", "time_stamp"},
                new Object[]{standardName, brandName, areaName, typeName, type_cur_value, JSONObject.toJSONString(subList),
                        curPosition - cacheWindow.x, pageCount, System.currentTimeMillis()});
        AtyStateUtil.getInstance().saveTargetData(targetAty.getClass().getCanonicalName(), targetAty.mTargetParam);
    }

    private void restoreParam2Views(Intent targetIntent) {
        // Reads back the keys written by saveInstanceState and needs initViews to have run,
        // because it writes to the tab labels, the adapter and the inner ListView. Both filter
        // bars get the labels, and the saved posts replace mDataSet and dataList. An empty result
        // leaves a single ItemStatus row, and the list then jumps to the saved position.
        String dataSetJson;
        standard_cur = targetIntent.getStringExtra("standard_cur");
        brand_cur = targetIntent.getStringExtra("brand_cur");
        area_cur = targetIntent.getStringExtra("area_cur");
        type_cur = targetIntent.getStringExtra("type_cur");
        type_cur_value = targetIntent.getStringExtra("type_cur_value");
        currentPage = targetIntent.getIntExtra("current_page", 0);
        curPosition = targetIntent.getIntExtra("position", 0);
        dataSetJson = targetIntent.getStringExtra("data_set");

        setTextStr(standard_text, standard_cur, tab1Text);
        if (headerFcFilter != null) headerFcFilter.setTextStr(headerFcFilter.standard_text, standard_cur, tab1Text);

        setTextStr(brands_text, brand_cur, tab2Text);
        if (headerFcFilter != null) headerFcFilter.setTextStr(headerFcFilter.brands_text, brand_cur, tab2Text);

        setTextStr(area_text, area_cur, tab3Text);
        if (headerFcFilter != null) headerFcFilter.setTextStr(headerFcFilter.area_text, area_cur, tab3Text);

        setTextStr(type_text, type_cur, tab4Text);
        if (headerFcFilter != null) headerFcFilter.setTextStr(headerFcFilter.type_text, type_cur, tab4Text);

        // recoverData keeps the parsed slice; onDestroy clears it along with the other lists.
        recoverData = JSON.parseArray(dataSetJson, MyFcOrQuote.class);
        mDataSet.clear();
        mDataSet.addAll(recoverData);
        dataList.clear();
        dataList.addAll(recoverData);
        if (mDataSet.size() < 1) {
            mDataSet.add(new ItemStatus());
        }
        mFindCarAdapter.notifyDataSetChanged();
        findCarList.setSelection(curPosition);

    }

    /**
     * 让所有筛选菜单收起
     */
    public void closeMenu() {
        // Each menu is checked for null, so a call made before initMenu has run does nothing.
        if (topStandardLayout != null) {
            topStandardLayout.hideMenu();
        }
        if (topBrandsLayout != null) {
            topBrandsLayout.hideMenu();
        }
        if (topAreasLayout != null) {
            topAreasLayout.hideMenu();
        }
        if (topTypesLayout != null) {
            topTypesLayout.hideMenu();
        }
    }


    /**
     * Default tab labels. setTextStr falls back to them for empty filters, setTextColor paints
     * them grey, and saveInstanceState stores them as empty strings.
     */
    private final String tab1Text = "规格", tab2Text = "品牌", tab3Text = "区域", tab4Text = "寻车类型";

    private void requestFcFilter() {
        // Sends only the non-empty selections, with the type given as its value rather than its
        // label. On success each option adapter and the brand lists are refreshed from the
        // response; a null response or a failure leaves the menus as they were.
        // refreshRecentlyBrand and refreshBrand need initMenu to have run, since they use views
        // and a list it creates.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!TextUtils.isEmpty(standard_cur)) {
            params.put("standard_name", standard_cur);
        }
        if (!TextUtils.isEmpty(brand_cur)) {
            params.put("brand_name", brand_cur);
        }
        if (!TextUtils.isEmpty(area_cur)) {
            params.put("area_name", area_cur);
        }
        if (!TextUtils.isEmpty(type_cur_value)) {
            params.put("findcar_type", type_cur_value);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_FINDCAR_FILTERS(), params,
                new NNOkHttpResponseHandler<FcFilter>(new TypeReference<Result<FcFilter>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, FcFilter fcFilter) {
                        if (fcFilter == null) return;
                        if (standardAdapter != null) {
                            standardAdapter.refreshData(fcFilter.standards);
                        }
                        refreshRecentlyBrand(fcFilter.used_brands);
                        refreshBrand(fcFilter.brands);
                        if (areaAdapter != null) {
                            areaAdapter.refreshData(fcFilter.areas);
                        }
                        if (typeAdapter != null) {
                            typeAdapter.refreshData(fcFilter.findcar_type);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String message) {
                    }
                });
    }

    /**
     * 请求寻车列表
     *
     * @param loading     是否显示加载动画
     * @param mode        需要刷新的模式
     * @param requestPage 所需加载的页码
     */
    private void requestFcList(final boolean loading, final Mode mode, final int requestPage) {
        // The loading view is shown only when asked. Filter choices pass true, while pulls and
        // scroll-loading pass false.
        if (loading && mFcLoading != null) mFcLoading.setVisibility(View.VISIBLE);
        // needCache is reset on every call and cleared by a page other than 1 or by any filter.
        // For example, page 1 with no filters is cached under FIND_CAR_LIST, while page 2, or page
        // 1 with a brand chosen, gets an empty cache key.
        needCache = true;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", requestPage);
        if (requestPage != DEFAULT_PAGE) {
            needCache = false;
        }
        // Once the server has returned a list key, it goes with every later request, page 1
        // included.
        if (!TextUtils.isEmpty(curFCUniqueKey)) {
            params.put("list_unique_key", curFCUniqueKey);
        }

        if (!TextUtils.isEmpty(standard_cur)) {
            needCache = false;
            params.put("standard_name", standard_cur);
        }
        if (!TextUtils.isEmpty(brand_cur)) {
            needCache = false;
            params.put("brand_name", brand_cur);
        }
        if (!TextUtils.isEmpty(area_cur)) {
            needCache = false;
            params.put("area_name", area_cur);
        }
        if (!TextUtils.isEmpty(type_cur_value)) {
            needCache = false;
            params.put("findcar_type", type_cur_value);
        }

        String cacheKey = needCache ? APIDataCache.getInstance().FIND_CAR_LIST : "";
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POST_FINDCARS(), params,
                new NNOkHttpResponseHandler<Posts<MyFcOrQuote>>(cacheKey, new NNOkHttpResponseHandler.Callback() {
                    // Called when the server asks for a code check. The request first ends like a
                    // failure. Then a captcha callback is left on the host activity that repeats
                    // this exact request, with the same loading flag, mode and page, once the
                    // check succeeds, and the check page is opened.
                    @Override
                    public void onNeedCodeCheck(String codeCheckUrl) {
                        autoLoadingLock = false;
                        if (mFcLoading != null) mFcLoading.setVisibility(View.GONE);
                        mFindCarLv.onRefreshComplete();
                        // Only an empty list gets a status row and is limited to pulling from the
                        // start; rows already shown stay.
                        if (mDataSet.size() == 0) {
                            mDataSet.clear();
                            mDataSet.add(new ItemStatus());
                            mFindCarAdapter.notifyDataSetChanged();
                            mFindCarLv.setMode(Mode.PULL_FROM_START);
                        }

                        FragmentActivity activity = getActivity();
                        if (activity != null && activity instanceof NNBaseActivity) {
                            ((NNBaseActivity) activity).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                                @Override
                                public void onSuccess() {
                                    requestFcList(loading, mode, requestPage);
                                }
                            };
                        }

                        SchemeUtil.jumpToCodeCheck(getActivity(), codeCheckUrl);
                    }
                }, new TypeReference<Result<Posts<MyFcOrQuote>>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, Posts<MyFcOrQuote> posts) {
                        needRefresh = false;
                        // findCarTemp and adverts are emptied when the response has no posts, so
                        // the appending branches below do not see the last page again.
                        findCarTemp.clear();
                        adverts = null;
                        if (posts != null && posts.getPosts() != null) {
                            findCarTemp.addAll(posts.getPosts());
                            adverts = posts.getAdverts();
                            // The list key is replaced only when the response carries posts.
                            curFCUniqueKey = posts.getList_unique_key();
                        }
                        // A fresh load replaces all three lists, resets the page count and stops
                        // any playing audio.
                        if (mode == Mode.PULL_FROM_START) {
                            mDataSet.clear();
                            dataList.clear();
                            advertList.clear();
                            dataList.addAll(findCarTemp);
                            if (adverts != null)
                                advertList.addAll(adverts);
                            mDataSet.addAll(insertAds2FindCars(findCarTemp, adverts));
                            currentPage = DEFAULT_PAGE;
                            MediaPlayUtils.getsInstance().stopPlaying();
                        } else if (mode == Mode.PULL_FROM_END) {
                            // Removes the first ItemStatus row, the footer left by the previous
                            // response, before appending, so that the footer ends up after the new
                            // rows. Only one such row is removed.
                            int size = mDataSet.size();
                            for (int i = 0; i < size; i++) {
                                if (mDataSet.get(i) instanceof ItemStatus) {
                                    mDataSet.remove(i);
                                    break;
                                }
                            }
                            dataList.addAll(findCarTemp);
                            if (adverts != null)
                                advertList.addAll(adverts);
                            mDataSet.addAll(insertAds2FindCars(findCarTemp, adverts));
                            ++currentPage;
                        }

                        // Example: 23 rows give a trigger index of 20. With fewer than three rows
                        // the previous trigger is kept.
                        loadMoreIndex = mDataSet != null && mDataSet.size() >= 3 ? mDataSet.size() - 3 : loadMoreIndex;
                        autoLoadingLock = false;
                        // An empty list shows a default status row. Otherwise an end row is added
                        // when this response had no posts, or when a fresh load had at most five:
                        // a first page of 4 posts gets one, a first page of 20 does not.
                        if (mDataSet.size() < 1) {
                            mDataSet.add(new ItemStatus());
                        } else {
                            if (findCarTemp == null || findCarTemp.size() == 0 ||
                                    (mode == Mode.PULL_FROM_START && findCarTemp.size() <= 5)) {
                                ItemStatus itemStatus = new ItemStatus();
                                itemStatus.status = ItemStatus.STATUS_END;
                                mDataSet.add(itemStatus);
                            }
                        }

                        if (posts != null) {
                            // The end-guide flag comes from the response and is left unchanged
                            // when posts is null.
                            mFindCarAdapter.setShowEndGuide(posts.isShow_release_guide());
                        }
                        mFindCarAdapter.notifyDataSetChanged();
                        // A fresh load scrolls back to the top and puts the floating bar back at
                        // margin 0.
                        if (mode == Mode.PULL_FROM_START) {
                            findCarList.setSelection(0);
                            setFloatViewLayoutMT(0);
                        }
                        // Uncached requests close the pull indicator at once; cached page-1
                        // requests close it 200 ms later.
                        if (!needCache) {
                            mFindCarLv.onRefreshComplete();
                        } else {
                            mFindCarLv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mFindCarLv.onRefreshComplete();
                                }
                            }, 200);
                        }
                        if (mFcLoading != null) {
                            mFcLoading.setVisibility(View.GONE);
                        }

                        // Uses the same end test as above. If it holds, the list can only be
                        // pulled from the start and the lock stays set, so scrolling asks for
                        // nothing more. Otherwise both pull directions are allowed.
                        if (findCarTemp == null || findCarTemp.size() == 0 ||
                                (mode == Mode.PULL_FROM_START && findCarTemp.size() <= 5)) {
                            mFindCarLv.setMode(Mode.PULL_FROM_START);
                            autoLoadingLock = true;
                        } else {
                            mFindCarLv.setMode(Mode.BOTH);
                        }
                    }

                    /**
                     * 将广告按其位置插入寻车列表
                     */
                    private List<Object> insertAds2FindCars(List<MyFcOrQuote> findCars, List<NNAdvert> adverts) {
                        // Each advert index counts posts only, and adCount shifts it by the
                        // adverts already inserted. With 10 posts and adverts at 2 and 5, the
                        // first goes to row 2 and the second to row 6, after five posts. An advert
                        // whose shifted index is past the end is dropped and does not shift later
                        // ones. With no posts the result is empty and every advert is dropped.
                        List<Object> result = new ArrayList<>();
                        if (findCars == null || findCars.size() == 0) return result;
                        result.addAll(findCars);
                        if (adverts != null && adverts.size() != 0) {
                            int adCount = 0;
                            for (NNAdvert ad : adverts) {
                                int adIndex = ad.getIndex() + adCount;
                                if (adIndex <= result.size()) {
                                    result.add(adIndex, ad);
                                    ++adCount;
                                }
                            }
                        }
                        return result;
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String message) {
                        // The base handler runs first. Clearing the lock lets a later scroll or
                        // pull retry the same page, since currentPage was not raised.
                        super.onFailure(statusCode, throwable, errorCode, message);
                        autoLoadingLock = false;
                        if (mFcLoading != null) mFcLoading.setVisibility(View.GONE);
                        mFindCarLv.onRefreshComplete();
                        if (mDataSet.size() == 0) {
                            mDataSet.clear();
                            mDataSet.add(new ItemStatus());
                            mFindCarAdapter.notifyDataSetChanged();
                            mFindCarLv.setMode(Mode.PULL_FROM_START);
                        }
                    }
                });
    }

    /**
     * Last slice restored by restoreParam2Views.
     */
    private List<MyFcOrQuote> recoverData;
    /**
     * Extra side-bar entries added by setPyIndex and removed by rmPyIndex. Each change is passed
     * to the side bar once it exists.
     */
    private List<String> mPyIndex;
    /**
     * Brand rows of the menu. refreshBrand refills this same list object, because filledData
     * returns its argument, so the adapter made in getBrandsViews keeps working on it.
     */
    private List<SortModel> mBrands;
    private GridView mRecentlyBrandGv;

    /**
     * 最常使用
     */
    private static final int CHANGYONG = 1;
    /**
     * 热门品牌
     */
    private static final int REMEN = 2;
    /**
     * Type given to the all-brands row that addRandomView puts first; filledData gives special
     * letters only to CHANGYONG and REMEN.
     */
    private static final int ALL = 3;

    /**
     * Orders mBrands in refreshBrand before the all-brands row is put first.
     */
    private PinyinComparator pinyinComparator;
    private PinyinUtilsPro pinyinUtilsPro;
    private TextView mTvTitle;
    private View optionsLayout;
    /**
     * Layout params of the floating bar, whose top margin setFloatViewLayoutMT changes.
     */
    private LinearLayout.LayoutParams floatViewParams;
    /**
     * First visible list row, updated when scrolling stops. saveInstanceState saves it and
     * restoreParam2Views restores it.
     */
    private int curPosition;

    private void initData() {
        // Creates mDataSet and hands it to the list adapter, and shares the RecordUtils instance
        // with that adapter. mDataSet is only edited in place and followed by
        // notifyDataSetChanged. This must run before initViews binds the adapter.
        pinyinUtilsPro = new PinyinUtilsPro();
        pinyinComparator = new PinyinComparator();
        mDataSet = new LinkedList<>();
        mFindCarAdapter = new TabFindCarNewAdapter(myFindCarAty, mDataSet, R.layout.view_findcar_new_item);
        recordUtils = new RecordUtils(getActivity());
        mFindCarAdapter.setRecordUtils(recordUtils);
    }

    /**
     * Measured height of the search layout. The floating bar's top margin never goes below its
     * negative, so dragging up hides at most that much.
     */
    private int searchLayoutHeight;
    private LinearLayout float_view_layout;

    @SuppressWarnings("AlibabaSwitchStatement")
    private void initViews() {
        float_view_layout = (LinearLayout) superView.findViewById(R.id.float_view_layout);
        floatViewParams = (LinearLayout.LayoutParams) float_view_layout.getLayoutParams();
        LinearLayout searchLayout = (LinearLayout) superView.findViewById(R.id.search_layout);
        // measure(0, 0) passes unspecified specs, which gives the layout's natural height before
        // it has been laid out.
        searchLayout.measure(0, 0);
        searchLayoutHeight = searchLayout.getMeasuredHeight();
        LinearLayout search_layout = (LinearLayout) superView.findViewById(R.id.fc_search_layout);
        search_layout.setOnClickListener(this);
        RelativeLayout standard_filter = (RelativeLayout) superView.findViewById(R.id.standard_filter);
        RelativeLayout brands_filter = (RelativeLayout) superView.findViewById(R.id.brands_filter);
        RelativeLayout area_filter = (RelativeLayout) superView.findViewById(R.id.area_filter);
        RelativeLayout type_filter = (RelativeLayout) superView.findViewById(R.id.type_filter);

        standard_filter.setOnClickListener(this);
        brands_filter.setOnClickListener(this);
        area_filter.setOnClickListener(this);
        type_filter.setOnClickListener(this);

        standard_text = (TextView) superView.findViewById(R.id.standard_text);
        brands_text = (TextView) superView.findViewById(R.id.brands_text);
        area_text = (TextView) superView.findViewById(R.id.area_text);
        type_text = (TextView) superView.findViewById(R.id.type_text);

        standard_arrow = (ImageView) superView.findViewById(R.id.standard_arrow);
        brands_arrow = (ImageView) superView.findViewById(R.id.brands_arrow);
        area_arrow = (ImageView) superView.findViewById(R.id.area_arrow);
        type_arrow = (ImageView) superView.findViewById(R.id.type_arrow);

        mFcLoading = (NNLoading) superView.findViewById(R.id.findcar_page_progress);
        mFcLoading.setVisibility(View.GONE);

        mFindCarLv = (PullToRefreshListView) superView.findViewById(R.id.fc_all_lv);
        // While pulling from the start, the floating bar is hidden and the header bar's line is
        // shown; 300 ms after the pull resets, they swap back.
        mFindCarLv.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                switch (state) {
                    case PULL_TO_REFRESH: {
                        if (direction == Mode.PULL_FROM_START) {
                            if (float_view_layout != null) {
                                float_view_layout.setVisibility(View.INVISIBLE);
                            }
                            if (headerFcFilter != null)
                                headerFcFilter.setLineVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case RESET: {
                        if (direction == Mode.PULL_FROM_START && float_view_layout != null) {
                            float_view_layout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    float_view_layout.setVisibility(View.VISIBLE);
                                    if (headerFcFilter != null)
                                        headerFcFilter.setLineVisibility(View.GONE);
                                }
                            }, 300);
                        }
                        break;
                    }
                }
            }
        });
        mFindCarLv.setMode(Mode.BOTH);
        // A pull from the start refetches the filter options and page 1. A pull from the end asks
        // for currentPage + 1 and takes the lock.
        mFindCarLv.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    requestFcFilter();
                } else {
                    // A next-page request is already pending, or a captcha left the lock set;
                    // this pull then just ends.
                    if (autoLoadingLock) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    autoLoadingLock = true;
                }
                requestFcList(false, refreshView.getCurrentMode(),
                        refreshView.getCurrentMode() != Mode.PULL_FROM_START ? currentPage + 1 : DEFAULT_PAGE);
            }
        });
        // Both header bars are filled into the inner ListView, and the header filter bar mirrors
        // the labels of the floating one.
        findCarList = mFindCarLv.getRefreshableView();
        //找车 搜索bar
        ViewHeaderFcSearch search = new ViewHeaderFcSearch(getActivity());
        search.fillView("search", findCarList);
        //找车 筛选bar
        headerFcFilter = new ViewHeaderFcFilter(getActivity());
        headerFcFilter.fillView("filter", findCarList);

        // Initial labels come from the arguments; empty values show the default tab text.
        setTextStr(standard_text, standard_cur, tab1Text);
        if (headerFcFilter != null)
            headerFcFilter.setTextStr(headerFcFilter.standard_text, standard_cur, tab1Text);
        setTextStr(brands_text, brand_cur, tab2Text);
        if (headerFcFilter != null)
            headerFcFilter.setTextStr(headerFcFilter.brands_text, brand_cur, tab2Text);
        setTextStr(area_text, area_cur, tab3Text);
        if (headerFcFilter != null)
            headerFcFilter.setTextStr(headerFcFilter.area_text, area_cur, tab3Text);
        setTextStr(type_text, type_cur, tab4Text);
        if (headerFcFilter != null)
            headerFcFilter.setTextStr(headerFcFilter.type_text, type_cur, tab4Text);

        findCarList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));  //设置分割线
        // A divider height of 0 hides the divider between rows.
        findCarList.setDividerHeight(0);  //设置分割线高度
        findCarList.setOnItemClickListener(new NNOnItemClickListener());
        findCarList.setAdapter(mFindCarAdapter);
        mFindCarLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // curPosition is sampled only when scrolling stops, so it is the row that
                // saveInstanceState will restore.
                if (scrollState == SCROLL_STATE_IDLE) {
                    curPosition = findCarList.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断是否滚动到底部
                if (autoLoadingLock) return;
                // An empty latest response means no more pages, so nothing is requested.
                if (findCarTemp == null || findCarTemp.size() == 0) return;
                // Loads the next page once the fourth-to-last visible row reaches loadMoreIndex:
                // 15 first visible plus 9 visible gives 15 + 9 - 4 = 20, which triggers when
                // loadMoreIndex is 20. The lock is taken first, so the following scroll events do
                // not send the same request again.
                if (firstVisibleItem + visibleItemCount - 4 >= loadMoreIndex && loadMoreIndex != -1) {
                    autoLoadingLock = true;
                    requestFcList(false, Mode.PULL_FROM_END, currentPage + 1);
                }
            }
        });

        listViewListener(findCarList);
    }

    private void listViewListener(ListView mFondCarListView) {
        // Tracks the finger between move events and turns each step into a shift of the floating
        // bar. It returns false, so the list still scrolls normally.
        mFondCarListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        //获取手指按下的位置
                        mFirstY = event.getY();
                        return false;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // 判断是上滑还是下滑
                        mCurrentY = event.getY();
                        // A finger moving down (Y growing) brings the bar back toward margin 0,
                        // and moving up pushes it off-screen. Resetting mFirstY makes each step
                        // relative to the previous event.
                        if (mCurrentY > mFirstY) {
                            moveFloatView(false, mCurrentY - mFirstY);
                        } else {
                            moveFloatView(true, mFirstY - mCurrentY);
                        }
                        mFirstY = mCurrentY;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Current top margin of the floating bar, kept within [-searchLayoutHeight, 0].
     */
    private int curMarginTop;
    private float mCurrentY;
    private float mFirstY;

    private void moveFloatView(boolean isUp, float y) {
        // Clamps the margin to its range. With searchLayoutHeight 120 and margin -100, an upward
        // step of 30 gives -130, which is clamped to -120. A downward step of 50 from -20 is
        // clamped to 0.
        if (isUp) {
            if (curMarginTop - y < -searchLayoutHeight) {
                curMarginTop = -searchLayoutHeight;
            } else {
                curMarginTop = (int) (curMarginTop - y);
            }
        } else {
            if (curMarginTop + y > 0) {
                curMarginTop = 0;
            } else {
                curMarginTop = (int) (curMarginTop + y);
            }
        }

        // 数据较少时不移动悬浮栏
        if (mDataSet.size() < 7) {
            return;
        }

        // Reached only with at least 7 rows. curMarginTop was already updated above, even when the
        // early return skips this step.
        setFloatViewLayoutMT(curMarginTop);
    }

    private void setFloatViewLayoutMT(int margin) {
        // Storing the margin first lets a later drag start from it. The layout changes only once
        // initViews has captured the params.
        curMarginTop = margin;
        if (floatViewParams == null) {
            return;
        }
        floatViewParams.setMargins(0, margin, 0, 0);
        float_view_layout.setLayoutParams(floatViewParams);
    }

    private void setCurrentTabStatus(boolean isCurVisible, TextView curText, ImageView curArrow,
                                     boolean isVisible2, TextView text2, ImageView arrow2,
                                     boolean isVisible3, TextView text3, ImageView arrow3,
                                     boolean isVisible4, TextView text4, ImageView arrow4) {
        // For the tab whose menu just opened, its arrow points up and the other three point down.
        // After setTextColor, each label is grey while it shows its default text and orange
        // otherwise. When a menu closes, its own label and arrow are reset only if none of the
        // other three menus is open.
        if (isCurVisible) {
            curText.setTextColor(getResources().getColor(R.color.colorOrange1));
            setTextColor(curText);
            curArrow.setImageResource(R.drawable.arrow_enable_up);

            setTextColor(text2);
            arrow2.setImageResource(R.drawable.arrow_disable_down);

            setTextColor(text3);
            arrow3.setImageResource(R.drawable.arrow_disable_down);
            setTextColor(text4);
            arrow4.setImageResource(R.drawable.arrow_disable_down);
        } else if (!isVisible2 && !isVisible3 && !isVisible4) {
            setTextColor(curText);
            curArrow.setImageResource(R.drawable.arrow_disable_down);
        }
    }

    private void setTextColor(TextView textView) {
        // Orange for a chosen value, and grey when the label equals any of the four default tab
        // texts.
        int color = getResources().getColor(R.color.colorOrange1);
        if ("规格".equals(textView.getText()) || "品牌".equals(textView.getText())
                || "区域".equals(textView.getText())
                || "寻车类型".equals(textView.getText()))
            color = getResources().getColor(R.color.nnc_4A4A4A);
        textView.setTextColor(color);
    }


    private void setTextStr(TextView textView, String tabName, String defValue) {
        // An empty or null name, or one equal to the default, shows the default text; for example,
        // a null brand shows the brand default in grey.
        if (TextUtils.isEmpty(tabName) || defValue.equals(tabName)) {
            tabName = defValue;
        }
        textView.setText(tabName);
        setTextColor(textView);
    }

    //!!!!!!!===========================================筛选条件===================================
    /*===筛选菜单参数====*/
    private boolean topStandardIsV;

    /**
     * Visibility of each menu. Its own listener in initMenu keeps it up to date, and the other
     * listeners read it when setting tab arrows.
     */
    private boolean topBrandIsV;

    private boolean topProIsV;

    private boolean topTypeIsV;

    // 业务数据
    private String standard_cur = "";
    /**
     * Current selections, standard_cur above included; an empty string means no filter in either
     * request. type_cur is only the label, and type_cur_value is what goes out as findcar_type.
     */
    private String brand_cur = "";
    private String area_cur = "";
    private String type_cur = "";
    private String type_cur_value = "";

    /**
     * Backing lists handed to the standard, area and type option adapters.
     */
    private List<RFOba> standard_names = new ArrayList<>();
    private List<RFOba> area_names = new ArrayList<>();
    private List<RFOba> type_names = new ArrayList<>();

    /**
     * Shared with recentlyAdapter; it holds at most eight brands after refreshRecentlyBrand.
     */
    private List<RecentlyBrand> recentlyBrands = new ArrayList<>();

    private void initMenu() {
        // Each menu gets its content view, then a listener. On opening, the listener marks the
        // current choice in that menu's adapter and recomputes the tab arrows and colours in both
        // filter bars, passing its own flag first and the other three after.
        topStandardLayout = (NNTopLayout) superView.findViewById(R.id.top_standard_layout);
        topStandardLayout.addContentView(initStandardLayout());
        topStandardLayout.initMenuLayout(myFindCarAty);
        topStandardLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isVisible) {
                topStandardIsV = isVisible;
                if (topStandardIsV && standardAdapter != null) {
                    standardAdapter.setCheckItemName(standard_cur);
                }
                setCurrentTabStatus(topStandardIsV, standard_text, standard_arrow,
                        topBrandIsV, brands_text, brands_arrow,
                        topProIsV, area_text, area_arrow, topTypeIsV, type_text, type_arrow);
                if (headerFcFilter != null)
                    headerFcFilter.setCurrentTabStatus(topStandardIsV, headerFcFilter.standard_text, headerFcFilter.standard_arrow,
                            topBrandIsV, headerFcFilter.brands_text, headerFcFilter.brands_arrow,
                            topProIsV, headerFcFilter.area_text, headerFcFilter.area_arrow, topTypeIsV, headerFcFilter.type_text, headerFcFilter.type_arrow);
            }
        });
        topBrandsLayout = (NNTopLayout) superView.findViewById(R.id.top_brands_layout);
        topBrandsLayout.addContentView(getBrandsViews());
        topBrandsLayout.initMenuLayout(myFindCarAty);
        topBrandsLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isVisible) {
                topBrandIsV = isVisible;
                if (topBrandIsV && brandsAdapter != null) {
                    brandsAdapter.setCheckItemName(brand_cur);
                }
                setCurrentTabStatus(topBrandIsV, brands_text, brands_arrow,
                        topStandardIsV, standard_text, standard_arrow,
                        topProIsV, area_text, area_arrow, topTypeIsV, type_text, type_arrow);
                if (headerFcFilter != null)
                    headerFcFilter.setCurrentTabStatus(topBrandIsV, headerFcFilter.brands_text, headerFcFilter.brands_arrow,
                            topStandardIsV, headerFcFilter.standard_text, headerFcFilter.standard_arrow,
                            topProIsV, headerFcFilter.area_text, headerFcFilter.area_arrow, topTypeIsV, headerFcFilter.type_text, headerFcFilter.type_arrow);
            }
        });
        topAreasLayout = (NNTopLayout) superView.findViewById(R.id.top_pro_city_layout);
        topAreasLayout.addContentView(initAreaLayout());
        topAreasLayout.initMenuLayout(myFindCarAty);
        topAreasLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isVisible) {
                topProIsV = isVisible;
                if (topProIsV && areaAdapter != null) {
                    areaAdapter.setCheckItemName(area_cur);
                }
                setCurrentTabStatus(topProIsV, area_text, area_arrow,
                        topStandardIsV, standard_text, standard_arrow,
                        topBrandIsV, brands_text, brands_arrow, topTypeIsV, type_text, type_arrow);
                if (headerFcFilter != null)
                    headerFcFilter.setCurrentTabStatus(topProIsV, headerFcFilter.area_text, headerFcFilter.area_arrow,
                            topStandardIsV, headerFcFilter.standard_text, headerFcFilter.standard_arrow,
                            topBrandIsV, headerFcFilter.brands_text, headerFcFilter.brands_arrow, topTypeIsV, headerFcFilter.type_text, headerFcFilter.type_arrow);
            }
        });
        topTypesLayout = (NNTopLayout) superView.findViewById(R.id.top_types_layout);
        topTypesLayout.addContentView(initTypeLayout());
        topTypesLayout.initMenuLayout(myFindCarAty);
        topTypesLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isVisible) {
                topTypeIsV = isVisible;
                if (topTypeIsV && typeAdapter != null) {
                    typeAdapter.setCheckItemName(type_cur);
                }
                setCurrentTabStatus(topTypeIsV, type_text, type_arrow,
                        topStandardIsV, standard_text, standard_arrow,
                        topProIsV, area_text, area_arrow, topBrandIsV, brands_text, brands_arrow);
                if (headerFcFilter != null)
                    headerFcFilter.setCurrentTabStatus(topTypeIsV, headerFcFilter.type_text, headerFcFilter.type_arrow,
                            topStandardIsV, headerFcFilter.standard_text, headerFcFilter.standard_arrow,
                            topProIsV, headerFcFilter.area_text, headerFcFilter.area_arrow, topBrandIsV, headerFcFilter.brands_text, headerFcFilter.brands_arrow);
            }
        });
    }
    /*===筛选菜单参数====*/


    /**
     * 规格 筛选 item 初始化
     *
     * @return 规格 筛选 item  view
     */
    private View initStandardLayout() {
        // The standard, area and type menus share the same option-list layout, each with its own
        // adapter and click handler.
        standardAdapter = new ResFilterObaAdapter(myFindCarAty, standard_names, R.layout.layout_res_filter_oba_item);
        View standard_view = myFindCarAty.getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        standard_lv = (ListView) standard_view.findViewById(R.id.oba_lv);
        LinearLayout.LayoutParams standard_view_layout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        standard_lv.setLayoutParams(standard_view_layout_params);
        standard_lv.setAdapter(standardAdapter);
        standard_lv.setOnItemClickListener(new StandardItemClick());
        return standard_view;
    }

    /**
     * 品牌 筛选 item 初始化
     *
     * @return 品牌 筛选 item  view
     */
    private View getBrandsViews() {
        // mBrands is created here, so refreshBrand can only run after initMenu.
        mBrands = new ArrayList<>();
        brandsAdapter = new FcFilterBrandsAdapter(myFindCarAty, mBrands, R.layout.sort_item);

        View allView = View.inflate(myFindCarAty, R.layout.view_choose_brands, null);
        TextView dialog = (TextView) allView.findViewById(R.id.dialog);
        LinearLayout brand_progress = (LinearLayout) allView.findViewById(R.id.choose_brands_progress);
        brand_progress.setVisibility(View.GONE);
        mSideBar = (SideBar) allView.findViewById(R.id.sidrbar);
        mSideBar.setPinyinIndex(-1);
        mSideBar.setTextView(dialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A side-bar letter jumps the brand list. The all entry goes to the first adapter
                // row, which is position 1 when the recent-brands header is present, and the
                // recent entry goes to the header at 0. Any other letter goes to the first brand
                // in that section, offset by the header count, and is ignored when no brand has
                // it.
                switch (s) {
                    case "全": //全部
                        if (mBrandsLv.getHeaderViewsCount() > 0) {
                            mBrandsLv.setSelection(1);
                        } else {
                            mBrandsLv.setSelection(0);
                        }
                        break;
                    case "近": //最近使用
                        mBrandsLv.setSelection(0);
                        break;
                    default:
                        //该字母首次出现的位置
                        int position = brandsAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            mBrandsLv.setSelection(position + mBrandsLv.getHeaderViewsCount());
                        }
                        break;
                }
            }
        });

        mBrandsLv = (ListView) allView.findViewById(R.id.country_lvcountry);
        // The header is added before setAdapter, as older ListView versions require.
        mBrandsLv.addHeaderView(getRecentlyView());
        mBrandsLv.setAdapter(brandsAdapter);
        mBrandsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long lon) {
                // Header rows carry no item, so clicks on them are ignored. Position 0 after the
                // header is the all-brands row: brand_cur takes its name, but the labels show the
                // default brand text. An empty name leaves the labels unchanged, yet the menu
                // closes and both requests run.
                Object object = parent.getItemAtPosition(index);
                if (object != null && object instanceof SortModel) {
                    SortModel brand = (SortModel) object;
                    brand_cur = brand.getName();
                    if (!TextUtils.isEmpty(brand_cur)) {
                        brands_text.setText(index - mBrandsLv.getHeaderViewsCount() != 0 ? brand_cur : tab2Text);
                        if (headerFcFilter != null) {
                            headerFcFilter.setBrandText(index - mBrandsLv.getHeaderViewsCount() != 0 ? brand_cur : tab2Text);
                            headerFcFilter.resetMenuTitleWidth(brands_text);
                        }
                    }
                    topBrandsLayout.hideMenu();
                    requestFcFilter();
                    requestFcList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
                }
            }
        });
        return allView;

    }

    protected void grRecentlyBrandItemClickListener(AdapterView<?> parent, int index) {
        // Same selection flow as the grid callback in getRecentlyView, for a RecentlyBrand at the
        // given position; the label always shows the brand name.
        Object object = parent.getItemAtPosition(index);
        if (object != null && object instanceof RecentlyBrand) {
            RecentlyBrand rbrand = (RecentlyBrand) object;
            brand_cur = rbrand.getBrandName();
            if (!TextUtils.isEmpty(brand_cur)) {
                brands_text.setText(brand_cur);
                if (headerFcFilter != null) {
                    headerFcFilter.setBrandText(brand_cur);
                    headerFcFilter.resetMenuTitleWidth(brands_text);
                }
            }

            topBrandsLayout.hideMenu();
            requestFcFilter();
            requestFcList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
        }
    }

    private void refreshBrand(List<RFOba> brands) {
        // The first server brand is taken out of the list, so the caller's list loses it too, and
        // becomes the all-brands row. The rest become type-4 rows, get their letters and are
        // sorted; the all row is put first afterwards, so sorting cannot move it. A null or empty
        // list leaves mBrands empty and removes the all entry from the side bar.
        mBrands.clear();
        RFOba nr = null;
        if (brands != null && !brands.isEmpty()) {
            nr = brands.get(0);
            brands.remove(0);
            for (RFOba brand : brands) {
                SortModel sm = new SortModel();
                sm.setId(brand.getId());
                sm.setName(brand.name);
                sm.setPinyin(brand.pinyin);
                sm.setType(4);
                sm.setBrand_image(brand.getBrand_image());
                sm.setCount(brand.count_display);
                mBrands.add(sm);
            }
        }
        // 排序
        mBrands = filledData(mBrands);
        Collections.sort(mBrands, pinyinComparator);
        addRandomView(nr);
        if (brandsAdapter != null)
            brandsAdapter.notifyDataSetChanged();
    }

    private void addRandomView(RFOba nr) {
        // Without an all-brands entry, its side-bar letter is removed. Otherwise a row with id -1
        // and the entry's count goes to the top, and the letter is added.
        if (nr == null) {
            rmPyIndex("全");
        } else {
            SortModel sm = new SortModel();
            sm.setName(SideBar.QBPP);
            sm.setId(-1);
            sm.setType(ALL);
            sm.setSortLetters("全");
            sm.setSectionName(SideBar.QB);
            sm.setCount(nr.count_display);
            mBrands.add(0, sm);

            setPyIndex("全");
        }
    }

    protected void refreshRecentlyBrand(List<RFOba> used_brands) {
        // Keeps at most the first eight used brands, so 11 used brands give 8. The recent side-bar
        // letter and the header row are shown only while there is at least one. tv_set_brand comes
        // from getRecentlyView, so initMenu must run first.
        recentlyBrands.clear();
        if (used_brands != null && used_brands.size() > 0) {
            int recentlySize = used_brands.size() > 8 ? 8 : used_brands.size();
            for (int i = 0; i < recentlySize; i++) {
                RFOba rb = used_brands.get(i);
                RecentlyBrand brand = new RecentlyBrand();
                brand.setBrandName(rb.getName());
                brand.setBrandImg(rb.getBrand_image());
                recentlyBrands.add(brand);
            }
        }
        if (recentlyBrands.size() > 0) {
            setPyIndex("近");
            tv_set_brand.setVisibility(View.VISIBLE);
        } else {
            rmPyIndex("近");
            tv_set_brand.setVisibility(View.GONE);
        }
        if (recentlyAdapter != null)
            recentlyAdapter.notifyDataSetChanged();
    }

    private void setPyIndex(String pyStr) {
        // Adds an entry once and keeps insertion order. refreshRecentlyBrand runs before
        // refreshBrand, so a first response with both gives the recent entry before the all entry.
        if (mPyIndex == null) mPyIndex = new ArrayList<>();
        if (!mPyIndex.contains(pyStr)) {
            mPyIndex.add(pyStr);
        }
        if (mSideBar != null && mPyIndex != null)
            mSideBar.setPinyin(mPyIndex);
    }

    private void rmPyIndex(String pyStr) {
        // Removes the entry if present, and passes the list on either way.
        if (mPyIndex == null) mPyIndex = new ArrayList<>();
        if (mPyIndex.contains(pyStr)) {
            int index = mPyIndex.indexOf(pyStr);
            mPyIndex.remove(index);
        }
        if (mSideBar != null && mPyIndex != null)
            mSideBar.setPinyin(mPyIndex);
    }

    /**
     * Row of the recent-brands header, shown only when recent brands exist.
     */
    private RelativeLayout tv_set_brand;
    private Button btn_set_brand;

    /**
     * 最近使用的品牌
     */
    private View getRecentlyView() {
        // Builds the header of the brand list: a grid of recent brands. Its click callback sets
        // brand_cur, updates both labels, closes the menu, and reloads page 1 and the filter
        // options.
        optionsLayout = View.inflate(myFindCarAty, R.layout.view_changyong_options, null);
        mRecentlyBrandGv = (GridView) optionsLayout.findViewById(R.id.cy_gridview);
        mRecentlyBrandGv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tv_set_brand = (RelativeLayout) optionsLayout.findViewById(R.id.tv_set_brand);
        tv_set_brand.setVisibility(View.GONE);
        ImageView share_arr = (ImageView) optionsLayout.findViewById(R.id.share_arr);
        share_arr.setVisibility(View.GONE);
        mTvTitle = (TextView) optionsLayout.findViewById(R.id.tv_titile);
        mTvTitle.setText("最近使用");
        mTvTitle.setTextColor(getResources().getColor(R.color.colorGray2));
        recentlyAdapter = new NNRecentlyAdapter(myFindCarAty, recentlyBrands, R.layout.view_cy_brand_item);
        recentlyAdapter.setItemClickListener(new ICallBackListener<RecentlyBrand>() {

            @Override
            public void onSuccess(RecentlyBrand t) {
                brand_cur = t.getBrandName();
                if (!TextUtils.isEmpty(brand_cur)) {
                    brands_text.setText(brand_cur);
                    if (headerFcFilter != null) {
                        headerFcFilter.setBrandText(brand_cur);
                        headerFcFilter.resetMenuTitleWidth(brands_text);
                    }
                }

                topBrandsLayout.hideMenu();
                requestFcFilter();
                requestFcList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
            }

            @Override
            public void onFailure(String des) {
            }
        });
        mRecentlyBrandGv.setAdapter(recentlyAdapter);

        btn_set_brand = (Button) optionsLayout.findViewById(R.id.btn_set_brand);
        btn_set_brand.setVisibility(View.GONE);
        return optionsLayout;
    }


    /**
     * 为品牌数据填充排序字母和分组名
     */
    private List<SortModel> filledData(List<SortModel> data) {
        // Uses the server pinyin, or converts the name and upper-cases the result. CHANGYONG and
        // REMEN rows get fixed letters. Every other row gets the upper-cased pinyin as sort
        // letters and its first character as section, whether or not it is all Latin letters:
        // pinyin abc gives ABC and A. The list is edited in place and returned.
        int len = data.size();
        for (int i = 0; i < len; i++) {
            String pinyin = data.get(i).getPinyin();
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = pinyinUtilsPro.convertChineseToPinyin(data.get(i).getName());
                pinyin = pinyin.substring(0, pinyin.length()).toUpperCase();
            }
            if (data.get(i).getType() == CHANGYONG) {
                data.get(i).setSortLetters("常");
                data.get(i).setSectionName(SideBar.CY);
            } else if (data.get(i).getType() == REMEN) {
                data.get(i).setSortLetters("热");
                data.get(i).setSectionName(SideBar.RM);
            } else {
                if (pinyin.matches("[a-zA-Z]+")) {
                    data.get(i).setSortLetters(pinyin.toUpperCase());
                    data.get(i).setSectionName(pinyin.toUpperCase().substring(0, 1));
                } else {
                    data.get(i).setSortLetters("" + pinyin.toUpperCase());
                    data.get(i).setSectionName("" + pinyin.toUpperCase().substring(0, 1));
                }
            }
        }
        return data;

    }

    /**
     * 区域 筛选 item 初始化
     *
     * @return 区域 筛选 item  view
     */
    private View initAreaLayout() {
        areaAdapter = new ResFilterObaAdapter(myFindCarAty, area_names, R.layout.layout_res_filter_oba_item);
        View area_view = myFindCarAty.getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        area_lv = (ListView) area_view.findViewById(R.id.oba_lv);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        area_lv.setLayoutParams(lp2);
        area_lv.setAdapter(areaAdapter);
        area_lv.setOnItemClickListener(new AreaItemClick());
        return area_view;
    }

    /**
     * 寻车类型 筛选 item 初始化
     *
     * @return 寻车类型 筛选 item  view
     */
    private View initTypeLayout() {
        typeAdapter = new ResFilterObaAdapter(myFindCarAty, type_names, R.layout.layout_res_filter_oba_item);
        View type_view = myFindCarAty.getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        type_lv = (ListView) type_view.findViewById(R.id.oba_lv);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        type_lv.setLayoutParams(lp3);
        type_lv.setAdapter(typeAdapter);
        type_lv.setOnItemClickListener(new TypeItemClick());
        return type_view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.standard_filter:
                if (DateConvert.isFastDoubleClick()) return;
                topStandardLayout.showOrHidMenu();
                topBrandsLayout.hideMenu();
                topAreasLayout.hideMenu();
                topTypesLayout.hideMenu();
                break;
            case R.id.brands_filter:
                if (DateConvert.isFastDoubleClick()) return;
                topStandardLayout.hideMenu();
                topBrandsLayout.showOrHidMenu();
                topAreasLayout.hideMenu();
                topTypesLayout.hideMenu();
                break;
            case R.id.area_filter:
                if (DateConvert.isFastDoubleClick()) return;
                topStandardLayout.hideMenu();
                topBrandsLayout.hideMenu();
                topAreasLayout.showOrHidMenu();
                topTypesLayout.hideMenu();
                break;
            case R.id.type_filter:
                if (DateConvert.isFastDoubleClick()) return;
                topStandardLayout.hideMenu();
                topBrandsLayout.hideMenu();
                topAreasLayout.hideMenu();
                topTypesLayout.showOrHidMenu();
                break;
            case R.id.fc_search_layout:
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("from", "findcar_list");
                SchemeUtil.getInstance().initData(myFindCarAty, "niuniu://64", map).schemeProcessing();
                break;
        }
    }

    private class AreaItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long lon) {
            Object object = parent.getItemAtPosition(index);
            if (object != null && object instanceof RFOba) {
                RFOba area = (RFOba) object;
                area_cur = area.getName();
                if (!TextUtils.isEmpty(area_cur)) {
                    area_text.setText(index != 0 ? area_cur : tab3Text);
                    if (headerFcFilter != null) {
                        headerFcFilter.setAreaText(index != 0 ? area_cur : tab3Text);
                        headerFcFilter.resetMenuTitleWidth(area_text);
                    }

                    if (areaAdapter != null) {
                        areaAdapter.setCheckItem(index);
                    }
                }
                topAreasLayout.hideMenu();
                requestFcFilter();
                requestFcList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
            }
        }
    }

    private class StandardItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long lon) {
            Object object = parent.getItemAtPosition(index);
            if (object != null && object instanceof RFOba) {
                RFOba standard = (RFOba) object;
                standard_cur = standard.getName();
                if (!TextUtils.isEmpty(standard_cur)) {
                    standard_text.setText(index != 0 ? standard_cur : tab1Text);
                    if (headerFcFilter != null) {
                        headerFcFilter.setStandardText(index != 0 ? standard_cur : tab1Text);
                        headerFcFilter.resetMenuTitleWidth(standard_text);
                    }

                    if (standardAdapter != null) {
                        standardAdapter.setCheckItem(index);
                    }
                }

                topStandardLayout.hideMenu();
                requestFcFilter();
                requestFcList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
            }
        }
    }

    private class TypeItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long lon) {
            Object object = parent.getItemAtPosition(index);
            if (object != null && object instanceof RFOba) {
                RFOba type = (RFOba) object;
                if (type == null) return;
                type_cur = type.getName();
                type_cur_value = type.getValue();
                if (!TextUtils.isEmpty(type_cur)) {
                    type_text.setText(index != 0 ? type_cur : tab4Text);
                    if (headerFcFilter != null) {
                        headerFcFilter.setTypeText(index != 0 ? type_cur : tab4Text);
                        headerFcFilter.resetMenuTitleWidth(type_text);
                    }

                    if (typeAdapter != null) {
                        typeAdapter.setCheckItem(index);
                    }
                }

                topTypesLayout.hideMenu();
                requestFcFilter();
                requestFcList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
            }
        }
    }
    //!!!!!!!===========================================筛选条件===================================

    private class NNOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = parent.getItemAtPosition(position);
            if (object == null) return;
            String url;
            if (object instanceof MyFcOrQuote) {
                MyFcOrQuote findCar = (MyFcOrQuote) object;
                if (mFindCarAdapter != null)
                    mFindCarAdapter.setCurFindCar(findCar);
                url = findCar.post_info.schema_url;
                SchemeUtil.getInstance().initData(myFindCarAty, url).setUniqueKey(curFCUniqueKey).schemeProcessing();
            } else if (object instanceof NNAdvert) {
                NNAdvert advert = (NNAdvert) object;
                url = advert.getSchema_url();
                SchemeUtil.getInstance().initData(myFindCarAty, url).schemeProcessing();

                /*==埋点统计==*/
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", advert.getId());
                map.put("点击", "寻车列表");
                ZhugeIOHelper.track("列表运营广告Click", map);
                /*==埋点结束==*/
            }
        }
    }

    /**
     * saveInstanceState passes these to AtyStateUtil.getCacheWindow together with a page size of
     * 20.
     */
    private static final int DOWN_OFFSET = 2;
    private static final int UP_OFFSET = 2;

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            requestFcList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
            requestFcFilter();
        }
        if (mFindCarAdapter != null) {
            mFindCarAdapter.requestUpdateSingle();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the lists and stops audio playback when the fragment is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (findCarTemp != null) findCarTemp.clear();
        if (dataList != null) dataList.clear();
        if (adverts != null) adverts.clear();
        if (advertList != null) advertList.clear();
        if (mDataSet != null) mDataSet.clear();
        if (recoverData != null) recoverData.clear();
        MediaPlayUtils.getsInstance().stopPlaying();
    }

    private RecordUtils recordUtils;
    /**
     * Rows of the list adapter: MyFcOrQuote posts, NNAdvert adverts and ItemStatus status rows.
     */
    private LinkedList<Object> mDataSet;

    private void showPushDialog() {
        // When no time has been stored yet, the call only records the current time, so the prompt
        // does not show then. Later it shows when notifications are off and at least 7 days
        // (604,800,000 ms) have passed since the stored time, which is then reset to now.
        long showTime = AccountUtil.getPushDialogShowTime();
        if (showTime > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            //判断通知权限是否已经打开
            if (!NotificationsUtils.isNotificationEnabled(getContext())) {
                //距上次弹出已满7天
                if (currentTimeMillis - showTime >= 7 * 24 * 60 * 60 * 1000) {
                    PushDialog pushDialog = new PushDialog(getActivity());
                    pushDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes back key events with no repeat, so the back key does not
                            // close the prompt.
                            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                        }
                    });
                    pushDialog.show();
                    AccountUtil.setPushDialogShowTime(System.currentTimeMillis());
                }
            }
        } else {
            AccountUtil.setPushDialogShowTime(System.currentTimeMillis());
        }
    }

}
