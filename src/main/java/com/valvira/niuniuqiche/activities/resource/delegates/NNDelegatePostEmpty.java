/*
 * Draws the placeholder row that fills a list when it holds an NNListEmptyPost item, showing
 * either a no-network panel or an empty-results panel with shortcut buttons. The adapter calls
 * isForViewType to pick this delegate for a row, inflates the layout from getItemViewLayoutId,
 * then calls convert to fill the views. The empty-results panel uses emptyParams, which the
 * constructor computes once. It also shows optional text and an extra button target taken from
 * bottomInfo, so setBottomInfo has to run before binding for them to appear. A tap on the
 * no-network panel is passed to the callback given to the two-argument constructor.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.PostsRes;
import com.valvira.niuniuqiche.models.list_empty.NNListEmptyPost;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.HashMap;
import java.util.Map;

public class NNDelegatePostEmpty implements ItemViewDelegate<Object> {

    private Context mContext;
    /**
     * Row height is screen height minus the title bar dimension minus 49dp. For example, a 1920px
     * screen, a 144px title and density 3 (49dp = 147px) give 1629px, so the placeholder fills the
     * space left below the title.
     */
    private AbsListView.LayoutParams emptyParams;
    /**
     * Stays null when the one-argument constructor is used, and a tap on the no-network panel then
     * does nothing.
     */
    private ICallBackListener<String> iCallBackListener;
    /**
     * Stays null until setBottomInfo is called. convert reads it while binding, and the extra
     * button's listener reads the field again at click time, so a later setBottomInfo changes
     * where that button leads.
     */
    private PostsRes.BottomInfo bottomInfo;

    /**
     * Leaves iCallBackListener null, so this form suits lists that need no retry callback.
     */
    public NNDelegatePostEmpty(Context mContext) {
        this.mContext = mContext;
        emptyParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                ViewUtils.getScreenHeightPixels(mContext) - (int)
                        mContext.getResources().getDimension(R.dimen.title_layout_hight) - ViewUtils.dip2px(mContext, 49));
    }

    public NNDelegatePostEmpty(Context context,ICallBackListener<String> iCallBackListener) {
        this.iCallBackListener = iCallBackListener;
        this.mContext = context;
        emptyParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                ViewUtils.getScreenHeightPixels(mContext) - (int)
                        mContext.getResources().getDimension(R.dimen.title_layout_hight) - ViewUtils.dip2px(mContext, 49));
    }

    @Override
    public int getItemViewLayoutId() {
        // The same layout is inflated by NNDelegatePostEmptyEnd, and each delegate shows or hides
        // different sections of it.
        return R.layout.view_res_list_fc_end;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNListEmptyPost;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Only NNListEmptyPost items are bound; any other item leaves the row's views as they
        // were.
        if(item instanceof NNListEmptyPost) {
            final NNListEmptyPost emptyPost = (NNListEmptyPost) item;
            LinearLayout convertView = (LinearLayout) holder.getConvertView();
            LinearLayout emptyLayout = (LinearLayout) holder.getView(R.id.empty_layout);
            ImageView endImage = (ImageView) holder.getView(R.id.end_image);
            LinearLayout guideLayout = (LinearLayout) holder.getView(R.id.guide_layout);
            LinearLayout noNetLayout = (LinearLayout) holder.getView(R.id.no_net_layout);
            final TextView bottomDescText = (TextView) holder.getView(R.id.text_bottom_desc);
            final FrameLayout extraBtnLayout = (FrameLayout) holder.getView(R.id.empty_extra_btn);
            final TextView extraBtnTitle = (TextView) holder.getView(R.id.extra_btn_title);

            // In the no-network case, only the no-network panel stays visible. It is sized from
            // screen height less the title dimension, and the row's own layout params are not
            // changed here.
            if (emptyPost.noNet) {
                noNetLayout.setVisibility(View.VISIBLE);
                noNetLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtils.getScreenHeightPixels(mContext) - ViewUtils.dip2px(mContext,(int) mContext.getResources().getDimension(R.dimen.title_layout_hight))));
                noNetLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iCallBackListener != null) {
                            // The callback gets an empty string; what the retry does is left to
                            // the listener.
                            iCallBackListener.onSuccess("");
                        }
                    }
                });
                emptyLayout.setVisibility(View.GONE);
                guideLayout.setVisibility(View.GONE);
            } else {
                noNetLayout.setVisibility(View.GONE);
                holder.getView(R.id.empty_fc_normal_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhugeIOHelper.track("\u8d44\u6e90\u5217\u8868Click", "\u70b9\u51fb", "\u53d1\u5e03\u666e\u901a\u5bfb\u8f66");

                        Map<String, Object> params = new HashMap<>();
                        params.put("jump_page_title", "发布寻车");
                        SchemeUtil.getInstance().initData(mContext,"niuniu://6", params).schemeProcessing(Intent.FLAG_ACTIVITY_NEW_TASK);

                    }
                });

                holder.getView(R.id.empty_fc_auction_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ZhugeIOHelper.track("\u8d44\u6e90\u5217\u8868Click", "\u70b9\u51fb", "\u53d1\u5e03\u9760\u8c31\u5bfb\u8f66");
                        SchemeUtil.getInstance().initData(mContext,"niuniu://26").schemeProcessing(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });

                // Applies the height computed in the constructor and centres the content
                // vertically within it.
                convertView.setLayoutParams(emptyParams);
                convertView.setGravity(Gravity.CENTER);

                emptyLayout.setVisibility(View.VISIBLE);
                endImage.setVisibility(View.GONE);
                // The guide section with the two buttons appears only when the item asks for it;
                // the end image is never shown in this row.
                guideLayout.setVisibility(emptyPost.showEndGuide ? View.VISIBLE : View.GONE);
                // Each bottomInfo field is applied only when it is non-empty. Otherwise the view
                // keeps whatever text or listener it already had, from the layout or from an
                // earlier binding of a recycled row.
                if(bottomInfo != null){
                    if(!TextUtils.isEmpty(bottomInfo.desc)){
                        bottomDescText.setText(TUtils.convertString(bottomInfo.desc));
                    }

                    if(!TextUtils.isEmpty(bottomInfo.extra_btn_title)){
                        extraBtnTitle.setText(bottomInfo.extra_btn_title);
                    }

                    if(!TextUtils.isEmpty(bottomInfo.extra_btn_scheme_url)){
                        extraBtnLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the two guide buttons, this call passes no intent flag.
                                SchemeUtil.getInstance().initData(mContext , bottomInfo.extra_btn_scheme_url).schemeProcessing();
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Call this before the list binds its rows so the empty panel can show the bottom text and
     * extra button.
     */
    public void setBottomInfo(PostsRes.BottomInfo bottomInfo) {
        this.bottomInfo = bottomInfo;
    }
}
