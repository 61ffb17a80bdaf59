/*
 * Delegate that binds chat-group items to a group cell, with the cell's right button hidden. When
 * the cell reports a tap, the handler routes by priority. First comes the group's own scheme URL.
 * Failing that, a group whose apply status is approved opens its group chat directly through the
 * RongIM client. Any other group is routed through an internal scheme, with the chat group id
 * passed as its parameter.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.ViewGroupCell;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import io.rong.imkit.RongIM;

import java.util.HashMap;

public class NNDelegateGroup implements ItemViewDelegate<Object> {
    private Context mContext;

    public NNDelegateGroup(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_group;
    }


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof GroupBean;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        if (item instanceof GroupBean) {
            final GroupBean groupBean = (GroupBean) item;
            ViewGroupCell group_cell = holder.getView(R.id.group_cell);
            group_cell.setBottomSpaceHeight(groupBean.bottom_space_height);
            group_cell.hideRightBtn();
            group_cell.setCallBackListener(new ICallBackListener<GroupBean>() {
                @Override
                public void onSuccess(GroupBean groupBean) {
                    if (!TextUtils.isEmpty(groupBean.scheme_url)) {
                        SchemeUtil.getInstance().initData(mContext, groupBean.scheme_url).schemeProcessing();
                    } else if ("approved".equals(groupBean.getApply_status())) {
                        RongIM.getInstance().startGroupChat(mContext, groupBean.getRongyun_group_id(), groupBean.getRongyun_group_name());
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", groupBean.getChat_group_id());
                        SchemeUtil.getInstance().initData(mContext, "niuniu://55", params).schemeProcessing();
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
            group_cell.renderDataToView(groupBean);
        }
    }
}
