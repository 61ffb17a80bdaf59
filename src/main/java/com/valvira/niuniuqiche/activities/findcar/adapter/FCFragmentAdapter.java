package com.valvira.niuniuqiche.activities.findcar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvira.niuniuqiche.activities.findcar.fragments.NNFCFragment;

import java.util.List;

/**
 * Pages of the my find-car screen, one NNFCFragment per status tab, in list order.
 */
public class FCFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied. The pager sees later changes only after notifyDataSetChanged.
     */
    private final List<NNFCFragment> fragmentList;

    public FCFragmentAdapter(FragmentManager fm, List<NNFCFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is not asked for any position.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
