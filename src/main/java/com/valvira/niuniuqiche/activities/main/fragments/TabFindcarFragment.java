package com.valvira.niuniuqiche.activities.main.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.findcar.activities.NNFindCarListAty;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCListFragmentAdapter;
import com.valvira.niuniuqiche.activities.findcar.fragments.NNFCAllFragment;
import com.valvira.niuniuqiche.activities.findcar.fragments.NNFCRcmFragment;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The find-car tab: all find-car requests (page 0, with the filters given in the arguments) and
 * the recommended ones (page 1), like the find-car list screen. The "index" argument picks the
 * page; "current_post_id" is the request the recommended page scrolls to.
 */
public class TabFindcarFragment extends NNBaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView tabAll;
    private TextView tabRcm;
    private NNFCRcmFragment rcmFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nn_tab_findcar, container, false);
        // Missing arguments act as an empty Bundle, so every filter is then null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();

        NNFCAllFragment allFragment = new NNFCAllFragment();
        // The argument keys are re-keyed to NNFindCarListAty's filter constants before being
        // handed to the all page.
        Bundle filters = new Bundle();
        filters.putString(NNFindCarListAty.FILTER_STANDARD_NAME, args.getString("filter_standard_name"));
        filters.putString(NNFindCarListAty.FILTER_BRAND_NAME, args.getString("filter_brand_name"));
        filters.putString(NNFindCarListAty.FILTER_AREA_NAME, args.getString("filter_area_name"));
        filters.putString(NNFindCarListAty.FILTER_TYPE, args.getString("filter_type"));
        filters.putString(NNFindCarListAty.FILTER_TYPE_VALUE, args.getString("filter_type_value"));
        allFragment.setArguments(filters);
        // Kept in a field so setCurrentPostId and doOnResume can reach the recommended page later.
        rcmFragment = new NNFCRcmFragment();
        rcmFragment.setCurrentPostId(args.getString("current_post_id"));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(allFragment);
        fragments.add(rcmFragment);

        tabAll = (TextView) view.findViewById(R.id.fc_tab_all);
        tabRcm = (TextView) view.findViewById(R.id.fc_tab_rcm);
        tabAll.setOnClickListener(this);
        tabRcm.setOnClickListener(this);
        view.findViewById(R.id.fc_tab_release).setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.fc_tab_view_pager);
        viewPager.setAdapter(new FCListFragmentAdapter(getChildFragmentManager(), fragments));
        // A limit of 2 with two pages keeps both pages alive while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        setCurrentIndex(args.getString("index"));
        // Called directly so the tab colours are right even when the page stays at 0 and no page
        // change fires.
        showTab(viewPager.getCurrentItem());
        return view;
    }

    @Override
    public void doOnResume() {
        // Only the recommended page is refreshed on resume.
        if (rcmFragment != null) {
            rcmFragment.doOnResume();
        }
    }

    /**
     * "0" shows all requests, "1" the recommended ones; anything else leaves the page as it is.
     */
    public void setCurrentIndex(String index) {
        // Digits only and at most two characters, so parseInt never sees a sign or overflows.
        // Before the view exists the call is ignored.
        if (viewPager != null && !TextUtils.isEmpty(index) && TextUtils.isDigitsOnly(index) && index.length() < 3) {
            int i = Integer.parseInt(index);
            // A number past the last page, such as "5", leaves the page unchanged.
            if (i < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    public void setCurrentPostId(String postId) {
        // Before the view is created the call is dropped. The page then uses "current_post_id"
        // from the arguments.
        if (rcmFragment != null) {
            rcmFragment.setCurrentPostId(postId);
        }
    }

    private void showTab(int position) {
        // Only pages 0 and 1 have a tab to colour.
        tabAll.setTextColor(position == 0 ? 0xFFFF8500 : 0xFF333333);
        tabRcm.setTextColor(position == 1 ? 0xFFFF8500 : 0xFF333333);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fc_tab_all) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.fc_tab_rcm) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.fc_tab_release) {
            SchemeUtil.getInstance().initData(getActivity(), "niuniu://6").schemeProcessing();
        }
    }
}
