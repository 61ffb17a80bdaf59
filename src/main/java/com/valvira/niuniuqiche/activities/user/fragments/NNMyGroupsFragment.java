/*
 * Shows the signed-in user's chat groups in a pull-to-refresh list, loading them page by page from
 * the server with the account token. initViews runs once the host activity exists: it wires the
 * list, footer and item clicks, then requests page one, and later pull gestures call the same
 * request with the gesture's mode. A successful response replaces or extends mDataSet depending on
 * that mode, updates the footer tip, appends a status row to short lists and decides which pull
 * directions stay enabled. Tapping an approved group opens its RongIM group chat, and any other
 * group is routed through a scheme with its chat group id.
 */
package com.valvira.niuniuqiche.activities.user.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.MyGroupsAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupCell;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNMyGroupsFragment extends Fragment implements View.OnClickListener {

    private NNLoading progress;
    private PullToRefreshListView group_list;
    private ListView listView;
    private MyGroupsAdapter myGroupsAdapter;
    /**
     * Rows handed to the adapter: GroupBean items, plus WNBaseAdapter.ItemStatus rows that mark an
     * empty or finished list.
     */
    private List<Object> mDataSet = new ArrayList<>();

    /**
     * Holds only the latest response's groups, and its size decides whether another page may be
     * pulled.
     */
    private List<GroupBean> groupsTemp = new ArrayList<GroupBean>();
    /**
     * Last page loaded. A refresh resets it to 1 and each load-more adds one, so the next
     * load-more asks for current_page + 1.
     */
    private int current_page = 0;

    private View footer;
    private TextView text_footer, text_more_button;
    private FrameLayout layout_more_groups;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_groups, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews needs getView(), which exists only after onCreateView has returned.
        initViews();
    }

    private void initViews() {
        // The adapter is given mDataSet itself, so rows change by editing that list and then
        // calling notifyDataSetChanged.
        myGroupsAdapter = new MyGroupsAdapter(getActivity(), mDataSet, R.layout.view_item_group);

        progress = (NNLoading) getView().findViewById(R.id.groups_progress);
        progress.setVisibility(View.GONE);

        group_list = (PullToRefreshListView) getView().findViewById(R.id.group_list);
        // Pulling stays off until the first response or failure sets a mode, so a gesture cannot
        // start a second request before page one answers.
        group_list.setMode(PullToRefreshBase.Mode.DISABLED);
        group_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Gesture refreshes skip the loading overlay. The mode tells a pull from the start
                // (reload page 1) from a pull from the end (next page).
                requestMyChatGroups(false, refreshView.getCurrentMode());
            }
        });
        listView = group_list.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A height of 0 hides the divider even though a colour is set.
        listView.setDividerHeight(0);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        listView.addFooterView(getFooter());
        listView.setAdapter(myGroupsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // The footer and status rows are not GroupBean, so taps on them are ignored.
                if (item instanceof GroupBean) {
                    final GroupBean groupsBean = (GroupBean) item;
                    // The adapter records the tapped group before the app leaves this screen, and
                    // onResume later calls requestUpdateSingle on this same adapter.
                    myGroupsAdapter.setCurGroupsBean(groupsBean);

                    if ("approved".equals(groupsBean.getApply_status())) {
                        RongIM.getInstance().startGroupChat(getActivity(), groupsBean.getRongyun_group_id(), groupsBean.getName());
                    } else {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("id", groupsBean.getChat_group_id());
                        SchemeUtil.getInstance().initData(getActivity(), "niuniu://55", hashMap).schemeProcessing();
                    }
                }
            }
        });
        requestMyChatGroups(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * loading only toggles the progress overlay, while mode decides both the page number and
     * whether results replace or extend the list. For example, after pages 1 and 2 current_page is
     * 2, so PULL_FROM_END requests page 3, while PULL_FROM_START always requests page 1.
     */
    private void requestMyChatGroups(boolean loading, final PullToRefreshBase.Mode mode) {
        if (loading) {
            progress.setVisibility(View.VISIBLE, true);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", mode == PullToRefreshBase.Mode.PULL_FROM_START ? 1 : (current_page + 1));
        NNOkHttpClient.instance().get(NNOkHttpClient.API_MY_CHAT_GROUPS(), params, new NNOkHttpResponseHandler<NNGroupCell>(
                new TypeReference<Result<NNGroupCell>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, final NNGroupCell cell) {
                progress.setVisibility(View.GONE);
                // A null cell leaves groupsTemp empty, so the previous page is not re-applied
                // below.
                groupsTemp.clear();
                if (cell != null) {
                    groupsTemp.addAll(cell.getGroups());
                }
                // Any other mode fills groupsTemp but leaves mDataSet and current_page unchanged.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mDataSet.clear();
                    mDataSet.addAll(groupsTemp);
                    current_page = 1;
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    mDataSet.addAll(groupsTemp);
                    current_page += 1;
                }
                final NNGroupCell.GroupsBottomTip groupsBottomTip = cell != null ? cell.getInfo_display() : null;
                if (groupsBottomTip != null) {
                    // The footer shows only when the button has both text and a schema, and it is
                    // hidden in every other case.
                    if (groupsBottomTip.getButtons() != null && !TextUtils.isEmpty(groupsBottomTip.getButtons().getText()) && !TextUtils.isEmpty(groupsBottomTip.getButtons().getSchema())) {
                        footer.setVisibility(View.VISIBLE);
                        text_more_button.setText(cell.getInfo_display().getButtons().getText());
                        // An empty invite word leaves text_footer with whatever text it had
                        // before.
                        if (!TextUtils.isEmpty(groupsBottomTip.getInvite_word_display())) {
                            text_footer.setText(groupsBottomTip.getInvite_word_display());
                        }
                        LinearLayout.LayoutParams footerParam = ((LinearLayout.LayoutParams) text_footer.getLayoutParams());
                        // Only group rows are in mDataSet at this point. With 0 groups the tip
                        // sits 10dp below the list top, and with any groups it sits 40dp below.
                        if (mDataSet.size() < 1) {
                            footerParam.topMargin = ViewUtils.dip2px(getActivity(), 10);
                        } else {
                            footerParam.topMargin = ViewUtils.dip2px(getActivity(), 40);
                        }
                        // The listener is replaced on every response that has a valid button, so a
                        // click follows the schema of the latest tip.
                        layout_more_groups.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                SchemeUtil.getInstance().initData(getActivity(), groupsBottomTip.getButtons().getSchema()).schemeProcessing();
                            }
                        });
                    } else {
                        footer.setVisibility(View.GONE);
                    }
                } else {
                    footer.setVisibility(View.GONE);
                }

                // An empty list gets a default ItemStatus row, 1 to 9 groups get a STATUS_END row
                // and 10 or more get none. For example, 7 groups become 8 rows with the end marker
                // last.
                if (mDataSet.size() < 1) {
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                } else if (mDataSet.size() < 10) {
                    WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                    itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    mDataSet.add(itemStatus);
                }
                myGroupsAdapter.notifyDataSetChanged();
                group_list.onRefreshComplete();
                // A page of fewer than 20 groups is treated as the last one, so only pulling from
                // the start stays on. For example, 20 groups enable BOTH, and pulling up then
                // requests page current_page + 1.
                if (groupsTemp.size() < 20) {
                    group_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    group_list.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int retCode, String errorMsg) {
                progress.setVisibility(View.GONE);
                // A failure keeps the rows already shown and adds a status row only when nothing
                // is listed.
                if (mDataSet.size() == 0) {
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                }
                myGroupsAdapter.notifyDataSetChanged();
                group_list.onRefreshComplete();
                // Pulling from the start stays available so a failed first load can be retried.
                if (group_list.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    group_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    /**
     * Inflates the footer and keeps its views in fields that onSuccess fills later. initViews
     * calls this before the first request, so the fields are set before any response arrives.
     */
    private View getFooter() {
        footer = View.inflate(getActivity(), R.layout.view_my_groups_footer, null);
        text_footer = (TextView) footer.findViewById(R.id.text_footer);
        text_more_button = (TextView) footer.findViewById(R.id.text_more_button);
        layout_more_groups = (FrameLayout) footer.findViewById(R.id.layout_more_groups);
        return footer;
    }

    /**
     * Reloads page 1 with the overlay, and it relies on initViews having set progress and
     * group_list.
     */
    public void refreshDatas() {
        requestMyChatGroups(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myGroupsAdapter != null) {
            // Runs on every resume, for example after returning from a group chat or a scheme
            // page.
            myGroupsAdapter.requestUpdateSingle();
        }
    }
}
