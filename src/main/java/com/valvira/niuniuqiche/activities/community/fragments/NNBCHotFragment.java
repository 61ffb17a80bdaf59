package com.valvira.niuniuqiche.activities.community.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.main.adapter.BusinessCircleAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopic;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopics;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot posts of the business circle. Pulling down reloads the first page; pulling up loads the
 * posts older than the last one shown (cursor last_time).
 */
public class NNBCHotFragment extends NNBaseFragment {

    private PullToRefreshListView listViewSuper;
    private LinearLayout progress;
    private BusinessCircleAdapter topicsAdapter;
    private final List<Object> mDataSet = new ArrayList<>();

    public static NNBCHotFragment newInstance() {
        NNBCHotFragment fragment = new NNBCHotFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_business_circle_hot, container, false);
        progress = (LinearLayout) rootView.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        topicsAdapter = new BusinessCircleAdapter(getActivity(), mDataSet, R.layout.view_bns_circle_discuss_item);
        topicsAdapter.setCallback(new BusinessCircleAdapter.Callback() {
            @Override
            public void onFollowClicked(final BusinessCircleTopic discussion, int position) {
                RequestFollowOperation.getInstance().followUser(getActivity(), new IFollowStateListener() {
                    @Override
                    public void onSuccess(String response) {
                        discussion.setIs_following(true);
                        topicsAdapter.refreshSameUserFollowStatus(discussion.getUser_id(), true);
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                }, discussion.getUser_id());
            }
        });
        listViewSuper = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        listViewSuper.setMode(PullToRefreshBase.Mode.BOTH);
        listViewSuper.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestList(false, refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
        listViewSuper.getRefreshableView().setAdapter(topicsAdapter);
        return rootView;
    }

    @Override
    public void doOnResume() {
        if (topicsAdapter != null && mDataSet.isEmpty()) {
            requestList(true, true);
        }
    }

    @Override
    public void goToTop() {
        if (listViewSuper != null) {
            listViewSuper.getRefreshableView().setSelection(0);
        }
    }

    private void requestList(boolean showProgress, final boolean isClearData) {
        if (showProgress) {
            progress.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("_type", "hot");
        if (!isClearData) {
            for (int i = mDataSet.size() - 1; i >= 0; i--) {
                if (mDataSet.get(i) instanceof BusinessCircleTopic) {
                    String createdTime = ((BusinessCircleTopic) mDataSet.get(i)).getCreated_time();
                    if (!TextUtils.isEmpty(createdTime)) {
                        params.put("last_time", createdTime);
                    }
                    break;
                }
            }
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BUSINESS_CIRCLES(), params,
                new NNOkHttpResponseHandler<BusinessCircleTopics>(new TypeReference<Result<BusinessCircleTopics>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, BusinessCircleTopics response) {
                        progress.setVisibility(View.GONE);
                        List<BusinessCircleTopic> page = response == null || response.getBusiness_circles() == null
                                ? new ArrayList<BusinessCircleTopic>() : response.getBusiness_circles();
                        if (isClearData) {
                            mDataSet.clear();
                        } else if (!mDataSet.isEmpty() && mDataSet.get(mDataSet.size() - 1) instanceof WNBaseAdapter.ItemStatus) {
                            mDataSet.remove(mDataSet.size() - 1);
                        }
                        mDataSet.addAll(page);
                        if (mDataSet.isEmpty()) {
                            mDataSet.add(new WNBaseAdapter.ItemStatus());
                        } else if (page.isEmpty()) {
                            WNBaseAdapter.ItemStatus end = new WNBaseAdapter.ItemStatus();
                            end.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            mDataSet.add(end);
                        }
                        topicsAdapter.notifyDataSetChanged();
                        listViewSuper.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMsg) {
                        progress.setVisibility(View.GONE);
                        listViewSuper.onRefreshComplete();
                        if (mDataSet.isEmpty()) {
                            mDataSet.add(new WNBaseAdapter.ItemStatus());
                            topicsAdapter.notifyDataSetChanged();
                        }
                        super.onFailure(statusCode, error, errorCode, errorMsg);
                    }
                });
    }
}
