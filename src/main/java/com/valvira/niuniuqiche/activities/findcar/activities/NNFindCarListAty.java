/*
 * Shows a two-page list of car purchase requests, an "all" page and a recommended page, in a
 * ViewPager with two text tabs above it and a drop-down menu for publishing. initData picks the
 * starting tab: first the one remembered for the current user, then a valid "index" from the
 * launching URI if there is one. It also hands the URI's filter values to the "all" page and the
 * scroll position and post id to the recommended page. initView then attaches the adapter and
 * jumps to that tab. Each page change restyles the tabs and stores the index, except once after a
 * deep link that targets a post. The activity is registered on EventBus from onCreate to onDestroy
 * so that tab-change events can switch pages.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCListFragmentAdapter;
import com.valvira.niuniuqiche.activities.findcar.fragments.NNFCAllFragment;
import com.valvira.niuniuqiche.activities.findcar.fragments.NNFCRcmFragment;
import com.valvira.niuniuqiche.customview.topLayout.NNTopLayout;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.GuideUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：求购列表
 */
public class NNFindCarListAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * These constants are the URI query parameter names and also the Bundle argument keys for the
     * "all" page, so one name carries a filter from the deep link into the fragment.
     */
    public static final String FILTER_STANDARD_NAME ="filter_standard_name";
    public static final String FILTER_BRAND_NAME ="filter_brand_name";
    public static final String FILTER_AREA_NAME ="filter_area_name";
    public static final String FILTER_TYPE ="filter_type";
    public static final String FILTER_TYPE_VALUE ="filter_type_value";

    private ViewPager fcViewPager;
    /**
     * 当前选中的小类别选项编号
     */
    private int currentIndex;
    /**
     * 保存滚动位置的index
     */
    private int scrollPosition = -1;

    private TextView conversation_tab_select_item1, conversation_tab_select_item2;
    private LinearLayout radioGroup;
    private List<Fragment> mFragmentList;
    private FCListFragmentAdapter listFragmentAdapter;
    private NNFCAllFragment nnfcAllFragment;
    private NNFCRcmFragment nnfcRcmFragment;
    private LinearLayout pub_title_back_btn, my_bids_layout,fc_help_layout;
    private TextView pub_title_release_text;
    private ImageView guide_iv;
    private FrameLayout guide_view;
    private GuideUtils guideUtils;
    private NNTopLayout topFCLayout;//顶部布局
    private TextView text_msg_dot;
    /**
     * Set when the URI has a non-empty current_post_id and index 1. The next onPageSelected then
     * skips saving the tab once and clears the flag, so opening a single post by link does not
     * overwrite the user's remembered tab.
     */
    private  boolean fromSchemeCustomFindcar = false;
    private String currentPostId;

    private  Intent intent = null;
    private Uri uri;
    private String filter_standard;
    private String filter_brand;
    private String filter_area;
    private String filter_type;
    private String filter_type_value;

    /** 发布更新帖子onActivityResult code */
    public static final int FIND_CAR_RELEASE_RESULT_CODE = 3;

    /**
     * initData must run before initView, because initView reads listFragmentAdapter and
     * currentIndex; in the other order the pager would get a null adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_fc_list);
        initData();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the "all" page is asked to save its state, and only while it is the visible tab.
        if(currentIndex ==0&&nnfcAllFragment!=null){
            nnfcAllFragment.saveInstanceState(this);
        }
    }

    private void initData() {
        // The key includes the user id, so each account remembers its own tab; 0 is used when
        // nothing is stored.
        currentIndex = NNApplication.getInstance().asp.read("MEMORY_INDEX_FIND_CAR_LIST" + AccountUtil.getUserId(), 0);

        // -1 means the URI gave no usable index, so the stored tab is kept.
        int index = -1; // index==1 推荐页,index==0 全部求购页
        intent = getIntent();
        if(intent!=null&&intent.getData()!=null){
            uri = intent.getData();
            String indexStr = uri.getQueryParameter("index");
            // isDigitsOnly rejects signs and letters. For example "index=1" gives 1, while
            // "index=-1" or "index=abc" leave -1.
            if (!TextUtils.isEmpty(indexStr) &&TextUtils.isDigitsOnly(indexStr)){
                index = Integer.parseInt(indexStr);
            }
            String scrollPositionStr = uri.getQueryParameter("scroll_position");
            if (!TextUtils.isEmpty(scrollPositionStr) && TextUtils.isDigitsOnly(scrollPositionStr)){
                scrollPosition= Integer.parseInt(scrollPositionStr);
            }
            // A parameter that is absent stays null and goes into the Bundle as null.
            filter_standard = uri.getQueryParameter(FILTER_STANDARD_NAME);
            filter_brand = uri.getQueryParameter(FILTER_BRAND_NAME);
            filter_area = uri.getQueryParameter(FILTER_AREA_NAME);
            filter_type = uri.getQueryParameter(FILTER_TYPE);
            filter_type_value = uri.getQueryParameter(FILTER_TYPE_VALUE);

            currentPostId = uri.getQueryParameter("current_post_id");
            // Example: "?index=1&current_post_id=88" sets the flag; the same post id with index 0
            // does not.
            if(!TextUtils.isEmpty(currentPostId)&&index==1){
                fromSchemeCustomFindcar = true;
            }
        }

        mFragmentList = new ArrayList<>();
        nnfcAllFragment = new NNFCAllFragment();

        Bundle data= new Bundle();
        data.putString(FILTER_STANDARD_NAME,filter_standard);
        data.putString(FILTER_BRAND_NAME,filter_brand);
        data.putString(FILTER_AREA_NAME,filter_area);
        data.putString(FILTER_TYPE,filter_type);
        data.putString(FILTER_TYPE_VALUE,filter_type_value);
        nnfcAllFragment.setArguments(data);

        nnfcRcmFragment = new NNFCRcmFragment();
        nnfcRcmFragment.setScrollPosition(scrollPosition);
        nnfcRcmFragment.setCurrentPostId(currentPostId);
        mFragmentList.add(nnfcAllFragment);
        mFragmentList.add(nnfcRcmFragment);

        listFragmentAdapter = new FCListFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // Only 0 or 1 replaces the stored tab. For example index=5 or -1 is ignored and the
        // remembered index is used.
        if(index<mFragmentList.size() && index>-1){
            currentIndex = index;
        }
    }

    private void initView(){
        guideUtils = new GuideUtils();
        guide_view = (FrameLayout) findViewById(R.id.guide_view);
        guide_iv = (ImageView) findViewById(R.id.guide_iv);

        pub_title_back_btn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
        pub_title_release_text = (TextView) findViewById(R.id.pub_title_release_text);

        pub_title_back_btn.setOnClickListener(this);
        pub_title_release_text.setOnClickListener(this);
        my_bids_layout = (LinearLayout) findViewById(R.id.my_bids_layout);
        my_bids_layout.setOnClickListener(this);

        fc_help_layout = (LinearLayout) findViewById(R.id.fc_help_layout);
        fc_help_layout.setOnClickListener(this);

        radioGroup = (LinearLayout) findViewById(R.id.conversation_tab_radio_group);
        conversation_tab_select_item1 = (TextView) findViewById(R.id.conversation_tab_select_item1);
        conversation_tab_select_item2 = (TextView) findViewById(R.id.conversation_tab_select_item2);

        conversation_tab_select_item1.setOnClickListener(this);
        conversation_tab_select_item2.setOnClickListener(this);

        fcViewPager = (ViewPager) findViewById(R.id.fc_view_pager);

        fcViewPager.setAdapter(listFragmentAdapter);
        // The limit is higher than the two pages, so neither fragment is destroyed when the user
        // switches tabs.
        fcViewPager.setOffscreenPageLimit(3);
        // The listener is attached before setCurrentItem, so a non-zero starting index is
        // delivered to onPageSelected, which styles the tabs and consumes the deep-link flag.
        fcViewPager.setOnPageChangeListener(new myOnPageChangeListener());
        fcViewPager.setCurrentItem(currentIndex);

        topFCLayout = (NNTopLayout) findViewById(R.id.top_release_fc_layout);
        // The publish menu content comes from getFCViews, and its two entries send their clicks to
        // this activity's onClick.
        topFCLayout.addContentView(getFCViews());
        topFCLayout.initMenuLayout(this, 1);
        topFCLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {

            @Override
            public void state(boolean isVisible) {

            }
        });
        text_msg_dot = (TextView) findViewById(R.id.text_msg_dot);

    }

    private void refreshDot(){
        try {
            // The unread count is stored per user. A value of 0 or less hides the dot, 1 to 99
            // shows the number (e.g. 42 shows "42"), and anything above 99 (e.g. 150) shows "...".
            // Any failure is only printed, so it cannot stop onResume.
            int csrfcVal = NNApplication.getInstance().asp.read("SUB_SYSTEM_MSG_COUNT_" + AccountUtil.getUserId() + "csr_fc", 0);//求购
            if(text_msg_dot!=null){
                if (csrfcVal <= 0) {
                    text_msg_dot.setVisibility(View.GONE);
                } else if (csrfcVal > 0 && csrfcVal <= 99) {
                    text_msg_dot.setVisibility(View.VISIBLE);
                    text_msg_dot.setText(String.valueOf(csrfcVal));
                } else if (csrfcVal > 99) {
                    text_msg_dot.setVisibility(View.VISIBLE);
                    text_msg_dot.setText("...");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated without a parent, so the caller is responsible for placing the view inside the top
     * layout.
     */
    private View getFCViews() {
        View root = View.inflate(this, R.layout.view_choose_release_fc, null);
        root.findViewById(R.id.fc_auction_layout).setOnClickListener(this);//竞价求购
        root.findViewById(R.id.fc_normal_layout).setOnClickListener(this);//普通求购
        return root;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("寻车列表PV");
        // The dot is refreshed on every resume, so the count changes when the user returns from
        // another screen.
        refreshDot();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ends the EventBus registration begun in onCreate, so no tab events
        // are delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page index is stored under the same per-user key that initData reads on the next
            // launch.
            currentIndex = position;
            if(!fromSchemeCustomFindcar){
                NNApplication.getInstance().asp.write("MEMORY_INDEX_FIND_CAR_LIST" + AccountUtil.getUserId(), currentIndex);
            }else{
                fromSchemeCustomFindcar = false;
            }

            // The selected tab gets the "down" drawable and text color and the other tab the "up"
            // pair; indexes other than 0 and 1 leave the styling unchanged.
            if (currentIndex == 0) {
                conversation_tab_select_item1.setBackground(getResources().getDrawable(R.drawable.active_tab_l_down));
                conversation_tab_select_item2.setBackground(getResources().getDrawable(R.drawable.active_tab_r_up));
                conversation_tab_select_item1.setTextColor(getResources().getColor(R.color.text_color_down));
                conversation_tab_select_item2.setTextColor(getResources().getColor(R.color.text_color_up));
            } else if (currentIndex == 1) {
                conversation_tab_select_item1.setBackground(getResources().getDrawable(R.drawable.active_tab_l_up));
                conversation_tab_select_item2.setBackground(getResources().getDrawable(R.drawable.active_tab_r_down));
                conversation_tab_select_item2.setTextColor(getResources().getColor(R.color.text_color_down));
                conversation_tab_select_item1.setTextColor(getResources().getColor(R.color.text_color_up));
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_title_release_text:
                // Opening or closing the publish menu also closes the "all" page's own menu, so
                // both menus are never shown together.
                topFCLayout.showOrHidMenu();
                if (nnfcAllFragment != null)
                    nnfcAllFragment.closeMenu();
                break;
            case R.id.fc_auction_layout://发布竞价
                topFCLayout.showOrHidMenu();
                ZhugeIOHelper.track("寻车列表Click", "点击", "发布竞价寻车");
                SchemeUtil scAuction = SchemeUtil.getInstance();
                // The publish request passes FIND_CAR_RELEASE_RESULT_CODE along with the auction
                // scheme, as the normal publish entry below does.
                scAuction.initData(getContext(), "niuniu://26").schemeProcessing(true, FIND_CAR_RELEASE_RESULT_CODE);
                break;
            case R.id.fc_normal_layout:
                topFCLayout.showOrHidMenu();
                ZhugeIOHelper.track("寻车列表Click", "点击", "发布普通寻车");
                HashMap<String, Object> params = new HashMap<>();
                params.put("jump_page_title", "发布寻车");
                SchemeUtil sc = SchemeUtil.getInstance();
                // The page title is passed as a scheme parameter; the publish code is the same one
                // used by the auction entry.
                sc.initData(this, "niuniu://6", params)
                        .schemeProcessing(true, FIND_CAR_RELEASE_RESULT_CODE);
                break;
            case R.id.conversation_tab_select_item1:
                fcViewPager.setCurrentItem(0);
                // The input method is closed only when switching to the first tab.
                closeIme();
                break;
            case R.id.conversation_tab_select_item2:
                fcViewPager.setCurrentItem(1);
                break;
            case R.id.my_bids_layout:
                ZhugeIOHelper.track("寻车列表Click", "点击", "我的竞价报价");
                HashMap<String, Object> schemeParams = new HashMap<>();
                // Passes index 0 to the bids screen scheme as its starting page.
                schemeParams.put("index", 0);
                SchemeUtil sc1 = SchemeUtil.getInstance();
                sc1.initData(this, "niuniu://30", schemeParams).schemeProcessing();
                break;
            case R.id.fc_help_layout:
                SchemeUtil scHelp = SchemeUtil.getInstance();
                scHelp.initData(this, "niuniu://32").schemeProcessing();
                break;
        }
    }

    // 切换列表标签的事件
    public void onEventMainThread(NNEventType.NNFCListTabChangeEvent event) {
        // Only 0 or 1 is accepted. Clearing the flag first means a switch made through an event is
        // always saved as the remembered tab, and the pager null check ignores events that arrive
        // before initView.
        int index = event.getIndex();
        if(fcViewPager!=null && index>=0 && index<=1){
            fromSchemeCustomFindcar= false;
            fcViewPager.setCurrentItem(index);
        }
    }
}
