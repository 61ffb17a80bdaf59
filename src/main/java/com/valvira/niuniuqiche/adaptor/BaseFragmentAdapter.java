package com.valvira.niuniuqiche.adaptor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvira.niuniuqiche.activities.base.NNBaseFragment;

import java.util.List;

/**
 * Pages of NNBaseFragment in list order.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private final List<NNBaseFragment> fragmentList;

    public BaseFragmentAdapter(FragmentManager fm, List<NNBaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
