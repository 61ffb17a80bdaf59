/*
 * Builds a user cell by inflating one layout into this LinearLayout at construction and filling it
 * from a user model on each renderDataToView call. Rendering loads the avatar and a VIP badge,
 * sets the name, level and main brand, joins up to three summary strings into one HTML line, and
 * shows a deposit icon when the deposit level maps to an icon. The VIP badge click sends a
 * tracking event and passes a scheme string plus an event map with the user's VIP level to
 * SchemeUtil. The deposit icon click hands off to IntentUtils. Child views are looked up from
 * rootView on every call, so the same view can be rendered again with another user.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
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
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class NNUserInfoCellFollowView extends LinearLayout{

    private Context mContext;
    private RelativeLayout rootView;

    public NNUserInfoCellFollowView(Context context) {
        super(context);
        initViews(context);
    }

    public NNUserInfoCellFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNUserInfoCellFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        // Inflating with a null parent means the root's XML layout_ attributes are not applied,
        // and addView then gives it this LinearLayout's default layout params.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_userinfo_cell_follow_layout, null);
        addView(rootView);
    }

    /**
     * A null user returns at once and leaves whatever an earlier call rendered on screen.
     */
    public void renderDataToView(final NNUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        RoundedImageView userIconImageView = rootView.findViewById(R.id.user_icon);
        ImageView userVip = rootView.findViewById(R.id.user_vip);
        String avatar = "" + userInfo.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            ImageUtils.getInstance().loadAvatar(mContext, avatar, userIconImageView);
        }

        NNIconInfo vipIconInfo = NNIconUtils
                .getInstance()
                .getVipIconLargeForLevelAndYear(userInfo.getVip_level(), userInfo.getVip_year());
        if (vipIconInfo != null) {
            userVip.setVisibility(View.VISIBLE);
            // The badge is sized to three quarters of the icon's declared size in dp before
            // conversion to pixels; for example, a 40 by 20 icon becomes 30 by 15 dp.
            userVip.getLayoutParams().width = DisplayUtil.dip2px(mContext, vipIconInfo.icon_width * 3 / 4);
            userVip.getLayoutParams().height = DisplayUtil.dip2px(mContext, vipIconInfo.icon_height * 3 / 4);
            // RGB_565 decodes without an alpha channel at two bytes per pixel, half the memory of
            // the default ARGB_8888.
            Picasso.with(mContext).load(vipIconInfo.large_icon_url)
                    .config(Bitmap.Config.RGB_565)
                    .into(userVip);
        } else {
            userVip.setVisibility(View.GONE);
        }
        // The listener is attached even when the badge is GONE, but a GONE view receives no
        // clicks. It captures the userInfo of this call, and the next render replaces it.
        userVip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeIOHelper.track("icon点击Click", "点击", "会员");
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("from_level", userInfo.getVip_level());
                eventMap.put("from", "vip_level_small_icons");
                SchemeUtil.getInstance()
                        .initData(mContext, "niuniu://12", eventMap)
                        .schemeProcessing();
            }
        });

        TextView userNameTextView = rootView.findViewById(R.id.user_name);
        userNameTextView.setText(convertString(userInfo.getName()));

        LevelImg levelImg = rootView.findViewById(R.id.ppl_level);
        levelImg.setImageResource(userInfo.getLevel());

        TextView mainBrandTextView = rootView.findViewById(R.id.main_brand);
        // An empty or null brand shows the placeholder text passed here instead of a blank field.
        mainBrandTextView.setText(convertString(userInfo.getMain_brand(), "未填写"));

        TextView aboutTextView = rootView.findViewById(R.id.user_about);
        NNUserInfo.DealAmountOrRating dataForDealAmount = userInfo.getDeal_amount();
        NNUserInfo.DealAmountOrRating dataForRating = userInfo.getRating();
        NNUserInfo.DealAmountOrRating dataForAge = userInfo.getAge();
        // The three parts are joined with " | ", and a separator is added only once the string is
        // non-empty. For example, deal "A", no rating and age "C" give "A | C", with no leading
        // bar.
        String aboutUserSpanStr = "";
        if (dataForDealAmount != null && !TextUtils.isEmpty(dataForDealAmount.cell_display)) {
            aboutUserSpanStr = dataForDealAmount.cell_display;
        }
        if (dataForRating != null && !TextUtils.isEmpty(dataForRating.cell_display)) {
            aboutUserSpanStr =
                    aboutUserSpanStr + (TextUtils.isEmpty(aboutUserSpanStr) ? "" : " | ") + dataForRating.cell_display;
        }
        if (dataForAge != null && !TextUtils.isEmpty(dataForAge.cell_display)) {
            aboutUserSpanStr =
                    aboutUserSpanStr + (TextUtils.isEmpty(aboutUserSpanStr) ? "" : " | ") + dataForAge.cell_display;
        }
        if (!TextUtils.isEmpty(aboutUserSpanStr)) {
            aboutTextView.setVisibility(View.VISIBLE);
            // The joined text is parsed as HTML, so each cell_display may carry markup. The
            // separators are plain text.
            aboutTextView.setText(Html.fromHtml(aboutUserSpanStr));
        } else {
            aboutTextView.setVisibility(View.GONE);
        }

        final ImageView resPromotionImageView = rootView.findViewById(R.id.res_promotion);
        // The icon is hidden in two cases: the deposit level is empty, or no icon is mapped for
        // it.
        if (!TextUtils.isEmpty(userInfo.deposit_level)) {
            NNIconInfo nnIconInfo = NNIconUtils.getInstance().getOtherIconForLevel(userInfo.deposit_level);
            if (nnIconInfo != null) {
                resPromotionImageView.setVisibility(View.VISIBLE);
                // Unlike the VIP badge, whose existing params are edited, this replaces the view's
                // layout params with a new object built from the icon's size.
                resPromotionImageView.setLayoutParams(
                        LayoutParamsUtils.getOtherIconParams(mContext, nnIconInfo.icon_width, nnIconInfo.icon_height, 3));
                Picasso.with(mContext)
                        .load(nnIconInfo.icon_url)
                        .into(resPromotionImageView);
            } else {
                resPromotionImageView.setVisibility(View.GONE);
            }
        } else {
            resPromotionImageView.setVisibility(View.GONE);
        }

        resPromotionImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.getInstance().depositIconJump(mContext);
            }
        });
    }

    /**
     * Returns str unless it is null or empty. In that case it returns the first placeholder if one
     * is given and non-empty, otherwise "". For example, (null, "未填写") gives "未填写", and ("") gives
     * "".
     */
    private String convertString(String str, String... placeholders) {
        if (TextUtils.isEmpty(str)) {
            return placeholders.length > 0 && !TextUtils.isEmpty(placeholders[0]) ? placeholders[0] : "";
        }
        return str;
    }
}
