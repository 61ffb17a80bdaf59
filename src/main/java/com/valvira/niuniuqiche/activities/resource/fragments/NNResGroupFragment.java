/*
 * Loads the signed-in user's batch resource posts from the server, one page at a time, into a
 * pull-to-refresh list, and runs a bottom toolbar for updating all posts, deleting and publishing.
 * requestGetDataList is the only loader. A non-paging load replaces groupRes, while a paging load
 * appends after a cursor taken from the last loaded resource. Each successful load then sets the
 * list mode and the scroll lock, and a non-paging load also redraws the toolbar through
 * refreshUpdateAllView. EventBus handlers replace or insert single rows, apply brand and model
 * filters, or mark the list for a reload in onResume. refreshUpdateAllView uses views found in
 * initViews, so it needs onActivityCreated to have run first.
 */
package com.valvira.niuniuqiche.activities.resource.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.resource.activities.NNResManageActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.ResManageGroupAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNTopTipView;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.mask.GuideMask;
import com.valvira.niuniuqiche.customview.mask.GuideMaskBuilder;
import com.valvira.niuniuqiche.interfaces.IAdapterListener;
import com.valvira.niuniuqiche.models.ActionSheetModel;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.NNTopTipInfo;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.resfilter.FiltrateResult;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.TimerUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.WechatUtils;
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

public class NNResGroupFragment extends Fragment implements View.OnClickListener {
    /**
     * Backing list shared with the adapter. It holds NNResource rows, plus a
     * WNBaseAdapter.ItemStatus row that a load appends when the list ends up empty or has reached
     * its end. Because the field is final, the adapter always sees this same object, so every
     * change goes through clear, add or set followed by notifyDataSetChanged.
     */
    private final List<Object> groupRes = new ArrayList<Object>();
    /**
     * Property map for ZhugeIOHelper tracking, reused by the click handlers. Each handler clears
     * it before filling it, so keys from an earlier click are not sent again.
     */
    private final Map<String, Object> zhuGeMap = new HashMap<>();
    private ListView resList;
    private LinearLayout groupResProgress;
    /**
     * Values of update_status. refreshUpdateAllView compares against them to pick the bottom
     * button: active shows update-all, pending shows a countdown until the next update, and auto
     * shows the auto-renewal countdown.
     */
    public static String UPDATE_STATUS_ACTIVE = "active"; //全部更新
    public static String UPDATE_STATUS_PENDING = "pending"; //等待更新
    public static String UPDATE_STATUS_AUTO = "auto"; //自动续费更新
    private LinearLayout delete_all_btn, release_group_res_btn;
    /**
     * Countdown timers for the pending and auto states. Each tick writes the remaining time into
     * residue_time_pending or residue_time_auto. On expiry, both timers call setPedingTimeOutView.
     */
    private TimerUtil timerUtilforPending, timerUtilforAuto;
    private LinearLayout update_all_active, update_all_pending, update_all_auto, update_now;
    private TextView time_tip, sub_title_active, sub_title_auto, time_behind, residue_time_pending, residue_time_auto, text_update_now;
    private PullToRefreshListView groupResLv;
    /**
     * Position in groupRes at which scrolling requests the next page; -1 means no threshold has
     * been set yet. After a load leaves at least three rows, it becomes the size minus 3.
     */
    private int loadMoreIndex = -1;
    private String expiredMessage;
    /**
     * autoLoadingLock blocks new page loads while one is in flight, and also after the last page
     * has arrived. isNeedRefresh defers a full reload to onResume when an event arrives without a
     * resource.
     */
    private boolean autoLoadingLock, isNeedRefresh;
    private Context mContext;
    private ResManageGroupAdapter groupResAdapter;
    private CommonDialog autoDialog, serviceDialog;
    private NNEmptyStateView empty;
    /**
     * Values of the "type" argument. Only TYPE_TAB changes anything: it swaps flat background
     * colors for rounded-corner drawables and gives the bottom bar a padded white background.
     */
    public static final String TYPE_ATY = "aty";
    public static final String TYPE_TAB = "tab";
    private NNResource resourceTemp;
    /**
     * update_status and the fields below cache the last arguments given to refreshUpdateAllView,
     * so that each non-paging load can redraw the toolbar with the same values.
     */
    private String update_status;//更新状态
    private String active_update_all_subtitle; //分类，需求列表 全部更新有可点的“全部更新”时，副标题文字内容。
    private String auto_update_all_subtitle;
    private int auto_update_all_countdown;
    private int pending_update_all_countdown;
    private String pending_update_all_icon_url;
    private String pending_update_all_pay_scheme_url;
    private String auto_update_all_status_scheme_url;

    private NNTopTipView top_tip_view;
    private FiltrateResult filtrateResult;
    private NNTopTipInfo topTipInfo;

    public FiltrateResult getFiltrateResult() {
        return filtrateResult;
    }

    private ImageView img_update_now;
    private String type;

