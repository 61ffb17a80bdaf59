/*
 * Renders one user's profile into an inflated trade card: avatar, VIP badge, name, level, deposit
 * badge, company name, mobile and a registration note. Each of these is shown or hidden depending
 * on whether its data is present. Callers may set a click callback with setCallBackListener and
 * then call renderDataToView with the user, but the callback is only wired if it was set before
 * rendering. The top and bottom divider lines are toggled separately, and each is looked up lazily
 * on first use.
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
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class TradeUserInfoCard extends LinearLayout {

    /**
     * Context used for avatar and icon loading, dp conversion and scheme navigation; it is
     * captured once in initViews.
     */
    private Context mContext;
    /**
     * Inflated card content and the single child of this layout; every subview is looked up inside
     * it.
     */
    private LinearLayout rootView;
    /**
     * Divider views, null until the matching setter first finds and caches them.
     */
    private View topLine;
    private View bottomLine;

    private View bottomSpace;
    private ICallBackListener<NNUserInfo> iCallBackListener;


    public TradeUserInfoCard(Context context) {
        super(context);
        initViews(context);
    }

    public TradeUserInfoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public TradeUserInfoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        // Inflated with a null parent, so the layout root's own layout params are not applied;
        // addView then attaches it with default params generated by this LinearLayout.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_userinfo_card_trade, null);
        addView(rootView);
    }

    /**
     * Fills the card's subviews from userInfo; showIcon only controls the arrow shown for users
     * with a positive id. A null user returns at once and leaves the card's previous content in
     * place.
     */
    public void renderDataToView(final NNUserInfo userInfo, boolean showIcon) {

        if (userInfo == null) return;

        // The listener is read here, not at click time, so setCallBackListener must be called
        // before rendering for the person area to become clickable.
        if (iCallBackListener != null) {
            rootView.findViewById(R.id.person_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iCallBackListener.onSuccess(userInfo);
                }
            });
        }

        RoundedImageView user_icon = (RoundedImageView) rootView.findViewById(R.id.user_icon);
        ImageView user_vip = (ImageView) rootView.findViewById(R.id.user_vip);
        String avatar = "" + userInfo.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            ImageUtils.getInstance().loadAvatar(mContext, avatar, user_icon);
        }

        // The badge is sized to three quarters of the icon's declared size and then converted from
        // dp to px, so a 40 x 20 icon is laid out as 30 x 15 dp. When no icon matches the level
        // and year, the badge is hidden.
        NNIconInfo nnIconInfo = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(userInfo.getVip_level(), userInfo.getVip_year());
        if (nnIconInfo != null) {
            user_vip.setVisibility(VISIBLE);
            user_vip.getLayoutParams().width = DisplayUtil.dip2px(mContext, nnIconInfo.icon_width * 3/4);
            user_vip.getLayoutParams().height = DisplayUtil.dip2px(mContext, nnIconInfo.icon_height * 3/4);
            Picasso.with(mContext).load(nnIconInfo.large_icon_url).config(Bitmap.Config.RGB_565).into(user_vip);
        } else {
            user_vip.setVisibility(GONE);
        }

        // This listener is attached whether or not the badge is visible, but a GONE view receives
        // no clicks. A click passes the user's VIP level and a source tag to SchemeUtil together
        // with the scheme.
        user_vip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ZhugeIOHelper.track("icon点击Click", "点击", "会员");

                HashMap<String, Object> map =new HashMap<>();
                map.put("from_level", userInfo.getVip_level());
                map.put("from", "vip_level_small_icons");
                SchemeUtil.getInstance().initData(mContext, "niuniu://12", map).schemeProcessing();
            }
        });

        TextView user_name = (TextView) rootView.findViewById(R.id.user_name);
        // convertString turns a null or empty name into an empty string.
        user_name.setText(convertString(userInfo.getName()));

        LevelImg ppl_level = (LevelImg) rootView.findViewById(R.id.ppl_level);
        ppl_level.setImageResource(userInfo.getLevel());

        ImageView res_promotion = (ImageView) rootView.findViewById(R.id.res_promotion);
        // The deposit badge shows only when deposit_level is non-empty and NNIconUtils returns an
        // icon for it; in both failing cases it is hidden.
        if (!TextUtils.isEmpty(userInfo.deposit_level)) {
            NNIconInfo otherIconForLevel = NNIconUtils.getInstance().getOtherIconForLevel(userInfo.deposit_level);
            if (otherIconForLevel != null) {
                res_promotion.setVisibility(VISIBLE);
                res_promotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, otherIconForLevel.icon_width, otherIconForLevel.icon_height, 3));
                Picasso.with(mContext).load(otherIconForLevel.icon_url).into(res_promotion);
            } else {
                res_promotion.setVisibility(GONE);
            }
        } else {
            res_promotion.setVisibility(GONE);
        }

        res_promotion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.getInstance().depositIconJump(mContext);
            }
        });

        // The company name and mobile rows are each hidden when their text is null or empty, so
        // the card shrinks to the fields that are present.
        TextView user_details = (TextView) rootView.findViewById(R.id.text_company_name);
        if (userInfo.getCompany_info() != null && !TextUtils.isEmpty(userInfo.getCompany_info().company_name)) {
            user_details.setVisibility(VISIBLE);
            user_details.setText(userInfo.getCompany_info().company_name);
        } else {
            user_details.setVisibility(GONE);
        }

        TextView text_mobile = (TextView) rootView.findViewById(R.id.text_mobile);
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            text_mobile.setVisibility(VISIBLE);
            text_mobile.setText(userInfo.getMobile());
        } else {
            text_mobile.setVisibility(GONE);
        }

        ImageView person_arr = (ImageView) rootView.findViewById(R.id.person_arr);
        TextView text_unregister = (TextView) rootView.findViewById(R.id.text_unregister);
        // A positive id shows the arrow when showIcon is set and hides the note. Otherwise, if
        // show_unregister is true, the arrow is hidden and the note shows register_display when
        // that is non-empty. With a non-positive id and show_unregister false, neither view is
        // touched and both keep their previous visibility.
        if (userInfo.getId() > 0) {
            if (showIcon) {
                person_arr.setVisibility(VISIBLE);
            } else {
                person_arr.setVisibility(GONE);
            }
            text_unregister.setVisibility(GONE);
        } else if (userInfo.isShow_unregister()) {
            person_arr.setVisibility(GONE);
            if (!TextUtils.isEmpty(userInfo.getRegister_display())) {
                text_unregister.setVisibility(VISIBLE);
                text_unregister.setText(userInfo.getRegister_display());
            } else {
                text_unregister.setVisibility(GONE);
            }

        }

        bottomSpace = rootView.findViewById(R.id.bottom_space);
        bottomSpace.setVisibility(VISIBLE);
        // bottom_space_height is taken as dp, so 10 becomes 10 dp worth of pixels; 0 collapses the
        // space even though it is marked visible.
        bottomSpace.getLayoutParams().height = ViewUtils.dip2px(mContext, userInfo.bottom_space_height);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE).
     */
    public void setTopLineVisible(int visible){
        if(topLine == null){
            topLine = rootView.findViewById(R.id.top_line);
        }
        topLine.setVisibility(visible);
    }
    public void setBottomLineVisible(int visible){
        if(bottomLine == null){
            bottomLine = rootView.findViewById(R.id.bottom_line);
        }
        bottomLine.setVisibility(visible);
    }


    /**
     * Returns value unless it is null or empty; in that case it returns the first default if that
     * is non-empty, and an empty string otherwise. For example, convertString(null, "0") gives "0"
     * and convertString(null) gives "".
     */
    private String convertString(String value, String... defaultValue){
        if(TextUtils.isEmpty(value)){
            if (defaultValue.length > 0 && !TextUtils.isEmpty(defaultValue[0])) {
                value = defaultValue[0];
            } else {
                value = "";
            }
        }
        return value;
    }

    /**
     * Takes effect only on the next renderDataToView call, because that is where the listener is
     * read.
     */
    public void setCallBackListener(ICallBackListener<NNUserInfo> callBackListener) {
        this.iCallBackListener = callBackListener;
    }
}
