/*
 * Shows a horizontal strip of users and buttons with a bottom gap, and turns taps into scheme
 * navigation. initViews builds the views, the adapter and its click handling once.
 * renderDataToView swaps new elements into the list the adapter shares, stores the button callback
 * and sizes the gap. Tapping a user opens that user's own scheme URL, or a fixed scheme with the
 * user's id when there is none. Tapping a button passes its URL to the callback and then opens
 * that URL.
 */
package com.valvira.niuniuqiche.customview.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.list.adapter.NNCommonAdapter;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNViewUserHorizontal extends LinearLayout {

    private Context mContext;
    private LinearLayout rootView;
    private RecyclerView list_view_rv;
    private View bottom_space;
    private NNUserHorizontalAdapter userHorizontalAdapter;
    /**
     * The same list object given to the adapter; renderDataToView refills it in place.
     */
    private List<Object> userInfoList;
    /**
     * Kept across renders: it changes only when the first element is a user, and otherwise the
     * previous value, initially 0, is reused.
     */
    private int bottomSpaceHeight = 0;
    /**
     * Replaced on every render, possibly with null; while null, a button tap skips the callback
     * but still opens the button's URL.
     */
    private NNCommonAdapter.IButtonClickListener iButtonClickListener;

    public NNViewUserHorizontal(Context context) {
        super(context);
        initViews(context);
    }

    public NNViewUserHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNViewUserHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        userInfoList = new ArrayList<>();
        this.mContext = context;
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_nn_user_horizontal, null);
        list_view_rv = rootView.findViewById(R.id.users_rv);
        list_view_rv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list_view_rv.setLayoutManager(linearLayoutManager);
        list_view_rv.setItemAnimator(new DefaultItemAnimator());
        userHorizontalAdapter = new NNUserHorizontalAdapter(context, userInfoList);
        //设置Item点击监听
        userHorizontalAdapter.setActionListener(new NNUserHorizontalAdapter.HotelAction() {
            @Override
            public void onHotelClick(View view, Object object, int position) {
                if (object instanceof NNUserInfo) {
                    NNUserInfo usersBean = (NNUserInfo) object;
                    // When the user has no scheme_url, the id is sent as a parameter of a fixed
                    // scheme instead.
                    if (!TextUtils.isEmpty(usersBean.scheme_url)) {
                        SchemeUtil.getInstance().initData(mContext, usersBean.scheme_url).schemeProcessing();
                    } else {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("user_id", usersBean.getId());
                        SchemeUtil.getInstance().initData(mContext, "niuniu://2", hashMap).schemeProcessing();
                    }
                } else if (object instanceof NNButton) {
                    NNButton nnButton = (NNButton) object;
                    if (iButtonClickListener != null) {
                        iButtonClickListener.callBack(nnButton.getUrl());
                    }
                    SchemeUtil.getInstance().initData(mContext, nnButton.getUrl()).schemeProcessing();
                }
            }
        });
        list_view_rv.setAdapter(userHorizontalAdapter);
        bottom_space = rootView.findViewById(R.id.bottom_space);
        this.addView(rootView);
    }

    public void renderDataToView(List<Object> nnLabels, NNCommonAdapter.IButtonClickListener iButtonClickListener) {
        this.iButtonClickListener = iButtonClickListener;
        if (nnLabels != null && !nnLabels.isEmpty()) {

            rootView.setVisibility(View.VISIBLE);
            userInfoList.clear();
            userInfoList.addAll(nnLabels);
            // A full refresh is needed because the list was cleared and refilled rather than
            // edited.
            userHorizontalAdapter.notifyDataSetChanged();

            // Only the first element decides the gap: for a user with height 12 followed by a
            // button the gap is 12 dp, and for a list that starts with a button the earlier height
            // stays.
            Object object = nnLabels.get(0);
            if (object instanceof NNUserInfo) {
                NNUserInfo nnLabel = (NNUserInfo) object;
                bottomSpaceHeight = nnLabel.bottom_space_height;
            }
            //底部间隔
            bottom_space.getLayoutParams().height = ViewUtils.dip2px(mContext, bottomSpaceHeight);

        } else {
            // A null or empty list hides the strip; the adapter's list keeps its previous elements
            // until the next non-empty render.
            rootView.setVisibility(View.GONE);
        }

    }

}
