/*
 * Binds an NNUserInfo item to one of five user cells in a shared row layout: a user card, a
 * following row, a follower row, a staff row and a trade card. Each bind hides all five cells and
 * gives each a callback that leads to doUserAction. Only then does it show and render the one cell
 * named by item_type. doUserAction opens the item's scheme_url if present. If not, it opens a
 * fixed scheme with user_id for another user, or the NNMineAty screen when the id equals the
 * logged-in user's.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.customview.NNUserInfoCardView;
import com.valvira.niuniuqiche.customview.TradeUserInfoCard;
import com.valvira.niuniuqiche.customview.user.NNViewUserFans;
import com.valvira.niuniuqiche.customview.user.NNViewUserFollow;
import com.valvira.niuniuqiche.customview.user.NNViewUserStaff;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.HashMap;

public class NNDelegateUser implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegateUser(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_user;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNUserInfo;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof NNUserInfo) {
            final NNUserInfo userModel = (NNUserInfo) o;
            NNUserInfoCardView userCell1 = holder.getView(R.id.user_cell1); // 用户卡片
            NNViewUserFollow userCell2 = holder.getView(R.id.user_cell2); // 关注行，用户
            NNViewUserFans userCell3 = holder.getView(R.id.user_cell3); // 粉丝行，用户
            NNViewUserStaff userCell4 = holder.getView(R.id.user_cell4); // 员工行，用户
            TradeUserInfoCard userCell5 = holder.getView(R.id.user_cell5);// 车商通行证卡片

            // All five are hidden because the row is recycled; without this reset a cell shown for
            // an earlier item could stay visible beside the new one.
            userCell1.setVisibility(View.GONE);
            userCell2.setVisibility(View.GONE);
            userCell3.setVisibility(View.GONE);
            userCell4.setVisibility(View.GONE);
            userCell5.setVisibility(View.GONE);

            // 车商通卡片按钮点击监听
            userCell1.setCallBackListener(new ICallBackListener<NNUserInfo>() {
                @Override
                public void onSuccess(NNUserInfo model) {
                    // Here, and in the next two callbacks, a null model from the cell is dropped
                    // without navigating.
                    if (model != null) {
                        doUserAction(model);
                    }
                }

                @Override
                public void onFailure(String e) {
                }
            });

            // 关注行点击监听
            userCell2.setCallBackListener(new ICallBackListener<NNUserInfo>() {
                @Override
                public void onSuccess(NNUserInfo model) {
                    if (model != null) {
                        doUserAction(model);
                    }
                }

                @Override
                public void onFailure(String e) {
                }
            });

            // 粉丝点击监听
            userCell3.setCallBackListener(new ICallBackListener<NNUserInfo>() {
                @Override
                public void onSuccess(NNUserInfo model) {
                    if (model != null) {
                        doUserAction(model);
                    }
                }

                @Override
                public void onFailure(String e) {
                }
            });

            // 员工点击监听
            userCell4.setCallBackListener(new ICallBackListener<NNUserInfo>() {
                // Unlike the three callbacks above, this one and the trade-card one pass the model
                // to doUserAction without a null check.
                @Override
                public void onSuccess(NNUserInfo model) {
                    doUserAction(model);
                }

                @Override
                public void onFailure(String e) {
                }
            });

            // mobile监听，点击用户行
            userCell5.setCallBackListener(new ICallBackListener<NNUserInfo>() {
                @Override
                public void onSuccess(NNUserInfo model) {
                    doUserAction(model);
                }

                @Override
                public void onFailure(String e) {
                }
            });

            // A null item_type matches no case, so the row stays empty.
            switch (userModel.item_type == null ? "" : userModel.item_type) {
                // Matching is exact and case-sensitive; an unrecognised value leaves all five
                // cells hidden, as null does.
                case "user_type_card":
                    userCell1.setVisibility(View.VISIBLE);
                    // Only the user card gets showPromotionCell before rendering, and it is
                    // rendered with a null second argument, while the trade card is rendered with
                    // false.
                    userCell1.showPromotionCell();
                    userCell1.renderDataToView(userModel, null);
                    break;
                case "user_type_following":
                    userCell2.setVisibility(View.VISIBLE);
                    userCell2.renderDataToView(userModel);
                    break;
                case "user_type_follower":
                    userCell3.setVisibility(View.VISIBLE);
                    userCell3.renderDataToView(userModel);
                    break;
                case "user_type_staff":
                    userCell4.setVisibility(View.VISIBLE);
                    userCell4.renderDataToView(userModel);
                    break;
                case "user_type_mobile":
                    userCell5.setVisibility(View.VISIBLE);
                    userCell5.renderDataToView(userModel,false);
                    break;
            }
        }
    }

    /**
     * 点击用户卡片或者点击车商通按钮做出的动作
     */
    private void doUserAction(NNUserInfo model) {
        // Checks run in order: a non-empty scheme_url wins, even when the item is the logged-in
        // user.
        if (!TextUtils.isEmpty(model.scheme_url)) {
            SchemeUtil.getInstance().initData(mContext, model.scheme_url).schemeProcessing();
        } else if (model.id != AccountUtil.getUserId()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", model.id);
            SchemeUtil.getInstance().initData(mContext, "niuniu://2", params).schemeProcessing();
        } else {
            // The logged-in user's own item opens NNMineAty directly, with the SHOW_BACK extra set
            // to true for that activity to read.
            Intent intent = new Intent(mContext, NNMineAty.class);
            intent.putExtra("SHOW_BACK", true);
            mContext.startActivity(intent);
        }
    }
}
