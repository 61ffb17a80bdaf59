/*
 * Runs a staff management screen with two tabs in a ViewPager: company staff and pending join
 * requests, each shown by its own NNStaffManageFragment. One request for the token's StaffList
 * fills both tabs. The response data goes straight into each fragment's mDataSet, and the tab
 * labels show the two counts. EventBus events either reload the list or toggle the loading
 * overlay, and a successful add-staff event triggers a reload on the next resume. A line under the
 * tabs follows the pager's scroll offset, sized from the screen width divided by the page count.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.attestation.adapter.SMFragmentAdapter;
import com.valvira.niuniuqiche.activities.attestation.fragments.NNStaffManageFragment;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.StaffList;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNStaffManageAty extends NNBaseActivity implements View.OnClickListener{

    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    private NNLoading sm_progress;
    private NNStaffManageFragment fcFragment;

    /**
     * Holds the last successful response; it starts as an empty StaffList so the status code in
     * requestList has lists to measure even when a response is null.
     */
    private StaffList staffList;


    //tab header
    private ImageView mTabLineIv;
    private LinearLayout mTab1;
    private LinearLayout mTab2;
    private TextView mTabTv1;
    private TextView mTabTv2;
    private ViewPager mPageVp;
    /**
     * Index of the selected page; onPageScrolled reads it to decide which direction the indicator
     * is moving.
     */
    private int currentIndex;
    private int screenWidth;
    private SMFragmentAdapter mFragmentAdapter;
    private List<NNStaffManageFragment> mFragmentList;
    private final String TYPE_ON_GOING = "on_going";
    private final String TYPE_DEAL = "deal";

    private Bundle bundle;

    /**
     * The order here fixes the fragment indexes used throughout: index 0 is the staff tab
     * ("on_going") and index 1 is the pending tab ("deal").
     */
    private String[] types = {TYPE_ON_GOING, TYPE_DEAL};
    private final String mPageTitle = "员工管理";

    /**
     * Overwritten in initData with the number of fragments built; it divides the screen width for
     * the indicator and is checked in requestList before filling both tabs.
     */
    private int pageCount = 2;
    private boolean isJumpHistory = false;
    private boolean isNeedRefresh = false;
    /**
     * Set by an add-staff event and consumed in onResume, so the reload happens once the user
     * returns to this screen.
     */
    private boolean moveOrRefresh = false;

    /**
     * These two status rows are single shared instances that setListStatus appends after the real
     * items: an empty placeholder or an end-of-list footer.
     */
    private WNBaseAdapter.ItemStatus emptyStatus = new WNBaseAdapter.ItemStatus();
    private WNBaseAdapter.ItemStatus endStatus = new WNBaseAdapter.ItemStatus();

    /**
     * True only until the first successful response, so the jump to the pending tab happens at
     * most once.
     */
    private boolean isNeedChangePage = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_manange);
        // Registered before the first request so approve, reject and quit events posted by the
        // fragments are received; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The order matters: fragments must exist before initFragment builds the adapter, views
        // must be found before the pager and tab texts are used, and screenWidth must be set
        // before the first onPageScrolled.
        initData();
        initView();
        initFragment();
        initTabLineWidth();
        requestList(true, PullToRefreshBase.Mode.PULL_FROM_START, 0, "");
    }

    /**
     * Handles operations posted from the lists. A membership change reloads both tabs with the
     * overlay shown, and the two loading operations show or hide the overlay. Any other operation,
     * or a null or empty event, is ignored.
     */
    public void onEventMainThread(NNEventType.NNStaffManageEvent event){
        if (event==null || TextUtils.isEmpty(event.getOperation())){
            return;
        }

        if ("APPROVE_JOIN".equals(event.getOperation())||
                "REJECT_JOIN".equals(event.getOperation())||
                "QUIT_COMPANY".equals(event.getOperation())){
            requestList(true, PullToRefreshBase.Mode.PULL_FROM_START, 0, "");
            return;
        }

        if ("TYPE_SHOW_LOADING_VIEW".equals(event.getOperation())){
            if (sm_progress!=null){
                sm_progress.setVisibility(View.VISIBLE, false);
            }
        }else if ("TYPE_HIDE_LOADING_VIEW".equals(event.getOperation())){
            if (sm_progress!=null){
                sm_progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only sets a flag here; the reload itself runs in onResume.
     */
    public void onEventMainThread(NNEventType.NNAddStaffSuccessEvent event){
        moveOrRefresh = true;
    }

    private void initData() {
        endStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
        staffList = new StaffList();
        mFragmentList = new ArrayList<>();
        mFragmentList.clear();
        // Each fragment receives its index and type string as arguments, matching its position in
        // mFragmentList and in the pager.
        for (int i = 0; i < types.length; i++) {
            bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("type", types[i]);
            fcFragment = new NNStaffManageFragment();
            fcFragment.setArguments(bundle);
            mFragmentList.add(fcFragment);
        }
        pageCount = mFragmentList.size();
    }

    private void initView() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText("员工管理");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);
        sm_progress = (NNLoading) findViewById(R.id.sm_progress);
        sm_progress.setVisibility(View.GONE);

        mTab1 = (LinearLayout) findViewById(R.id.tab_1);
        mTab2 = (LinearLayout) findViewById(R.id.tab_2);
        mTabTv1 = (TextView) findViewById(R.id.tab_tv_1);
        mTabTv2 = (TextView) findViewById(R.id.tab_tv_2);
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
    }

    private void initFragment() {
        mFragmentAdapter = new SMFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(currentIndex);
        // A limit of 3 is more than the two pages, so neither fragment is destroyed when the user
        // switches tabs, and mDataSet can be filled even for the tab that is not visible.
        mPageVp.setOffscreenPageLimit(3);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Moves the indicator by one tab width times the scroll fraction v. Example with
                // screenWidth 1080 and two pages: on page 0 with v 0.5, the margin is 0.5*540 + 0
                // = 270. On page 1 while dragging back to page 0 with v 0.25, it is -(0.75)*540 +
                // 540 = 135.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
                if (currentIndex == 0 && i == 0) {
                    // The fractional part uses double division, but the base offset currentIndex *
                    // (screenWidth / pageCount) uses integer division. For example, 1081 / 2 gives
                    // 540.
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
                } else if (currentIndex == 1 && i == 0) {
                    lp.leftMargin = (int) (-(1 - v) * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
                } else if (currentIndex == 1 && i == 1) {
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
                } else if (currentIndex == 2 && i == 1) {
                    lp.leftMargin = (int) (-(1 - v) * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
                } else if (currentIndex == 2 && i == 2) {
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
                }
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int i) {
                setTitleStyle(i);
                // currentIndex must be updated here, because onPageScrolled chooses its formula by
                // comparing it with the scrolled position.
                currentIndex = i;
                if (mFragmentList!=null && i < mFragmentList.size()) {
                    mFragmentList.get(i).doOnResume();
                    if (isNeedRefresh){
                        // A reload without the overlay happens only when isNeedRefresh was set;
                        // requestList clears the flag.
                        requestList(false, PullToRefreshBase.Mode.PULL_FROM_START, 0, "");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        setTitleStyle(currentIndex);
    }

    /**
     * Resets both labels to the default grey, then colors only the selected one orange. A position
     * other than 0 or 1 leaves both grey.
     */
    private void setTitleStyle(int position) {
        mTabTv1.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        mTabTv2.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        switch (position) {
            case 0:
                mTabTv1.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                break;
            case 1:
                mTabTv2.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                break;
        }
    }


    /**
     * Called after each successful load with the response counts. For example, 12 staff and 3
     * requests give "公司员工(12)" and "待审核(3)".
     */
    public void setTitleCount(int fullCount, int questionCount) {
        if (mTabTv1 !=null){
            mTabTv1.setText(String.format("公司员工(%1$s)", fullCount));
        }
        if (mTabTv2 !=null){
            mTabTv2.setText(String.format("待审核(%1$s)", questionCount));
        }
    }


    private void initTabLineWidth() {
        // Each tab gets an equal share of the screen width, so two pages on a 1080-pixel screen
        // give a 540-pixel indicator.
        this.screenWidth = ViewUtils.getScreenWidthPixels(this);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / pageCount;
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back_layout://返回
                finish();
                break;
            case R.id.common_right_title1://右侧文案
                try {
                    // The right-hand title views carry their scheme string as a tag. A tag that is
                    // not a String, or a failure in scheme processing, is caught and only printed.
                    String tag = (String) view.getTag();
                    SchemeUtil.getInstance().initData(NNStaffManageAty.this, tag).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2://右侧文案
                try {
                    String tag = (String) view.getTag();
                    SchemeUtil.getInstance().initData(NNStaffManageAty.this, tag).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tab_1:
                // Tapping a tab only changes the pager page; the color, currentIndex and fragment
                // resume updates happen in onPageSelected.
                mPageVp.setCurrentItem(0);
                break;
            case R.id.tab_2:
                mPageVp.setCurrentItem(1);
                break;
        }
    }

    /**
     * type chooses how the response is applied. "on_going" appends the staff list to tab 0, and
     * "deal" appends the pending list to tab 1. Any other value, such as the "" used by every call
     * here, clears both tabs and refills them. The only request parameter is the account token.
     */
    public void requestList(final boolean showLoading, PullToRefreshBase.Mode state, int pageNo, final String type) {
        isNeedRefresh = false;
        if (showLoading) {
            sm_progress.setVisibility(View.VISIBLE, true);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_COMPANIES_STAFF_MANAGEMENT(), params, new NNOkHttpResponseHandler<StaffList>(new TypeReference<Result<StaffList>>() {
        }) {
            @Override
            public void onSuccess(int code, StaffList response) {
                sm_progress.setVisibility(View.GONE);
                if (response != null) {
                    // A null response keeps the previous staffList, so the status rows below are
                    // computed from the last good data.
                    staffList = response;
                }
                if (response != null) {
                    NNCommonNav nav = response.nav;
                    TUtils.renderNavigationBar(nav, common_title_text,
                            common_right_title1, common_right_title2, NNStaffManageAty.this,
                            common_back_layout, common_right_layout);
                    setTitleCount(response.getStaff_count(), response.getPending_req_count());
                    // The fragments are filled only when exactly pageCount of them exist, because
                    // indexes 0 and 1 are used directly.
                    if (mFragmentList!=null && mFragmentList.size() == pageCount) {
                        if (TYPE_ON_GOING.equals(type)) {
                            mFragmentList.get(0).mDataSet.addAll(staffList.getStaff_list());
                            mFragmentList.get(0).setLoadPage(true);
                        } else if (TYPE_DEAL.equals(type)) {
                            mFragmentList.get(1).mDataSet.addAll(staffList.getPending_req_list());
                            mFragmentList.get(1).setLoadPage(true);
                        } else {
                            mFragmentList.get(0).mDataSet.clear();
                            mFragmentList.get(0).mDataSet.addAll(staffList.getStaff_list());
                            mFragmentList.get(0).setLoadPage(false);

                            mFragmentList.get(1).mDataSet.clear();
                            mFragmentList.get(1).mDataSet.addAll(staffList.getPending_req_list());
                            mFragmentList.get(1).setLoadPage(false);
                        }
                    }
                    // On the first load, if there are pending requests, the pager switches to the
                    // pending tab after 300 ms. The delay posts the switch to the pager rather
                    // than setting it inside the response callback.
                    if (isNeedChangePage && response.getPending_req_count()>0){
                        if (mPageVp!=null){
                            mPageVp.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPageVp.setCurrentItem(1);
                                }
                            }, 300);
                        }
                    }
                }
                if (TYPE_ON_GOING.equals(type)) {
                    setListStatus(staffList.getStaff_list().size(), 0);
                } else if (TYPE_DEAL.equals(type)) {
                    setListStatus(staffList.getPending_req_list().size(), 1);
                } else {
                    // A full reload adds the status rows to both tabs and scrolls each list back
                    // to the top.
                    setListStatus(staffList.getStaff_list().size(), 0);
                    setListStatus(staffList.getPending_req_list().size(), 1);
                    if (mFragmentList!=null){
                        for (NNStaffManageFragment fragment : mFragmentList){
                            fragment.listMoveToTop();
                        }
                    }
                }
                // Cleared after every success, even one with a null response, so later reloads
                // stay on the tab the user chose.
                isNeedChangePage = false;
            }

            @Override
            public void onFailure(int code, Throwable throwable, int errorCode, String errorMsg) {
                // After a full reload fails, both tabs get failure rows; an append request marks
                // only its own tab.
                sm_progress.setVisibility(View.GONE);
                if (TYPE_ON_GOING.equals(type)) {
                    setFailureStatus(0);
                } else if (TYPE_DEAL.equals(type)) {
                    setFailureStatus(1);
                }else {
                    setFailureStatus(0);
                    setFailureStatus(1);
                }
            }
        });
    }

    /**
     * Here pageCount is the size of the response list, not the field. A tab with no items gets the
     * empty placeholder. Otherwise the end footer is added while the count is below 1000, so 5
     * staff give 5 rows plus the footer.
     */
    private void setListStatus(int pageCount, int position) {
        if (mFragmentList==null){
            return;
        }

        if (mFragmentList.get(position).mDataSet.size() < 1) {
            mFragmentList.get(position).mDataSet.add(emptyStatus);
        } else if (pageCount < 1000) {
            mFragmentList.get(position).mDataSet.add(endStatus);
        }
        mFragmentList.get(position).refreshList();
    }

    private void setFailureStatus(int position) {
        if (mFragmentList==null){
            return;
        }

        // A failure row is added only when the tab has no items, so items already on screen stay.
        // The new ItemStatus keeps its default status instead of the end status, and pulling from
        // the start is enabled so the user can retry.
        if (position < mFragmentList.size()) {
            if (mFragmentList.get(position).mDataSet.size() == 0
                    ) {
                mFragmentList.get(position).mDataSet.clear();
                mFragmentList.get(position).mDataSet.add(new WNBaseAdapter.ItemStatus());
                mFragmentList.get(position).refreshList();
                mFragmentList.get(position).setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("员工管理PV");
        // The flag is reset before reloading, so a later resume does not reload again. After an
        // add, the staff tab is shown first and its list is reloaded without the overlay.
        if (moveOrRefresh){
            moveOrRefresh = false;
            if (mPageVp!=null){
                mPageVp.setCurrentItem(0);
            }
            requestList(false, PullToRefreshBase.Mode.PULL_FROM_START, 0, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
