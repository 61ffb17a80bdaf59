/*
 * A reusable list cell that inflates one layout into itself at construction, keeps references to
 * its child views, and repaints them from a SearchCarItem on each renderDataToView call. A render
 * sets text and visibility from the item, loads remote icons through Picasso, and attaches click
 * handlers that record tracking events or open scheme links. One branch on the item's tag,
 * promotion type and margin amount decides which of the tag, recommend icon, margin seal and two
 * update-time labels are shown. The title width is fitted last, to the space left beside the price
 * and photo icon. setCallBackListener must be called before rendering for the whole-cell click to
 * be wired.
 */
package com.valvira.niuniuqiche.customview.posts;

import android.content.Context;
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
import com.valvira.niuniuqiche.customview.ColorTextView;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NNViewResource0 extends LinearLayout {

    /**
     * Kept for inflating, converting dp to pixels, Picasso loads and launching scheme links from
     * click handlers.
     */
    private Context mContext;
    private LinearLayout rootView;
    /**
     * Read once in initData and never refreshed; it is the base for every width budget computed
     * during rendering.
     */
    private int screenWidth;
    /**
     * Consulted only inside renderCellType, so a listener set after a render takes effect on the
     * next render.
     */
    private ICallBackListener<SearchCarItem> iCallBackListener;

    private TextView post_title;
    private ImageView post_img_tag;
    private TextView post_price;
    private TextView res_updated_at_up;
    private TextView res_updated_at;
    private ImageView single_recommend_iv;
    private FrameLayout layout_tag;

    private LevelImg res_level;
    private TextView res_user_name_area;
    private TextView res_user_remark;
    private TextView res_user_config_info;
    private TextView res_out_in_color;
    private ImageView res_promotion;
    private ImageView vipLevel;//认证等级图标
    private TextView res_price_status;
    private TextView is_member_price;
    private TextView res_standard_resource_type;
    private LinearLayout post_margin_seal;
    private TextView complete_order_tv;
    private LinearLayout statusLayout;

    private LinearLayout post_origin_layout;//信息来源文字
    private TextView post_origin_tv;//信息来源显示

    /**
     * Each constructor runs initData before initView because inflation needs mContext to be set.
     */
    public NNViewResource0(Context context) {
        super(context);
        initData(context);
        initView();
    }

    public NNViewResource0(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initView();
    }

    public NNViewResource0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        initView();
    }

    /**
     * The parameter shadows the field, hence the explicit this on assignment.
     */
    private void initData(Context mContext) {
        this.mContext = mContext;
        screenWidth = ViewUtils.getScreenWidthPixels(mContext);
    }

    private void initView() {
        // Inflated with no parent, so the root's layout attributes from XML are not applied; the
        // root gets this LinearLayout's default params when added below.
        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_nn_resource_0, null);
        post_title = (TextView) rootView.findViewById(R.id.post_title);
        post_img_tag = (ImageView) rootView.findViewById(R.id.post_img_tag);
        post_price = (TextView) rootView.findViewById(R.id.post_price);
        res_updated_at_up = (TextView) rootView.findViewById(R.id.res_updated_at_up);
        res_updated_at = (TextView) rootView.findViewById(R.id.res_updated_at);
        single_recommend_iv = (ImageView) rootView.findViewById(R.id.single_recommend_iv);
        layout_tag = (FrameLayout) rootView.findViewById(R.id.layout_tag);
        res_level = (LevelImg) rootView.findViewById(R.id.res_user_level);
        res_user_name_area = (TextView) rootView.findViewById(R.id.res_user_name_area);
        res_user_remark = (TextView) rootView.findViewById(R.id.res_user_remark);
        res_user_config_info = (TextView) rootView.findViewById(R.id.res_user_config_info);
        res_out_in_color = (TextView) rootView.findViewById(R.id.res_out_in_color);
        res_promotion = (ImageView) rootView.findViewById(R.id.res_promotion);
        vipLevel = (ImageView) rootView.findViewById(R.id.vip_level);
        res_price_status = (TextView) rootView.findViewById(R.id.res_price_status);
        is_member_price = (TextView) rootView.findViewById(R.id.is_member_price);
        res_standard_resource_type = (TextView) rootView.findViewById(R.id.res_standard_resource_type);
        post_margin_seal = (LinearLayout) rootView.findViewById(R.id.postmargin_seal);
        complete_order_tv = (TextView) rootView.findViewById(R.id.complete_order_tv);
        statusLayout = (LinearLayout) rootView.findViewById(R.id.bottom_status_layout);
        post_origin_layout = (LinearLayout) rootView.findViewById(R.id.post_origin_layout);
        post_origin_tv = (TextView) rootView.findViewById(R.id.post_origin_tv);
        // The inflated tree becomes the only child of this view; all later lookups go through
        // rootView.
        this.addView(rootView);

    }

    /**
     * 渲染Cell页面数据
     */
    public void renderDataToView(SearchCarItem searchCarItem) {
        // A null item returns early and leaves whatever the previous render showed.
        if (searchCarItem == null) {
            return;
        }
        this.renderCellType(searchCarItem);
    }

    private void renderCellType(final SearchCarItem searchCarItem) {
        // The handler captures this render's item, so each render rebinds the cell click to the
        // current item.
        if (iCallBackListener != null) {
            View rl = rootView.findViewById(R.id.cell_layout);
            rl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iCallBackListener.onSuccess(searchCarItem);
                }
            });
        }

        post_title.setText(TUtils.convertString(searchCarItem.title));

        // The photo marker appears only when the item has photos and the icon config has an entry
        // for this key. Its visibility also feeds the title width budget in resetPostTitle.
        if (searchCarItem.has_photo) {
            NNIconInfo nnIconInfo = NNIconUtils.getInstance().getOtherIconForLevel("res_photo");
            if (nnIconInfo != null) {
                post_img_tag.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = LayoutParamsUtils.getOtherIconParams(mContext, nnIconInfo.icon_width, nnIconInfo.icon_height, 5);
                post_img_tag.setLayoutParams(layoutParams);
                Picasso.with(mContext).load(nnIconInfo.icon_url).into(post_img_tag);
            } else {
                post_img_tag.setVisibility(View.GONE);
            }
        } else {
            post_img_tag.setVisibility(View.GONE);
        }

        String postPrice = searchCarItem.show_price + "";
        post_price.setText(TUtils.convertString(postPrice));

        // 设置Price_font_Size
        if(searchCarItem.show_price_font_size > 0) {
            post_price.setTextSize(searchCarItem.show_price_font_size);
        }

        // extend_info is parsed as HTML, so it may carry markup such as colored spans; the text is
        // also cleared when hidden.
        if (!TextUtils.isEmpty(searchCarItem.extend_info)) {
            res_out_in_color.setVisibility(View.VISIBLE);
            res_out_in_color.setText(Html.fromHtml(searchCarItem.extend_info));
        } else {
            res_out_in_color.setVisibility(View.GONE);
            res_out_in_color.setText("");
        }

        if (!TextUtils.isEmpty(searchCarItem.human_remark)) {
            res_user_remark.setVisibility(VISIBLE);
            res_user_remark.setText(searchCarItem.human_remark);
        } else {
            res_user_remark.setVisibility(View.GONE);
        }

        if (searchCarItem.configuration != null && !TextUtils.isEmpty(searchCarItem.configuration.human_remark)) {
            res_user_config_info.setVisibility(VISIBLE);
            res_user_config_info.setText(searchCarItem.configuration.human_remark);
        } else {
            res_user_config_info.setVisibility(View.GONE);
        }

        // Formats updated_at relative to the current time. The same string goes to both the top
        // and bottom labels, and the branch further down decides which one is visible.
        String updatedAtStr = DateConvert.getNNData(new Date(), searchCarItem.updated_at);
        updatedAtStr = TUtils.convertString(updatedAtStr, "");
        res_updated_at_up.setText(updatedAtStr);
        res_updated_at.setText(updatedAtStr);

        // HTML user name takes precedence; the plain name is the fallback.
        if (!TextUtils.isEmpty(searchCarItem.user_name_html)) {
            res_user_name_area.setText(Html.fromHtml(searchCarItem.user_name_html));
        } else {
            res_user_name_area.setText(TUtils.convertString(searchCarItem.user_name));
        }

        // user_level is passed straight through as an image resource value.
        res_level.setImageResource(searchCarItem.user_level);


        // The deposit icon needs both a non-empty level and a matching icon config; either missing
        // hides it.
        if (!TextUtils.isEmpty(searchCarItem.deposit_level)) {
            NNIconInfo nnIconInfo = NNIconUtils.getInstance().getOtherIconForLevel(searchCarItem.deposit_level);
            if (nnIconInfo != null) {
                res_promotion.setVisibility(VISIBLE);
                LinearLayout.LayoutParams layoutParams = LayoutParamsUtils.getOtherIconParams(mContext, nnIconInfo.icon_width, nnIconInfo.icon_height, 3);
                res_promotion.setLayoutParams(layoutParams);
                Picasso.with(mContext).load(nnIconInfo.icon_url).into(res_promotion);
            } else {
                res_promotion.setVisibility(View.GONE);
            }
        } else {
            res_promotion.setVisibility(View.GONE);
        }

        // Attached on every render, even when the icon is hidden.
        res_promotion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.getInstance().depositIconJump(mContext);
            }
        });

        // Subtitle precedence: HTML version, then plain text, then empty, so no stale subtitle
        // survives a rebind.
        if (!TextUtils.isEmpty(searchCarItem.subtitle_html)) {
            res_standard_resource_type.setText(Html.fromHtml(searchCarItem.subtitle_html));
        } else if (!TextUtils.isEmpty(searchCarItem.subtitle)) {
            res_standard_resource_type.setText(searchCarItem.subtitle);
        } else {
            res_standard_resource_type.setText("");
        }
        is_member_price.setVisibility(searchCarItem.is_member_price ? View.VISIBLE : View.GONE);
        res_price_status.setText(searchCarItem.info_price);

        // Available row width is the screen minus 42dp, 17dp on each side plus an 8dp gap.
        // Example: a 1080px screen at density 3 gives 1080 - 126 = 954px.
        int contentWidth = screenWidth - ViewUtils.dip2px(mContext, 17 * 2 + 8);

        // measure(0, 0) passes UNSPECIFIED in both directions, so the result is the text's natural
        // unconstrained width.
        res_standard_resource_type.measure(0, 0);
        int type_width = res_standard_resource_type.getMeasuredWidth();

        res_price_status.measure(0, 0);
        int price_width = res_price_status.getMeasuredWidth();

        // Example with contentWidth 954: price 300 and type 700 sum to 1000, which is over 954, so
        // the type is capped at 654. If the sum fits, the type wraps its content. If the price
        // alone is 954 or wider, the type gets a fixed 65dp.
        if (price_width < contentWidth) {
            if (type_width + price_width > contentWidth) {
                res_standard_resource_type.getLayoutParams().width = contentWidth - price_width;
            } else {
                res_standard_resource_type.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            }
        } else {
            res_standard_resource_type.getLayoutParams().width = ViewUtils.dip2px(mContext, 65);
        }

        // The icon is chosen from both VIP level and year. A null result hides the icon.
        NNIconInfo vipLevelIcon = NNIconUtils.getInstance().getVipIconForLevelAndYear(searchCarItem.vip_level, searchCarItem.vip_year);

        if (vipLevelIcon != null) {
            vipLevel.setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = LayoutParamsUtils.getVipIconParams(mContext, vipLevelIcon.icon_width, vipLevelIcon.icon_height);
            vipLevel.setLayoutParams(layoutParams);
            // RGB_565 stores two bytes per pixel with no alpha channel, half the memory of the
            // default ARGB_8888.
            Picasso.with(mContext).load(vipLevelIcon.icon_url).config(Bitmap.Config.RGB_565).into(vipLevel);

        } else {
            vipLevel.setVisibility(View.GONE);
        }
        // Records a tracking event, then opens the scheme with the item's VIP level and a fixed
        // source marker as parameters.
        vipLevel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeIOHelper.track("icon点击Click", "点击", "认证等级");
                Map<String, Object> scheme_data = new HashMap<>();
                scheme_data.put("from_level", searchCarItem.vip_level);
                scheme_data.put("from", "vip_level_small_icons");
                SchemeUtil.getInstance().initData(mContext, "niuniu://12", scheme_data).schemeProcessing();
            }
        });

        // The amount text is written on every render, even when the seal ends up hidden.
        TextView postmargin_amount_tv = (TextView) post_margin_seal.findViewById(R.id.postmargin_amount);
        postmargin_amount_tv.setText(String.valueOf(searchCarItem.post_margin_amount));

        // A titled tag takes priority. The tag shows, the recommend icon and margin seal hide, and
        // only the top update label is shown.
        if (searchCarItem.tag != null && !TextUtils.isEmpty(searchCarItem.tag.title)) {
            single_recommend_iv.setVisibility(View.GONE);
            post_margin_seal.setVisibility(View.GONE);
            res_updated_at.setVisibility(View.GONE);
            res_updated_at_up.setVisibility(View.VISIBLE);

            layout_tag.setVisibility(VISIBLE);
            ColorTextView ctv_bg = (ColorTextView) layout_tag.findViewById(R.id.tag_bg);
            // An unparseable or missing color falls back to white instead of failing the render.
            int bg_color = 0;
            try {
                bg_color = Color.parseColor(searchCarItem.tag.background_color);
            } catch (Exception e) {
                e.printStackTrace();
                bg_color = Color.parseColor("#FFFFFF");
            }
            ctv_bg.setCtvBackgroundColor(bg_color);//设置标签背景色

            TextView tv_tag_text = (TextView) layout_tag.findViewById(R.id.text_tag);
            tv_tag_text.setText(TUtils.convertString(searchCarItem.tag.title));

            // The colored background is sized to the tag text's natural width, so it hugs the
            // label.
            tv_tag_text.measure(0, 0);
            ctv_bg.getLayoutParams().width = tv_tag_text.getMeasuredWidth();

            if (!TextUtils.isEmpty(searchCarItem.tag.scheme_url)) {
                layout_tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(mContext, searchCarItem.tag.scheme_url).schemeProcessing();
                    }
                });
            } else {
                // Setting a listener makes a view clickable, so clearing both keeps a recycled
                // cell from opening the previous item's tag link.
                layout_tag.setOnClickListener(null);
                layout_tag.setClickable(false);
            }

        } else {
            // Without a tag, the outcome depends on two inputs. With a promotion type, a positive
            // margin shows the seal and hides both update labels; otherwise the top label shows.
            // Without a promotion type, the recommend icon and top label hide, and the seal or the
            // bottom label shows depending on the margin.
            layout_tag.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(searchCarItem.res_promotion_type)) {
                // The promotion type is only a key into the icon config; an unknown key hides the
                // recommend icon while the margin logic below still runs.
                NNIconInfo nnIconInfo = NNIconUtils.getInstance().getOtherIconForLevel(searchCarItem.res_promotion_type);
                if (nnIconInfo != null) {
                    single_recommend_iv.setVisibility(VISIBLE);
                    LinearLayout.LayoutParams layoutParams = LayoutParamsUtils.getOtherIconParams(mContext,
                            nnIconInfo.icon_width, nnIconInfo.icon_height, 0);
                    single_recommend_iv.setLayoutParams(layoutParams);
                    Picasso.with(mContext).load(nnIconInfo.icon_url).into(single_recommend_iv);
                } else {
                    single_recommend_iv.setVisibility(View.GONE);
                }
                if (searchCarItem.post_margin_amount > 0) {
                    post_margin_seal.setVisibility(VISIBLE);
                    res_updated_at.setVisibility(View.GONE);
                    res_updated_at_up.setVisibility(View.GONE);
                } else {
                    post_margin_seal.setVisibility(View.GONE);
                    res_updated_at.setVisibility(View.GONE);
                    res_updated_at_up.setVisibility(View.VISIBLE);
                }
            } else {
                single_recommend_iv.setVisibility(View.GONE);
                res_updated_at_up.setVisibility(View.GONE);
                if (searchCarItem.post_margin_amount > 0) {
                    post_margin_seal.setVisibility(VISIBLE);
                    res_updated_at.setVisibility(View.GONE);
                } else {
                    post_margin_seal.setVisibility(View.GONE);
                    res_updated_at.setVisibility(View.VISIBLE);
                }
            }
        }
        // The source row needs a non-empty title. When it is hidden, its click handler is cleared
        // so a reused cell does not open an old link.
        if (searchCarItem.post_origin != null && !TextUtils.isEmpty(searchCarItem.post_origin.title)) {
            post_origin_layout.setVisibility(VISIBLE);
            post_origin_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhugeIOHelper.track("资源列表Click", "点击", searchCarItem.post_origin.title);
                    SchemeUtil.getInstance().initData(mContext, searchCarItem.post_origin.scheme_url).schemeProcessing();
                }
            });
            post_origin_tv.setText(TUtils.convertString(searchCarItem.post_origin.title));
        } else {
            post_origin_layout.setVisibility(GONE);
            post_origin_layout.setOnClickListener(null);
        }

        // The completed-deal text is shown only when the item provides one.
        if (!TextUtils.isEmpty(searchCarItem.getUser_deal_amount_display())) {
            complete_order_tv.setVisibility(VISIBLE);
            complete_order_tv.setText(searchCarItem.getUser_deal_amount_display());
        } else {
            complete_order_tv.setVisibility(GONE);
        }


        // Hidden first, then shown for invalid items, so a reused cell never keeps the status from
        // an earlier item.
        statusLayout.setVisibility(GONE);
        if (searchCarItem.is_invalid) {
            statusLayout.setVisibility(VISIBLE);
        }
        // Runs last because it depends on the photo marker's visibility and the price text and
        // size set above.
        resetPostTitle(post_title, post_img_tag, post_price);
    }

    /**
     * Title budget is the screen minus 20dp, minus the price width plus an 8dp gap, minus 21dp
     * when the photo marker is visible. Example at density 3 on 1080px with a 150px price and the
     * marker shown: 1080 - 60 - 174 - 63 = 783px.
     */
    private void resetPostTitle(TextView title, ImageView tag_img, TextView price) {
        price.measure(0, 0);
        int price_w = price.getMeasuredWidth() + ViewUtils.dip2px(mContext, 8);
        int img_w = tag_img.getVisibility() == View.VISIBLE ? ViewUtils.dip2px(mContext, 21) : 0;
        resetPostTitle(title, screenWidth - ViewUtils.dip2px(mContext, 20) - price_w - img_w);
    }

    /**
     * Starts at 16sp. If that is too wide, the width is fixed to w and 16, 15 and 14 sp are tried
     * until the text fits, then the width shrinks to the fitting text. If even 14sp overflows, the
     * text stays at 14sp and the width stays at w. A title that fits at 16sp wraps its content.
     */
    private void resetPostTitle(TextView title, int w) {

        title.setTextSize(16);
        title.measure(0, 0);

        if (title.getMeasuredWidth() > w) {

            title.getLayoutParams().width = w;

            for (int i = 16; i >= 14; i--) {
                title.setTextSize(i);
                title.measure(0, 0);
                int measuredWidth = title.getMeasuredWidth();
                if (measuredWidth <= w) {
                    title.getLayoutParams().width = measuredWidth;
                    break;
                }
            }
        } else {
            title.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Only used on the next renderDataToView call; see renderCellType.
     */
    public void setCallBackListener(ICallBackListener<SearchCarItem> callBackListener) {
        this.iCallBackListener = callBackListener;
    }
}
