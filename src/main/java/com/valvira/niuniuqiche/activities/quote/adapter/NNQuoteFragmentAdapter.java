package com.valvira.niuniuqiche.activities.quote.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvira.niuniuqiche.activities.quote.fragments.NNQuoteFragment;

import java.util.List;

/**
 * Pages of the my quotes screen, one NNQuoteFragment per status tab, in list order.
 */
public class NNQuoteFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The list is kept as passed; getItem indexes it directly.
     */
    private final List<NNQuoteFragment> fragmentList;

    public NNQuoteFragmentAdapter(FragmentManager fm, List<NNQuoteFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the
        // position, so after a restore the page shown may be another instance.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
