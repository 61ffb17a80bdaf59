/*
 * Adapts a list of group entries for display. Each row renders a GroupBean into a ViewGroupCell.
 * Tapping a row whose apply status is "join" remembers that group and opens the apply-to-group
 * screen. A later requestUpdateSingle call fetches the remembered group from the refresh endpoint
 * and then replaces it in the shared list or removes it. The mode set by setmType picks which of
 * two prebuilt empty-state views is returned, while getEndView builds a new footer text on each
 * call.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.activitys.groupchat.NNApplyGroupActivity;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.ViewGroupCell;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/*
 * 推荐群组的adapter
 * */
public class RecommendGroupAdapter extends WNBaseAdapter<GroupBean> {

    /**
     * Mode values compared against mType in getEmptyView; they are instance fields, not static, so
     * reading them needs an adapter instance.
     */
    public final String TYPE_SEARCH = "TYPE_SEARCH";
    public final String TYPE_FILTER = "TYPE_FILTER";

    private Context mContext;
    /**
     * Same list reference that is passed to the base adapter; requestUpdateSingle and refreshList
     * edit it in place, and it may hold ItemStatus entries as well as groups.
     */
    private List<Object> groupsBeans;
    private String mType;
    /**
     * Group whose row was last tapped for applying; set on tap, read by requestUpdateSingle, and
     * cleared only when that request fails.
     */
    private GroupBean curGroupsBean;
    private NNEmptyStateView searchEmptyStateView;
    private NNEmptyStateView recommendEmptyView;

    public RecommendGroupAdapter(Context context, List<Object> beans, int itemLayoutResId) {
        super(context, beans, itemLayoutResId);
        mContext = context;
        groupsBeans = beans;

        // Both empty views are built once here and reused, so getEmptyView hands back the same
        // instances every time.
        initEmptyView();
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    private void initEmptyView(){
        searchEmptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);
        searchEmptyStateView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        searchEmptyStateView.setTip("oh no,啥也没有...");
        searchEmptyStateView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recommendEmptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_VIP);
        recommendEmptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recommendEmptyView.setVipTip("暂无推荐群组");
        recommendEmptyView.hintVipBtn();
    }

    @Override
    public View getEmptyView() {
        // Search and filter share one empty view; any other mode, including null before setmType
        // is called, falls through to the recommendation view.
        if(TYPE_SEARCH.equals(mType) || TYPE_FILTER.equals(mType)){
            return searchEmptyStateView;
        }else {
            return recommendEmptyView;
        }
    }

    @Override
    public View getEndView() {
        // A new TextView is created on every call; nothing is cached between calls.
        TextView endView = new TextView(mContext);
        endView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        endView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        endView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        endView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        endView.setText("已经全部加载完毕");
        endView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));

        return endView;
    }

    @Override
    public void convertView(WNViewHolder viewHolder, final GroupBean groupsBean, int position) {
        ViewGroupCell groupCell = (ViewGroupCell)viewHolder.getView(R.id.group_cell);
        groupCell.renderDataToView(groupsBean);
        groupCell.setOnclickListener(new ViewGroupCell.GCOnclickListener() {
            @Override
            public void onClick(View view) {
                // Only rows with apply status "join" react; taps on rows with any other status do
                // nothing.
                if("join".equals(groupsBean.getApply_status())) {
                    // Remembered so a later requestUpdateSingle knows which row to refresh.
                    setCurGroupsBean(groupsBean);
                    Intent intent = new Intent(mContext, NNApplyGroupActivity.class);
                    intent.putExtra("GROUP_INFO", groupsBean);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public void setCurGroupsBean(GroupBean groupBean) {
        curGroupsBean = groupBean;
    }

    public void requestUpdateSingle(){
        // Nothing to refresh until a row has been tapped.
        if(curGroupsBean == null){
            return;
        }

        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("chat_group_id", curGroupsBean.getChat_group_id());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_CHAT_GROUPS_REFRESH(), nnRequestParams,
                new NNOkHttpResponseHandler<NNGroupItem>(new TypeReference<Result<NNGroupItem>>() {}) {
                    @Override
                    public void onSuccess(int statusCode, NNGroupItem item) {
                        // Membership is checked with equals, so if the entry was removed or the
                        // list emptied while the request ran, the response is dropped.
                        if (groupsBeans == null || !groupsBeans.contains(curGroupsBean)) {
                            return;
                        }
                        // A null item means the group is no longer returned, so its row is
                        // removed; otherwise the group taken from the response replaces the old
                        // entry at the same index.
                        if(item == null){
                            groupsBeans.remove(curGroupsBean);
                            refreshList();
                        } else {
                            groupsBeans.set(groupsBeans.indexOf(curGroupsBean), item.getGroup());
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMessage) {
                        super.onFailure(statusCode, throwable, errorCode, errorMessage);
                        // Clearing stops later calls from re-requesting this group until another
                        // row is tapped.
                        if (curGroupsBean != null){
                            curGroupsBean = null;
                        }
                    }
                });
    }

    /**
     * Keeps a single ItemStatus entry in the list once no groups remain, then redraws.
     */
    private void refreshList(){
        if(groupsBeans != null){
            // For example, removing the only group leaves size 0, so one ItemStatus entry is
            // added; a list holding just an ItemStatus gets it swapped for a new one.
            if (groupsBeans.size() == 0) {
                groupsBeans.add(new ItemStatus());
            } else if (groupsBeans.size() == 1 && groupsBeans.get(0) instanceof ItemStatus) {
                groupsBeans.remove(0);
                groupsBeans.add(new ItemStatus());
            }
        }
        notifyDataSetChanged();
    }
}
