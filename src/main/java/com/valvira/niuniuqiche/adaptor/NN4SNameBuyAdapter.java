/*
 * Renders the brand directories a user can buy access to. Each row has a selectable check icon,
 * hot mark, brand logo, name, subtitle, price, purchase state with expiry date, description and
 * detail link. The check icon's selected state comes from the public selectedIds set, which
 * callers change. After the row is filled, the widths left beside the price block are computed
 * from the screen width. The expiry, subtitle and description texts are then shrunk step by step,
 * through ViewUtils.resetTvSizeByMaxWidth or setTvSize, until they fit.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.PurchaseBrands;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NN4SNameBuyAdapter extends WNBaseAdapter<PurchaseBrands.Directory> {
    /**
     * Ids of directories whose check icon shows as selected; convertView reads it on each bind.
     */
    public Set<Integer> selectedIds = new HashSet<>();
    public Set<String> selectedNames = new HashSet<>();

    /**
     * Scratch view used by setTvSize for measuring; set back to null after each measurement.
     */
    private TextView tempTextView;

    private int screenWidth;

    public NN4SNameBuyAdapter(Context context, List<?> datas, int row_id) {
        super(context, datas, row_id);
        this.screenWidth = ViewUtils.getScreenWidthPixels(context);
    }

    @Override
    public void convertView(WNViewHolder holder, final PurchaseBrands.Directory data, int position) {
        if(data == null) return;
        ImageView checkBox = (ImageView) holder.getView(R.id.img_brand_select);
        checkBox.setBackgroundResource(R.drawable.bg_cb_4s_brands_purchase);
        checkBox.setSelected(selectedIds.contains(data.id));
        ImageView img_hot = (ImageView)holder.getView(R.id.img_hot);
        // is_hot is compared with the text "true", so any other value, or null, hides the mark.
        if("true".equals(data.is_hot)){
            img_hot.setVisibility(View.VISIBLE);
        }else{
            img_hot.setVisibility(View.GONE);
        }
        ImageView mBrandImageView = (ImageView)holder.getView(R.id.img_car_brand);
        String carBrandUrl = "" + data.brand_icon;
        if (!TextUtils.isEmpty(carBrandUrl)) {
            ImageUtils.getInstance().loadBrand(mContext, carBrandUrl, mBrandImageView);
        }
        TextView mNameTiTextView = (TextView)holder.getView(R.id.text_name);
        mNameTiTextView.setText(convertString(data.name));
        TextView mSubtitleTextView = (TextView)holder.getView(R.id.text_subtitle);
        mSubtitleTextView.setText(convertString(data.subtitle));
        LinearLayout mInfoPriceLayout = (LinearLayout)holder.getView(R.id.layout_price);
        // The price block reserves 90dp when there is no price; with a price, its measured width
        // plus 17dp is used instead.
        int mPriceLayoutWidth = ViewUtils.dip2px(mContext,90);
        if(TextUtils.isEmpty(data.price)){
            mInfoPriceLayout.setVisibility(View.GONE);
        }else{
            mInfoPriceLayout.setVisibility(View.VISIBLE);
            ((TextView)holder.getView(R.id.text_price)).setText(convertString(data.price+"元"));
            mInfoPriceLayout.measure(0, 0);
            mPriceLayoutWidth = mInfoPriceLayout.getMeasuredWidth()+ViewUtils.dip2px(mContext,17);
        }
        ImageView mPurchasedImageView = (ImageView)holder.getView(R.id.img_purchased);
        TextView mExpiredDateTextView = (TextView)holder.getView(R.id.text_expired_date);
        if(data.purchased){
            mPurchasedImageView.setVisibility(View.VISIBLE);
            mExpiredDateTextView.setVisibility(View.VISIBLE);
            mExpiredDateTextView.setText(data.expired_date+"到期");
            try{
                mNameTiTextView.measure(0, 0);
                // Room for the expiry date is the screen width minus 91dp, the price block and the
                // name's natural width; the text size goes from 12 down to 10 to fit.
                int maxWidthTmp = screenWidth- ViewUtils.dip2px(mContext,91)-mPriceLayoutWidth-mNameTiTextView.getMeasuredWidth();
                ViewUtils.resetTvSizeByMaxWidth(mExpiredDateTextView,12f,10f,maxWidthTmp);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            mPurchasedImageView.setVisibility(View.GONE);
            mExpiredDateTextView.setVisibility(View.GONE);
        }
        TextView mDescTextView = (TextView)holder.getView(R.id.text_desc);
        if(TextUtils.isEmpty(data.desc)){
            mDescTextView.setVisibility(View.GONE);
        }else{
            mDescTextView.setVisibility(View.VISIBLE);
            mDescTextView.setText(convertString(data.desc));
        }
        ImageView tempImageView;
        int rightOffset = 0;
        tempImageView = (ImageView)holder.getView(R.id.img_detail);
        if(!TextUtils.isEmpty(data.info_schema_url)){
            tempImageView.setVisibility(View.VISIBLE);
            // The detail icon takes 19dp more from the description's width budget.
            rightOffset = 19;
            tempImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Tapping the icon opens the directory's info_schema_url through SchemeUtil.
                    SchemeUtil.getInstance().initData(mContext,data.info_schema_url).schemeProcessing();
                }
            });
        }else{
            tempImageView.setVisibility(View.GONE);
        }
        try{
            // E.g. at density 3 on a 1080px screen with no price: 1080 - 264 - 270 = 546px for the
            // subtitle; with the detail icon the description gets 57px less, 489px.
            int maxWidthTmp = screenWidth- ViewUtils.dip2px(mContext,88)-mPriceLayoutWidth;
            setTvSize(mSubtitleTextView,14f,10f,maxWidthTmp);
            maxWidthTmp = screenWidth- ViewUtils.dip2px(mContext,88+rightOffset)-mPriceLayoutWidth;
            setTvSize(mDescTextView,14f,10f,maxWidthTmp);
            mDescTextView.measure(0, 0);
            // setTvSize stops at 10sp even if the text still doesn't fit, so the width is then
            // capped at the budget.
            if(mDescTextView.getMeasuredWidth()>maxWidthTmp){
                mDescTextView.getLayoutParams().width = maxWidthTmp;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Drops one sp per call until the text fits or minSize is reached; e.g. 14 to 10 takes up to
     * five measurements.
     */
    private void setTvSize(TextView tv,float oldSize,float minSize,int maxWidth){
        if(tv==null){
            return;
        }
        // A fresh TextView is measured instead of tv, so tv's own size changes only once, at the
        // end of the recursion.
        tempTextView = new TextView(mContext);
        tempTextView.setText(tv.getText());
        tempTextView.setTextSize(oldSize);
        tempTextView.measure(0, 0);
        int mTitleNewWidth = tempTextView.getMeasuredWidth();
        tempTextView = null;
        if(mTitleNewWidth > maxWidth&&oldSize>minSize){
            setTvSize(tv,oldSize-1,minSize,maxWidth);
        }else{
            tv.setTextSize(oldSize);
        }
    }
}
