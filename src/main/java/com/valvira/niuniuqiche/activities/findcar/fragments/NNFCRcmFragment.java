/*
 * Loads the recommended find-car list page by page from the server and shows posts mixed with
 * adverts in a pull-to-refresh list. requestFcList is the single loading path, used by the first
 * view creation, top and bottom pulls, scroll-near-end auto loading, refresh() and a pending
 * settings-change reload. Its success handler either replaces (top) or appends to (bottom)
 * mDataSet, then updates currentPage, loadMoreIndex, the end or empty status row and the allowed
 * pull modes. autoLoadingLock is shared between the scroll listener, the pull listener and the
 * response handler, so that only one next-page request is pending at a time. A settings event
 * received over EventBus only sets a flag, and the reload happens on the next onResume.
 */
package com.valvira.niuniuqiche.activities.findcar.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.TabFindCarNewAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NNFCRcmFragment extends Fragment implements View.OnClickListener {

    private Activity myFindCarAty;

    private NNLoading mFcLoading;

    private PullToRefreshListView mFindCarLv;

    private ListView findCarList;

    /**
     * Rows the adapter shows: posts with adverts inserted, plus at most one
     * WNBaseAdapter.ItemStatus row at the end.
     */
    private LinkedList<Object> mDataSet;

    private TabFindCarNewAdapter mFindCarAdapter;

    private final int DEFAULT_PAGE = 1;

    /**
     * Last page appended. Reset to 1 by a top load and incremented by each successful bottom load.
     */
    private int currentPage = 0;

    private String currentPostId;

    /**
     * Data index that, once reached by the visible window, triggers auto loading. It is -1 until
     * the list first holds at least 3 rows.
     */
    private int loadMoreIndex = -1;

    /**
     * Posts of the most recent response only; an empty list here stops auto loading.
     */
    private List<MyFcOrQuote> findCarTemp = new ArrayList<>();

    private View superView;

    /**
     * Posts and adverts accumulated across all loaded pages, kept apart from mDataSet.
     */
    private List<Object> dataList = new ArrayList<>();

    private List<NNAdvert> adverts = new ArrayList<>();

    private List<NNAdvert> advertList = new ArrayList<>();

    /**
     * Set while a next-page request is pending, or once the last page is reached, so scrolling and
     * bottom pulls do not fire again.
     */
    private boolean autoLoadingLock;
    private boolean isRefreshList;
    private boolean needCache = true;

    /**
     * Key returned by the server and sent back with every later request, and also passed along
     * when a post is opened.
     */
    private String curFCUniqueKey;
    /**
     * 需要滚动的位置
     */
    private int scrollPosition;
    /**
     * 是否已经自动滚动过
     */
    private boolean haveScrollAuto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFindCarAty = this.getActivity();
        superView = inflater.inflate(com.valvira.niuniuqiche.R.layout.fragment_fc_rcm, container, false);
        initData();
        initViews();

        // Page 1 is requested as soon as the view exists, so setScrollPosition must be called
        // before that response arrives to have any effect.
        requestFcList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);

        return superView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive settings events; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }


    private void initData() {
        mDataSet = new LinkedList<>();
        mFindCarAdapter = new TabFindCarNewAdapter(myFindCarAty, mDataSet, com.valvira.niuniuqiche.R.layout.view_findcar_new_item);
    }

    private void initViews() {
        mFcLoading = (NNLoading) superView.findViewById(com.valvira.niuniuqiche.R.id.findcar_page_progress);
        mFcLoading.setVisibility(View.GONE);

        mFindCarLv = (PullToRefreshListView) superView.findViewById(com.valvira.niuniuqiche.R.id.fc_rcm_lv);
        mFindCarLv.setMode(PullToRefreshBase.Mode.BOTH);
        mFindCarLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                if(autoLoadingLock){//自动加载锁定
                    return;
                }

                if (findCarTemp == null || findCarTemp.size() == 0) {
                    return;
                }

                // Example: with 20 rows, loadMoreIndex is 17; showing rows 12 to 20 gives 12 + 9 -
                // 4 = 17, which reaches 17 and requests the next page.
                if (firstVisibleItem + visibleItemCount - 4 >= loadMoreIndex
                        && (loadMoreIndex != -1)) {
                    autoLoadingLock=true;//自动加载锁定
                    requestFcList(false, PullToRefreshBase.Mode.PULL_FROM_END, currentPage + 1);
                }
            }
        });
        mFindCarLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // A next-page request is already pending; this pull then just ends.
                    if (autoLoadingLock) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    autoLoadingLock = true;
                }
                // A top pull always restarts at page 1 and does not touch the lock. The response
                // handler clears the lock when the response arrives.
                requestFcList(false, refreshView.getCurrentMode(), refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START ? DEFAULT_PAGE : currentPage + 1);
            }
        });
        findCarList = mFindCarLv.getRefreshableView();
        findCarList.setDivider(new ColorDrawable(getResources().getColor(com.valvira.niuniuqiche.R.color.line_color)));
        findCarList.setDividerHeight(0);

        findCarList.setOnItemClickListener(new NNOnItemClickListener());

        findCarList.setAdapter(mFindCarAdapter);

    }

    public void onEventMainThread(NNEventType.NNRefreshFcSettingsEvent event){
       if(event!=null){
           // The reload is deferred to onResume rather than run now.
           isRefreshList=true;
       }
    }

    public void refresh() {
        requestFcList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.setting_condition) {
            // Opens a fixed app scheme link.
            SchemeUtil.getInstance().initData(myFindCarAty, "niuniu://67").schemeProcessing();
        }
    }

    private void requestFcList(boolean needShowLoading, final PullToRefreshBase.Mode mode, final int currentPage) {
        if (needShowLoading && mFcLoading != null) {
            mFcLoading.setVisibility(View.VISIBLE);
        }

        // Only page-1 responses use the cache key; later pages pass an empty key.
        needCache = true;

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", currentPage);
        if (currentPage != DEFAULT_PAGE) {
            needCache = false;
        }
        if (!TextUtils.isEmpty(curFCUniqueKey)) {
            params.put("list_unique_key", curFCUniqueKey);
        }
        // Note the currentPage parameter shadows the field, so the handler writes the field
        // through NNFCRcmFragment.this.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CUSTOM_FINDCARS(), params, new NNOkHttpResponseHandler<Posts<MyFcOrQuote>>(needCache ? APIDataCache.getInstance().FIND_CAR_RCM_LIST : "", new TypeReference<Result<Posts<MyFcOrQuote>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Posts<MyFcOrQuote> object) {
                // findCarTemp holds only the latest page. If the response object is null, it
                // stays empty, so the previous page is not reused below.
                findCarTemp.clear();
                adverts.clear();
                if (object != null) {
                    if (object.getPosts() != null) {
                        findCarTemp.addAll(object.getPosts());
                    }
                    if (object.getAdverts() != null) {
                        adverts.addAll(object.getAdverts());
                    }

                    curFCUniqueKey = object.getList_unique_key();
                }

                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    dataList.clear();
                    dataList.addAll(findCarTemp);

                    advertList.clear();
                    if (adverts != null) {
                        advertList.addAll(adverts);
                    }

                    mDataSet.clear();
                    mDataSet.addAll(insertAds2FindCars(findCarTemp, adverts));
                    NNFCRcmFragment.this.currentPage = DEFAULT_PAGE;

                    // A top load also stops any media playing from the old rows.
                    MediaPlayUtils.getsInstance().stopPlaying();
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {

                    //把Status标识删除掉
                    for (int i = 0, size = mDataSet.size(); i < size; i++) {
                        if (mDataSet.get(i) instanceof WNBaseAdapter.ItemStatus) {
                            mDataSet.remove(i);
                            break;
                        }
                    }

                    dataList.addAll(findCarTemp);

                    if (adverts != null) {
                        advertList.addAll(adverts);
                    }

                    mDataSet.addAll(insertAds2FindCars(findCarTemp, adverts));
                    NNFCRcmFragment.this.currentPage++;
                }

                // The index points three rows before the end; with fewer than 3 rows it keeps its
                // previous value.
                NNFCRcmFragment.this.loadMoreIndex = (mDataSet == null || mDataSet.size() < 3) ?
                        NNFCRcmFragment.this.loadMoreIndex : mDataSet.size() - 3;

                //取消自动加载锁定
                autoLoadingLock = false;

                // A list with no rows gets a default status row. Otherwise an end row is added
                // when this page was empty, or when a top load returned 5 or fewer posts.
                if (mDataSet.size() < 1) {
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                } else if (findCarTemp == null || findCarTemp.size() == 0 || (mode == PullToRefreshBase.Mode.PULL_FROM_START && findCarTemp.size() <= 5)) {
                    WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                    status.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    mDataSet.add(status);
                }
                mFindCarAdapter.setShowEndGuide(false);
                if (object != null) {
                    mFindCarAdapter.setEmptyAd(object.getEmpty_view_ad());
                }
                mFindCarAdapter.setShowAllFindCars(true);

                mFindCarAdapter.notifyDataSetChanged();

                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    findCarList.setSelection(0);
                }

                // The auto-scroll runs once per fragment, and never on a response with status code
                // 60200.
                if (statusCode != 60200) {
                    // 首次加载时自动滚动到指定位置
                    if (!haveScrollAuto && scrollPosition > 0) {
                        haveScrollAuto = true;
                        // The target is clamped against this page's posts, without counting
                        // adverts. For example, a position of 30 with 20 posts scrolls to 19, and
                        // with 1 post it clamps to 0 and no scroll happens.
                        int totalSize = findCarTemp.size();
                        if (scrollPosition >= totalSize) {
                            scrollPosition = totalSize - 1;
                        }
                        if (scrollPosition > 0) {
                            findCarList.setSelection(scrollPosition);
                        }
                    }
                }

                // For page-1 requests the pull indicator closes after 200 ms; for other pages it
                // closes at once.
                if(needCache){
                    mFindCarLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFindCarLv.onRefreshComplete();
                        }
                    },200);
                }else{
                    mFindCarLv.onRefreshComplete();
                }

                if (mFcLoading != null) {
                    mFcLoading.setVisibility(View.GONE);
                }

                // Same end condition as for the status row. Reaching it disables bottom pulls and
                // keeps the lock set, so the next successful load, which clears the lock again, is
                // the only way to resume paging.
                if (findCarTemp == null || findCarTemp.size() == 0 || (mode == PullToRefreshBase.Mode.PULL_FROM_START && findCarTemp.size() <= 5)) {
                    //已经加载完成
                    mFindCarLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    autoLoadingLock = true;
                } else {
                    mFindCarLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            /**
             * 在list中插入Ad广告
             * @param findCars
             * @param adverts
             * @return
             */
            private List<Object> insertAds2FindCars(List<MyFcOrQuote> findCars, List<NNAdvert> adverts) {
                // Advert indices count the posts before each advert. For example, with 10 posts
                // and indices 3 and 5, the first advert goes to 3 and the second to 5 + 1 = 6,
                // after the fifth post. An index equal to the current size appends, and a larger
                // one is skipped without raising offset.
                List<Object> result = new ArrayList<>();
                // With no posts, no adverts are inserted either.
                if (findCars == null || findCars.size() == 0) {
                    return result;
                }
                result.addAll(findCars);
                if (adverts == null || adverts.size() == 0) {
                    return result;
                }
                int offset = 0;
                for (NNAdvert advert : adverts) {
                    int positon = advert.getIndex() + offset;
                    if (positon <= result.size()) {
                        result.add(positon, advert);
                        offset++;
                    }

                }
                return result;
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int resultCode, String message) {
                super.onFailure(statusCode, throwable, resultCode, message);
                // Clearing the lock lets scrolling or a bottom pull retry the same page, since
                // currentPage was not advanced.
                autoLoadingLock=false;

                if (mFcLoading != null) {
                    mFcLoading.setVisibility(View.GONE);
                }
                mFindCarLv.onRefreshComplete();

                // Rows already shown are kept on failure; only an empty list gets a status row,
                // and bottom pulls are then turned off.
                if (mDataSet.size() == 0) {
                    mDataSet.clear();
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                    mFindCarAdapter.notifyDataSetChanged();
                    mFindCarLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so one settings event causes exactly one reload
        // with the loading view shown.
        if (isRefreshList) {
            isRefreshList = false;
            this.requestFcList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
        } else if (mFindCarAdapter != null) {
            mFindCarAdapter.requestUpdateSingle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class NNOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = parent.getItemAtPosition(position);
            if (object == null) {
                return;
            }
            if (object instanceof MyFcOrQuote) {
                MyFcOrQuote findCar = (MyFcOrQuote) object;

                if (mFindCarAdapter != null) {
                    mFindCarAdapter.setCurFindCar(findCar);
                }

                // The list's unique key is passed with the link so the opened page gets this
                // list's key.
                SchemeUtil.getInstance().initData(myFindCarAty, findCar.post_info.schema_url)
                        .setUniqueKey(curFCUniqueKey)
                        .schemeProcessing();

            }else if(object instanceof NNAdvert){
                 NNAdvert nnAdvert= (NNAdvert) object;
                SchemeUtil.getInstance().initData(myFindCarAty,nnAdvert.getSchema_url()).schemeProcessing();
                Map<String, Object> data = new HashMap<>();
                data.put("id",nnAdvert.getId());
                data.put("点击","寻车列表");
                // Advert clicks are recorded with the advert id and a label for this list.
                ZhugeIOHelper.track("列表运营广告Click",data);
            }
        }
    }

    public void doOnResume() {
    }

    /**
     * 设置需要滚动的位置
     */
    public void setScrollPosition(int scrollPosition) {
        // Only used by the first successful load whose status code is not 60200, and only when
        // greater than 0.
        this.scrollPosition = scrollPosition;
    }

    public void setCurrentPostId(String postId) {
        currentPostId = postId;
    }
}
