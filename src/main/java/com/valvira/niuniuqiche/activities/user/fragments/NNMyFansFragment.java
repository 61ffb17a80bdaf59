/*
 * Lists the current user's fans page by page from the my-fans endpoint: pulling from the start
 * reloads page 1 and pulling from the end loads the next page. requestMyFans builds the request
 * from current_page and the pull mode. Its success handler copies the page into fansTemp, then
 * replaces or extends mDataSet, which the adapter shares, and uses the page size to decide whether
 * loading more stays possible. Views are set up in onActivityCreated because they are looked up
 * through getView().
 */
package com.valvira.niuniuqiche.activities.user.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.MyFansAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserInfos;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NNMyFansFragment extends Fragment implements View.OnClickListener {
    private PullToRefreshListView fans_list;
    private ListView listView;
    private MyFansAdapter myFansAdapter;
    /**
     * Shared with MyFansAdapter. It holds NNUserInfo rows plus at most one trailing ItemStatus for
     * the empty state or the end of the list.
     */
    private List<Object> mDataSet = new ArrayList<>();
    private NNLoading progress;
    private List<NNUserInfo> fansTemp = new ArrayList<>();
    /**
     * The last page merged into mDataSet; it is 0 until the first success and is reset to 1 by
     * each reload.
     */
    private int current_page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_fans, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        myFansAdapter = new MyFansAdapter(getActivity(),mDataSet,R.layout.view_person_item);
        progress = (NNLoading)getView().findViewById(R.id.fans_progress);
        progress.setVisibility(View.GONE);

        fans_list = (PullToRefreshListView) getView().findViewById(R.id.fans_list);
        // Starts disabled so there is no pulling during the first load; the first response turns it on.
        fans_list.setMode(PullToRefreshBase.Mode.DISABLED);
        fans_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // getCurrentMode tells which edge was pulled, which chooses between a reload and
                // the next page.
                requestMyFans(false,refreshView.getCurrentMode());
            }
        });
        listView = fans_list.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        listView.setDividerHeight(0);
        listView.setAdapter(myFansAdapter);

        // isFirst shows the loading view and, if this request fails, turns on pull from start so
        // the user can retry.
        requestMyFans(true,PullToRefreshBase.Mode.PULL_FROM_START);
    }
    private void requestMyFans(boolean isFirst,PullToRefreshBase.Mode mode) {
        if (isFirst){
            progress.setVisibility(View.VISIBLE,true);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // A reload asks for page 1; loading more asks for current_page + 1, for example page 3
        // after two merged pages.
        params.put("page",mode == PullToRefreshBase.Mode.PULL_FROM_START ? 1:current_page+1);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_MY_FANS(), params, new NNOkHttpResponseHandler<UserInfos<NNUserInfo>>(new TypeReference<Result<UserInfos<NNUserInfo>>>() {}) {
            @Override
            public void onSuccess(int statusCode, UserInfos<NNUserInfo> data) {
                progress.setVisibility(View.GONE);
                // fansTemp holds only the latest page. When data is null it stays empty, so the
                // previous page is not merged again below.
                fansTemp.clear();
                if (data != null){
                    fansTemp.addAll(data.getUsers());
                }
                // current_page changes only here, on success, so a failed next-page request asks
                // for the same page again.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START){
                    mDataSet.clear();
                    mDataSet.addAll(fansTemp);
                    current_page = 1;
                }else if (mode == PullToRefreshBase.Mode.PULL_FROM_END){
                    mDataSet.addAll(fansTemp);
                    current_page += 1;
                }
                // An empty result adds a default ItemStatus as the empty row, and a page shorter
                // than 20 adds an end marker. For example, page 1 of 20 then page 2 of 7 gives 27
                // rows plus the end marker, with current_page 2.
                if (mDataSet.size() < 1){
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                }else if (fansTemp.size() < 20){
                    WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                    itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    mDataSet.add(itemStatus);
                }
                myFansAdapter.notifyDataSetChanged();
                fans_list.onRefreshComplete();
                // A page shorter than 20 removes pull from end, so nothing is appended after the
                // end marker; a page of 20 or more allows both directions.
                if (fansTemp.size() < 20){
                    fans_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else {
                    fans_list.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMsg) {
                progress.setVisibility(View.GONE);
                // Existing rows stay on failure; the placeholder is added only to an empty list.
                if (mDataSet.size() == 0){
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                }
                myFansAdapter.notifyDataSetChanged();
                fans_list.onRefreshComplete();
                // On later failures the pull mode is left as it was.
                if (isFirst){
                    fans_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Passes the flag to the adapter. It must be called after onActivityCreated, because the
     * adapter is null before then.
     */
    public void refreshFollow(boolean isFollow) {
        myFansAdapter.setIsFollow(isFollow);
    }
}
