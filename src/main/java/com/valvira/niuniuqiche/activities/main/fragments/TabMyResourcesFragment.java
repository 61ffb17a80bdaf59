/*
 * Shows the user's own resource listings as a tab bar over a ViewPager with two pages, or three
 * when AccountUtil.canBatchPost() allows a batch page, plus an underline image that follows the
 * swipe. Tab clicks move the pager and page changes re-check the tab, so the two stay in step in
 * both directions. refreshResCount fetches counts from the server, writes them into the tab
 * labels, passes per-page data on to the child list fragments and decides whether the floating
 * tool button slides in, possibly followed by a one-time guide mask. EventBus events switch pages,
 * toggle the loading indicator, request count refreshes and mark the tabs for a rebuild on the
 * next doOnResume. In onCreateView, initViewPager must run before initTabLineWidth, because it
 * assigns mTabLineIv and pageCount, which initTabLineWidth reads.
 */
package com.valvira.niuniuqiche.activities.main.fragments;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.resource.activities.NNMyResFiltrateAty;
import com.valvira.niuniuqiche.activities.resource.activities.NNMyResFiltrateOffLineAty;
import com.valvira.niuniuqiche.activities.resource.fragments.NNResGroupFragment;
import com.valvira.niuniuqiche.activities.resource.fragments.NNResOfflineFragment;
import com.valvira.niuniuqiche.activities.resource.fragments.NNResOnlineFragment;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.mask.Component;
import com.valvira.niuniuqiche.customview.mask.GuideMask;
import com.valvira.niuniuqiche.customview.mask.GuideMaskBuilder;
import com.valvira.niuniuqiche.interfaces.IExistUnReadListener;
import com.valvira.niuniuqiche.models.MyPostsCount;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.user.NNActionSheetItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.contacts.RequestCheckUnread;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.dialogstack.MineDialogStackUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The click listener serves the tool image and the filter button, both registered in initViews.
 */
public class TabMyResourcesFragment extends NNBaseFragment implements View.OnClickListener {

    /**
     * Pager positions: 0 is the on-sale page, 1 the sold-out page, 2 the batch page. They are
     * constants, so they can be case labels in onPageSelected and jumpToFilter, and INDEX_1 + ""
     * feeds setCurrIndex.
     */
    private final int INDEX_0 = 0;
    private final int INDEX_1 = 1;
    private final int INDEX_2 = 2;

    //Resource tab names
    public final static String TAB_SINGLE ="单条资源";
    /**
     * Label shown on the first tab until a count response replaces it with a text that includes
     * the count.
     */
    public final static String TAB_SINGLE_ONLINE ="单条在售资源";
    /**
     * Label for the third tab, which is only built when canBatchPost is true.
     */
    public final static String TAB_BATCH ="批量资源";

    /**
     * Initial label of the second tab, replaced once counts arrive.
     */
    public static final String TAB_SINGLE_SOLD_OUT ="单条下架资源";


    public static final String SOLD_OUT_TYPE_SOLD_OUT ="sold_out";  //Down
    public static final String SOLD_OUT_TYPE_EXPIRED = "expired";   //overdue

    /**
     * Argument key for a coupon id; the same name is used for the request parameter in
     * refreshResCount.
     */
    public static final String COUNPON_ID = "coupon_id";  //Specify the coupon ID
    /**
     * Argument key whose value is the starting page as a digit string, for example "1".
     */
    public static final String INDEX = "index";

    /**
     * -1 means no page has been chosen yet. onCreateView fills it from the arguments, or else from
     * the per-user index saved in onPageSelected.
     */
    public int currIndex = -1; //Current tab index
    private ImageView mTabLineIv;
    private FrameLayout.LayoutParams tabLineLyParams;
    /**
     * pageCount is reset to fragmentList.size() in initViewPager, so it ends up as 2 or 3 and
     * divides the screen width for the underline.
     */
    private int screenWidth, pageCount = 2;
    public ViewPager viewPager;
    /**
     * maskIsShowing stops a second guide mask and keeps doOnResume from re-sliding the button
     * under a mask; animIsRunning drops slide requests while one is animating.
     */
    private boolean maskIsShowing, animIsRunning;
    private View line1, line2;
    //Whether the account may post batch resources
    private boolean canBatchPost = false;
    /**
     * Upper width bound for tab labels: a third of the screen minus 20dp. On a 1080px screen at
     * density 3 that is 360 - 60 = 300px.
     */
    private int tabWidth;
    /**
     * Sent as the _type parameter. It defaults to "list", NNResManageRefreshCount events replace
     * it, and an empty value falls back to "list" again.
     */
    private String refreshType = "list";
    /**
     * Non-null while the server tip dialog is up; showServiceDialog opens nothing new until the
     * dismiss listener clears it.
     */
    private CommonDialog serviceDialog;
    private TextView textViewTemp;

    /**
     * Fixed ids for the three radio buttons. As final fields with literal values they are
     * constants, which lets the checked-change switch use them as case labels.
     */
    private final int rb_ll_id = 7230001;
    private final int rb_cc_id = 7230002;
    private final int rb_rr_id = 7230003;
    private String coupon_id;

