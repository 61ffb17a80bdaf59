/*
 * Shows the user's online resource list with paging and runs the bottom bar of bulk-update and
 * publish actions. requestGetDataList fetches a page, narrowed by the brand and model filter and,
 * when loading more, by a cursor taken from the last row. It writes into onLineRes, the list
 * ResManageAdapter displays, then sets the end marker, the paging mode, the scroll position, the
 * guide mask and the bottom bar. EventBus handlers, registered from onCreate to onDestroy, replace
 * single rows, reload at once, or set flags that onResume consumes. Bottom-bar clicks pass a rules
 * check first; two TimerUtil countdowns drive the pending and auto labels from server values
 * cached by refreshUpdateAllView.
 */
package com.valvira.niuniuqiche.activities.resource.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.activities.resource.activities.NNResManageActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.ResManageAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNTopTipView;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.mask.GuideMask;
import com.valvira.niuniuqiche.customview.mask.GuideMaskBuilder;
import com.valvira.niuniuqiche.interfaces.IAdapterListener;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.NNTopTipInfo;
import com.valvira.niuniuqiche.models.NotifyGuide;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.resfilter.FiltrateResult;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.TimerUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is itself the click listener for the bottom-bar buttons, and onClick dispatches on
 * the view id.
 */
public class NNResOnlineFragment extends Fragment implements View.OnClickListener {

    /**
     * Last NNResource row after a successful load; its updated_at and id are sent as last_time and
     * last_id to fetch the next page.
     */
    private NNResource lastNNResources;
    private PullToRefreshListView onLineResLv;
    private ResManageAdapter onLineResAdapter;
    /**
     * Passed to the ResManageAdapter constructor in initView and changed in place, so edits here
     * show after notifyDataSetChanged. It holds NNResource rows mixed with
     * WNBaseAdapter.ItemStatus markers, so readers check the element type.
     */
    private List<Object> onLineRes = new ArrayList<>();
    /**
     * Inner ListView of the pull-to-refresh wrapper. Its click positions are one ahead of adapter
     * positions, hence the position - 1 in the item click listener.
     */
    private ListView resList;
    /**
     * Empty-state layer, made visible when the list has no rows or, on failure, when
     * curListHaveRes is false.
     */
    private FrameLayout empty;
    private Context mContext;
    /**
     * Non-null only while its dialog exists; the dismiss listener sets it back to null, so a
     * second dialog cannot open over the first.
     */
    private CommonDialog autoDialog;
    /**
     * Same single-instance rule as autoDialog, used by the two-argument showServiceDialog.
     */
    private CommonDialog serviceDialog;
    private NNTopTipView top_tip_view;
    private LinearLayout update_all_active;
    private LinearLayout update_all_pending;
    private LinearLayout update_all_auto;

    private LinearLayout update_now;
    private LinearLayout release_res_btn;
    private LinearLayout layout_bottom;

    private TextView sub_title_active;
    private TextView sub_title_auto;

    // 是否需要刷新数据
    private boolean isNeedRefresh = false;

    private boolean fcGuideShowing; // 蒙层是否正在显示, 寻车线索
    private boolean shareGuideShowing; // 蒙层是否正在显示, 资源列表单条分享
    /**
     * Set after every full list load and cleared by showRecFcGuide once it finds a highlighted
     * row; onResume runs the guide check again while it is true.
     */
    private boolean needCheckShowMask; // 需要检查是否显示蒙层

    private NotifyGuide notifyGuide;
    private NNTopTipInfo topTipInfo;

    /**
     * Joined with the user id to form the preference key that records the find-car guide as
     * already seen.
     */
    public static final String MASK_FIND_CAR = "寻车线索";

    /**
     * Joined with the user id in showShareResGuide to form the seen key for the share guide.
     */
    public static final String MASK_SHARE_MASK = "资源列表单条资源分享";

    private TextView residue_time_pending;
    /**
     * Countdown for the pending state. Its callback writes each formatted tick into
     * residue_time_pending.
     */
    private TimerUtil timerUtilforPending;

    private TextView residue_time_auto;
    private TextView time_behind;
    private TextView time_tip;

    /**
     * Countdown for the auto state, ticking into residue_time_auto.
     */
    private TimerUtil timerUtilforAuto;

    private LinearLayout onLineResProgress;

    /**
     * Consumed and reset to false once the list scrolls to position 0, either in onSuccess or in
     * the single-row refresh handler.
     */
    private boolean needMoveToTop; // 需要滚动到第一条
    /**
     * Row index three from the end, or -1 before any load of three or more rows. onScroll starts
     * the next page once the last visible position minus 2 passes it. For example, 20 rows give
     * 17; with 12 first visible and 8 visible, 12 + 8 - 2 = 18 > 17, so loading starts.
     */
    private int loadMoreIndex = -1;
    /**
     * Blocks overlapping next-page requests from scrolling and from pull-from-end. Success and
     * failure clear it, but a response that signals no more data sets it again, which stops scroll
     * paging until the next request.
     */
    private boolean autoLoadingLock;

    /**
     * Rows of the latest response only; onSuccess reassigns it to the response list and then
     * appends it to onLineRes.
     */
    private List<NNResource> myResources = new ArrayList<>(); // 我的库存资源
    private ImageView img_update_now;
    private TextView text_update_now;

    public static String UPDATE_STATUS_ACTIVE = "active";
    public static String UPDATE_STATUS_PENDING = "pending";
    public static String UPDATE_STATUS_AUTO = "auto";
    /**
     * This field and the seven after it cache the server's bottom-bar state. refreshUpdateAllView
     * stores them, and requestGetDataList passes them back after each full load so the bar is
     * re-laid out against the new row count.
     */
    private String update_status;
    private String active_update_all_subtitle;
    private int pending_update_all_countdown;
    private String pending_update_all_pay_scheme_url;
    private String pending_update_all_icon_url;
    private int auto_update_all_countdown;
    private String auto_update_all_subtitle;
    private String auto_update_all_status_scheme_url;
    public static final int MY_RES_EDIT = 2;
    /**
     * One analytics property map reused by every click event; it is cleared before each use so
     * keys don't carry over between events.
     */
    private Map<String, Object> zhuGeMap = new HashMap<>();
    /**
     * While true, the next refreshUpdateAllView call with a non-null status only caches values and
     * adjusts timers and leaves the views unchanged; setAutoimeOutView sets it true again.
     */
    private boolean isFirstRefresh = true;
    public static final String TYPE_ATY = "aty";
    public static final String TYPE_TAB = "tab";
    /**
     * Read from the "type" argument. TYPE_TAB switches the bottom bar to rounded drawables on a
     * white padded strip; any other value, null included, keeps flat colours.
     */
    private String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the views are bound in onActivityCreated because initView
        // reads them through getView().
        return inflater.inflate(R.layout.fragment_res_online, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host Activity, cached for the adapter, toasts, the scheme router and dialogs.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "type" key leaves type null, which takes the non-tab styling.
            try {
                type = bundle.getString("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // initView must run before the first request, because requestGetDataList and its callbacks
        // use the progress view, the adapter and the list built there. The first load shows the
        // progress overlay.
        initView();
        requestGetDataList(true, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, so the onEventMainThread handlers can run
        // before initView or while the view is in the background; several of them only set flags
        // that onResume acts on.
        EventBus.getDefault().register(this);
    }


    /**
     * A publish-payment success marks the list for reload on resume. The three promotion
     * operations reload and scroll to the top when clickPostId is -1, the value jumpToRelease
     * sets; otherwise they set the adapter's needRefresh flag. Before the adapter exists, a reload
     * is simply marked.
     */
    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getOperation())) {
            if (NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(event.getOperation())) {
                isNeedRefresh = true;
            } else if (("res_single_promotion".equals(event.getOperation()) || ("ad_res".equals(event.getOperation()) || "ad_package_res".equals(event.getOperation())))) {
                if (onLineResAdapter != null) {
                    if (onLineResAdapter.clickPostId == -1) {
                        needMoveToTop = true;
                        isNeedRefresh = true;
                    } else {
                        onLineResAdapter.needRefresh = true;
                    }
                } else {
                    isNeedRefresh = true;
                }
            }
        }
    }

