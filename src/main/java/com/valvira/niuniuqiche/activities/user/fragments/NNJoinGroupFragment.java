/*
 * Shows recommended group chats in a list, below views filled into it by ViewFindSearchHeader,
 * ViewJoinGroupHeader and ViewFindSection. The list loads from the recommend endpoint when the
 * view is built and again when either refresh control is tapped. Each response clears and refills
 * mDataSet, which the adapter shares, then calls notifyDataSetChanged. A scroll listener turns the
 * first visible row into the state of a floating section bar kept outside the list. Tapping a
 * group opens its RongIM chat or routes to a scheme page, and resuming the fragment calls
 * requestUpdateSingle on the adapter.
 */
package com.valvira.niuniuqiche.activities.user.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.user.activities.NNFindAty;
import com.valvira.niuniuqiche.adaptor.RecommendGroupAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.absview.ViewFindSearchHeader;
import com.valvira.niuniuqiche.customview.absview.ViewFindSection;
import com.valvira.niuniuqiche.customview.absview.ViewJoinGroupHeader;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupCell;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNJoinGroupFragment extends NNBaseFragment implements View.OnClickListener{
    private PullToRefreshListView join_group_lv;

    /**
     * Backing list passed to the adapter and refilled in place. It holds GroupBean rows, or a
     * single WNBaseAdapter.ItemStatus placeholder when a response has no groups, which is why the
     * item click checks the type.
     */
    private List<Object> mDataSet = new ArrayList<>();
    private ViewFindSearchHeader findSearchHeader;
    private NNFindAty findAty;
    private ListView listView;
    /**
     * Floating copy of the section bar, hidden until scrolling reaches row 2; setSectionState
     * switches its text and its refresh button.
     */
    private LinearLayout section_layout;
    private TextView section_text;
    private String sectionText1 = "分类查找群聊";
    private String sectionText2 = "推荐群聊";
    private ViewFindSection findUserSection;
    private RecommendGroupAdapter mRecommendGroupAdapter;
    private LinearLayout section_refresh;
    private ViewJoinGroupHeader joinGroupHeader;

    public static NNJoinGroupFragment newInstance() {
        NNJoinGroupFragment fragment = new NNJoinGroupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before inflation so the adapter exists when initView attaches it. The cast
        // requires the host activity to be an NNFindAty, otherwise it throws ClassCastException.
        initData();
        View view = inflater.inflate(R.layout.fragment_find_join_group, container, false);
        initView(view);
        return view;
    }

    private void initData() {
        findAty = (NNFindAty)getActivity();
        mRecommendGroupAdapter = new RecommendGroupAdapter(getActivity(),mDataSet,R.layout.view_item_group);
    }

    private void initView(View view) {
        join_group_lv = view.findViewById(R.id.join_group_lv);
        // Pulling is disabled, so the list reloads only through the refresh controls; the
        // onRefreshComplete calls below just reset its state.
        join_group_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = join_group_lv.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        listView.setDividerHeight(0);

        findSearchHeader = new ViewFindSearchHeader(getActivity());
        // These views are filled into listView before the adapter is set. setSectionState and the
        // jump to row 3 after a reload assume fixed positions for the rows ahead of the groups.
        findSearchHeader.fillView("TYPE_GROUP", listView);

        joinGroupHeader = new ViewJoinGroupHeader(getActivity());
        joinGroupHeader.fillView("header",listView);

        section_layout = view.findViewById(R.id.section_layout);
        section_layout.setVisibility(View.GONE);

        section_text = section_layout.findViewById(R.id.section_text);
        section_text.setText(sectionText1);

        // The floating bar's refresh button is handled by this fragment's onClick, while the same
        // control inside findUserSection has its own listener below; both are debounced.
        section_refresh = (LinearLayout)section_layout.findViewById(R.id.refresh_data);
        section_refresh.setOnClickListener(this);

        findUserSection = new ViewFindSection(getActivity());
        findUserSection.fillView(sectionText2, listView);
        findUserSection.setNnOnClickListener(new ViewFindSection.NNOnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.refresh_data){
                    // isFastDoubleClick drops a rapid second tap, so a burst of taps starts one
                    // request.
                    if (DateConvert.isFastDoubleClick()) {
                        return;
                    }
                    requestRecommendList();

                }
            }
        });
        // Stays hidden until a response brings at least one group.
        findUserSection.setSectionVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // getItemAtPosition goes through the list's own adapter, so header rows and the
                // placeholder give non-GroupBean items and are ignored.
                Object item = adapterView.getItemAtPosition(index);
                if (item instanceof GroupBean){
                    GroupBean groupInfo = (GroupBean)item;

                    if (mRecommendGroupAdapter != null){
                        // Stores the tapped group in the adapter before leaving, so
                        // requestUpdateSingle in doOnResume has that group when the user returns.
                        mRecommendGroupAdapter.setCurGroupsBean(groupInfo);
                    }
                    // Only an apply status of exactly "approved" opens the chat directly; any
                    // other value, including null, goes to the scheme page with the chat_group_id.
                    if ("approved".equals(groupInfo.getApply_status())){
                        RongIM.getInstance().startGroupChat(getActivity(),groupInfo.getRongyun_group_id(),groupInfo.getRongyun_group_name());
                    }else {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id",groupInfo.getChat_group_id());
                        SchemeUtil.getInstance().initData(getActivity(), "niuniu://55", map).schemeProcessing();
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Only the first visible position i is used.
                setSectionState(i);
            }
        });
        listView.setAdapter(mRecommendGroupAdapter);
        requestRecommendList();
    }
    private void requestRecommendList() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // The token is the single parameter; the handler parses Result<NNGroupCell> and passes its
        // payload to onSuccess.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CHAT_GROUPS_RECOMMEND(), params, new NNOkHttpResponseHandler<NNGroupCell>(new TypeReference<Result<NNGroupCell>>() {}) {
            @Override
            public void onSuccess(int statusCode, NNGroupCell data) {
                // A null payload leaves the previous list unchanged; only a non-null one replaces
                // it.
                if (data != null){
                    mDataSet.clear();
                    mDataSet.addAll(data.getGroups());
                }
                // With no groups, the section is hidden and one ItemStatus row is added for the
                // adapter to show as the empty state.
                if (mDataSet.size() < 1){
                    findUserSection.setSectionVisibility(View.GONE);
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                }else {
                    findUserSection.setSectionVisibility(View.VISIBLE);
                }
                mRecommendGroupAdapter.notifyDataSetChanged();
                join_group_lv.onRefreshComplete();
                if (listView != null){
                    // If the user had scrolled past row 3, jump back to row 3 so the new list is
                    // seen from its top. For example, a first visible row of 10 becomes 3, while 2
                    // stays put.
                    if (listView.getFirstVisiblePosition() > 3){
                        listView.setSelection(3);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMsg) {
                super.onFailure(statusCode, throwable, errorCode, errorMsg);
                // The list keeps its old contents; the notify and onRefreshComplete only reset the
                // view.
                mRecommendGroupAdapter.notifyDataSetChanged();
                join_group_lv.onRefreshComplete();
            }
        });

    }
    /**
     * Maps the first visible row to the floating bar: 0 or 1 hides it, 2 shows sectionText1
     * without refresh, and 3 or more shows sectionText2 with refresh. For example, i = 5 shows the
     * recommend title and its refresh button.
     */
    private void setSectionState(int i) {
        if (i == 2){
            section_layout.setVisibility(View.VISIBLE);
            section_refresh.setVisibility(View.GONE);
            section_text.setText(sectionText1);
        }else if (i >= 3){
            section_layout.setVisibility(View.VISIBLE);
            section_refresh.setVisibility(View.VISIBLE);
            section_text.setText(sectionText2);
        }else {
            section_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void doOnResume() {
        super.doOnResume();

        if (mRecommendGroupAdapter != null){
            // The null check covers a resume before onCreateView has built the adapter.
            mRecommendGroupAdapter.requestUpdateSingle();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        // Only the floating bar's refresh control is registered to this listener.
        if (view.getId() == R.id.refresh_data){
            if (DateConvert.isFastDoubleClick()) {
                return;
            }
            requestRecommendList();
        }
    }
}
