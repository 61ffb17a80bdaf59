/*
 * Draws the footer row for NNListEmptyEndPost items, using the same layout as NNDelegatePostEmpty
 * but other sections of it. convert first sets the spacer height from the item's spaceHeight and
 * then takes one of two paths. When showEndGuide is set, the row shows the end image, the guide
 * buttons and the optional bottomInfo text and button at content height. Otherwise it shows only
 * the end text view. bottomInfo comes from setBottomInfo and is read both when binding and when
 * the extra button is tapped.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.PostsRes;
import com.valvira.niuniuqiche.models.list_empty.NNListEmptyEndPost;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.HashMap;
import java.util.Map;

public class NNDelegatePostEmptyEnd implements ItemViewDelegate<Object> {

    private Context mContext;
    /**
     * Wrap-content height, so this footer row is only as tall as its content, unlike the
     * full-screen empty row.
     */
    private AbsListView.LayoutParams endParams;
    /**
     * Stays null until setBottomInfo is called; the bottom text and extra button are then left as
     * they are.
     */
    private PostsRes.BottomInfo bottomInfo;

    public NNDelegatePostEmptyEnd(Context mContext) {
        this.mContext = mContext;
        endParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_res_list_fc_end;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNListEmptyEndPost;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Only NNListEmptyEndPost items are bound; any other item leaves the row untouched.
        if(item instanceof NNListEmptyEndPost) {
            final NNListEmptyEndPost emptyPost = (NNListEmptyEndPost) item;
            TextView endView = (TextView) holder.getView(R.id.end_view);
            LinearLayout emptyLayout = (LinearLayout) holder.getView(R.id.empty_layout);
            ImageView endImage = (ImageView) holder.getView(R.id.end_image);
            LinearLayout guideLayout = (LinearLayout) holder.getView(R.id.guide_layout);
            final TextView bottomDescText = (TextView) holder.getView(R.id.text_bottom_desc);
            final FrameLayout extraBtnLayout = (FrameLayout) holder.getView(R.id.empty_extra_btn);
            final TextView extraBtnTitle = (TextView) holder.getView(R.id.extra_btn_title);

            // The item's spaceHeight is written straight into the spacer's existing LayoutParams
            // object.
            View space = holder.getView(R.id.empty_space);
            ViewGroup.LayoutParams layout = space.getLayoutParams();
            layout.height = emptyPost.spaceHeight;

            // The guide path: it wires the same two publish buttons as the empty row, then
            // switches the row to content height.
            if (emptyPost.showEndGuide) {
                LinearLayout convertView = (LinearLayout) holder.getConvertView();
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

                convertView.setLayoutParams(endParams);

                // Hides the empty-results panel and shows the end image and guide, so the footer
                // reads as the end of a non-empty list.
                emptyLayout.setVisibility(View.GONE);
                endImage.setVisibility(View.VISIBLE);
                guideLayout.setVisibility(View.VISIBLE);
                endView.setVisibility(View.GONE);

                // Each field is applied only when non-empty, so blank values leave the view as it
                // was.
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
                                SchemeUtil.getInstance().initData(mContext, bottomInfo.extra_btn_scheme_url).schemeProcessing();
                            }
                        });
                    }

                }


            } else {
                // Plain ending: only the end text view is shown. Row params and button listeners
                // are left as they were.
                emptyLayout.setVisibility(View.GONE);
                endImage.setVisibility(View.GONE);
                guideLayout.setVisibility(View.GONE);
                endView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setBottomInfo(PostsRes.BottomInfo bottomInfo) {
        this.bottomInfo = bottomInfo;
    }
}