    /**
     * Only events for "TYPE_ON_LINE" apply. The new filter is stored, shown in the top tip, and
     * page one is reloaded with the progress overlay and a scroll to the top.
     */
    public void onEventMainThread(NNEventType.NNResFilterBrandEvent event) {
        if (event == null) return;
        String curType = event.getCurType();
        if ("TYPE_ON_LINE".equals(curType)) {
            filtrateResult = event.getFilterContent();
            refreshTopTip();
            needMoveToTop = true;
            requestGetDataList(true, false);
        }
    }

    /**
     * Swaps the row equal to the adapter's curFixRes, set by the item click, for the event's
     * resource. curFixRes is then cleared so a later event cannot replace the same slot again. If
     * that row is no longer in the list, nothing changes.
     */
    public void onEventMainThread(NNEventType.NNResUpdateEvent event) {
        if (onLineRes != null) {
            NNResource resource = event.getResource();
            // onLineResAdapter is not checked for null here, unlike in the other handlers.
            if (onLineRes.contains(onLineResAdapter.curFixRes)) {
                onLineRes.set(onLineRes.indexOf(onLineResAdapter.curFixRes), resource);
                onLineResAdapter.notifyDataSetChanged();
                onLineResAdapter.curFixRes = null;
            }
        }
    }

    /**
     * A forced event reloads page one and scrolls to the top. Otherwise the event's resource
     * replaces the row with the same id or is put first. An event with no resource only marks a
     * reload for onResume.
     */
    public void onEventMainThread(NNEventType.NNResRefreshOnlineEvent event) {
        //是否刷新所有数据
        if (event.isForceRefresh()) {
            needMoveToTop = true;
            requestGetDataList(true, false);
        } else {
            NNResource resource = event.getResource();
            if (resource != null) {
                // 如果是非强制刷新，这里只替换一条数据
                if (onLineRes != null) {
                    // Linear search by id that skips ItemStatus markers; the first match wins.
                    int id = resource.id;
                    int replaceIndex = -1;
                    for (int i = 0; i < onLineRes.size(); i++) {
                        Object object = onLineRes.get(i);
                        if (!(object instanceof NNResource)) {
                            continue;
                        }

                        NNResource res = (NNResource) object;
                        if (id == res.id) {
                            replaceIndex = i;
                            break;
                        }
                    }

                    if (replaceIndex > -1) {
                        onLineRes.set(replaceIndex, resource);
                    } else {
                        // A resource not yet in the list is put at index 0, and needMoveToTop
                        // scrolls to it below.
                        needMoveToTop = true;
                        onLineRes.add(0, resource);
                    }

                    if (onLineResAdapter != null) {
                        onLineResAdapter.notifyDataSetChanged();
                        // When the adapter reports no rows, the empty layer is shown and the
                        // method returns before the scroll and the guide check.
                        if (onLineResAdapter.getCount() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            empty.setVisibility(View.GONE);
                        }

                        if (needMoveToTop) {
                            needMoveToTop = false;
                            // 显示第一条数据
                            if (resList != null) {
                                resList.setSelection(0);
                            }
                        }
                        // The changed row may be the one carrying the highlight flag, so the
                        // find-car guide is checked again.
                        showRecFcGuide();
                    }

                }
            } else {
                isNeedRefresh = true;
            }
        }
    }

