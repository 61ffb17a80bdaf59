/*
 * Shows a compact user cell: avatar, VIP badge, name, level, main brand and deposit badge. The
 * constructors inflate one fixed layout, and renderDataToView fills or hides its children from an
 * NNUserInfo. Unlike the full card, it has no tags, stats line, rights card, bottom spacer or
 * callback listener. The avatar loads through Picasso with a default image, and the badge clicks
 * open the VIP scheme or the deposit screen.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class NNUserInfoCellCacheView extends LinearLayout {
    /**
     * The inflated layout's root, which is a RelativeLayout. Every view lookup searches inside it.
     */
    private RelativeLayout rootView;
    private Context mContext;

    public NNUserInfoCellCacheView(Context context) {
        super(context);
        initViews(context);
    }

    public NNUserInfoCellCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNUserInfoCellCacheView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;

        // The root is added as the only child of this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_userinfo_cell_cache_layout, null);
        rootView = (RelativeLayout) view;
        addView(rootView);
    }


    public void renderDataToView(final NNUserInfo userInfo) {

        // A null user leaves the previous content in place.
        if (userInfo == null) return;




        RoundedImageView userIcon = (RoundedImageView) rootView.findViewById(R.id.user_icon);
        ImageView vipIcon = (ImageView) rootView.findViewById(R.id.user_vip);

        String userImgUrl = "" + userInfo.getAvatar();
        if (!TextUtils.isEmpty(userImgUrl)) {
            // The default avatar is shown while the image loads and stays if the load fails.
            Picasso.with(mContext)
                    .load(userImgUrl)
                    .placeholder(R.drawable.img_avatar_default)
                    .error(R.drawable.img_avatar_default)
                    .into(userIcon);
        }

        NNIconInfo vipIconInfo = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(userInfo.getVip_level(), userInfo.getVip_year());
        if (vipIconInfo != null) {
            vipIcon.setVisibility(VISIBLE);

            // Uses the same three-quarter scaling as the full card. For example, icon_height 40
            // gives 120 / 4 = 30 dp.
            vipIcon.getLayoutParams().width = DisplayUtil.dip2px(mContext, vipIconInfo.icon_width * 3 / 4);
            vipIcon.getLayoutParams().height = DisplayUtil.dip2px(mContext, vipIconInfo.icon_height * 3 / 4);

            Picasso.with(mContext)
                    .load(vipIconInfo.large_icon_url)
                    .config(Bitmap.Config.RGB_565)
                    .into(vipIcon);
        } else {
            vipIcon.setVisibility(GONE);
        }
        vipIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click records the analytics event first, then opens the VIP scheme screen
                // with the user's level as a parameter.
                ZhugeIOHelper.track("icon点击Click", "点击", "会员");
                HashMap<String, Object> zhugeParam = new HashMap<>();
                zhugeParam.put("from_level", userInfo.getVip_level());
                zhugeParam.put("from", "vip_level_small_icons");
                SchemeUtil.getInstance().initData(mContext, "niuniu://12", zhugeParam).schemeProcessing();
            }
        });


        TextView userName = (TextView) rootView.findViewById(R.id.user_name);
        userName.setText(convertString(userInfo.getName()));

        LevelImg levelImg = (LevelImg) rootView.findViewById(R.id.ppl_level);
        levelImg.setImageResource(userInfo.getLevel());

        final TextView mainBrand = (TextView) rootView.findViewById(R.id.main_brand);
        // The brand is always shown here, with the fallback text when it is empty. The full card's
        // rule for hiding it for unregistered users does not apply.
        mainBrand.setText(convertString(userInfo.getMain_brand(), "未填写"));


        ImageView imgPromotion = (ImageView) rootView.findViewById(R.id.res_promotion);
        // The badge appears only when deposit_level is non-empty and a matching icon is found.
        if (!TextUtils.isEmpty(userInfo.deposit_level)) {
            NNIconInfo promotionUrl = NNIconUtils.getInstance().getOtherIconForLevel(userInfo.deposit_level);
            if (promotionUrl != null) {
                imgPromotion.setVisibility(VISIBLE);
                imgPromotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, promotionUrl.icon_width, promotionUrl.icon_height, 3));
                Picasso.with(mContext).load(promotionUrl.icon_url).into(imgPromotion);
            } else {
                imgPromotion.setVisibility(GONE);
            }
        } else {
            imgPromotion.setVisibility(GONE);
        }
        // The click handler is attached even when the badge is hidden.
        imgPromotion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.getInstance().depositIconJump(mContext);
            }
        });

    }


    /**
     * Returns content unless it is null or empty, and then returns the first non-empty default or
     * "". For example, convertString("", "x") gives "x".
     */
    private String convertString(String content, String... defaultContent) {
        if (TextUtils.isEmpty(content)) {
            if (defaultContent.length > 0 && !TextUtils.isEmpty(defaultContent[0])) {
                content = defaultContent[0];
            } else {
                content = "";
            }
        }
        return content;
    }
}
