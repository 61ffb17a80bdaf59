package com.valvira.niuniuqiche.activities.findcar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the find-car list screen (all / recommended), in list order.
 */
public class FCListFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied. Page positions follow the list order.
     */
    private final List<Fragment> fragmentList;

    public FCListFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
