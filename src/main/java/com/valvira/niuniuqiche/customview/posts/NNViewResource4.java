/*
 * Renders a self-run resource as a card in this LinearLayout, showing a title, a price note,
 * colour and transfer extra info, and a price block chosen by alliance_info. Construction inflates
 * the card once into rootView; renderDataToView rewrites the children for each item and hides the
 * whole card on null. The price note and extra info share one row, and their widths are split
 * using text widths that getTvWidth measures in a scratch TextView. A listener given to
 * setCallBackListener is attached only if it is already set when renderDataToView runs, so it must
 * be set first.
 */
package com.valvira.niuniuqiche.customview.posts;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.SelfRunResource;
import com.valvira.niuniuqiche.models.post.AllianceInfoBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class NNViewResource4 extends LinearLayout {

    private Context mContext;

    private LinearLayout rootView;

    private int screenWidth;
    private int marginLf;

    private int bottomSpaceHeight = 5;

    /**
     * Receives the rendered resource when the card's cell_layout is clicked.
     */
    private ICallBackListener<SearchCarItem> iCallBackListener;

    public NNViewResource4(Context context) {
        super(context);
        initData(context);
        initViews();
    }

    public NNViewResource4(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initViews();
    }

    public NNViewResource4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        initViews();
    }

    private void initData(Context context){
        mContext = context;
        screenWidth = ViewUtils.getScreenWidthPixels(mContext);
        marginLf = ViewUtils.dip2px(mContext, 20);
    }

    private void initViews(){
        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_nn_resource_4, null);
        addView(rootView);
    }

    public void renderDataToView(final SelfRunResource selfRunResource){
        rootView.setVisibility(View.VISIBLE);
        if (selfRunResource != null) {
            rootView.setVisibility(View.VISIBLE);

            // When iCallBackListener is null, no listener is set here, so any click listener from
            // an earlier render stays on cell_layout.
            if(iCallBackListener != null){
                rootView.findViewById(R.id.cell_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iCallBackListener.onSuccess(selfRunResource);
                    }
                });
            }

            // 设置资源title
            TextView resourceTitle = (TextView) rootView.findViewById(R.id.res_detail_title);
            resourceTitle.setText(TUtils.convertString(selfRunResource.title,"暂无"));
            TUtils.adaptiveTextSize(resourceTitle, 16, 14,
                    ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 50));

            // 价格说明
            TextView info_price = (TextView) rootView
                    .findViewById(R.id.res_price_status);
            if (!TextUtils.isEmpty(selfRunResource.info_price)) {
                info_price.setVisibility(View.VISIBLE);
                info_price.setText(selfRunResource.info_price);
            } else {
                info_price.setVisibility(View.GONE);
                // Clearing the text matters because the width calculation below measures this
                // view's current text even when it is GONE.
                info_price.setText("");
            }
            // 资源颜色及是否过户
            TextView resource_detail_extend_info = (TextView) rootView.findViewById(R.id.res_out_in_color);
            if (!TextUtils.isEmpty(selfRunResource.extend_info)) {
                resource_detail_extend_info.setVisibility(View.VISIBLE);
                resource_detail_extend_info.setText(Html.fromHtml(selfRunResource.extend_info));
                // The extra info aligns right when it shares the row with a price note, and left
                // when it is the only text.
                if (!TextUtils.isEmpty(selfRunResource.info_price)) {
                    // 有价格信息 >>> 向右对齐
                    resource_detail_extend_info.setGravity(Gravity.RIGHT);
                } else {
                    // 无价格信息 >>> 向左对齐
                    resource_detail_extend_info.setGravity(Gravity.LEFT);
                }
            } else {
                resource_detail_extend_info.setVisibility(View.GONE);
                resource_detail_extend_info.setText("");
            }

            // 控制宽度
            info_price.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            resource_detail_extend_info.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            info_price.measure(0, 0);
            resource_detail_extend_info.measure(0, 0);

            // These widths come from getTvWidth, which measures at a fixed 14 sp plus an 8-dip
            // allowance, not from the views just measured.
            int infoLayoutWidth = getTvWidth(info_price.getText().toString());
            int extendLayoutWidth = getTvWidth(resource_detail_extend_info.getText().toString());
            int maxLayoutWidth = ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 45);
            int maxExtendLayoutWidth = ViewUtils.dip2px(mContext, 65);

            // Splits the row budget. With maxLayoutWidth 1000 and a 65-dip cap of 200, info 600
            // and extend 500 overflow, so extend is capped at 200, info fits in the 800 left, and
            // extend then gets the remaining 400. With info 900, info is cut to 800 and extend
            // keeps 200. Without overflow, say info 300 and extend 200, extend keeps its width and
            // info takes the other 800.
            if ((infoLayoutWidth + extendLayoutWidth) > maxLayoutWidth
                    && extendLayoutWidth > maxExtendLayoutWidth) {
                // 所有的内容不能同时完全显示，且扩展信息的宽度超过max规定长度
                // 限制扩展信息最长越65dip
                extendLayoutWidth = maxExtendLayoutWidth;
                int leftSpace = maxLayoutWidth - extendLayoutWidth;
                if (infoLayoutWidth > leftSpace) {
                    // 剩余的空间小于info所需宽度 >>> 限制info的宽度
                    infoLayoutWidth = Math.min(leftSpace, infoLayoutWidth);
                }
                extendLayoutWidth = maxLayoutWidth - infoLayoutWidth;
            } else {
                infoLayoutWidth = maxLayoutWidth - extendLayoutWidth;
            }

            info_price.getLayoutParams().width = infoLayoutWidth;
            resource_detail_extend_info.getLayoutParams().width = extendLayoutWidth;

            /**
             * 车商联盟相关控件
             */
            // 加盟商资源
            final AllianceInfoBean allianceInfo = selfRunResource.alliance_info;

            final LinearLayout layoutAllianceLayout = (LinearLayout)rootView.findViewById(R.id.layout_alliance_price);
            LinearLayout layoutShowPriceLayout = (LinearLayout)rootView.findViewById(R.id.layout_show_price);
            TextView textShowPrice = (TextView)rootView.findViewById(R.id.text_show_price);
            // 联盟推广信息
            FrameLayout layoutAlliancePromotion = (FrameLayout)rootView.findViewById(R.id.layout_alliance_promotion);

            if(allianceInfo != null){
                // A shown alliance price replaces the market price layout with the alliance title,
                // the alliance price and the struck original price. Otherwise the market price
                // shows along with the promotion badge.
                if(allianceInfo.show_alliance_price){
                    // 显示联盟价
                    layoutAllianceLayout.setVisibility(VISIBLE);
                    layoutShowPriceLayout.setVisibility(GONE);
                    // 联盟title
                    TextView allianceTitleTv = (TextView)layoutAllianceLayout.findViewById(R.id.text_alliance_price_title);
                    allianceTitleTv.setText(TUtils.convertString(allianceInfo.alliance_price_title));

                    // 联盟市场价
                    TextView allianceShowPriceTv = (TextView)layoutAllianceLayout.findViewById(R.id.text_alliance_price);
                    // "电议" is the fallback text passed to TUtils.convertString for the price.
                    allianceShowPriceTv.setText(TUtils.convertString(allianceInfo.alliance_price, "电议"));

                    // 原价
                    TextView originalPrice = (TextView)layoutAllianceLayout.findViewById(R.id.text_original_price);
                    String oldOwnerPrice = TUtils.convertString(allianceInfo.original_price_title) + TUtils.convertString(allianceInfo.original_price);
                    originalPrice.setText(oldOwnerPrice);

                    // 取得原价的显示宽度
                    originalPrice.measure(0, 0);
                    // Measured with an unspecified spec, so the line view under the original price
                    // matches the text's natural width.
                    int originalPriceW = originalPrice.getMeasuredWidth();

                    // 设置原价下面的︻的宽度
                    layoutAllianceLayout.findViewById(R.id.v_line).getLayoutParams().width = originalPriceW;
                }else{
                    // 显示市场价
                    layoutAllianceLayout.setVisibility(GONE);
                    layoutShowPriceLayout.setVisibility(VISIBLE);
                    textShowPrice.setText(TUtils.convertString(selfRunResource.show_price + "", "电议"));
                    if(selfRunResource.show_price_font_size > 0)
                        textShowPrice.setTextSize(selfRunResource.show_price_font_size);

                    layoutAlliancePromotion.setVisibility(VISIBLE);
                    TextView rightText = (TextView) layoutAlliancePromotion.findViewById(R.id.text_alliance_promotion_display);
                    rightText.setText(TUtils.convertString(allianceInfo.alliance_promotion_display));
                    if(TextUtils.isEmpty(allianceInfo.alliance_promotion_display)){
                        rightText.setVisibility(GONE);
                    }else{
                        rightText.setVisibility(VISIBLE);
                    }
                    RoundedImageView rightIv = (RoundedImageView)layoutAlliancePromotion.findViewById(R.id.img_alliance_promotion);
                    // 调整for UI规范高度
                    rightText.measure(0, 0);
                    int width = rightText.getMeasuredWidth();
                    rightIv.getLayoutParams().width = (width);
                    int height = ViewUtils.dip2px(mContext, 16);
                    rightIv.getLayoutParams().height = (height);

                    /**
                     * 联盟推广信息点击事件
                     */
                    layoutAlliancePromotion.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click does nothing when the promotion has no scheme URL; the URL
                            // is read at click time from the allianceInfo captured at render.
                            if(!TextUtils.isEmpty(allianceInfo.alliance_promotion_scheme_url))
                                SchemeUtil.getInstance().initData(mContext, allianceInfo.alliance_promotion_scheme_url).schemeProcessing();
                        }
                    });
                }
            }else{
                // No alliance data: the market price shows alone and the promotion badge is
                // hidden.
                layoutAllianceLayout.setVisibility(GONE);
                layoutShowPriceLayout.setVisibility(VISIBLE);
                textShowPrice.setText(TUtils.convertString(selfRunResource.show_price + "", "电议"));

                if(selfRunResource.show_price_font_size > 0)
                    textShowPrice.setTextSize(selfRunResource.show_price_font_size);

                layoutAlliancePromotion.setVisibility(GONE);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public void setBottomSpaceHeight(int bottomSpaceHeight) {
        this.bottomSpaceHeight = bottomSpaceHeight;
    }

    public void setCallBackListener(ICallBackListener<SearchCarItem> selfSellingCallBack) {
        this.iCallBackListener = selfSellingCallBack;
    }

    /**
     * Scratch view created on first use and reused for every later measurement; it is never added
     * to the layout.
     */
    TextView tempTv = null;
    /**
     * Returns the natural width of data at 14 sp plus ViewUtils.dip2px(mContext, 8), so even an
     * empty string yields at least that added term.
     */
    private int getTvWidth(String data) {
        if (tempTv == null) {
            tempTv = new TextView(mContext);
            ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tempTv.setLayoutParams(vlp);
            tempTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        int result = 0;
        tempTv.setText(data);
        tempTv.measure(0, 0);
        try {
            result = tempTv.getMeasuredWidth() + ViewUtils.dip2px(mContext, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
