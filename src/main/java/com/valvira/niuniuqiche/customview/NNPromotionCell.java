/*
 * A cell that stays hidden until rendered, then shows one of three panels: a promotion banner when
 * PromotionInfo is given, otherwise the 4S cooperation panel or the deposit panel chosen by the
 * flags. renderDataToView first hides every panel, then shows the chosen one and fills its text
 * and images. It also sets a click on the root that fits the mode: a scheme url through
 * SchemeUtil, or NNWebViewActivity with a web path. setTvSize shrinks the 4S title to fit the
 * screen width, while the promotion title goes through TUtils.adaptiveTextSize.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.models.user.PromotionInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

public class NNPromotionCell extends LinearLayout {
    private ImageView coagent_img;
    private TextView coagent_title_tv;
    private LinearLayout layout_4s;
    /**
     * Scratch view for measuring in setTvSize; it is replaced on each call and cleared after
     * measuring.
     */
    private TextView tempTextView;
    private LinearLayout rootView;
    private Context mContext;
    private LinearLayout layout_deposit;
    private FrameLayout layout_promotion;
    private TextView coagent_sub_title;

    public NNPromotionCell(Context context) {
        super(context);
        initViews(context);
    }

    public NNPromotionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNPromotionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        mContext = context;
        // Starts GONE so the cell takes no space until renderDataToView decides what to show.
        setVisibility(GONE);
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_promotion_cell_layout,null);
        layout_4s = rootView.findViewById(R.id.layout_4s);
        coagent_img = (ImageView)rootView.findViewById(R.id.coagent_img);
        coagent_title_tv = (TextView)rootView.findViewById(R.id.coagent_title);
        coagent_sub_title = (TextView)rootView.findViewById(R.id.coagent_sub_title);
        layout_deposit = (LinearLayout)rootView.findViewById(R.id.layout_deposit);
        layout_promotion = (FrameLayout)rootView.findViewById(R.id.layout_promotion);

        addView(rootView);
    }

    // Shrinks the text size step by step until the text fits the given width or the minimum size is reached
    private void setTvSize(TextView textView,float textSize,float minTextSize,int maxWidth){
        if(null != textView){
            this.tempTextView = new TextView(this.mContext);

            tempTextView.setText(textView.getText());

            tempTextView.setTextSize(textSize);
            // Both specs of 0 are UNSPECIFIED, so the measured width is the text's natural
            // one-line width at this size.
            tempTextView.measure(0, 0);
            int textWidth = tempTextView.getMeasuredWidth();
            tempTextView = null;
            // Recurses in 1sp steps. Example with sizes 12 and 10 and a 280px limit: if the text
            // measures 300px at 12 and 270px at 11, the call at 11 applies 11. If it is still too
            // wide at 11, the call at 10 applies 10 whatever the width.
            if((textWidth > maxWidth) && (textSize > minTextSize))
                setTvSize(textView, textSize - 1.0F, minTextSize, maxWidth);
            else
                textView.setTextSize(textSize);
        }
    }

    public void renderDataToView(final String type, final boolean is_coagent, final String title, final String imageUrl, final String coagent_schema_url, final int userId, final PromotionInfo promotionInfo, final OnClickListener onClickListener){
        final boolean is_deposit = "deposit".equals(type);
        // Every panel is hidden first, so a new render never leaves the previous mode's panel
        // showing.
        layout_deposit.setVisibility(View.GONE);
        layout_4s.setVisibility(View.GONE);
        layout_promotion.setVisibility(View.GONE);

        // A promotion takes precedence, and the type and is_coagent arguments are not used on this
        // path.
        if(promotionInfo != null){
            setVisibility(View.VISIBLE);
            layout_promotion.setVisibility(View.VISIBLE);
            ImageView left_img = (ImageView) rootView.findViewById(R.id.img_left);
            // An empty image url leaves the ImageView as it was.
            if(!TextUtils.isEmpty(promotionInfo.image_url))
                Picasso.with(mContext).load(promotionInfo.image_url).config(Bitmap.Config.RGB_565).into(left_img);

            ImageView arrow_img = (ImageView) rootView.findViewById(R.id.img_arrow);
            if(!TextUtils.isEmpty(promotionInfo.right_image_url))
                Picasso.with(mContext).load(promotionInfo.right_image_url).config(Bitmap.Config.RGB_565).into(arrow_img);

            TextView textView = rootView.findViewById(R.id.text_title);
            textView.setText(Html.fromHtml(TUtils.convertString(promotionInfo.title_html)));
            try{
                // The title is sized between 12 and 10 to fit the screen width less 122dp. A
                // failure there is logged and rendering continues.
                TUtils.adaptiveTextSize(textView,12,10,ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext,122));
            }catch (Exception e){
                e.printStackTrace();
            }
            ColorTextView ctv = (ColorTextView)rootView.findViewById(R.id.tag_bg);
            // White is the fallback: a missing or malformed background_color makes parseColor
            // throw, and the exception is caught.
            int color = Color.parseColor("#FFFFFF");
            try {
                color = Color.parseColor(promotionInfo.background_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ctv.setCtvBackgroundColor(color);




            // The scheme url is read at click time; if it is empty the click does nothing.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(promotionInfo.scheme_url)){
                        SchemeUtil.getInstance().initData(mContext,promotionInfo.scheme_url).schemeProcessing();
                    }
                }
            });

        }
        else{
            // Without a promotion the cell is visible only for the deposit type or a coagent. When
            // both hold, the coagent branch below wins because it is checked first.
            setVisibility(is_deposit || is_coagent?View.VISIBLE:View.GONE);
            if (is_coagent) {
                layout_4s.setVisibility(View.VISIBLE);
                layout_deposit.setVisibility(View.GONE);
                // A custom title replaces the default text, hides the subtitle, and is shrunk from
                // 12 to no less than 10 to fit.
                if (!TextUtils.isEmpty(title)) {
                    this.coagent_title_tv.setText(title);
                    this.coagent_sub_title.setVisibility(View.GONE);
                    coagent_title_tv.measure(0, 0);
                    int maxWidth = ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 122.0F);
                    setTvSize(this.coagent_title_tv, 12.0F, 10.0F, maxWidth);

                } else {
                    this.coagent_title_tv.setText("牛牛官方合作4S店，");
                    this.coagent_sub_title.setVisibility(View.VISIBLE);
                }
                // Without an image url the bundled ic_4s_left drawable is shown.
                if(!TextUtils.isEmpty(imageUrl))
                    Picasso.with(mContext).load(imageUrl).config(Bitmap.Config.RGB_565).into(this.coagent_img);
                else
                    this.coagent_img.setImageResource(R.drawable.ic_4s_left);
            } else if (is_deposit) {
                layout_4s.setVisibility(View.GONE);
                layout_deposit.setVisibility(View.VISIBLE);
            }

            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coagent clicks open the scheme url when it is present, otherwise a fixed web
                    // page in NNWebViewActivity.
                    if (is_coagent){
                        if(!TextUtils.isEmpty(coagent_schema_url)){
                            SchemeUtil.getInstance().initData(mContext,coagent_schema_url).schemeProcessing();
                        }
                        else{
                            Intent intent = new Intent(mContext, NNWebViewActivity.class);
                            intent.putExtra("weburlpath", "http://www.carshop.example/mobile/pages/83");
                            mContext.startActivity(intent);
                        }
                    }
                    else if (is_deposit) {
                        ZhugeIOHelper.track("靠谱计划说明页Click", "点击", "大icon");
                        Intent intent = new Intent(mContext, NNWebViewActivity.class);
                        // DESC2 is used only when the card's userId is the signed-in user and that
                        // user's deposit_level is "deposit"; every other case keeps DESC1. For
                        // example, a card for another user always gets DESC1.
                        String API_DEPOSIT_DESC = NNOkHttpClient.API_DEPOSIT_DESC1;
                        if (userId == AccountUtil.getUserId()&&"deposit".equals(AccountUtil.getUserInfo().deposit_level)) {
                            API_DEPOSIT_DESC = NNOkHttpClient.API_DEPOSIT_DESC2;
                        }
                        // The DESC1 page gets share extras and the DESC2 page gets a
                        // customer_service flag. Both get the refresh flag and the path.
                        if(NNOkHttpClient.API_DEPOSIT_DESC1.equals(API_DEPOSIT_DESC)){
                            intent.putExtra("share_id", 0);
                            intent.putExtra("share_type", "user_deposit");
                        }
                        else{
                            intent.putExtra("customer_service", true);
                        }
                        intent.putExtra("REFRESH_AFTER_PAY", true);
                        intent.putExtra("weburlpath", API_DEPOSIT_DESC);
                        mContext.startActivity(intent);
                    }
                }
            });

        }

    }
}
