/*
 * Shows the user's chat groups as ViewGroupCell rows and can refresh one group from the server. A
 * caller first marks a row with setCurGroupsBean, then calls requestUpdateSingle. That call
 * fetches the group by chat_group_id with the account token, swaps the returned group into the
 * list held in groupsBeans and redraws. The marked bean is cleared when the request ends, on
 * success or failure, so each refresh needs a fresh mark.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.ViewGroupCell;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class MyGroupsAdapter extends WNBaseAdapter<GroupBean> {

    private Context mContext;

    private GroupBean curGroupsBean;

    /**
     * Same list reference passed to the superclass constructor; requestUpdateSingle edits it in
     * place.
     */
    private List<Object> groupsBeans;

    public MyGroupsAdapter(Context context, List<Object> datas, int row_id) {
        super(context, datas, row_id);
        mContext = context;
        this.groupsBeans = datas;
    }

    @Override
    public View getEmptyView(){
        View emptyView = View.inflate(mContext,R.layout.view_my_groups_empty,null);
        return emptyView;
    }

    @Override
    public void convertView(WNViewHolder holder, GroupBean data, int position) {
        ViewGroupCell mGroupCell = (ViewGroupCell)holder.getView(R.id.group_cell);
        mGroupCell.setApprovedHideRightBtn();
        mGroupCell.renderDataToView(data);
    }

    public void requestUpdateSingle() {
        if(curGroupsBean == null){
            return;
        }
        // Captured so the response replaces the bean that was asked for, even if curGroupsBean is
        // changed or cleared before the reply arrives.
        final GroupBean requestedBean = curGroupsBean;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("chat_group_id", curGroupsBean.getChat_group_id());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CHAT_GROUPS_REFRESH(), params, new NNOkHttpResponseHandler<NNGroupItem>(new TypeReference<Result<NNGroupItem>>(){}) {
            @Override
            public void onSuccess(int status, final NNGroupItem item) {
                try{
                    // The lookup uses equals; if the bean has left the list or the reply carries
                    // no group, the list is left as is.
                    if(groupsBeans!=null && groupsBeans.contains(requestedBean) && item!=null){
                        if(item.getGroup()!=null){
                            groupsBeans.set(groupsBeans.indexOf(requestedBean),item.getGroup());
                            notifyDataSetChanged();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    // Cleared in finally so that a thrown exception still ends the marked state.
                    curGroupsBean = null;
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error,int code, String errorMsg) {
                super.onFailure(statusCode, error, code, errorMsg);
                if(curGroupsBean!=null){
                    curGroupsBean = null;
                }
            }
        });
    }

    public void setCurGroupsBean(GroupBean curGroupsBean){
        this.curGroupsBean = curGroupsBean;
    }
}
