/*
 * Renders the find-car section as NNViewFindCar rows built from the MyFcOrQuote items that the
 * base class parses, and can later refresh one tapped post in place. renderItems stores the item
 * container in a field. refreshItems fills that container and copies the rendered items into
 * mFindCars. Tapping a row records its post in curFindCar before navigating. requestUpdateSingle
 * fetches that post again and, when the reply has post info, swaps it into mFindCars and rebuilds
 * every row. It therefore does nothing until a render and a tap have both happened.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNViewFindCar;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.home.HomePageBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NNDelegateHomeFindcar extends NNDelegateHomeSection {
    /**
     * Items from the last render, in display order; requestUpdateSingle replaces an entry here and
     * re-renders from this list.
     */
    private List<Object> mFindCars = new ArrayList<>();
    /**
     * Post most recently tapped; set in the row callback and cleared when a refresh request fails.
     */
    private MyFcOrQuote curFindCar;
    /**
     * Item container from the most recently bound ViewHolder; refreshItems returns early until
     * renderItems has set it.
     */
    private LinearLayout layout_items;

    public NNDelegateHomeFindcar(Context context) {
        super(context);

    }


    @Override
    public boolean isForViewType(Object item, int position) {
        if(item != null && item instanceof HomePageBean.Section){
            HomePageBean.Section section = (HomePageBean.Section)item;
            if(this.SECTION_TYEP_AD_FC.equals(section.section_type)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void renderItems(ViewHolder holder, List<Object> sectionItems,int position) {
        LinearLayout layoutContent = (LinearLayout)holder.getView(R.id.layout_content);
        // Kept in a field so a later network callback can rebuild the rows without a ViewHolder.
        layout_items = (LinearLayout) holder.getView(R.id.layout_items);
        if(sectionItems != null && sectionItems.size() != 0){
            layoutContent.setVisibility(View.VISIBLE);

            refreshItems(sectionItems);

        }else{
            layoutContent.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every row from sectionItems, capped at 50 (a list of 80 yields 50 rows), and
     * records the MyFcOrQuote items actually rendered.
     */
    private void refreshItems(List<Object> sectionItems){
        if(layout_items == null){
            return;
        }
        layout_items.removeAllViews();
        int maxSize = 50;
        int size = maxSize;
        if(sectionItems.size() <= maxSize){
            size = sectionItems.size();
        }
        // Rendered items are gathered in a new list because sectionItems can be mFindCars itself,
        // as when requestUpdateSingle calls this. Clearing mFindCars and refilling it from that
        // same list would otherwise lose every item.
        List<Object> findcars = new ArrayList<>();
        for(int i = 0; i < size; i++){
            Object sectionItem = sectionItems.get(i);
            if(sectionItem instanceof MyFcOrQuote){
                MyFcOrQuote fc = (MyFcOrQuote) sectionItem;
                findcars.add(fc);
                LinearLayout layout = (LinearLayout)View.inflate(mContext, R.layout.view_home_ad_fc_item, null);
                NNViewFindCar viewContent = (NNViewFindCar)layout.findViewById(R.id.v_content);
                // Each post supplies its own bottom spacing to its view.
                viewContent.setBottomSpaceHeight(fc.bottom_space_height);
                viewContent.setCallBackListener(new ICallBackListener<MyFcOrQuote>() {
                    @Override
                    public void onSuccess(MyFcOrQuote findCar) {
                        if(findCar != null){
                            curFindCar = findCar;
                            if(!TextUtils.isEmpty(findCar.scheme_url)){
                                SchemeUtil.getInstance().initData(mContext, findCar.scheme_url).schemeProcessing();
                            }else if(findCar.post_info != null){
                                SchemeUtil.getInstance().initData(mContext, findCar.post_info.schema_url).schemeProcessing();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
                viewContent.renderDataToView(fc, null);

                if (viewContent != null) {
                    layout_items.addView(layout);
                }
            }
        }
        mFindCars.clear();
        mFindCars.addAll(findcars);
    }

    /**
     * Refreshes the last tapped post. It sends the account token, the post id and refresh_type
     * (only when non-empty) to the find-car refresh API, and returns at once if no post has been
     * tapped.
     */
    public void requestUpdateSingle(){
        if(curFindCar == null){
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", curFindCar.id);
        if(!TextUtils.isEmpty(curFindCar.refresh_type)){
            params.put("refresh_type", curFindCar.refresh_type);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_AUCTIONS_REFRESH_FINDCAR(), params, new NNOkHttpResponseHandler<MyFcOrQuote>(new TypeReference<Result<MyFcOrQuote>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, MyFcOrQuote data) {
                try {
                    // The tapped post must still be found in mFindCars by equals, since a later
                    // render may have replaced the list. A reply with no post_info is ignored.
                    if (mFindCars != null && mFindCars.contains(curFindCar)) {
                        if (data != null && data.post_info != null) {
                            // For example, a tapped post at index 2 is replaced by the reply at
                            // index 2. All rows are then rebuilt from mFindCars, so their order is
                            // kept.
                            mFindCars.set(mFindCars.indexOf(curFindCar), data);
                            refreshItems(mFindCars);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                super.onFailure(statusCode, error, errorCode, msg);
                // After a failed request the stored post is dropped, so another refresh needs a
                // new tap.
                if(curFindCar != null){
                    curFindCar = null;
                }
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_section;
    }
}