    private View superView;
    private LinearLayout float_btn_layout, backBtn;
    private ImageView img_tool;
    /**
     * Time of the last unread check started in doOnResume; it is only updated when a check
     * actually starts.
     */
    private long checkunreadTime;
    private TextView resFilterBtn;
    /**
     * Tool menu from the last count response. null hides both the tool image and the floating
     * layout.
     */
    private MyPostsCount.Tools tools;
    /**
     * Created once in autoIncrement and then mutated on every animation frame, so all frames share
     * one params object.
     */
    private FrameLayout.LayoutParams reportLayoutParams;
    private NNLoading res_progress; //Loading indicator
    /**
     * requestResCountLock is true while a count request is in flight and makes further
     * refreshResCount calls return at once. needRefreshViewPage is set by NNUserOperationEvent and
     * consumed in doOnResume.
     */
    private boolean isRefreshCount, needRefreshViewPage, requestResCountLock;
    /**
     * Captured in onCreate and used as the context for the SweetAlertDialogs.
     */
    private FragmentActivity activity;

    private NNResOnlineFragment nnResOnlineFragment;
    private NNResOfflineFragment nnResOfflineFragment;
    private NNResGroupFragment nnResGroupFragment;
    private ArrayList<Fragment> fragmentList;
    private NNFragmentPagerAdapter fragmentPagerAdapter;
    private RadioGroup radioGroup;
    private RadioButton radioButton_ll, radioButton_cc, radioButton_rr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.superView = inflater.inflate(R.layout.activity_res_manage, null);
        // Computed before the tabs are built, since setTabTextSize later measures labels against
        // this width.
        tabWidth = ViewUtils.getScreenWidthPixels(getActivity()) / 3 - ViewUtils.dip2px(getActivity(), 20);
        // Registration lasts until onDestroy, while this method can run again when the view is
        // recreated, so the check keeps the fragment from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Read before initViewPager because it decides whether the third tab and page exist.
        this.canBatchPost = AccountUtil.canBatchPost();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An index already set, by setCurrIndex or by an earlier view creation, wins over the
            // argument. "2" becomes 2, while "" or "a1" leave it at -1.
            if (currIndex == -1) {
                String indexStr = bundle.getString(INDEX);
                if (!TextUtils.isEmpty(indexStr) && TextUtils.isDigitsOnly(indexStr)) {
                    currIndex = Integer.parseInt(indexStr);
                }
            }
            // Any exception here is printed and the coupon id simply stays as it was.
            try {
                coupon_id = bundle.getString(COUNPON_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currIndex == -1) {
            // Per-user fallback written by onPageSelected, defaulting to page 0 when nothing is
            // stored.
            currIndex = NNApplication.getInstance().asp.read("MEMORY_INDEX_MY_RESOURCE" + AccountUtil.getUserId(), 0);
        }

        // Order matters: initViews wires the buttons, initViewPager builds the tabs and sets
        // pageCount, and initTabLineWidth then sizes the underline from pageCount.
        initViews();
        initViewPager();
        initTabLineWidth();
        // The first refresh passes true, so the tool button may slide in and show the mask, and
        // false, so no check_res_dialog flag is sent.
        refreshResCount(true, false);
        return superView;
    }

