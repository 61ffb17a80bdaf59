package com.valvira.niuniuqiche.activities.attestation.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvira.niuniuqiche.activities.attestation.fragments.NNStaffManageFragment;

import java.util.List;

/**
 * Pages of the staff manage screen, one NNStaffManageFragment per tab, in list order.
 */
public class SMFragmentAdapter extends FragmentPagerAdapter {

    private final List<NNStaffManageFragment> fragmentList;

    public SMFragmentAdapter(FragmentManager fm, List<NNStaffManageFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragments are made up front. FragmentPagerAdapter calls getItem only when it holds
        // no fragment for that position, so the list order must not change once the pager has been
        // shown.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
