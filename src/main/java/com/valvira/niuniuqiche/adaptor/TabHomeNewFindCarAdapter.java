/*
 * Feeds a home-tab list of mixed items, drawing find-car posts through NNViewFindCar and adverts
 * as either a small image-and-text row or a large banner, with a fixed empty state and footer.
 * Every notifyDataSetChanged first resets the inherited mCurrDate to the current time. A caller
 * selects a post with setCurFindCar and then calls requestUpdateSingle, which fetches that post
 * again and swaps the reply into the constructor's list at the same index.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNViewFindCar;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.Date;
import java.util.List;

public class TabHomeNewFindCarAdapter extends WNBaseAdapter<Object>{
    private MyFcOrQuote curFindCar;

    /**
     * The same list object that is handed to the base constructor; requestUpdateSingle writes into
     * it directly.
     */
    private List<Object> mFindCars;

    public TabHomeNewFindCarAdapter(Context context,List<Object> mList, int itemLayoutId){
        super(context, mList, itemLayoutId);
        this.mFindCars = mList;
    }

    private int width = ViewUtils.getScreenWidthPixels(mContext);

    @Override
    public void notifyDataSetChanged(){
        // Set before the base notification is called, so the date is already new when that
        // notification runs.
        mCurrDate = new Date();
        super.notifyDataSetChanged();
    }

    @Override
    public View getEmptyView() {
        NNEmptyStateView view = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);
        view.setTip("暂无推荐寻车信息");
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        // Adds 80dp of bottom padding inside the full-size empty view.
        view.setPadding(0, 0, 0, ViewUtils.dip2px(mContext, 80));
        return view;
    }

    @Override
    public View getEndView(){
        // A new footer is inflated, with no parent, on every call.
        return LayoutInflater.from(mContext).inflate(
                R.layout.view_tabhome_list_end, null, false);
    }

    @Override
    public void convertView(WNViewHolder holder, Object item, int position){
        NNViewFindCar ffView = (NNViewFindCar)holder.getView(R.id.findcar_layout);
        LinearLayout smallAdLayout = (LinearLayout) holder.getView(R.id.ad_img_small_layout);
        FrameLayout bigAdLayout = (FrameLayout) holder.getView(R.id.ad_img_big_layout);
        LinearLayout layoutDivider = (LinearLayout) holder.getView(R.id.layout_divider);
        if(item instanceof MyFcOrQuote){
            MyFcOrQuote fcOrQuote = (MyFcOrQuote) item;
            ffView.setVisibility(View.VISIBLE);
            smallAdLayout.setVisibility(View.GONE);
            bigAdLayout.setVisibility(View.GONE);
            layoutDivider.setVisibility(View.GONE);
            // Passes no click listener for the post row.
            ffView.renderDataToView(fcOrQuote,null);
        }else if(item instanceof NNAdvert){
            // Only the divider is set before _type is checked; both recognised styles then set the
            // post view and ad layout visibility themselves.
            layoutDivider.setVisibility(View.VISIBLE);
            final NNAdvert advert = (NNAdvert) item;
            // image_text gives a thumbnail a third of the screen width at 5:3, which is 360 x 216
            // px on a 1080 px screen; image gives a banner a fifth of the screen width tall, which
            // is 216 px.
            if("image_text".equals(advert._type)){
                ffView.setVisibility(View.GONE);
                smallAdLayout.setVisibility(View.VISIBLE);
                bigAdLayout.setVisibility(View.GONE);
                ImageView smallImage = (ImageView) holder.getView(R.id.ad_img_small);
                int width = ViewUtils.getScreenWidthPixels(mContext)/3;
                int height = width*3/5;
                smallImage.getLayoutParams().width = width;
                smallImage.getLayoutParams().height = height;
                ImageUtils.getInstance().loadAdSmall(mContext,advert.getImage_url(),smallImage);
                TextView titleTv = (TextView) holder.getView(R.id.ad_small_title);
                titleTv.setText(convertString(advert.getTitle()));
            }else if("image".equals(advert._type)){
                ffView.setVisibility(View.GONE);
                smallAdLayout.setVisibility(View.GONE);
                bigAdLayout.setVisibility(View.VISIBLE);
                ImageView bigImage = (ImageView) holder.getView(R.id.ad_img_big);
                int height = ViewUtils.getScreenWidthPixels(mContext)/5;
                bigImage.getLayoutParams().height = height;
                ImageUtils.getInstance().loadAdBig(mContext,advert.getImage_url(),bigImage);
            }
        }
    }


    public void setCurFindCar(MyFcOrQuote curFindCar){
        this.curFindCar = curFindCar;
    }


    /**
     * Needs setCurFindCar first. The request sends the post id and the account token, plus
     * refresh_type when it is non-empty.
     */
    public void requestUpdateSingle(){
        if(curFindCar == null) return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id",curFindCar.id);
        if(!TextUtils.isEmpty(curFindCar.refresh_type)){
            params.put("refresh_type",curFindCar.refresh_type);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_AUCTIONS_REFRESH_FINDCAR(), params, new NNOkHttpResponseHandler<MyFcOrQuote>(new TypeReference<Result<MyFcOrQuote>>() {}) {
            @Override
            public void onSuccess(int statusCode, MyFcOrQuote data) {
                // Replaces the old post only if it is still in the list and the reply carries post
                // info; in every other case the list is left unchanged.
                if (mFindCars != null && mFindCars.contains(curFindCar)) {
                    if(data != null && data.post_info != null){
                        mFindCars.set(mFindCars.indexOf(curFindCar),data);
                        TabHomeNewFindCarAdapter.this.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMessage) {
                super.onFailure(statusCode,throwable,errorCode,errorMessage);
                // A failed request clears curFindCar, so the next call returns early until a post
                // is set again.
                if(curFindCar != null){
                    curFindCar = null;
                }

            }
        });
    }

    private void refreshList(){
        if (mFindCars != null) {
            if(mFindCars.size() == 0){
                mFindCars.add(new ItemStatus());
            }else if(mFindCars.size() == 1 && mFindCars.get(0) instanceof ItemStatus){
                mFindCars.remove(0);
                mFindCars.add(new ItemStatus());
            }
        }
        TabHomeNewFindCarAdapter.this.notifyDataSetChanged();
    }

}