    public void onEventMainThread(final NNEventType.NNCloseImeEvent event) {
        // Closes the soft keyboard after 200ms rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeIme();
            }
        }, 200);
    }

    /**Switches to the requested page */
    public void onEventMainThread(final NNEventType.NNResManageChangeIndex event) {
        if (event != null) {
            int needChangeIndex = event.getNeedChangeIndex();
            // Negative indexes are ignored, and nothing happens before initViewPager has created
            // the pager.
            if (needChangeIndex > -1 && viewPager != null) {
                viewPager.setCurrentItem(needChangeIndex);
            }
        }
    }

    /**
     * Marks the tabs for a rebuild on the next doOnResume, since the operation may change
     * canBatchPost, and asks all three list pages to reload.
     */
    public void onEventMainThread(NNEventType.NNUserOperationEvent event){
        needRefreshViewPage = true;
        EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent());
        EventBus.getDefault().post(new NNEventType.NNResRefreshOfflineEvent());
        EventBus.getDefault().post(new NNEventType.NNResRefreshGroupEvent());
    }

    public void onEventMainThread(final NNEventType.NNResManageRefreshCount event) {
        if (event != null) {
            refreshType = event.getRefreshType();
            // runNow refreshes at once with refreshSubpage false, so the tool slide-in is not
            // triggered; otherwise only isRefreshCount is set.
            if (event.isRunNow()) {
                refreshResCount(false, false);
            } else {
                this.isRefreshCount = true;
            }
        }
    }

    public void onEventMainThread(final NNEventType.NNMerchandisesPayEvent event) {
        // Only the PUB_PAY_SUC_NEED_REFRESH operation sets isRefreshCount; an empty or other
        // operation is ignored.
        if (event != null && !TextUtils.isEmpty(event.getOperation())) {
            if (NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(event.getOperation())) {
                this.isRefreshCount = true;
            }
        }
    }

    public void onEventMainThread(final NNEventType.NNMyResListEvent event) {
        if (event != null) {
            // The two event type strings switch the shared loading indicator that the child pages
            // drive.
            if("TYPE_SHOW_LOADING_VIEW".equals(event.getType())){
                if(res_progress!=null){
                    res_progress.setVisibility(View.VISIBLE, false);
                }
            }else if("TYPE_HIDE_LOADING_VIEW".equals(event.getType())){
                if(res_progress!=null){
                    res_progress.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Only non-empty all-digit strings are accepted; anything else leaves the page unchanged.
     * Because changeViewPagerIndex uses radioGroup and viewPager, this must not run before
     * initViewPager. For example, "1" checks the sold-out tab and moves to page 1.
     */
    public void setCurrIndex(String strIndex) {
        int index = -1;
        if (!TextUtils.isEmpty(strIndex) && TextUtils.isDigitsOnly(strIndex)) {
            index = Integer.parseInt(strIndex);
        }
        if (index != -1) {
            currIndex = index;
            changeViewPagerIndex();
        }
    }

    /**
     * Only stores the id. It goes out with the next refreshResCount and is cleared once a tips
     * dialog appears.
     */
    public void setCouponId(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    private void initViews() {

        LinearLayout.LayoutParams guideLayoutParams = (LinearLayout.LayoutParams) superView.findViewById(R.id.guide_use_layout).getLayoutParams();
        // Lifts the guide area 55dp off the bottom.
        guideLayoutParams.setMargins(0, 0, 0, ViewUtils.dip2px(getActivity(), 55));
        res_progress = (NNLoading) superView.findViewById(R.id.res_progress);
        // Hidden until an NNMyResListEvent asks for it.
        res_progress.setVisibility(View.GONE);

        backBtn = (LinearLayout) superView.findViewById(R.id.title_back_btn);
        // The back button is hidden in this layout.
        backBtn.setVisibility(View.GONE);

        resFilterBtn = (TextView) superView.findViewById(R.id.res_filter_btn);
        resFilterBtn.setOnClickListener(this);

        float_btn_layout = (LinearLayout) superView.findViewById(R.id.float_btn_layout);
        img_tool = (ImageView) superView.findViewById(R.id.img_tool);
        img_tool.setOnClickListener(this);

    }

    /**
     * One weight-1 params object is shared by all radio buttons, so they split the row evenly,
     * while the 1px separators get their own params.
     */
    private RadioGroup.LayoutParams rbLayoutParam;

    /**
     * The underline width is the screen split by the page count: 1080 / 3 = 360px, or 1080 / 2 =
     * 540px. It must run after pageCount is final.
     */
    private void initTabLineWidth() {
        screenWidth = ViewUtils.getScreenWidthPixels(getActivity());
        tabLineLyParams = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
        tabLineLyParams.width = screenWidth / pageCount;
        mTabLineIv.setLayoutParams(tabLineLyParams);
    }

    public void initViewPager() {
        radioGroup = (RadioGroup) superView.findViewById(R.id.res_tab_radio_group);
        rbLayoutParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1);
        mTabLineIv = (ImageView) superView.findViewById(R.id.id_tab_line_iv);

        radioButton_ll = new RadioButton(getActivity());
        radioButton_ll.setText( TAB_SINGLE_ONLINE);

        radioButton_ll.setTextSize(14);
        radioButton_ll.setTextColor(getResources().getColor(R.color.nnc_FF8500));
        radioButton_ll.setGravity(Gravity.CENTER);
        radioButton_ll.setButtonDrawable(android.R.color.transparent);
        // Checked before the listener is attached, so no page change fires here;
        // changeViewPagerIndex checks the real tab later.
        radioButton_ll.setChecked(true);
        radioButton_ll.setId(rb_ll_id);

        // Separators are 1px wide and 29dp tall; line2 is only added together with the third tab.
        line1 = new View(getActivity());
        line1.setLayoutParams(new RadioGroup.LayoutParams(
                1, ViewUtils.dip2px(getActivity(), 29)));
        line1.setBackgroundColor(getResources().getColor(R.color.line_color));

        radioButton_cc = new RadioButton(getActivity());
        radioButton_cc.setText( TAB_SINGLE_SOLD_OUT);
        radioButton_cc.setTextSize(14);
        radioButton_cc.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        radioButton_cc.setGravity(Gravity.CENTER);
        radioButton_cc.setButtonDrawable(android.R.color.transparent);
        radioButton_cc.setId(rb_cc_id);

        line2 = new View(getActivity());
        line2.setLayoutParams(new RadioGroup.LayoutParams(
                1, ViewUtils.dip2px(getActivity(), 29)));
        line2.setBackgroundColor(getResources().getColor(R.color.line_color));

        radioGroup.addView(radioButton_ll, rbLayoutParam);
        radioGroup.addView(line1);
        radioGroup.addView(radioButton_cc, rbLayoutParam);

        // Without batch rights, radioButton_rr stays unassigned and rb_rr_id is never checked.
        if (canBatchPost) {
            radioButton_rr = new RadioButton(getActivity());
            radioButton_rr.setText( TAB_BATCH);
            radioButton_rr.setTextSize(14);
            radioButton_rr.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
            radioButton_rr.setGravity(Gravity.CENTER);
            radioButton_rr.setButtonDrawable(android.R.color.transparent);
            radioButton_rr.setId(rb_rr_id);
            radioGroup.addView(line2);
            radioGroup.addView(radioButton_rr, rbLayoutParam);
        }

        // Every tab is reset to the grey color, then the checked one turns orange and its page is
        // selected. onPageSelected checks the tab for the same position, so each side is driven to
        // the value the other already holds.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioButton_ll != null) {
                    radioButton_ll.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                }

                if (radioButton_cc != null) {
                    radioButton_cc.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                }

                if (radioButton_rr != null) {
                    radioButton_rr.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                }

                switch (checkedId) {
                    case rb_ll_id:
                        radioButton_ll.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                        viewPager.setCurrentItem(0);
                        break;
                    case rb_cc_id:
                        if (radioButton_cc != null) {
                            radioButton_cc.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                        }
                        viewPager.setCurrentItem(1);
                        break;
                    case rb_rr_id:
                        // Reached only when the third button exists, since rb_rr_id is only
                        // assigned to it.
                        radioButton_rr.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });

        /*Fragments are added according to the batch posting permission of the account*/
        fragmentList = new ArrayList<>();
        //Online resources
        nnResOnlineFragment = new NNResOnlineFragment();
        Bundle onlineBundle = new Bundle();
        // Every page receives "type" = "tab" as an argument.
        onlineBundle.putString("type", "tab");
        nnResOnlineFragment.setArguments(onlineBundle);
        fragmentList.add(nnResOnlineFragment);

        //Resources offline
        nnResOfflineFragment = new NNResOfflineFragment();
        Bundle offlineBundle = new Bundle();
        offlineBundle.putString("type", "tab");
        nnResOfflineFragment.setArguments(offlineBundle);
        fragmentList.add(nnResOfflineFragment);

        if (canBatchPost) {
            nnResGroupFragment = new NNResGroupFragment();
            //Batch resources
            Bundle groupBundle = new Bundle();
            groupBundle.putString("type", "tab");
            nnResGroupFragment.setArguments(groupBundle);
            fragmentList.add(nnResGroupFragment);
        }

        // 2 or 3, depending on canBatchPost; the underline maths and changeViewPagerIndex use it.
        pageCount = fragmentList.size();

        viewPager = (ViewPager) superView.findViewById(R.id.res_viewpager);
        fragmentPagerAdapter = new NNFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 3 keeps every page, of which there are at most three, alive, so the fragment
        // fields stay usable when refreshResCount pushes data into them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new NNOnPageChangeListener());
        // Applies currIndex now that the tabs, pages and adapter all exist.
        changeViewPagerIndex();
    }

    /**
     * Rebuilds the tab buttons and the page list in place after canBatchPost may have changed.
     * Exceptions are printed and whatever was built up to that point remains.
     */
    private void refreshViewPage() {
        try {
            if (radioGroup != null) {
                // The old buttons and separators go; the group is looked up only if it was never
                // assigned.
                radioGroup.removeAllViews();
            } else {
                radioGroup = (RadioGroup) superView.findViewById(R.id.res_tab_radio_group);
            }

            radioButton_ll = new RadioButton(getActivity());
            radioButton_ll.setText( TAB_SINGLE_ONLINE);

            radioButton_ll.setTextSize(14);
            radioButton_ll.setTextColor(getResources().getColor(R.color.nnc_FF8500));
            radioButton_ll.setGravity(Gravity.CENTER);
            radioButton_ll.setButtonDrawable(android.R.color.transparent);
            radioButton_ll.setChecked(true);
            radioButton_ll.setId(rb_ll_id);

            line1 = new View(getActivity());
            line1.setLayoutParams(new RadioGroup.LayoutParams(
                    1, ViewUtils.dip2px(getActivity(), 29)));
            line1.setBackgroundColor(getResources().getColor(R.color.line_color));

            radioButton_cc = new RadioButton(getActivity());
            radioButton_cc.setText( TAB_SINGLE_SOLD_OUT);
            radioButton_cc.setTextSize(14);
            radioButton_cc.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
            radioButton_cc.setGravity(Gravity.CENTER);
            radioButton_cc.setButtonDrawable(android.R.color.transparent);
            radioButton_cc.setId(rb_cc_id);

            line2 = new View(getActivity());
            line2.setLayoutParams(new RadioGroup.LayoutParams(
                    1, ViewUtils.dip2px(getActivity(), 29)));
            line2.setBackgroundColor(getResources().getColor(R.color.line_color));

            radioGroup.addView(radioButton_ll, rbLayoutParam);
            radioGroup.addView(line1);
            radioGroup.addView(radioButton_cc, rbLayoutParam);

            if (canBatchPost) {
                radioButton_rr = new RadioButton(getActivity());
                radioButton_rr.setText( TAB_BATCH);
                radioButton_rr.setTextSize(14);
                radioButton_rr.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                radioButton_rr.setGravity(Gravity.CENTER);
                radioButton_rr.setButtonDrawable(android.R.color.transparent);
                radioButton_rr.setId(rb_rr_id);
                radioGroup.addView(line2);
                radioGroup.addView(radioButton_rr, rbLayoutParam);
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (radioButton_ll != null) {
                        radioButton_ll.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                    }

                    if (radioButton_cc != null) {
                        radioButton_cc.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                    }

                    if (radioButton_rr != null) {
                        radioButton_rr.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                    }

                    switch (checkedId) {
                        case rb_ll_id:
                            radioButton_ll.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                            viewPager.setCurrentItem(0);
                            break;
                        case rb_cc_id:
                            if (radioButton_cc != null) {
                                radioButton_cc.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                            }
                            viewPager.setCurrentItem(1);
                            break;
                        case rb_rr_id:
                            radioButton_rr.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                            viewPager.setCurrentItem(2);
                            break;
                    }
                }
            });

            /*Fragments are added according to the batch posting permission of the account*/
            if (fragmentList != null) {
                fragmentList.clear();
            } else {
                fragmentList = new ArrayList<>();
            }
            //Online resources
            nnResOnlineFragment = new NNResOnlineFragment();
            Bundle onlineBundle = new Bundle();
            onlineBundle.putString("type", "tab");
            nnResOnlineFragment.setArguments(onlineBundle);
            fragmentList.add(nnResOnlineFragment);

            //Resources offline
            nnResOfflineFragment = new NNResOfflineFragment();
            Bundle offlineBundle = new Bundle();
            offlineBundle.putString("type", "tab");
            nnResOfflineFragment.setArguments(offlineBundle);
            fragmentList.add(nnResOfflineFragment);

            if (canBatchPost) {
                nnResGroupFragment = new NNResGroupFragment();
                //Batch resources
                Bundle groupBundle = new Bundle();
                groupBundle.putString("type", "tab");
                nnResGroupFragment.setArguments(groupBundle);
                fragmentList.add(nnResGroupFragment);
            }

            // Must be updated before the adapter refresh, since the underline code and
            // changeViewPagerIndex read it.
            pageCount = fragmentList.size();

            // FragmentPagerAdapter reuses fragments already held by the child FragmentManager
            // under their tags, so the fresh instances above may never be attached.
            fragmentPagerAdapter.notifyDataSetChanged();

            // Points the fields back at the fragments the child manager actually holds, which are
            // the ones on screen that should receive the count data.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof NNResOnlineFragment) {
                    nnResOnlineFragment = (NNResOnlineFragment) fragment;
                } else if (fragment instanceof NNResOfflineFragment) {
                    nnResOfflineFragment = (NNResOfflineFragment) fragment;
                } else if (fragment instanceof NNResGroupFragment) {
                    nnResGroupFragment = (NNResGroupFragment) fragment;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves tabs and pager to currIndex only when it fits the page count; otherwise it resets
     * currIndex to 0 without moving. For example, a saved index of 2 with only 2 pages becomes 0.
     */
    private void changeViewPagerIndex() {
        if (currIndex < pageCount) {
            if (currIndex == 0) {
                radioGroup.check(rb_ll_id);
            } else if (currIndex == 1) {
                radioGroup.check(rb_cc_id);
            } else if (currIndex == 2) {
                radioGroup.check(rb_rr_id);
            }
            viewPager.setCurrentItem(currIndex);
        } else {
            currIndex = 0;
        }
    }

    /**
     * Requests the resource counts and feeds the reply into the tabs, the child pages and the tool
     * button. refreshSubpage allows the tool slide-in, and showCheckResDialog adds the
     * check_res_dialog flag.
     */
    public void refreshResCount(boolean refreshSubpage, boolean showCheckResDialog) {
        // The lock is released in onSuccess, onFailure and onFinish, so a call made while a
        // request runs is dropped, not queued.
        if (requestResCountLock) {
            return;
        }
        requestResCountLock = true;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (TextUtils.isEmpty(refreshType)) {
            refreshType = "list";
        }
        params.put("_type", refreshType);
        // The coupon id is sent only while set; it is cleared once the reply carries a tips
        // dialog.
        if (!TextUtils.isEmpty(coupon_id)) {
            params.put("coupon_id", coupon_id);
        }

        if (showCheckResDialog) {
            params.put("check_res_dialog", "true");
        }
        // Copy of the flag read by the response callback.
        final boolean finalRefreshSubpage = refreshSubpage;
        NNOkHttpClient
                .instance()
                .get(NNOkHttpClient.API_MY_RESOURCES_COUNT(), params,
                        new NNOkHttpResponseHandler<MyPostsCount>(
                                new TypeReference<Result<MyPostsCount>>() {
                                }) {
                            @Override
                            public void onSuccess(int statusCode, final MyPostsCount myposts, String message) {
                                requestResCountLock = false;
                                // A null body leaves every label and child page as it was, apart
                                // from releasing the lock.
                                if (myposts != null) {

                                    //Single
                                    if (radioButton_ll != null) {
                                        // Labels become texts with counts, e.g. with single = 12
                                        // the count 12 is formatted into the first label, which is
                                        // then shrunk to fit tabWidth.
                                        radioButton_ll.setText(String.format("单条资源(%d在售)", myposts.getSingle()));
                                        setTabTextSize(radioButton_ll);
                                    }

                                    //down
                                    if (radioButton_cc != null) {
                                        radioButton_cc.setText(String.format("单条资源(%d下架)", myposts.getSold_out()));
                                        setTabTextSize(radioButton_cc);
                                    }

                                    //batch
                                    if (radioButton_rr != null) {
                                        radioButton_rr.setText(String.format("批量资源(%d)", myposts.getBatch()));
                                        setTabTextSize(radioButton_rr);
                                    }
                                    // Each child is updated only if its field is set; the batch
                                    // fields come from the same response as the online ones.
                                    if(nnResOnlineFragment!=null){
                                        nnResOnlineFragment.setNotifyGuideAndTopInfo(myposts.getNotify_guide(), myposts.single_tip);
                                        nnResOnlineFragment.refreshUpdateAllView(myposts.update_status, myposts.active_update_all_subtitle, myposts.pending_update_all_countdown, myposts.pending_update_all_pay_scheme_url, myposts.auto_update_all_countdown, myposts.auto_update_all_subtitle, myposts.auto_update_all_status_scheme_url, myposts.pending_update_all_icon_url);
                                    }

                                    if(nnResOfflineFragment!=null){
                                        nnResOfflineFragment.setTopTip(myposts.sold_out_tip);
                                        nnResOfflineFragment.setCanBatchActive(myposts.show_batch_on_sale);
                                    }

                                    if(nnResGroupFragment!=null){
                                        nnResGroupFragment.setTopTip(myposts.batch_tip);
                                        nnResGroupFragment.setBatchComplaintActionSheet(myposts.batch_res_complaint_action_sheet);
                                        nnResGroupFragment.refreshUpdateAllView(myposts.update_status, myposts.active_update_all_subtitle, myposts.pending_update_all_countdown, myposts.pending_update_all_pay_scheme_url, myposts.auto_update_all_countdown, myposts.auto_update_all_subtitle, myposts.auto_update_all_status_scheme_url, myposts.pending_update_all_icon_url);
                                    }

                                    /*Tool bar*/
                                    tools = myposts.tools_action_sheet_model;
                                    if (img_tool != null) {
                                        // The tool image follows the presence of
                                        // tools_action_sheet_model.
                                        img_tool.setVisibility(tools == null ? View.GONE : View.VISIBLE);//Hide when returned empty
                                    }
                                    if (tools == null) {
                                        float_btn_layout.setVisibility(View.GONE);
                                    } else {
                                        // The slide-in runs only for refreshes that pass
                                        // refreshSubpage and only while the layout is not yet
                                        // visible, after a 350ms delay, and with the mask allowed.
                                        if (finalRefreshSubpage && float_btn_layout.getVisibility() != View.VISIBLE) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    autoIncrement(true);//Only show Mask for the first time
                                                }
                                            }, 350);
                                        }
                                    }

                                    /*Show tips dialog*/
                                    if (myposts.tips_dialog != null) {
                                        showServiceDialog(myposts.tips_dialog);
                                        coupon_id = null;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error, int statusCode2, String errorResponse) {
                                super.onFailure(statusCode, error, statusCode2, errorResponse);
                                // Releasing the lock here as well keeps a failed request from
                                // blocking all later refreshes.
                                requestResCountLock = false;
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                requestResCountLock = false;
                            }
                        }
                );
    }

    /**
     * Shows the server tip dialog only when none is open and data is present. Back presses are
     * swallowed, two action strings are routed to this screen, and once shown it requests unread
     * info and posts NNCheckUnreadEvent whatever the result.
     */
    private void showServiceDialog(final CommonDialogInfo dialogData) {
        if (serviceDialog == null && dialogData != null) {
            serviceDialog = new CommonDialog(getActivity()).setDialogContent(dialogData);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // The first back-key press, with repeat count 0, is consumed so back does not
                    // dismiss the dialog; other keys pass through.
                    if (i == KeyEvent.KEYCODE_BACK
                            && keyEvent.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });

            serviceDialog.setActionCallback(new CommonDialog.ActionCallback() {
                @Override
                public void onAction(String action) {
                    // "update_all" asks the on-sale page to update everything, while
                    // "change_to_sold_out" switches to page 1 through setCurrIndex.
                    if ("update_all".equals(action)) {
                        if (nnResOnlineFragment != null) {
                            nnResOnlineFragment.requestUpdateAll();
                        }
                    } else if ("change_to_sold_out".equals(action)) {
                        setCurrIndex(INDEX_1 + "");
                    }
                }
            });
            serviceDialog.show();
            RequestCheckUnread.getInstance(new IExistUnReadListener() {
                @Override
                public void onResult(boolean exist) {
                    EventBus.getDefault().post(new NNEventType.NNCheckUnreadEvent());
                }
            }).requestUnreadInfo();
        }
    }

    /**
     * A throwaway TextView at 14sp carries the label text, and TUtils.adaptiveTextSize gets it
     * with 14, 10 and tabWidth to pick the button's size.
     */
    private void setTabTextSize(RadioButton rb) {
        if (rb == null) {
            return;
        }
        if (textViewTemp != null) {
            textViewTemp = null;
        }
        textViewTemp = new TextView(getActivity());
        textViewTemp.setTextSize(14);
        textViewTemp.setText(rb.getText());
        rb.setTextSize(TUtils.adaptiveTextSize(textViewTemp, 14, 10, tabWidth));
    }

    /**
     * Slides float_btn_layout in from the right edge, anchored bottom-right 74dp up, with its
     * right margin going from -65dp to 10dp over 250ms. At fraction 0.5 the margin is -65 + 0.5 ×
     * 75 = -27.5dp. With needShowMask true, the guide mask is tried 200ms after the end.
     */
    private void autoIncrement(final boolean needShowMask) {
        if (animIsRunning) {
            return;
        }
        if (float_btn_layout == null) {
            return;
        }
        // The params are built once and reused, so later slides start again from -65dp on the same
        // object.
        if (reportLayoutParams == null) {
            reportLayoutParams = new FrameLayout.LayoutParams(ViewUtils.dip2px(getActivity(), 65), FrameLayout.LayoutParams.WRAP_CONTENT);
            reportLayoutParams.setMargins(0, 0, ViewUtils.dip2px(getActivity(), -65), ViewUtils.dip2px(getActivity(), 74));
            reportLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        float_btn_layout.setLayoutParams(reportLayoutParams);
        if (float_btn_layout.getVisibility() != View.VISIBLE) {
            float_btn_layout.setVisibility(View.VISIBLE);
        }
        // The animated value itself is not read; the listener recomputes the margin from the
        // fraction over the same -65 to 10 range.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(-65, 10);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private FloatEvaluator evaluate = new FloatEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                float rightMarginDp = evaluate.evaluate(f, -65F, 10F);
                reportLayoutParams.setMargins(0, 0, ViewUtils.dip2px(getActivity(), rightMarginDp), ViewUtils.dip2px(getActivity(), 74));
                float_btn_layout.setLayoutParams(reportLayoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared on end and on cancel, so a stopped animation does not block
                // later slides.
                animIsRunning = false;
                if (needShowMask) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReportGuideView(img_tool, "工具箱里有更多功能", "资源统计" + AccountUtil.getUserId());
                        }
                    }, 200);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animIsRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(250).start();
        // Set after start() so autoIncrement refuses new slides until this one ends or is
        // cancelled.
        animIsRunning = true;
    }

    /**
     * Shows the guide mask on v only when two other per-user guide flags are already true and the
     * flag stored under key is not yet true; all of them default to false. maskIsShowing blocks
     * repeats until the mask reports onDismiss.
     */
    public void showReportGuideView(View v, String title, String key) {
        if (maskIsShowing) return;
        boolean isFirstShowSearchTeam = NNApplication.getInstance().asp.read("寻车线索" + AccountUtil.getUserId(), false);
        if (!isFirstShowSearchTeam) {
            return;
        }
        boolean isFirstShowResPush = NNApplication.getInstance().asp.read("资源列表单条资源分享" + AccountUtil.getUserId(), false);
        if (!isFirstShowResPush) {
            return;
        }
        boolean isFirstShow = NNApplication.getInstance().asp.read(key, false);
        if (isFirstShow) {
            return;
        }
        // Tracks a view event before the mask appears and a click event in onDismiss.
        ZhugeIOHelper.track("资源统计蒙层PV");
        GuideMaskBuilder builder = new GuideMaskBuilder();
        builder.setTargetView(v)
                .setHiddenTargetRadiate(true)
                .setTargetTipGravity(Gravity.RIGHT)
                .setHighTargetGraphStyle(Component.CIRCLE)
                .setAlpha(70)
                .setHighTargetCorner(ViewUtils.dip2px(getActivity(), 100))
                .setTargetTip(title)
                .setHighTargetPadding(5)
                .setHighTargetGraphStyle(Component.ROUND_RECT_TIP_ABOVE)
                .setHighLightedText(key)
                .setOnVisibilityChangedListener(new GuideMaskBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        maskIsShowing = false;
                        ZhugeIOHelper.track("资源统计蒙层Click");
                    }
                });
        GuideMask guideMask = builder.createGuide();
        // The mask checks the target's location in the window before drawing.
        guideMask.setShouldCheckLocInWindow(true);
        guideMask.show(getActivity());
        maskIsShowing = true;
    }

    /**
     * Runs on each return to this screen: it tracks a view, slides the tool button back in if
     * tools are known, either rebuilds the tabs or just refreshes the counts, and checks unread
     * info at most once per window.
     */
    @Override
    public void doOnResume() {
        super.onResume();
        ZhugeIOHelper.track("我的资源PV");
        // After 150ms the button slides in again without the mask, and only if no mask is
        // currently showing.
        if (tools != null && !maskIsShowing) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoIncrement(false);
                }
            }, 150);
        }

        /*Rebuild the tabs after a user operation may have changed the batch posting permission*/
        if (needRefreshViewPage) {
            needRefreshViewPage = false;
            try {
                canBatchPost = AccountUtil.canBatchPost();
                refreshViewPage();
                initTabLineWidth();
                // Cleared by hand so this refresh is not dropped by a lock left from an earlier
                // request.
                requestResCountLock = false;
                refreshResCount(true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A plain resume refreshes the counts with check_res_dialog but without the tool
            // slide-in.
            refreshResCount(false, true);
        }

        // Gated by DateConvert.checkRefreshTime with the last check time and a 10 × 1000 ms
        // window; the time is stamped only when the check starts.
        if (DateConvert.checkRefreshTime(checkunreadTime, 10 * 1000, true)) {
            checkunreadTime = System.currentTimeMillis();
            RequestCheckUnread.getInstance(new IExistUnReadListener() {
                @Override
                public void onResult(boolean exist) {
                    EventBus.getDefault().post(new NNEventType.NNCheckUnreadEvent());
                }
            }).requestUnreadInfo();
        }
    }

    @Override
    public void doOnPause() {
        super.onPause();
    }

    /**
     * Moves the underline with the swipe and, on selection, saves the page, checks the tab and
     * wakes the page.
     */
    public class NNOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        /**
         * The left margin is the settled tab's offset plus the swipe share of one tab width. With
         * 1080px and 3 pages: currIndex 0, position 0, offset 0.5 gives 180; currIndex 1, position
         * 0, offset 0.25 gives -0.75 × 360 + 360 = 90. Other combinations keep the old margin.
         */
        @Override
        public void onPageScrolled(int position, float offset, int pix) {
            // Fallback for when the underline params were not captured yet.
            if ((tabLineLyParams == null)) {
                tabLineLyParams = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
            }
            /*In order to ensure the accuracy of the underline in each tab switch*/
            if (currIndex == 0 && position == 0) {
                tabLineLyParams.leftMargin = (int) (offset * (screenWidth * 1.0 / pageCount) + currIndex * (screenWidth / pageCount));//Double type calculation to ensure precision
            } else if (currIndex == 1 && position == 0) {
                tabLineLyParams.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / pageCount) + currIndex * (screenWidth / pageCount));//Double type calculation to ensure precision
            } else if (currIndex == 1 && position == 1) {
                tabLineLyParams.leftMargin = (int) (offset * (screenWidth * 1.0 / pageCount) + currIndex * (screenWidth / pageCount));//Double type calculation to ensure precision
            } else if (currIndex == 2 && position == 1) {
                tabLineLyParams.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / pageCount) + currIndex * (screenWidth / pageCount));//Double type calculation to ensure precision
            } else if (currIndex == 2 && position == 2) {
                tabLineLyParams.leftMargin = (int) (offset * (screenWidth * 1.0 / pageCount) + currIndex * (screenWidth / pageCount));//Double type calculation to ensure precision
            }
            mTabLineIv.setLayoutParams(tabLineLyParams);
        }

        @Override
        public void onPageSelected(int i) {
            // The index is stored per user so the next onCreateView can start on this page.
            currIndex = i;
            NNApplication.getInstance().asp.write("MEMORY_INDEX_MY_RESOURCE" + AccountUtil.getUserId(), currIndex);
            switch (i) {
                case INDEX_0:
                    radioGroup.check(rb_ll_id);
                    if (nnResOnlineFragment != null) {
                        // All pages are kept alive by the offscreen limit, so selecting one brings
                        // no lifecycle callback; the page's onResume is called directly instead.
                        nnResOnlineFragment.onResume();
                    }
                    break;
                case INDEX_1:
                    radioGroup.check(rb_cc_id);
                    if (nnResOfflineFragment != null) {
                        nnResOfflineFragment.onResume();
                    }
                    break;
                case INDEX_2:
                    radioGroup.check(rb_rr_id);
                    if (nnResGroupFragment != null) {
                        nnResGroupFragment.onResume();
                    }
                    break;
            }
        }
    }

    /**
     * Serves pages from the list it was given, not a copy, so the in-place edits in
     * refreshViewPage show after notifyDataSetChanged.
     */
    public class NNFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public NNFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * A pending "not updated" flag takes precedence over the "overdue" flag; both are per-user
     * values defaulting to false.
     */
    private void checkUnreadInfo() {
        boolean isOverDue = NNApplication.getInstance().asp.read("IS_RES_OVERDUE_TIP_NEW" + AccountUtil.getUserId(), false);
        boolean isNotUpdated = NNApplication.getInstance().asp.read("IS_RES_NOT_UPDATED_TIP_NEW" + AccountUtil.getUserId(), false);
        if (isNotUpdated) {
            showNotUpdatedDialog();
        } else if (isOverDue) {
            showOverdueDialog();
        }
    }

    /**
     * The flag is cleared before showing, so one flag set produces one dialog. Confirming switches
     * to page 1 and dismisses.
     */
    private void showOverdueDialog() {
        NNApplication.getInstance().asp.write("IS_RES_OVERDUE_TIP_NEW" + AccountUtil.getUserId(), false);
        SweetAlertDialog dialog = new SweetAlertDialog(activity, 5)
                .setTitleText("您有资源过期下架，超过30天不处理将自动删除。")
                .setCancelText("取消")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmText("去处理")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        setCurrIndex(INDEX_1 + "");
                        sweetAlertDialog.dismiss();
                    }
                });
        MineDialogStackUtil.getInstance().showDialog(dialog, 0);
    }

    /**
     * Same pattern as the overdue dialog; confirming asks the on-sale page to update all listings
     * if it exists.
     */
    private void showNotUpdatedDialog() {
        NNApplication.getInstance().asp.write("IS_RES_NOT_UPDATED_TIP_NEW" + AccountUtil.getUserId(), false);
        SweetAlertDialog dialog = new SweetAlertDialog(activity, 5)
                .setTitleText("您有资源3天未更新，经常更新可以让排序更靠前！")
                .setCancelText("取消")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmText("立即更新")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (nnResOnlineFragment != null) {
                            nnResOnlineFragment.requestUpdateAll();
                        }
                        sweetAlertDialog.dismiss();
                    }
                });
        MineDialogStackUtil.getInstance().showDialog(dialog, 1);
    }

    /**
     * Builds a cancelable action sheet from the items and does nothing for null or empty lists.
     * The click index is treated as one-based, so which - 1 picks the item, and only items with a
     * scheme_url do anything. Exceptions are printed.
     */
    private void showActionSheetDialog(final List<NNActionSheetItem> fixedItems, String title) {
        if (fixedItems == null) {
            return;
        }
        try {
            if (fixedItems.size() >= 1) {
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(TUtils.convertString(title));
                for (int i = 0; i < fixedItems.size(); i++) {
                    dialog.addSheetItem(fixedItems.get(i).title,
                            ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    NNActionSheetItem item = fixedItems.get(which - 1);
                                    if (!TextUtils.isEmpty(item.scheme_url)) {
                                        SchemeUtil.getInstance().
                                                initData(getActivity(), item.scheme_url).
                                                schemeProcessing();
                                    }
                                }
                            });
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons go through SchemeUtil.checkRules2 with a rule key and act only when
        // onCheckPass is called.
        switch (v.getId()) {
            case R.id.img_tool:
                SchemeUtil.getInstance(getActivity()).checkRules2("my_res_tool_box_click", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        // tools is read again inside the callback, so the menu reflects the latest
                        // count response at the moment the check passes.
                        if (tools != null && tools.items != null && tools.items.size() > 0) {
                            showActionSheetDialog(tools.items, tools.title);
                        }
                    }
                });
                break;
            case R.id.res_filter_btn:
                SchemeUtil.getInstance(getActivity()).checkRules2("my_res_filter_click", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        jumpToFilter();
                    }
                });

                break;
        }
    }

    /**
     * Opens the filter screen for the current page. Pages 0 and 2 pass their page's last filter
     * result with mode, source and "tab" type; page 1 opens the offline filter without extras.
     * Nothing happens when the page field is unset.
     */
    private void jumpToFilter() {
        switch (currIndex) {
            case INDEX_0:
                if (nnResOnlineFragment != null) {
                    Intent single_res = new Intent(getActivity(), NNMyResFiltrateAty.class);
                    single_res.putExtra("MODE", "single");
                    single_res.putExtra("LAST_SELECTED", nnResOnlineFragment.getFiltrateResult());
                    single_res.putExtra("from", "singleRes");
                    single_res.putExtra("type", "tab");
                    startActivity(single_res);
                }
                break;
            case INDEX_1:
                Intent single_res_off_line = new Intent(getActivity(), NNMyResFiltrateOffLineAty.class);
                startActivity(single_res_off_line);
                break;
            case INDEX_2:
                if (nnResGroupFragment != null) {
                    Intent group_res = new Intent(getActivity(), NNMyResFiltrateAty.class);
                    group_res.putExtra("MODE", "batch");
                    group_res.putExtra("LAST_SELECTED", nnResGroupFragment.getFiltrateResult());
                    group_res.putExtra("from", "groupRes");
                    group_res.putExtra("type", "tab");
                    startActivity(group_res);
                }
                break;
        }
    }

    /**
     * Unregistering here ends the registration made in onCreateView, which lasts across view
     * recreations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
