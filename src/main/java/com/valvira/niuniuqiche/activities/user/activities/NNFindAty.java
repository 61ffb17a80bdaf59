/*
 * Two-tab screen that holds a find-users page and a join-group page in a ViewPager, with a fixed
 * tab indicator. The starting tab comes from an int extra or an "index" URI query parameter, and
 * is clamped into the valid page range. On creation it checks the account status with the loading
 * view shown. If the check's dialog is confirmed, the check runs again on the next resume. Every
 * resume after the first calls doOnResume on the selected fragment. The activity is registered
 * with EventBus from onCreate until onDestroy.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.user.fragments.NNFindUserFragment;
import com.valvira.niuniuqiche.activities.user.fragments.NNJoinGroupFragment;
import com.valvira.niuniuqiche.adaptor.BaseFragmentAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.tab.ViewPagerFixedIndicate;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNFindAty extends NNBaseActivity
        implements View.OnClickListener {
    /**
     * Key read both as an int extra and, when that is absent, as a URI query parameter.
     */
    public static final String PAGE_INDEX = "index";

    /**
     * Index of the selected page; it is kept current by onPageSelected and read by getCurFragment.
     */
    private int currentIndex;

    private LinearLayout mTitleLayout, mBackBtn;
    private TextView mTitleText, title_right;
    private String mPageTitle = "车商名录";

    private NNLoading progress;

    private ViewPagerFixedIndicate fixed_indicate;
    private ViewPager view_pager;
    private List<NNBaseFragment> mFragmentList;
    private BaseFragmentAdapter fragmentAdapter;
    private int pageCount = 2;
    private String[] mTitles = {"查找用户", "加入群聊"};

    /**
     * Makes the first onResume, which follows onCreate, skip the fragment refresh and the repeated
     * account check.
     */
    private boolean isFirst = true;
    /**
     * Set when the account-check dialog is confirmed, and cleared after the check runs again on
     * resume.
     */
    private boolean needCheckOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_find);
        getWindow().setBackgroundDrawable(null);

        EventBus.getDefault().register(this);

        initData();
        initView();

        checkAuthority(true);
    }

    private void initData() {
        // -1 means the extra is absent, which makes the URI parameter be consulted.
        currentIndex = getIntent().getIntExtra(PAGE_INDEX, -1);
        if (currentIndex == -1 && getIntent().getData() != null) {
            Uri uri = getIntent().getData();

            String index = uri.getQueryParameter(PAGE_INDEX);
            // isDigitsOnly rejects a sign, so "-1" is ignored and the index later clamps to 0.
            if (!TextUtils.isEmpty(index) && TextUtils.isDigitsOnly(index)) {
                currentIndex = Integer.parseInt(index);
            }
        }

        mFragmentList = new ArrayList<>();

        NNFindUserFragment findUserFragment = NNFindUserFragment.newInstance();
        mFragmentList.add(findUserFragment);
        NNJoinGroupFragment joinGroupFragment = NNJoinGroupFragment.newInstance();
        mFragmentList.add(joinGroupFragment);

        pageCount = mFragmentList.size();
        // Example: index 5 with 2 pages becomes 1, and -1 becomes 0.
        if (currentIndex >= pageCount) {
            currentIndex = pageCount - 1;
        } else if (currentIndex < 0) {
            currentIndex = 0;
        }

        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragmentList);
    }

    private void initView() {
        mTitleLayout = (LinearLayout) findViewById(R.id.mfa_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        mTitleText.setText(mPageTitle);
        title_right = (TextView) mTitleLayout.findViewById(R.id.pub_title_help);
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("好友");
        title_right.setOnClickListener(this);

        progress = (NNLoading) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager.setAdapter(fragmentAdapter);

        fixed_indicate = (ViewPagerFixedIndicate) findViewById(R.id.fixed_indicate);
        fixed_indicate.resetText(R.layout.layout_indicate_fixed_item, mTitles);
        fixed_indicate.resetViewPager(view_pager);
        fixed_indicate.setOk();

        fixed_indicate.setVPOnPageChangeListener(new ViewPagerFixedIndicate.VPOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }
        });

        // The starting page is selected only after the adapter and the indicator are attached.
        view_pager.setCurrentItem(currentIndex);
    }

    public void setProgressStatus(boolean show, String error_info, boolean centerLoading) {
        if (progress == null) {
            return;
        }

        if (show) {
            progress.setVisibility(View.VISIBLE, centerLoading);
            // The tip text is cleared each time the loading view is shown.
            progress.setTip("");
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // The tracking event is sent on every resume, including the first.
        ZhugeIOHelper.track("查找用户PV");

        if (isFirst) {
            isFirst = false;
            return;
        }

        doCurFragmentOnResume();

        if (needCheckOnResume) {
            checkAuthority(false);
            needCheckOnResume = false;
        }
    }

    private void doCurFragmentOnResume() {
        NNBaseFragment fragment = getCurFragment();
        if (fragment != null) {
            fragment.doOnResume();
        }
    }

    private NNBaseFragment getCurFragment() {
        // Only the upper bound is checked; initData clamps the index to at least 0, and the pager
        // reports only valid positions.
        if (mFragmentList != null && currentIndex < mFragmentList.size()) {
            return mFragmentList.get(currentIndex);
        }

        return null;
    }

    private void checkAuthority(boolean needShowLoading) {
        if (needShowLoading) {
            setProgressStatus(true, "", true);
        }

        // Progress is hidden whichever result checkUserStatus returns; the callback only records
        // that its dialog was confirmed, so the check repeats on the next resume.
        if (!AccountUtil.checkUserStatus(this, new AccountUtil.CallBack() {
            @Override
            public void dialogConfirmed() {
                needCheckOnResume = true;
            }
        }, true)) {
            setProgressStatus(false, "", false);
            return;
        }

        setProgressStatus(false, "", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;

            case R.id.pub_title_help:
                // The right title button passes a fixed in-app scheme to SchemeUtil, which handles
                // the navigation.
                SchemeUtil.getInstance().initData(this, "niuniu://54").schemeProcessing();
                break;

            default:
                break;

        }
    }
}
