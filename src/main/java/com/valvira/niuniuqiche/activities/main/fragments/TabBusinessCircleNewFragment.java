package com.valvira.niuniuqiche.activities.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.community.fragments.NNBCHotFragment;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.util.HashMap;

/**
 * The business circle (community) tab: the hot posts, with entries to publish a post, to the
 * user's own circle page and to the circle's messages.
 */
public class TabBusinessCircleNewFragment extends NNBaseFragment implements View.OnClickListener {

    private NNBCHotFragment hotFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nn_tab_business_circle, container, false);
        view.findViewById(R.id.bc_tab_release).setOnClickListener(this);
        view.findViewById(R.id.bc_tab_mine).setOnClickListener(this);
        view.findViewById(R.id.bc_tab_msg).setOnClickListener(this);
        // After recreation the child manager has already restored the hot fragment. A new one is
        // added only when none is found.
        hotFragment = (NNBCHotFragment) getChildFragmentManager().findFragmentById(R.id.bc_tab_container);
        if (hotFragment == null) {
            hotFragment = NNBCHotFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.bc_tab_container, hotFragment).commit();
        }
        return view;
    }

    @Override
    public void doOnResume() {
        // Forwarded only once the child is attached. The child also waits until its own adapter
        // exists.
        if (hotFragment != null && hotFragment.isAdded()) {
            hotFragment.doOnResume();
        }
    }

    @Override
    public void goToTop() {
        if (hotFragment != null) {
            hotFragment.goToTop();
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh map per click. The release and mine entries pass values to their link, and
        // messages passes none.
        HashMap<String, Object> params = new HashMap<>();
        int id = v.getId();
        if (id == R.id.bc_tab_release) {
            params.put("discussion_type", "business_circle");
            params.put("from", "business_circle_publish");
            SchemeUtil.getInstance().initData(getActivity(), "niuniu://70", params).schemeProcessing();
        } else if (id == R.id.bc_tab_mine) {
            // Opens the circle page of the signed-in user.
            params.put("user_id", AccountUtil.getUserId());
            SchemeUtil.getInstance().initData(getActivity(), "niuniu://36", params).schemeProcessing();
        } else if (id == R.id.bc_tab_msg) {
            SchemeUtil.getInstance().initData(getActivity(), "niuniu://37").schemeProcessing();
        }
    }
}