    /**
     * myResources holds the posts of the most recent response. lastNNResources is the last
     * resource row in groupRes; its updated_at and id form the cursor for the next page.
     */
    private List<NNResource> myResources = new ArrayList<>();
    private NNResource lastNNResources;
    /**
     * While this is true, the next refreshUpdateAllView call with a non-null status only adjusts
     * the timers, skips the button layout and clears the flag.
     */
    private boolean isFirstRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_res_group, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reads the optional "type" argument, builds the views, then starts the first full load
        // with the progress bar shown. The load has to come after initViews, because its callbacks
        // use groupResProgress, the adapter, the list view and the empty view.
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            try {
                type = bundle.getString("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initViews();
        requestGetDataList(true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the onEventMainThread handlers below; onDestroy does the matching unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * Handles a resource coming back from the edit flow opened by an item click. The clicked row,
     * kept as the adapter's curFixRes, is replaced in place by the returned resource. If curFixRes
     * is no longer in the list, nothing changes. A null resource instead marks the list for a full
     * reload on resume.
     */
    public void onEventMainThread(NNEventType.NNGroupResRelease event) {
        NNResource resource = event.getResource();
        if (null != resource) {
            if (groupRes.contains(groupResAdapter.curFixRes)) {
                groupRes.set(groupRes.indexOf(groupResAdapter.curFixRes), resource);
                groupResAdapter.notifyDataSetChanged();
            }
        } else {
            isNeedRefresh = true;
        }
    }

    public void onEventMainThread(NNEventType.NNResFilterBrandEvent event) {
        // Only events whose type is "TYPE_GROUP" apply here. The new filter is stored and shown in
        // the tip banner, and the list reloads from the first page with the brand and model ids
        // taken from that filter.
        if (event != null && "TYPE_GROUP".equals(event.getCurType())) {
            filtrateResult = event.getFilterContent();
            refreshTipView();
            //刷新列表
            requestGetDataList(true, false);
        }
    }

    public void onEventMainThread(NNEventType.NNResRefreshGroupEvent event) {
        // Upserts one resource by id: a row with the same id is replaced, otherwise the resource
        // goes to the top. Example: with rows of ids 7 and 9, an event for id 9 replaces the
        // second row, while an event for id 12 gives 12, 7, 9. The instanceof check skips status
        // rows. A null resource defers a full reload to onResume.
        boolean found = false;
        if (null != event.getResource()) {
            int id = event.getResource().id;
            int size = groupRes.size();
            for (int i = 0; i < size; i++) {
                if (groupRes.get(i) instanceof NNResource && id == ((NNResource) groupRes.get(i)).id) {
                    found = true;
                    groupRes.set(i, event.getResource());
                    break;
                }
            }
            if (!found) {
                groupRes.add(0, event.getResource());
            }
            if (groupResAdapter != null) {
                groupResAdapter.notifyDataSetChanged();
                // After an upsert, the empty-state view follows the adapter's count.
                if (groupResAdapter.getCount() == 0) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    empty.setVisibility(View.GONE);
                }
            }
        } else {
            isNeedRefresh = true;
        }
    }

    /**
     * Finds the views, then wires the adapter, pull-to-refresh, item clicks and scroll paging. It
     * also applies tab styling and creates both countdown timers. It ends with update-all visible
     * and the pending and auto buttons hidden until refreshUpdateAllView decides otherwise.
     */
    private void initViews() {
        empty = (NNEmptyStateView) getView().findViewById(R.id.empty);
        top_tip_view = (NNTopTipView) getView().findViewById(R.id.top_tip_view);
        groupResProgress = (LinearLayout) getView().findViewById(R.id.my_res_page_progress);
        groupResAdapter = new ResManageGroupAdapter(mContext, groupRes, R.layout.view_my_res_item);
        groupResAdapter.setAdapterListener(new IAdapterListener() {
            @Override
            public void onChangeAdapter() {
                if (groupResAdapter.getCount() == 0) {
                    requestGetDataList(true, false);
                } else if (groupResAdapter.getItem(0) instanceof WNBaseAdapter.ItemStatus) {
                    requestGetDataList(true, false);
                }
            }
        });
        groupResLv = (PullToRefreshListView) getView().findViewById(R.id.my_listView);
        groupResLv.setMode(PullToRefreshBase.Mode.BOTH);
        groupResLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top reloads the first page without the full-screen progress bar
                // and posts an event asking for the counts to be refreshed. A pull from the bottom
                // asks for the next page.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestGetDataList(false, false);
                    EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "list"));
                } else {
                    // A next-page request is already pending; this pull then just ends.
                    if (autoLoadingLock) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    autoLoadingLock = true;
                    requestGetDataList(false, true);
                }
            }
        });
        resList = groupResLv.getRefreshableView();
        resList.setDividerHeight(0);
        resList.setAdapter(groupResAdapter);
        resList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a resource row stores it as the adapter's curFixRes, so that the
                // NNGroupResRelease handler can later find and replace it. It then opens the
                // scheme with the post id and "my_res_edit" as source. Taps on status rows do
                // nothing.
                Object item = parent.getItemAtPosition(position);
                if (item != null && item instanceof NNResource) {
                    resourceTemp = (NNResource) item;
                    groupResAdapter.curFixRes = resourceTemp;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("post_id", resourceTemp.id);
                    params.put("from", "my_res_edit");
                    SchemeUtil.getInstance()
                            .initData(mContext, "niuniu://130", params)
                            .schemeProcessing();
                }
            }
        });
        resList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Auto-paging: once the visible window reaches loadMoreIndex, the next page is
                // requested and the lock is set. Example: after a 20-row page, loadMoreIndex is
                // 17; with firstVisibleItem 10 and visibleItemCount 9, 10 + 9 - 2 = 17 triggers a
                // load. Nothing happens before a page with posts has arrived or while
                // loadMoreIndex is -1.
                if (autoLoadingLock) {
                    return;
                }
                if (null != myResources && 0 != myResources.size()) {
                    int lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
                    if (lastVisibleItem >= loadMoreIndex && loadMoreIndex != -1) {
                        autoLoadingLock = true;
                        requestGetDataList(false, true);
                    }
                }

            }
        });
        delete_all_btn = (LinearLayout) getView().findViewById(R.id.delete_all_btn);
        release_group_res_btn = (LinearLayout) getView().findViewById(R.id.release_group_res_btn);
        delete_all_btn.setOnClickListener(this);
        release_group_res_btn.setOnClickListener(this);
        update_all_active = (LinearLayout) getView().findViewById(R.id.update_all_active);
        update_all_pending = (LinearLayout) getView().findViewById(R.id.update_all_pending);
        update_all_auto = (LinearLayout) getView().findViewById(R.id.update_all_auto);
        update_now = (LinearLayout) getView().findViewById(R.id.update_now);
        img_update_now = (ImageView) getView().findViewById(R.id.img_update_now);
        text_update_now = (TextView) getView().findViewById(R.id.text_update_now);
        update_all_active.setOnClickListener(this);
        update_all_pending.setOnClickListener(this);
        update_all_auto.setOnClickListener(this);
        update_now.setOnClickListener(this);

        LinearLayout layout_bottom = (LinearLayout) getView().findViewById(R.id.layout_bottom);
        // Tab mode: white bottom bar with 10dp side padding and 6dp vertical padding, and drawable
        // backgrounds whose corners match each button's position.
        if (TYPE_TAB.equals(type)) {
            layout_bottom.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
            layout_bottom.setPadding(ViewUtils.dip2px(getActivity(), 10), ViewUtils.dip2px(getActivity(), 6), ViewUtils.dip2px(getActivity(), 10), ViewUtils.dip2px(getActivity(), 6));
            update_all_active.setBackground(getResources().getDrawable(R.drawable.btn_left_corner_3b3b3b));
            update_all_pending.setBackground(getResources().getDrawable(R.drawable.btn_left_corner_3b3b3b));
            update_all_auto.setBackground(getResources().getDrawable(R.drawable.btn_left_corner_c3c3c3));
            release_group_res_btn.setBackground(getResources().getDrawable(R.drawable.btn_right_corner_3b3b3b));
        }

        sub_title_active = (TextView) getView().findViewById(R.id.sub_title_active);
        sub_title_auto = (TextView) getView().findViewById(R.id.sub_title_auto);
        time_tip = (TextView) getView().findViewById(R.id.time_tip);//等待更新的提示
        residue_time_pending = (TextView) getView().findViewById(R.id.residue_time_pending);
        // Each tick writes the formatted time only when it is non-empty. On expiry,
        // setPedingTimeOutView posts a refresh-count event.
        timerUtilforPending = new TimerUtil(new TimerUtil.CallBack() {
            @Override
            public void call(String msg) {
                if (residue_time_pending != null && !TextUtils.isEmpty(msg)) {
                    residue_time_pending.setText(msg);
                }
            }

            @Override
            public void timeOut() {
                setPedingTimeOutView();
            }
        });
        time_behind = (TextView) getView().findViewById(R.id.time_behind);//自动续费的提示
        residue_time_auto = (TextView) getView().findViewById(R.id.residue_time_auto);
        // Same tick handling for the auto countdown. Expiry goes to the same handler the pending
        // timer uses.
        timerUtilforAuto = new TimerUtil(new TimerUtil.CallBack() {
            @Override
            public void call(String msg) {
                if (residue_time_auto != null && !TextUtils.isEmpty(msg)) {
                    residue_time_auto.setText(msg);
                }
            }

            @Override
            public void timeOut() {
                setPedingTimeOutView();
            }
        });
        // Starting state: only update-all is shown, without a subtitle.
        update_all_active.setVisibility(View.VISIBLE);//是默认显示全部更新
        sub_title_active.setVisibility(View.GONE);//是默认不显示副标题
        update_all_pending.setVisibility(View.GONE);
        update_all_auto.setVisibility(View.GONE);
    }


    private void setAutoimeOutView() {
        try {
            isFirstRefresh = true;
            EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "refresh"));
            requestGetDataList(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPedingTimeOutView() {
        // Posts a refresh-count event with "refresh"; any exception thrown by posting is only
        // logged.
        try {
            EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "refresh"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the bottom toolbar for the given update status. A null status hides the second
     * spacer, paints the publish button orange and leaves the cached values unchanged. Otherwise
     * the method caches every argument and starts, retargets or stops the timer that matches the
     * status. Unless isFirstRefresh is set, it then chooses the buttons: with no resources, only
     * update-all in dark grey; with resources, update-now plus the button for active, pending or
     * auto. Finally it hands the complaint action sheet to the adapter.
     */
    public void refreshUpdateAllView(String update_status, String active_update_all_subtitle, int pending_update_all_countdown,
                                     String pending_update_all_pay_scheme_url,
                                     int auto_update_all_countdown, String auto_update_all_subtitle, String auto_update_all_status_scheme_url, String pending_update_all_icon_url) {
        this.update_status = update_status;
        if (update_status == null) {
            getView().findViewById(R.id.second_space).setVisibility(View.GONE);
            if (TYPE_TAB.equals(type)) {
                release_group_res_btn.setBackground(getResources().getDrawable(R.drawable.btn_right_corner_ff8500));
            } else {
                release_group_res_btn.setBackgroundColor(getResources().getColor(R.color.nnc_FF8500));
            }
        } else {
            this.active_update_all_subtitle = active_update_all_subtitle;
            this.pending_update_all_countdown = pending_update_all_countdown;
            this.pending_update_all_pay_scheme_url = pending_update_all_pay_scheme_url;
            this.auto_update_all_countdown = auto_update_all_countdown;
            this.auto_update_all_subtitle = auto_update_all_subtitle;
            this.auto_update_all_status_scheme_url = auto_update_all_status_scheme_url;
            this.pending_update_all_icon_url = pending_update_all_icon_url;
            // A positive countdown starts an idle timer or retargets a running one; zero or less
            // stops a running timer. Example: pending with 90 seconds and an idle timer calls
            // start(90); a later call with 60 while it runs calls setSeconds(60).
            if (update_status.equals(UPDATE_STATUS_PENDING) && timerUtilforPending != null) {
                if (pending_update_all_countdown > 0) {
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
            } else if (update_status.equals(UPDATE_STATUS_AUTO) && timerUtilforAuto != null) {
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
            // This check sits after the timer step, so the countdown keeps running even on the
            // call that skips the layout.
            if (isFirstRefresh) {//刷新后的请求不处理btn显示内容
                isFirstRefresh = false;
                return;
            }
            try {
                // When a URL is given, the update-now icon is loaded with Picasso in RGB_565;
                // otherwise the icon is hidden.
                if (!TextUtils.isEmpty(pending_update_all_icon_url)) {
                    img_update_now.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(pending_update_all_icon_url).config(Bitmap.Config.RGB_565).into(img_update_now);
                } else {
                    img_update_now.setVisibility(View.GONE);
                }
                // No resources, or only a status row: only update-all is shown, publish is
                // highlighted orange and the spacer is hidden.
                if (!curListHaveRes()) {//全部更新 背景 3b3b3b
                    update_all_active.setVisibility(View.VISIBLE);//是默认显示全部更新
                    update_all_pending.setVisibility(View.GONE);
                    update_all_auto.setVisibility(View.GONE);
                    update_now.setVisibility(View.GONE);
                    if (TYPE_TAB.equals(type)) {
                        update_all_active.setBackground(getResources().getDrawable(R.drawable.btn_left_corner_3b3b3b));
                        release_group_res_btn.setBackground(getResources().getDrawable(R.drawable.btn_right_corner_ff8500));
                    } else {
                        update_all_active.setBackgroundColor(getResources().getColor(R.color.nnc_3B3B3B));
                        release_group_res_btn.setBackgroundColor(getResources().getColor(R.color.nnc_FF8500));
                    }
                    getView().findViewById(R.id.second_space).setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(active_update_all_subtitle)) {
                        sub_title_active.setText(active_update_all_subtitle);
                        sub_title_active.setVisibility(View.VISIBLE);
                    } else {
                        sub_title_active.setText("");
                        sub_title_active.setVisibility(View.GONE);
                    }
                    sub_title_active.setVisibility(View.VISIBLE);
                } else {//正常更新
                    // With resources, the spacer and update-now show and publish turns dark, so
                    // the status button becomes the highlighted one.
                    getView().findViewById(R.id.second_space).setVisibility(View.VISIBLE);
                    update_now.setVisibility(View.VISIBLE);
                    if (TYPE_TAB.equals(type)) {
                        release_group_res_btn.setBackground(getResources().getDrawable(R.drawable.btn_right_corner_3b3b3b));
                    } else {
                        release_group_res_btn.setBackgroundColor(getResources().getColor(R.color.nnc_3B3B3B));
                    }
                    // Active: update-all is highlighted orange, with its subtitle when one is
                    // given. Both countdowns are stopped, since there is nothing left to wait for.
                    if (update_status.equals(UPDATE_STATUS_ACTIVE)) {//全部更新
                        update_all_active.setVisibility(View.VISIBLE);//是默认显示全部更新
                        update_all_pending.setVisibility(View.GONE);
                        update_all_auto.setVisibility(View.GONE);
                        text_update_now.setText("自动更新");
                        text_update_now.setTextSize(16);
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
                        if (timerUtilforPending.isStart()){
                            timerUtilforPending.stop();
                        }
                        if (timerUtilforAuto.isStart()){
                            timerUtilforAuto.stop();
                        }
                    } else if (update_status.equals(UPDATE_STATUS_PENDING)) {//等待更新
                        update_all_active.setVisibility(View.GONE);
                        sub_title_active.setText("");
                        sub_title_active.setVisibility(View.GONE);
                        update_all_pending.setVisibility(View.VISIBLE);
                        update_all_auto.setVisibility(View.GONE);
                        text_update_now.setText("自动更新");
                        text_update_now.setTextSize(16);
                        // A countdown of zero or less shows only a short wait message and hides
                        // the time view. A positive one shows the time and fits the text to the
                        // available width.
                        if (pending_update_all_countdown <= 0) {
                            time_tip.setText("请等待片刻");
                            residue_time_pending.setVisibility(View.GONE);
                        } else {
                            time_tip.setText("请等待");
                            residue_time_pending.setVisibility(View.VISIBLE);
                            try {
                                // Sizing works on an off-screen TextView holding the label plus
                                // the formatted countdown at 15sp. TUtils.adaptiveTextSize fits it
                                // into a quarter of the screen width, less 6dp, shrinking no
                                // further than 10. The result is applied to both the label and the
                                // time so they match. Example: on a 1080-pixel-wide screen, the
                                // budget is 270 pixels less the 6dp margin. Sizing errors are only
                                // logged.
                                int pendingSurplusWidth = ViewUtils.getScreenWidthPixels(getContext()) / 4 - ViewUtils.dip2px(getContext(), 6f);
                                TextView tv = new TextView(getContext());
                                tv.setText(time_tip.getText().toString() + (timerUtilforPending != null ? timerUtilforPending.formatMsg(pending_update_all_countdown) : ""));
                                tv.setTextSize(15);
                                tv.setLines(1);
                                tv.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                                int textAdaptionSize = TUtils.adaptiveTextSize(tv, 15, 10, pendingSurplusWidth);
                                time_tip.setTextSize(textAdaptionSize);
                                residue_time_pending.setTextSize(textAdaptionSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            residue_time_pending.setVisibility(View.VISIBLE);
                            // The countdown may have changed since the timer step above, so it is
                            // started or retargeted again here.
                            if (timerUtilforPending.isStart()) {//有可能重新计算时间
                                timerUtilforPending.setSeconds(pending_update_all_countdown);
                            } else {
                                timerUtilforPending.start(pending_update_all_countdown);
                            }
                        }
                    } else if (update_status.equals(UPDATE_STATUS_AUTO)) {//自动续费更新
                        update_all_active.setVisibility(View.GONE);
                        sub_title_active.setText("");
                        sub_title_active.setVisibility(View.GONE);
                        update_all_pending.setVisibility(View.GONE);
                        update_all_auto.setVisibility(View.VISIBLE);
                        text_update_now.setText("自动更新续费");
                        try {
                            // The longer update-now label is fitted into a quarter of the screen
                            // less 3 pixels, from 16sp down to 10sp.
                            int autoTextViewWidth = ViewUtils.getScreenWidthPixels(getContext()) / 4 - 3;
                            TUtils.adaptiveTextSize(text_update_now, 16, 10, autoTextViewWidth);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (auto_update_all_countdown <= 0) {
                            time_behind.setText("片刻后");
                            residue_time_auto.setVisibility(View.GONE);
                        } else {
                            time_behind.setText("后");
                            residue_time_auto.setVisibility(View.VISIBLE);
                            try {
                                // Same fitting as the pending case, but starting at 17sp with a
                                // budget of a third of the screen less 6dp, applied to both the
                                // label and the time.
                                int autoSurplusWidth = ViewUtils.getScreenWidthPixels(getContext()) / 3 - ViewUtils.dip2px(getContext(), 6);
                                TextView tv = new TextView(getContext());
                                tv.setText(time_behind.getText().toString() + (timerUtilforAuto != null ? timerUtilforAuto.formatMsg(auto_update_all_countdown) : ""));
                                tv.setTextSize(17);
                                tv.setLines(1);
                                tv.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                                int textAdaptionSize = TUtils.adaptiveTextSize(tv, 17, 10, autoSurplusWidth);
                                time_behind.setTextSize(textAdaptionSize);
                                residue_time_auto.setTextSize(textAdaptionSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            residue_time_auto.setVisibility(View.VISIBLE);
                            if (timerUtilforAuto.isStart()) {//有可能重新计算时间
                                timerUtilforAuto.setSeconds(auto_update_all_countdown);
                            } else {
                                timerUtilforAuto.start(auto_update_all_countdown);
                            }
                        }
                        // The auto subtitle shows only when it is non-empty.
                        if (TextUtils.isEmpty(auto_update_all_subtitle)) {
                            sub_title_auto.setText("");
                            sub_title_auto.setVisibility(View.GONE);
                        } else {
                            sub_title_auto.setVisibility(View.VISIBLE);
                            sub_title_auto.setText(auto_update_all_subtitle);
                        }
                    }
                }
                // Passes the current complaint action sheet to the adapter and redraws the rows,
                // since button states may depend on it.
                if (groupResAdapter != null) {
                    groupResAdapter.setBatch_res_complaint_action_sheet(batch_res_complaint_action_sheet);
                    groupResAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        // Runs the reload that an event deferred. The flag is cleared once the request has been
        // started.
        super.onResume();
        if (isNeedRefresh) {
            requestGetDataList(true, false);
            isNeedRefresh = false;
        }
    }

    /**
     * True when groupRes holds at least one row other than a lone status row. Example:
     * [ItemStatus] gives false; [resource, end status] gives true.
     */
    private boolean curListHaveRes() {
        if (groupRes == null) {
            return false;
        }
        if (groupRes.size() == 0) {
            return false;
        }
        if (groupRes.size() == 1 && groupRes.get(0) instanceof WNBaseAdapter.ItemStatus) {
            return false;
        }
        return true;
    }

    private boolean needCheckShowMask;
    private boolean needMoveToTop;
    private ActionSheetModel batch_res_complaint_action_sheet;

    /**
     * Loads one page of batch posts. isRefresh only controls the full-screen progress bar.
     * isLoadMore decides whether the page is appended after the cursor or replaces the list. Every
     * request carries the token and the ids from the active filter.
     */
    private void requestGetDataList(final boolean isRefresh, final boolean isLoadMore) {
        if (isRefresh) {
            groupResProgress.setVisibility(View.VISIBLE);
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        if (filtrateResult != null) {
            //品牌id筛选
            List<String> brandIds = filtrateResult.getParamBrands();
            if (brandIds != null && !brandIds.isEmpty()) {
                StringBuilder brandIdsBuffer = new StringBuilder();
                int size = brandIds.size();
                // Joins the ids with commas and no trailing comma: ["3","8","21"] gives "3,8,21".
                // The result is sent under the "array{...}" key name.
                for (int i = 0; i < size; i++) {
                    brandIdsBuffer.append(brandIds.get(i));
                    brandIdsBuffer.append(i == brandIds.size() - 1 ? "" : ",");
                }
                if (!TextUtils.isEmpty(brandIdsBuffer.toString())) {
                    params.put("array{brand_ids}", brandIdsBuffer.toString());
                }
            }

            List<String> modelIds = filtrateResult.getParamCarModels();
            if (modelIds != null && !modelIds.isEmpty()) {
                StringBuilder modelIdsBuffer = new StringBuilder();
                int size = modelIds.size();
                for (int i = 0; i < size; i++) {
                    modelIdsBuffer.append(modelIds.get(i));
                    modelIdsBuffer.append(i == modelIds.size() - 1 ? "" : ",");
                }
                if (!TextUtils.isEmpty(modelIdsBuffer.toString())) {
                    params.put("array{car_model_ids}", modelIdsBuffer.toString());
                }
            }
        }
        // Cursor paging: the updated_at and id of the last resource row tell the server where the
        // next page starts. Without a cursor, the request carries no position and gets the first
        // page.
        if (isLoadMore && null != lastNNResources) {
            params.put("last_time", lastNNResources.updated_at);
            params.put("last_id", lastNNResources.id);
        }
        NNOkHttpClient.instance().get(
                NNOkHttpClient.API_POST_V2_MY_BATCH_POSTS(),
                params,
                new NNOkHttpResponseHandler<Posts<NNResource>>(new TypeReference<Result<Posts<NNResource>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Posts<NNResource> response) {
                        // The progress bar is hidden on every success, whichever way the load was
                        // started.
                        groupResProgress.setVisibility(View.GONE);
                        // If the response holds no posts, myResources stays empty, so the
                        // previous page is not appended again below.
                        myResources.clear();
                        if (response != null) {
                            if (response.getPosts() != null) {
                                myResources = response.getPosts();
                            }
                            expiredMessage = response.getExpired_message();

                            refreshTipView();
                        }

                        // Only a non-paging load clears groupRes; a paging load appends to it.
                        if (!isLoadMore) {
                            groupRes.clear();
                        }
                        groupRes.addAll(myResources);
                        // With fewer than three rows, the previous threshold is kept. Example: 23
                        // rows give 20.
                        loadMoreIndex = (null != groupRes && groupRes.size() >= 3) ? groupRes.size() - 3 : loadMoreIndex;
                        autoLoadingLock = false;

                        if (groupRes.size() < 1) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                        }

                        if (groupRes.size() > 0 && groupRes.get(groupRes.size() - 1) instanceof NNResource) {
                            // The cast runs only when the last row is a resource. It runs before
                            // any status row is added in this call.
                            lastNNResources = (NNResource) groupRes.get(groupRes.size() - 1);
                        }

                        // An empty list gets a default status row. An end status row is added when
                        // the page came back empty, or when a non-paging load returned five or
                        // fewer posts. Example: a refresh with 4 posts gives 4 rows plus the end
                        // row; a paging load with 4 posts adds none, so the next page can still be
                        // requested.
                        if (groupRes.size() < 1) {
                            groupRes.add(new WNBaseAdapter.ItemStatus());
                        } else if (null == myResources || 0 == myResources.size() || (!isLoadMore && myResources.size() <= 5)) {
                            WNBaseAdapter.ItemStatus statusChange = new WNBaseAdapter.ItemStatus();
                            statusChange.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            groupRes.add(statusChange);
                        }
                        groupResAdapter.notifyDataSetChanged();
                        groupResLv.onRefreshComplete();
                        // Same end condition: only pull-from-top stays enabled, and the lock stays
                        // set so that scrolling cannot request more. Otherwise pulling in both
                        // directions is enabled again.
                        if (null == myResources || 0 == myResources.size() || (!isLoadMore && myResources.size() <= 5)) {
                            groupResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            autoLoadingLock = true;
                        } else {
                            groupResLv.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        if (needMoveToTop) {
                            needMoveToTop = false;
                            if (resList != null) {
                                resList.setSelection(0);
                            }
                        }
                        // Only non-paging loads redraw the toolbar, using the cached values,
                        // because whether any resources exist can change only on a reload.
                        if (!isLoadMore) {
                            needCheckShowMask = true;
                            refreshUpdateAllView(update_status, active_update_all_subtitle, pending_update_all_countdown, pending_update_all_pay_scheme_url, auto_update_all_countdown, auto_update_all_subtitle, auto_update_all_status_scheme_url, pending_update_all_icon_url);
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Throwable error, int tag, String content) {
                        super.onFailure(statusCode, error, tag, content);
                        autoLoadingLock = false;
                        if (!TextUtils.isEmpty(content)) {
                            ToastUtil.show(mContext, content, Toast.LENGTH_LONG);
                        }
                        groupResLv.onRefreshComplete();
                        groupResAdapter.notifyDataSetChanged();
                        if (groupRes.size() < 1) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                        }
                        groupResProgress.setVisibility(View.GONE);
                        if (!isLoadMore) {
                            refreshUpdateAllView(update_status, active_update_all_subtitle, pending_update_all_countdown, pending_update_all_pay_scheme_url, auto_update_all_countdown, auto_update_all_subtitle, auto_update_all_status_scheme_url, pending_update_all_icon_url);
                        }
                    }
                }
        );
    }

    /**
     * An active filter label takes priority. Without one, the tip supplied through setTopTip is
     * shown, and with neither, null is passed so the view renders no tip.
     */
    private void refreshTipView() {
        String tipHtml = getFilterHtml();
        NNTopTipInfo tipInfo = new NNTopTipInfo();
        if (!TextUtils.isEmpty(tipHtml)) {
            tipInfo.text_html = tipHtml;
        } else {
            if (topTipInfo != null) {
                tipInfo = topTipInfo;
            } else {
                tipInfo = null;
            }
        }
        //top_tip
        if (top_tip_view != null) {
            top_tip_view.renderDataToView(tipInfo, null);
        }
    }

    /**
     * Returns HTML with an orange prefix followed by the filter title. A filter without a title is
     * dropped by setting filtrateResult to null, so later loads send no brand or model ids.
     */
    private String getFilterHtml() {
        if (filtrateResult != null) {
            String filter_title = filtrateResult.getFilterTitle();
            if (!TextUtils.isEmpty(filter_title)) {
                return String.format("<font color='#FF8500'>当前筛选：</font>%s", filter_title);
            } else {
                filtrateResult = null;
            }
        }
        return "";
    }

    private void showShareResGuide() {
        final String SHARE_MASK_CACHE_KEY = "资源列表单条资源分享" + AccountUtil.getUserId();
        if (shareGuideShowing) {
            return;
        }
        shareGuideShowing = true;
        if (NNApplication.asp.read(SHARE_MASK_CACHE_KEY, false)) {
            return;
        }
        ZhugeIOHelper.track("资源分享蒙层PV");
        needCheckShowMask = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity() instanceof NNResManageActivity) {
                    if (((NNResManageActivity) getActivity()).currIndex != 2) {
                        return;
                    }
                }
                resList.setSelection(0);
                View highlightView = groupResAdapter.getHighlightShareView();
                if (highlightView != null) {
                    String guideTip = "分享到车商群，多一个渠道，添万份商机！";
                    Object tagObj = highlightView.getTag(R.id.tag_first);
                    if (tagObj != null && tagObj instanceof NNButton) {
                        NNButton btn = (NNButton) tagObj;
                        String type = btn.getUrl();
                        if ("more".equals(type)) {
                            guideTip = "点击更多，选择分享到车商群，多一个渠道，添万份商机！";
                        } else if ("share_resource".equals(type)) {
                            guideTip = "分享到车商群，多一个渠道，添万份商机！";
                        }
                    }
                    showGuideView(highlightView, guideTip, SHARE_MASK_CACHE_KEY);
                }
            }
        }, 300);
    }

    private boolean shareGuideShowing;


    private void showGuideView(View targetView, String tip, final String key) {
        if (NNApplication.asp.read(key, false)) {
            return;
        }
        GuideMaskBuilder builder = new GuideMaskBuilder();
        builder.setTargetView(targetView)
                .setHiddenTargetRadiate(true)
                .setTargetTipGravity(Gravity.RIGHT)
                .setAlpha(70)
                .setHighTargetCorner(ViewUtils.dip2px(getActivity(), 5))
                .setTargetTip(tip)
                .setHighTargetPadding(1)
                .setHighTargetGraphStyle(3)
                .setOnVisibilityChangedListener(new GuideMaskBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                        ZhugeIOHelper.track("资源分享蒙层PV", "点击", "资源分享蒙层Click");
                    }
                })
                .setHighLightedText(key);
        GuideMask guideMask = builder.createGuide();
        guideMask.setShouldCheckLocInWindow(true);
        guideMask.show(getActivity());
    }

    /**
     * Asks the server to update all posts. An event tells the host to show a loading view, and
     * both callbacks post the matching hide event.
     */
    private void requestUpdateAll() {
        EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_SHOW_LOADING_VIEW"));
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_POSTS_UPDATE_ALL(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                if (response != null) {
                    String notice = response.getString("notice");
                    String message = response.getString("message");
                    JSONObject data = response.getJSONObject("data");

                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(getActivity(), message, Toast.LENGTH_LONG);
                    }

                    // When data is present, a count refresh is posted, but the list reloads only
                    // when notice is "success". An optional tip_dialog JSON string is parsed into
                    // CommonDialogInfo, with OrderedField keeping the key order, and shown as a
                    // service dialog. Parse errors are only logged.
                    if (data != null) {
                        EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "refresh"));
                        if ("success".equals(notice)) {
                            requestGetDataList(true, false);
                        }
                        String tip_dialog = data.getString("tip_dialog");
                        if (!TextUtils.isEmpty(tip_dialog)) {
                            try {
                                CommonDialogInfo mCommonDialogInfo = JSON.parseObject(tip_dialog, new TypeReference<CommonDialogInfo>() {
                                }, Feature.OrderedField);
                                if (mCommonDialogInfo != null) {
                                    showServiceDialog(mCommonDialogInfo, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {//接口异常
                EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }


    /**
     * Scheme parameters for direct publishing, cleared and refilled on each use.
     */
    private final HashMap<String, Object> paramsMap = new HashMap<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_all_btn:
                SchemeUtil.getInstance(getActivity())
                        .checkRules2("my_res_tool_bar_item_click",new SchemeUtil.CallBack() {
                            @Override
                            public void onCheckPass() {
                                zhuGeMap.clear();
                                zhuGeMap.put("from", "生意圈资源");
                                zhuGeMap.put("点击", "全部删除");
                                ZhugeIOHelper.track("我的资源列表Click", zhuGeMap);
                                // checkResCount returns true, and shows the toast, when there is
                                // nothing to delete, so the delete dialog opens only when
                                // resources exist.
                                if (!checkResCount("您没有资源可以删除")) {
                                    groupResAdapter.showDelResDialog();
                                }
                            }
                        });
                break;

            case R.id.release_group_res_btn://生意圈发布
                showBatchPostDialog();
                break;

            case R.id.update_all_active:
            case R.id.update_all_pending: //全部更新  和 等待更新
                SchemeUtil.getInstance(getActivity())
                        .checkRules2("my_res_tool_bar_item_click",new SchemeUtil.CallBack() {
                            @Override
                            public void onCheckPass() {
                                //重复点击拦截
                                if (DateConvert.isFastDoubleClick()) {
                                    return;
                                }
                                if (!curListHaveRes()) {
                                    ToastUtil.show(mContext, "您没有批量资源可以更新", Toast.LENGTH_SHORT);
                                    return;
                                }
                                zhuGeMap.clear();
                                zhuGeMap.put("from", "单条资源");
                                // The tracking label records whether the tap came from the
                                // clickable update-all button or from the pending countdown
                                // button.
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

            case R.id.update_all_auto://自动更新 他 的状态
                SchemeUtil.getInstance(getActivity())
                        .checkRules2("my_res_tool_bar_item_click",new SchemeUtil.CallBack() {
                            @Override
                            public void onCheckPass() {
                                // Follows the auto-status scheme URL cached by the last
                                // refreshUpdateAllView call.
                                SchemeUtil.getInstance()
                                        .initData(mContext, auto_update_all_status_scheme_url)
                                        .schemeProcessing();
                            }
                        });
                break;

            case R.id.update_now://自动更新 点击按钮
                SchemeUtil.getInstance(getActivity())
                        .checkRules2("my_res_tool_bar_item_click",new SchemeUtil.CallBack() {
                            @Override
                            public void onCheckPass() {
                                // The payment scheme is followed only when the server supplied
                                // one.
                                if (!TextUtils.isEmpty(pending_update_all_pay_scheme_url)) {
                                    SchemeUtil.getInstance()
                                            .initData(mContext, pending_update_all_pay_scheme_url)
                                            .schemeProcessing();
                                }
                            }
                        });
                break;

            default:
                break;
        }
    }

    /**
     * Action sheet with two options. Direct publishing checks the toolbar rule, then opens the
     * scheme with the business_circle discussion type and "my_res_pub" as source. The sync option
     * opens its scheme only after checkPermissios returns true.
     */
    private void showBatchPostDialog(){
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        dialog.addSheetItem("直接发布", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                SchemeUtil.getInstance(getActivity())
                        .checkRules2("my_res_tool_bar_item_click",new SchemeUtil.CallBack() {
                            @Override
                            public void onCheckPass() {
                                zhuGeMap.clear();
                                zhuGeMap.put("from", "生意圈资源");
                                zhuGeMap.put("点击", "发布生意圈");
                                ZhugeIOHelper.track("我的资源列表Click", zhuGeMap);
                                paramsMap.clear();
                                paramsMap.put("discussion_type", "business_circle");///生意圈
                                paramsMap.put("from", "my_res_pub");
                                SchemeUtil.getInstance()
                                        .initData(NNResGroupFragment.this.getActivity(), "niuniu://70", paramsMap)
                                        .schemeProcessing();
                            }
                        });
            }
        });
        dialog.addSheetItem("微信朋友圈同步", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (checkPermissios()) {
                    SchemeUtil.getInstance()
                            .initData(getActivity(), "niuniu://138")
                            .schemeProcessing();
                }
            }
        });
        dialog.show();
    }

    private void showServiceDialog(CommonDialogInfo commonDialogInfo) {
        if (autoDialog == null && commonDialogInfo != null) {
            autoDialog = new CommonDialog(getActivity()).setDialogContent(commonDialogInfo);
            autoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    autoDialog = null;
                }
            });
            autoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    //拦截返回键
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            autoDialog.show();
        }
    }

    /**
     * Returns true, and shows the toast when it is non-empty, when groupRes has no rows or only a
     * lone status row; this is the inverse of curListHaveRes.
     */
    private boolean checkResCount(String toast) {
        if (groupRes.size() == 0) {
            if (!TextUtils.isEmpty(toast)) {
                ToastUtil.show(mContext, toast, Toast.LENGTH_SHORT);
            }
            return true;
        }

        if (groupRes.size() == 1 && groupRes.get(0) instanceof WNBaseAdapter.ItemStatus) {
            if (!TextUtils.isEmpty(toast)) {
                ToastUtil.show(mContext, toast, Toast.LENGTH_SHORT);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregisters so that events stop reaching this fragment, and stops both timers so their
        // ticks no longer write to its views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (myResources != null) {
            myResources.clear();
        }
        if (myResources != null) {
            myResources.clear();
        }

        if (timerUtilforPending != null) {
            timerUtilforPending.stop();
        }
        if (timerUtilforAuto != null) {
            timerUtilforAuto.stop();
        }
    }


    /**
     * Stores the host's tip. It is shown at once unless a filter label takes priority.
     */
    public void setTopTip(NNTopTipInfo topTipInfo) {
        this.topTipInfo = topTipInfo;
        refreshTipView();
    }

    /**
     * Stores the sheet for later refreshUpdateAllView calls, and applies it right away when the
     * adapter already exists.
     */
    public void setBatchComplaintActionSheet(ActionSheetModel actionSheetModel) {
        batch_res_complaint_action_sheet = actionSheetModel;
        if (groupResAdapter != null) {
            groupResAdapter.setBatch_res_complaint_action_sheet(batch_res_complaint_action_sheet);
            groupResAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while the activity is finishing. Only one service dialog exists at a time: a
     * new one is built only while the field is null, and dismissing it resets the field. The key
     * listener consumes the first back press, so back does not close it.
     */
    protected void showServiceDialog(CommonDialogInfo commonDialogInfo, boolean needCheckPermission) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (null == serviceDialog && null != commonDialogInfo) {
            serviceDialog = new CommonDialog(mContext).setDialogContent(commonDialogInfo);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setCloseListener(new CommonDialog.CloseClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View close, CommonDialogButton closeButton) {
                }
            });
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View view, CommonDialogButton buttonInfo) {
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    //拦截返回键
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            serviceDialog.show();
        }
    }

    /**
     * Returns true only when the accessibility service is running and, from Android 6.0 on, the
     * app may draw overlays. If the service is off, a dialog offers to open its settings and the
     * method falls through to return false. If the overlay permission is missing, a dialog
     * launches the overlay settings for this package and the method returns false.
     */
    private boolean checkPermissios() {
        if (!WechatUtils.isServiceRunning(getActivity())) {
            new SweetAlertDialog(getActivity(), 5)
                    .setTitleText("提示").setContentText("无障碍功能未开启")
                    .setConfirmText("去开启").showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            WechatUtils.openService(getActivity());
                        }
                    }).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            new SweetAlertDialog(getActivity(), 5)
                    .setTitleText("提示").setContentText("悬浮窗权限未开启")
                    .setConfirmText("去开启").showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(permissionIntent, 0);
                        }
                    }).show();
            return false;
        } else {
            return true;
        }
        return false;
    }

}