    /**
     * Replaces the row at the event's index without checking its id. An index at or past the end
     * is ignored; a negative one throws inside the try, the exception is printed, and the list is
     * left unchanged.
     */
    public void onEventMainThread(NNEventType.NNResRefreshOnlinePostMarginEvent event) {
        try {
            NNResource resource = event.getResource();
            int index = event.getIndex();
            // Index bound of the list, which may include marker rows.
            if (index < onLineRes.size()) {
                onLineRes.set(index, resource);
                onLineResAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Current brand and car-model filter, set by the filter event; null means the request is not
     * filtered.
     */
    private FiltrateResult filtrateResult;

    /**
     * Returns the orange "current filter" label followed by the filter title as HTML, or "" when
     * there is no filter.
     */
    private String getFilterHtml() {
        String html = "";
        if (filtrateResult != null) {
            String filterTitle = filtrateResult.getFilterTitle();
            if (!TextUtils.isEmpty(filterTitle)) {
                html = String.format("<font color='#FF8500'>当前筛选：</font>%s", filterTitle);
            } else {
                // Side effect: a filter with an empty title is dropped here, so the next request
                // sends no brand or model parameters.
                filtrateResult = null;
            }
        }
        return html;
    }

    public FiltrateResult getFiltrateResult() {
        return filtrateResult;
    }

    /**
     * Stores both tips and re-renders; they only show while no filter text takes precedence.
     */
    public void setNotifyGuideAndTopInfo(NotifyGuide notifyGuide, NNTopTipInfo topTipInfo) {
        this.notifyGuide = notifyGuide;
        this.topTipInfo = topTipInfo;
        refreshTopTip();
    }

    /**
     * After the filter text, a notifyGuide comes next, shown as its content plus a right button
     * built from its button text and schema. topTipInfo is used last. With none of the three, null
     * is rendered.
     */
    private void refreshTopTip() {
        NNTopTipInfo tipInfo = null;

        final String filterHtml = getFilterHtml();
        // 筛选文案优先级最高
        if (!TextUtils.isEmpty(filterHtml)) {
            tipInfo = new NNTopTipInfo();
            tipInfo.text_html = filterHtml;
        } else if (notifyGuide != null) {
            // A fresh NNTopTipInfo is built so the stored notifyGuide is not altered.
            tipInfo = new NNTopTipInfo();
            tipInfo.text_html = notifyGuide.getContent();
            tipInfo.right_button = new NNTopTipInfo.RightButtonBean(notifyGuide.getBtn_text(), notifyGuide.getBtn_schema());
        } else if (topTipInfo != null) {
            tipInfo = topTipInfo;
        }

        // Before initView this view is null and nothing renders; the stored values are used the
        // next time refreshTopTip runs.
        if (top_tip_view != null) {
            top_tip_view.renderDataToView(tipInfo, null);
        }

    }

    /**
     * Binds every view, applies tab styling, wires the paging, click and adapter listeners, builds
     * both countdown timers and sets the default bottom bar. It must run after the view exists and
     * before any request.
     */
    private void initView() {
        onLineResProgress = getView().findViewById(R.id.my_res_page_progress);

        empty = getView().findViewById(R.id.empty);


        top_tip_view = getView().findViewById(R.id.top_tip_view);
        release_res_btn = getView().findViewById(R.id.release_res_btn);
        update_all_active = getView().findViewById(R.id.update_all_active);
        update_all_pending = getView().findViewById(R.id.update_all_pending);
        update_all_auto = getView().findViewById(R.id.update_all_auto);
        layout_bottom = getView().findViewById(R.id.layout_bottom);
        // Tab mode: white bar with padding of 10 dp left and right and 6 dp top and bottom, and
        // rounded drawables on the edge buttons.
        if (TYPE_TAB.equals(type)) {
            layout_bottom.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
            layout_bottom.setPadding(ViewUtils.dip2px(getActivity(), 10), ViewUtils.dip2px(getActivity(), 6), ViewUtils.dip2px(getActivity(), 10), ViewUtils.dip2px(getActivity(), 6));
            update_all_active.setBackground(getResources().getDrawable(R.drawable.btn_left_corner_3b3b3b));
            update_all_auto.setBackground(getResources().getDrawable(R.drawable.btn_left_corner_c3c3c3));
            release_res_btn.setBackground(getResources().getDrawable(R.drawable.btn_right_corner_3b3b3b));
        }

        update_now = getView().findViewById(R.id.update_now);
        img_update_now = getView().findViewById(R.id.img_update_now);
        text_update_now = getView().findViewById(R.id.text_update_now);

        // The publish button starts without a listener; onFinish of a full load attaches this
        // fragment 450 ms later, so it can't be tapped before the list first finishes loading.
        release_res_btn.setOnClickListener(null);
        update_all_active.setOnClickListener(this);
        update_all_pending.setOnClickListener(this);
        update_all_auto.setOnClickListener(this);
        update_now.setOnClickListener(this);

        onLineResLv = getView().findViewById(R.id.single_listView);
        // BOTH lets a pull from the start reload and a pull from the end fetch the next page;
        // onSuccess narrows this to PULL_FROM_START once no more pages are expected.
        onLineResLv.setMode(PullToRefreshBase.Mode.BOTH);
        onLineResLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull indicator stands in for the progress overlay, and the posted event asks
                // for counts to be refreshed with the "list" source.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestGetDataList(false, false);
                    EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "list"));
                } else {
                    // A next-page request is already pending; this pull then just ends.
                    if (autoLoadingLock) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    // The lock is set before the request so onScroll cannot start a second page
                    // load meanwhile.
                    autoLoadingLock = true;
                    requestGetDataList(false, true);
                }
            }
        });
        onLineResLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll-driven paging, skipped while a load is pending or after the end of data
                // has locked it.
                if (autoLoadingLock) return;
                // Also needs a non-empty latest response and a loadMoreIndex other than -1.
                if (myResources != null && myResources.size() != 0 && firstVisibleItem + visibleItemCount - 2 > loadMoreIndex && loadMoreIndex != -1) {
                    autoLoadingLock = true;
                    requestGetDataList(false, true);
                }

            }
        });
        resList = onLineResLv.getRefreshableView();
        resList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A height of 0 hides the divider even though a colour is set.
        resList.setDividerHeight(0);
        // The adapter receives onLineRes itself, so the two stay in step.
        onLineResAdapter = new ResManageAdapter(mContext, onLineRes, R.layout.view_my_res_item);
        onLineResAdapter.setAdapterListener(new IAdapterListener() {
            @Override
            public void onChangeAdapter() {
                // When the adapter changes and is left empty, or with a status marker in first
                // place, page one is reloaded with the progress overlay.
                if (onLineResAdapter.getCount() == 0) {
                    requestGetDataList(true, false);
                } else {
                    if (onLineResAdapter.getItem(0) instanceof WNBaseAdapter.ItemStatus) {
                        requestGetDataList(true, false);
                    }
                }
            }
        });
        resList.setAdapter(onLineResAdapter);
        resList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only resource rows react; taps on marker rows do nothing.
                if (onLineResAdapter.getItem(position - 1) instanceof NNResource) {
                    NNResource res = (NNResource) onLineResAdapter.getItem(position - 1);
                    if (res == null) {
                        return;
                    }
                    // These fields record the tapped row for later events: curFixRes for
                    // NNResUpdateEvent, and clickPostId for the promotion payment event, which
                    // otherwise leaves the row to the adapter. The resource id is then handed to
                    // the scheme router under a fixed scheme string.
                    onLineResAdapter.curFixRes = res;
                    onLineResAdapter.needRefresh = false;
                    onLineResAdapter.clickIndex = position - 1;
                    onLineResAdapter.clickPostId = res.id;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("id", res.id);
                    SchemeUtil.getInstance().initData(mContext, "niuniu://59", hashMap).schemeProcessing();

                }
            }
        });

        onLineResAdapter.setiNeedRefreshList(new ResManageAdapter.INeedRefreshList() {
            @Override
            public void callBack() {
                // The adapter's request to refresh the list reloads page one and scrolls to the
                // top.
                needMoveToTop = true;
                requestGetDataList(true, false);
            }
        });

        sub_title_active = getView().findViewById(R.id.sub_title_active);
        sub_title_auto = getView().findViewById(R.id.sub_title_auto);
        time_tip = getView().findViewById(R.id.time_tip);
        residue_time_pending = getView().findViewById(R.id.residue_time_pending);
        // Empty tick strings are ignored, and the label keeps its last text.
        timerUtilforPending = new TimerUtil(new TimerUtil.CallBack() {
            @Override
            public void call(String time) {
                if (residue_time_pending != null && !TextUtils.isEmpty(time)) {
                    residue_time_pending.setText(time);
                }
            }

            @Override
            public void timeOut() {
                setPedingTimeOutView();
            }
        });
        time_behind = getView().findViewById(R.id.time_behind);
        residue_time_auto = getView().findViewById(R.id.residue_time_auto);
        // Its timeout uses the same handler as the pending timer and only posts the count-refresh
        // event.
        timerUtilforAuto = new TimerUtil(new TimerUtil.CallBack() {
            @Override
            public void call(String time) {
                if (residue_time_auto != null && !TextUtils.isEmpty(time)) {
                    residue_time_auto.setText(time);
                }
            }

            @Override
            public void timeOut() {
                setPedingTimeOutView();
            }
        });

        //默认有全部更新可点
        update_all_active.setVisibility(View.VISIBLE);
        // The subtitle and the pending and auto buttons stay hidden until refreshUpdateAllView
        // applies a server status.
        sub_title_active.setVisibility(View.GONE);
        update_all_pending.setVisibility(View.GONE);
        update_all_auto.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Consumes the reload flag set by events while the fragment was in the background.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            requestGetDataList(true, false);
        }
        if (onLineResAdapter != null) {
            // Both adapter hooks run on every resume, even when no reload was marked.
            onLineResAdapter.showFixPriceDialog();
        }
        if (onLineResAdapter != null) {
            onLineResAdapter.requestUpdateSingle();
        }
        // Retries the find-car guide, which may have been skipped while the row was off screen.
        if (needCheckShowMask) {
            showRecFcGuide();
        }
    }

    /**
     * showDialog shows the progress overlay; isLoadMore sends the cursor and appends the page
     * instead of replacing the list. Every call sends the token and any active filter.
     */
    private void requestGetDataList(final boolean showDialog, final boolean isLoadMore) {
        if (showDialog) onLineResProgress.setVisibility(View.VISIBLE);
        final String SEPARATOR = ",";

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // Brand and model ids are joined with commas, for example ids 3 and 7 become "3,7" under
        // "array{brand_ids}"; null or empty lists add no parameter.
        if (filtrateResult != null) {
            List<String> paramBrands = filtrateResult.getParamBrands();
            if (paramBrands != null && !paramBrands.isEmpty()) {
                // The separator is appended after every element except the last.
                StringBuffer stringBuffer = new StringBuffer();
                final int size = paramBrands.size();
                for (int i = 0; i < size; i++) {
                    stringBuffer.append(paramBrands.get(i));
                    stringBuffer.append(i == paramBrands.size() - 1 ? "" : SEPARATOR);
                }
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    params.put("array{brand_ids}", stringBuffer.toString());
                }
            }

            List<String> paramCarModels = filtrateResult.getParamCarModels();
            if (paramCarModels != null && !paramCarModels.isEmpty()) {
                StringBuffer carModelBuff = new StringBuffer();
                final int size = paramCarModels.size();
                for (int i = 0; i < size; i++) {
                    carModelBuff.append(paramCarModels.get(i));
                    carModelBuff.append(i == paramCarModels.size() - 1 ? "" : SEPARATOR);
                }
                if (!TextUtils.isEmpty(carModelBuff.toString())) {
                    params.put("array{car_model_ids}", carModelBuff.toString());
                }
            }
        }

        // Without a cursor row, the request is sent without last_time and last_id.
        if (isLoadMore && lastNNResources != null) {
            params.put("last_time", lastNNResources.updated_at);
            params.put("last_id", lastNNResources.id);
        }
        // GET request whose body is parsed as Result<Posts<NNResource>>; onSuccess receives the
        // Posts part.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POST_V2_MY_RESOURCES(), params,
                new NNOkHttpResponseHandler<Posts<NNResource>>(new TypeReference<Result<Posts<NNResource>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Posts<NNResource> resources) {
                        onLineResProgress.setVisibility(View.GONE);
                        // The previous response list is emptied; onLineRes already holds copies of
                        // its references. A response without posts leaves myResources empty, which
                        // leads to the end-of-data branches below.
                        myResources.clear();
                        if (resources != null && resources.getPosts() != null) {
                            myResources = resources.getPosts();
                        }
                        // A full load replaces every row, markers included; a load-more appends
                        // after them.
                        if (!isLoadMore) {
                            onLineRes.clear();
                        }
                        onLineRes.addAll(myResources);

                        // Recomputed from the combined size, for example 10 rows give 7; with
                        // fewer than 3 rows the previous value is kept.
                        loadMoreIndex = onLineRes != null && onLineRes.size() >= 3 ? onLineRes.size() - 3 : loadMoreIndex;
                        autoLoadingLock = false;

                        // Based on the size before any marker is added; a list holding only
                        // markers counts as non-empty here.
                        if (onLineRes.size() < 1) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                        }

                        if (onLineRes != null && onLineRes.size() > 0 && onLineRes.get(onLineRes.size() - 1) instanceof NNResource) {
                            // The last row is taken as the cursor before this call appends an
                            // ItemStatus marker; a marker left by an earlier call is skipped.
                            lastNNResources = (NNResource) onLineRes.get(onLineRes.size() - 1);
                        }
                        // An empty list gets a default status marker. A non-empty list gets an end
                        // marker when the response was empty, or when a full load returned 5 rows
                        // or fewer: a first page of 4 rows ends here, while one of 20 does not.
                        if (onLineRes.size() < 1) {
                            onLineRes.add(new WNBaseAdapter.ItemStatus());
                        } else {
                            // The same end-of-data test is repeated below to set the paging mode.
                            if ((myResources == null) || (myResources.size() == 0) || (!isLoadMore && myResources.size() <= 5)) {
                                WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                                itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                                onLineRes.add(itemStatus);
                            }
                        }
                        onLineResAdapter.notifyDataSetChanged();
                        onLineResLv.onRefreshComplete();
                        // With no more data, only pull-from-start stays enabled, and the lock
                        // stops scroll paging until the next request's callback clears it.
                        if ((myResources == null) || (myResources.size() == 0) || (!isLoadMore && myResources.size() <= 5)) {
                            onLineResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            autoLoadingLock = true;
                        } else {
                            onLineResLv.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // Scrolls after notifyDataSetChanged so position 0 belongs to the new
                        // rows.
                        if (needMoveToTop) {
                            needMoveToTop = false;
                            // 显示第一条数据
                            if (resList != null) {
                                resList.setSelection(0);
                            }

                        }
                        // Only full loads can change which row carries the highlight flag, so only
                        // they check the guide.
                        if (!isLoadMore) {
                            // 寻车线索蒙层
                            showRecFcGuide();
                            // Set after the check, so it is true after every full load and
                            // onResume runs the check again.
                            needCheckShowMask = true;
                        }
                        // Re-applies the cached bottom-bar state, because the layout depends on
                        // whether the list now has rows.
                        if (!isLoadMore) {
                            refreshUpdateAllView(update_status, active_update_all_subtitle, pending_update_all_countdown, pending_update_all_pay_scheme_url,
                                    auto_update_all_countdown, auto_update_all_subtitle, auto_update_all_status_scheme_url, pending_update_all_icon_url);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        // On failure the rows already loaded are kept; the empty layer depends on
                        // curListHaveRes.
                        super.onFailure(statusCode, throwable, errorCode, msg);
                        onLineResProgress.setVisibility(View.GONE);
                        // Cleared so scroll paging can try again later, even though the pull mode
                        // is narrowed below.
                        autoLoadingLock = false;
                        if (!curListHaveRes()) {
                            empty.setVisibility(View.VISIBLE);

                        } else {
                            empty.setVisibility(View.GONE);
                        }
                        if (onLineResLv != null) {
                            // After 200 ms: an empty list gets a status marker, the pull animation
                            // ends, and only pull-from-start stays enabled.
                            onLineResLv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (onLineRes.size() < 1) {
                                        onLineRes.add(new WNBaseAdapter.ItemStatus());
                                    }
                                    onLineResAdapter.notifyDataSetChanged();
                                    onLineResLv.onRefreshComplete();
                                    onLineResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                                }
                            }, 200);
                        }
                        if (!isLoadMore) {
                            refreshUpdateAllView(update_status, active_update_all_subtitle, pending_update_all_countdown, pending_update_all_pay_scheme_url,
                                    auto_update_all_countdown, auto_update_all_subtitle, auto_update_all_status_scheme_url, pending_update_all_icon_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only after a full load is the publish button given its listener, 450 ms
                        // later; repeated calls just set the same listener again.
                        if (!isLoadMore) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (release_res_btn != null) {
                                        release_res_btn.setOnClickListener(NNResOnlineFragment.this);
                                    }
                                }
                            }, 450);
                        }
                    }
                });
    }


    /**
     * 显示寻车线索引导
     */
    private void showRecFcGuide() {
        // Skips everything once the per-user seen flag is stored.
        if (NNApplication.asp.read(MASK_FIND_CAR + AccountUtil.getUserId(), false)) return;
        // Uses the first row whose highlight flag is set, then stops because of the break below.
        for (int i = 0; i < onLineRes.size(); i++) {
            Object object = onLineResAdapter.getItem(i);
            if (!(object instanceof NNResource)) continue;
            final NNResource res = (NNResource) object;
            // Any highlighted row clears needCheckShowMask, even when the guide is not shown now.
            if (res.some_base_car_tender_text_highlight) {
                needCheckShowMask = false; // 是否有引导车源
                final int finalI = i;

                // 该车源在当前页面可见
                if (i == onLineResAdapter.getHighlightViewIndex()) {
                    // Runs only when that row is the adapter's current highlight index; the list
                    // scrolls to it first.
                    resList.setSelection(i);
                    // The 300 ms delay lets the scrolled row lay out before its highlight view is
                    // fetched.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Inside NNResManageActivity the guide is shown only while tab 0 is
                            // current.
                            if (getActivity() != null && getActivity() instanceof NNResManageActivity && ((NNResManageActivity) getActivity()).currIndex != 0)
                                return;
                            View view = onLineResAdapter.getHighlightView(); // 获取高光bar
                            // The index is checked again because the adapter may have bound
                            // another row during the delay.
                            if (view != null && finalI == onLineResAdapter.getHighlightViewIndex()) {
                                showGuideView(view, res.some_base_car_tender_mask_text, MASK_FIND_CAR + AccountUtil.getUserId());
                            }
                        }
                    }, 300);
                }

                break;
            }
        }
    }


    /**
     * 添加蒙层
     *
     * @param targetView 蒙层目标view, 以这个view为定位
     * @param text       蒙层除去高亮区域以外文字
     * @param coverFlag  蒙层显示记录, 通过此字符查询SP文件中对应的boolean值, 如果为true则不显示蒙层
     */
    public void showGuideView(View targetView, String text, final String coverFlag) {
        // 判断如果当前跳转的fragment对应的不是当前fragment
        try {
            // Any exception in this check is printed and the method goes on.
            if (NNMainAty.curIndex != 3) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 判断是否正在引导显示
        if (fcGuideShowing || shareGuideShowing) return;

        // Set before the seen check, and never set back to false in this class, so after the first
        // call both showGuideView and showShareGuideView return early for the fragment's life.
        fcGuideShowing = true;
        // 判断是否需要显示蒙层
        if (NNApplication.asp.read(coverFlag, false)) {
            return;
        }

        // The tip sits left of the target, the highlight is inset by 5 px left and right and
        // extended by 5 px top and bottom, and the mask also receives coverFlag, the key read
        // above.
        GuideMaskBuilder guideMaskBuilder = new GuideMaskBuilder();
        guideMaskBuilder.setTargetView(targetView)
                .setHiddenTargetRadiate(true)
                .setTargetTipGravity(Gravity.LEFT)
                .setAlpha(70)
                .setHighTargetCorner(ViewUtils.dip2px(getActivity(), 5))
                // 边距
                .setHighTargetPaddingLeft(-5)
                .setHighTargetPaddingRight(-5)
                .setHighTargetPaddingTop(5)
                .setHighTargetPaddingBottom(5)
                .setTargetTip(text)
                .setOnVisibilityChangedListener(new GuideMaskBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onShown() {
                    }
                })
                .setHighTargetGraphStyle(3)
                .setHighLightedText(coverFlag);
        GuideMask guideMask = guideMaskBuilder.createGuide();
        guideMask.setShouldCheckLocInWindow(true);
        guideMask.show(getActivity());
    }

    /**
     * 显示资源列表分享资源的蒙层
     */
    public void showShareResGuide() {
        // Per-user seen key; the list scrolls to the top first so the first row's share button is
        // on screen.
        final String shareResFlag = MASK_SHARE_MASK + AccountUtil.getUserId();
        if (NNApplication.asp.read(shareResFlag, false)) return;
        // Scrolled now, read back 300 ms later after layout.
        if (resList != null) resList.setSelection(0);
        // Same tab-0 check as the find-car guide, then reads the adapter's share view and its
        // NNButton tag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity() instanceof NNResManageActivity && ((NNResManageActivity) getActivity()).currIndex != 0)
                    return;

                // Nothing happens when the adapter has no share view.
                View view = onLineResAdapter.getHighlightShareView();
                if (view == null) {
                    return;
                }
                // The tag stored under tag_first must be an NNButton; its url is compared with
                // "more" and "share_resource".
                Object object = view.getTag(R.id.tag_first);
                if (object == null || !(object instanceof NNButton)) return;
                NNButton button = (NNButton) object;
                String url = button.getUrl();
                if ("more".equals(url)) {
                } else if ("share_resource".equals(url)) {
                }
            }
        }, 300);
    }

    /**
     * 展示分享资源蒙层
     */
    public void showShareGuideView(View targetView, String text, final String coverFlag) {
        // The two guides exclude each other through their flags, and either flag blocks both.
        if (shareGuideShowing || fcGuideShowing) return;
        // Set before the seen check, as in showGuideView.
        shareGuideShowing = true;
        // 判断是否需要显示蒙层
        if (NNApplication.asp.read(coverFlag, false)) {
            return;
        }

        // A page-view event is tracked only when the mask is built; its dismiss listener tracks a
        // click event under the same name.
        ZhugeIOHelper.track("资源分享蒙层PV");
        // The tip sits right of the target with 1 px highlight padding and the same corner and
        // style as the find-car guide.
        GuideMaskBuilder guideMaskBuilder = new GuideMaskBuilder();
        guideMaskBuilder.setTargetView(targetView)
                .setHiddenTargetRadiate(true)
                .setTargetTipGravity(Gravity.RIGHT)
                .setAlpha(70)
                .setHighTargetCorner(ViewUtils.dip2px(getActivity(), 5))
                .setTargetTip(text)
                // 边距
                .setHighTargetPadding(1)
                .setHighTargetGraphStyle(3)
                .setHighLightedText(coverFlag)
                .setOnVisibilityChangedListener(new GuideMaskBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onDismiss() {
                        ZhugeIOHelper.track("资源分享蒙层PV", "点击", "资源分享蒙层Click");
                    }

                    @Override
                    public void onShown() {

                    }
                });
        GuideMask guideMask = guideMaskBuilder.createGuide();
        guideMask.setShouldCheckLocInWindow(true);
        guideMask.show(getActivity());
    }


    /**
     * Posts events to show and hide a loading view around a POST to the update-all endpoint, then
     * acts on the notice, message and data fields of the JSON reply.
     */
    public void requestUpdateAll() {
        // Every path below, the null-reply return included, posts the matching hide event.
        EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_SHOW_LOADING_VIEW"));
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_POSTS_UPDATE_ALL(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                // A null reply ends after hiding the loading view, with no toast or reload.
                if (jsonObject == null) {
                    return;
                }
                String noticeStr = jsonObject.getString("notice");
                String msg = jsonObject.getString("message");
                JSONObject data = jsonObject.getJSONObject("data");
                // The server message is toasted whatever the notice says.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(getActivity(), msg, Toast.LENGTH_LONG);
                }
                // With data present, counts are always refreshed, but the list is reloaded only
                // when notice equals "success".
                if (data != null) {
                    EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "refresh"));
                    // A reload shows the progress overlay and starts again from page one.
                    if ("success".equals(noticeStr)) {
                        requestGetDataList(true, false);
                    }

                    // tip_dialog holds a JSON string, parsed into a CommonDialogInfo and shown
                    // through the two-argument showServiceDialog.
                    String dialogContent = data.getString("tip_dialog");
                    if (!TextUtils.isEmpty(dialogContent)) {
                        try {
                            // OrderedField keeps the JSON key order while parsing; a parse error
                            // is printed and no dialog is shown.
                            CommonDialogInfo commonDialogInfo = JSON.parseObject(dialogContent, new TypeReference<CommonDialogInfo>() {
                            }, Feature.OrderedField);
                            if (commonDialogInfo != null) {
                                showServiceDialog(commonDialogInfo, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable throwable) {
                // A failed request only hides the loading view.
                EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each case runs its action only from the onCheckPass callback of checkRules2, all with
        // the same rule key.
        switch (v.getId()) {
            case R.id.update_all_active:
            case R.id.update_all_pending: {
                // The active and pending buttons share one handler.
                SchemeUtil.getInstance(getActivity()).checkRules2("my_res_tool_bar_item_click", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        BaiDuEvent.getInstance().onEvent(mContext, "E_V1_MY_RES", "V1_全部更新");
                        // The analytics event is sent before the double-click guard, so a fast
                        // second tap is still counted.
                        if (DateConvert.isFastDoubleClick()) {
                            return;
                        }

                        // A list with no resource rows, markers aside, toasts and stops before any
                        // request.
                        if (!curListHaveRes()) {
                            ToastUtil.show(mContext, "您没有单条资源可以更新", Toast.LENGTH_SHORT);
                            return;

                        }

                        // The click label depends on whether the active button is visible; a tap
                        // on the pending button records the countdown label.
                        zhuGeMap.clear();
                        zhuGeMap.put("from", "单条资源");
                        if (update_all_active != null) {
                            if (update_all_active.getVisibility() == View.VISIBLE) {
                                zhuGeMap.put("点击", "全部更新_可点");
                            } else {
                                zhuGeMap.put("点击", "全部更新_倒计时");
                            }
                        }
                        ZhugeIOHelper.track("我的资源列表Click", zhuGeMap);
                        requestUpdateAll();
                    }
                });
                break;
            }
            case R.id.update_all_auto: {
                SchemeUtil.getInstance(getActivity()).checkRules2("my_res_tool_bar_item_click", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        // Opens the cached auto-status scheme URL through the scheme router.
                        SchemeUtil.getInstance().initData(mContext, auto_update_all_status_scheme_url).schemeProcessing();
                    }
                });

                break;
            }
            case R.id.update_now: {
                SchemeUtil.getInstance(getActivity()).checkRules2("my_res_tool_bar_item_click", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        // An empty pay URL leaves the tap without effect.
                        if (!TextUtils.isEmpty(pending_update_all_pay_scheme_url)) {
                            SchemeUtil.getInstance().initData(mContext, pending_update_all_pay_scheme_url).schemeProcessing();
                        }
                    }
                });
                break;
            }
            case R.id.release_res_btn: {
                SchemeUtil.getInstance(getActivity()).checkRules2("my_res_tool_bar_item_click", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        jumpToRelease();
                    }
                });
                break;
            }
        }
    }

    /**
     * Builds the dialog on getActivity(), sets no button or close listeners, and shows it only
     * when no dialog from this method is open.
     */
    private void showServiceDialog(CommonDialogInfo commonDialogInfo) {
        if (autoDialog == null) {
            if (commonDialogInfo == null) return;
            autoDialog = new CommonDialog(getActivity())
                    .setDialogContent(commonDialogInfo);
            autoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    autoDialog = null;
                }
            });
            // A back-key event with repeat count 0 is consumed, so the back key does not close the
            // dialog; repeated key events pass through.
            autoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            autoDialog.show();
        }
    }


    /**
     * Tracks the publish click, marks the adapter, then opens the publish scheme with
     * isJumpResManage set to false.
     */
    private void jumpToRelease() {
        zhuGeMap.clear();
        zhuGeMap.put("from", "单条资源");
        zhuGeMap.put("点击", "发布资源");
        ZhugeIOHelper.track("我的资源列表Click", zhuGeMap);
        if (onLineResAdapter != null) {
            // A clickPostId of -1 makes the next promotion payment event reload the list and
            // scroll to the top instead of leaving it to the adapter.
            onLineResAdapter.clickPostId = -1;
            onLineResAdapter.needRefresh = false;
        }
        BaiDuEvent.getInstance().onEvent(mContext, "E_V1_MY_RES", "V1_发布资源");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("isJumpResManage", false);
        // A fixed scheme string is opened through the scheme router with the two extra arguments
        // it takes.
        SchemeUtil.getInstance().initData(mContext, "niuniu://5", hashMap).schemeProcessing(true, 2);

    }

    /**
     * True when the list holds at least one row that is not a lone marker. One resource plus an
     * end marker gives true; a single ItemStatus gives false.
     */
    private boolean curListHaveRes() {
        if (onLineRes == null) {
            return false;
        }
        if (onLineRes.size() == 0) {
            return false;
        }
        // Only a lone marker is excluded; two marker rows would count as content.
        if (onLineRes.size() == 1 && (onLineRes.get(0) instanceof WNBaseAdapter.ItemStatus)) {
            return false;
        }
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the registration in onCreate.
        EventBus.getDefault().unregister(this);
        // onLineRes is the adapter's own list, so clearing it also empties the adapter's data.
        if (myResources != null) {
            myResources.clear();
        }
        if (onLineRes != null) {
            onLineRes.clear();
        }
        // Both countdowns are stopped so their callbacks no longer fire after the fragment is
        // gone.
        if (timerUtilforPending != null) {
            timerUtilforPending.stop();
        }
        if (timerUtilforAuto != null) {
            timerUtilforAuto.stop();
        }
    }

    /**
     * Applies the server's bottom-bar state: "active", "pending" or "auto", with their countdowns,
     * subtitles, scheme URLs and icon. A null status keeps the previous cached values and, while
     * the fragment is attached, colours only the publish button and hides the second spacer.
     * Countdowns of 0 or less stop the matching timer.
     */
    public void refreshUpdateAllView(String update_status, String active_update_all_subtitle, int pending_update_all_countdown, String pending_update_all_pay_scheme_url,
                                     int auto_update_all_countdown, String auto_update_all_subtitle, String auto_update_all_status_scheme_url, String pending_update_all_icon_url) {

        // The status is stored before the null check, so after a null call the next full load
        // passes null again from this field.
        this.update_status = update_status;
        // getResources needs an attached fragment, so a detached one returns before touching any
        // views.
        if (update_status == null) {
            if (getActivity() == null) return;
            if (TYPE_TAB.equals(type)) {
                release_res_btn.setBackground(getResources().getDrawable(R.drawable.btn_right_corner_ff8500));
            } else {
                release_res_btn.setBackgroundColor(getResources().getColor(R.color.nnc_FF8500));
            }
            getView().findViewById(R.id.second_space).setVisibility(View.GONE);
            return;
        }
        this.active_update_all_subtitle = active_update_all_subtitle;
        this.pending_update_all_countdown = pending_update_all_countdown;
        this.pending_update_all_pay_scheme_url = pending_update_all_pay_scheme_url;
        this.auto_update_all_countdown = auto_update_all_countdown;
        this.auto_update_all_subtitle = auto_update_all_subtitle;
        this.auto_update_all_status_scheme_url = auto_update_all_status_scheme_url;
        this.pending_update_all_icon_url = pending_update_all_icon_url;
        // Timers are updated even on the first call: a running timer takes the new seconds, an
        // idle one starts.
        if (update_status.equals(UPDATE_STATUS_PENDING)) {
            if (residue_time_pending != null) {
                if (pending_update_all_countdown > 0) {
                    // With a countdown of 0 or less, a running timer is stopped and an idle one is
                    // left alone.
                    if (timerUtilforPending.isStart()) {
                        timerUtilforPending.setSeconds(pending_update_all_countdown);
                    } else {
                        timerUtilforPending.start(pending_update_all_countdown);
                    }
                } else {
                    if (timerUtilforPending.isStart()) {
                        timerUtilforPending.stop();
                    }
                }
            }
        } else if (update_status.equals(UPDATE_STATUS_AUTO)) {
            if (timerUtilforAuto != null) {
                if (auto_update_all_countdown > 0) {
                    if (timerUtilforAuto.isStart()) {
                        timerUtilforAuto.setSeconds(auto_update_all_countdown);
                    } else {
                        timerUtilforAuto.start(auto_update_all_countdown);
                    }
                } else {
                    if (timerUtilforAuto.isStart()) {
                        timerUtilforAuto.stop();
                    }
                }
            }
        }
        // The first call with a non-null status stops here, so the default bar from initView stays
        // until a second call.
        if (isFirstRefresh) {
            isFirstRefresh = false;
            return;
        }
        try {
            // The icon is loaded with RGB_565 bitmaps, which use 2 bytes per pixel and no alpha;
            // an empty URL hides the icon.
            if (!TextUtils.isEmpty(pending_update_all_icon_url)) {
                img_update_now.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(pending_update_all_icon_url).config(Bitmap.Config.RGB_565).into(img_update_now);
            } else {
                img_update_now.setVisibility(View.GONE);
            }
            // Without resource rows, only the active button shows, the second spacer is hidden and
            // publish is orange, whatever the status.
            if (!curListHaveRes()) {
                update_all_active.setVisibility(View.VISIBLE);
                update_all_pending.setVisibility(View.GONE);
                update_all_auto.setVisibility(View.GONE);
                update_now.setVisibility(View.GONE);
                getView().findViewById(R.id.second_space).setVisibility(View.GONE);
                if (TYPE_TAB.equals(type)) {
                    update_all_active.setBackground(getResources().getDrawable(R.drawable.btn_left_corner_3b3b3b));
                    release_res_btn.setBackground(getResources().getDrawable(R.drawable.btn_right_corner_ff8500));
                } else {
                    update_all_active.setBackgroundColor(getResources().getColor(R.color.nnc_3B3B3B));
                    release_res_btn.setBackgroundColor(getResources().getColor(R.color.nnc_FF8500));
                }
                if (!TextUtils.isEmpty(active_update_all_subtitle)) {
                    sub_title_active.setText(active_update_all_subtitle);
                    sub_title_active.setVisibility(View.VISIBLE);
                } else {
                    sub_title_active.setText("");
                    sub_title_active.setVisibility(View.GONE);
                }
                sub_title_active.setVisibility(View.VISIBLE);

            } else {
                // With rows, the spacer and update_now show and publish turns dark; the status
                // then picks one of three buttons.
                getView().findViewById(R.id.second_space).setVisibility(View.VISIBLE);
                update_now.setVisibility(View.VISIBLE);
                if (TYPE_TAB.equals(type)) {
                    release_res_btn.setBackground(getResources().getDrawable(R.drawable.btn_right_corner_3b3b3b));
                } else {
                    release_res_btn.setBackgroundColor(getResources().getColor(R.color.nnc_3B3B3B));
                }
                // Active state: the active button turns orange, and both countdowns are stopped
                // because neither label is visible.
                if (update_status.equals(UPDATE_STATUS_ACTIVE)) {
                    update_all_active.setVisibility(View.VISIBLE);
                    update_all_pending.setVisibility(View.GONE);
                    update_all_auto.setVisibility(View.GONE);
                    text_update_now.setText("自动更新");
                    if (TYPE_TAB.equals(type)) {
                        update_all_active.setBackground(getResources().getDrawable(R.drawable.btn_left_corner_ff8500));
                    } else {
                        update_all_active.setBackgroundColor(getResources().getColor(R.color.nnc_FF8500));
                    }
                    if (!TextUtils.isEmpty(active_update_all_subtitle)) {
                        sub_title_active.setText(active_update_all_subtitle);
                        sub_title_active.setVisibility(View.VISIBLE);
                    } else {
                        sub_title_active.setText("");
                        sub_title_active.setVisibility(View.GONE);
                    }
                    sub_title_active.setVisibility(View.VISIBLE);
                    if (timerUtilforPending.isStart()) {
                        timerUtilforPending.stop();
                    }
                    if (timerUtilforAuto.isStart()) {
                        timerUtilforAuto.stop();
                    }
                } else if (update_status.equals(UPDATE_STATUS_PENDING)) {
                    update_all_active.setVisibility(View.GONE);
                    sub_title_active.setText("");
                    sub_title_active.setVisibility(View.GONE);
                    update_all_pending.setVisibility(View.VISIBLE);
                    update_all_auto.setVisibility(View.GONE);
                    text_update_now.setText("自动更新");
                    // A countdown of 0 or less hides the remaining-time label; the timer state is
                    // left as the opening block set it.
                    if (pending_update_all_countdown <= 0) {
                        time_tip.setText("请等待片刻");
                        residue_time_pending.setVisibility(View.GONE);
                    } else {
                        time_tip.setText("请等待");
                        residue_time_pending.setVisibility(View.VISIBLE);
                        try {
                            // Measures an off-screen TextView with the tip plus the formatted
                            // countdown and fits it within a quarter of the screen width minus 6
                            // dp.
                            int screenWidth = ViewUtils.getScreenWidthPixels(getContext());
                            // For example, a 1080 px wide screen at density 3 gives 270 - 18 = 252
                            // px, assuming dip2px scales by density.
                            int maxWidth = screenWidth / 4 - ViewUtils.dip2px(getContext(), 6);
                            TextView tipTextView = new TextView(getContext());
                            tipTextView.setText(time_tip.getText().toString() + (timerUtilforPending != null ? timerUtilforPending.formatMsg(pending_update_all_countdown) : ""));
                            tipTextView.setTextSize(15);
                            tipTextView.setLines(1);
                            tipTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // adaptiveTextSize returns a size from 15 down to 10 that fits
                            // maxWidth; both labels use it so they match.
                            int dip = TUtils.adaptiveTextSize(tipTextView, 15, 10, maxWidth);
                            time_tip.setTextSize(dip);
                            residue_time_pending.setTextSize(dip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        residue_time_pending.setVisibility(View.VISIBLE);
                        // Same start-or-update rule as the opening block.
                        if (timerUtilforPending.isStart()) {
                            timerUtilforPending.setSeconds(pending_update_all_countdown);
                        } else {
                            timerUtilforPending.start(pending_update_all_countdown);
                        }

                    }
                } else if (update_status.equals(UPDATE_STATUS_AUTO)) {
                    update_all_active.setVisibility(View.GONE);
                    sub_title_active.setText("");
                    sub_title_active.setVisibility(View.GONE);
                    update_all_pending.setVisibility(View.GONE);
                    update_all_auto.setVisibility(View.VISIBLE);
                    text_update_now.setText("自动更新续费");
                    // Auto state: same layout logic as pending, but with "片刻后" or "后" before the
                    // countdown.
                    if (auto_update_all_countdown <= 0) {
                        time_behind.setText("片刻后");
                        residue_time_auto.setVisibility(View.GONE);
                    } else {
                        time_behind.setText("后");
                        residue_time_auto.setVisibility(View.VISIBLE);
                        try {
                            int screenWidth = ViewUtils.getScreenWidthPixels(getContext());
                            // A third of the screen: 1080 px at density 3 gives 360 - 18 = 342 px.
                            int maxWidth = screenWidth / 3 - ViewUtils.dip2px(getContext(), 6);
                            TextView tipTextView = new TextView(getContext());
                            tipTextView.setText(time_behind.getText().toString() + (timerUtilforAuto != null ? timerUtilforAuto.formatMsg(auto_update_all_countdown) : ""));
                            tipTextView.setTextSize(17);
                            tipTextView.setLines(1);
                            tipTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // Fits between 17 and 10, starting from 17.
                            int dip = TUtils.adaptiveTextSize(tipTextView, 17, 10, maxWidth);
                            time_behind.setTextSize(dip);
                            residue_time_auto.setTextSize(dip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        residue_time_auto.setVisibility(View.VISIBLE);
                        if (timerUtilforAuto.isStart()) {
                            timerUtilforAuto.setSeconds(auto_update_all_countdown);
                        } else {
                            timerUtilforAuto.start(auto_update_all_countdown);
                        }

                    }

                    // The auto subtitle is shown only when the server sent text.
                    if (TextUtils.isEmpty(auto_update_all_subtitle)) {
                        sub_title_auto.setText("");
                        sub_title_auto.setVisibility(View.GONE);
                    } else {
                        sub_title_auto.setVisibility(View.VISIBLE);
                        sub_title_auto.setText(auto_update_all_subtitle);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both timer timeouts only post a count refresh with the "refresh" source; the list itself is
     * not reloaded here.
     */
    private void setPedingTimeOutView() {
        try {
            // Any exception from posting is printed and ignored.
            EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "refresh"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setAutoimeOutView() {
        try {
            // Resetting this makes the next non-null status call only cache values and timers, and
            // the list is reloaded with the progress overlay.
            isFirstRefresh = true;
            EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "refresh"));
            requestGetDataList(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 服务弹框
    protected void showServiceDialog(CommonDialogInfo commonDialogInfo, boolean isClickBtn) {
        // No dialog is shown while the host Activity is finishing.
        if (mContext instanceof Activity && (((Activity) mContext).isFinishing())) {
            return;
        }

        // Only one dialog at a time: while one exists, new content is ignored; a null content
        // shows nothing.
        if (serviceDialog == null) {
            if (commonDialogInfo == null) return;
            serviceDialog = new CommonDialog(mContext)
                    .setDialogContent(commonDialogInfo);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setCloseListener(new CommonDialog.CloseClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View view, CommonDialogButton dialogButton) {
                }
            });
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View view, CommonDialogButton dialogButton) {
                }
            });
            // As in the one-argument version, a back-key event with repeat count 0 is consumed, so
            // the back key does not close the dialog.
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }

    }
}
