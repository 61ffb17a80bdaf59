/*
 * Shows one user's profile card: avatar, VIP badge, name, level, main brand, a stats line, rows of
 * evaluation tags, a register hint, a deposit badge, a bottom spacer and a rights card. The
 * constructors inflate a fixed layout once, and renderDataToView then looks up the child views and
 * fills or hides each one from an NNUserInfo, so the same instance can be bound again.
 * renderDataToView reads the callback listener and the bottom-space settings while it binds, so
 * their setters must run before it. Clicks on the person area or the tags go to the listener. The
 * badges open other screens, and the rights card opens a RightsDialog that is created once and
 * then reused.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.custom_dialog.RightsDialog;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.RightsCard;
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
import java.util.List;

public class NNUserInfoCardView extends LinearLayout {

    private View topLine;
    private View bottomLine;
    private Context mContext;
    private LinearLayout rootView;
    private boolean showPromotion;
    /**
     * When this is true, a non-zero bottom_space_height from the user replaces bottomSpaceHeight.
     * When it is false, the spacer is forced to 0.
     */
    private boolean showBottomSpace = true;
    /**
     * Holds a height in dp. It keeps its value across renders, so a user whose bottom_space_height
     * is 0 gets the height from setBottomSpaceHeight or from the previous render.
     */
    private int bottomSpaceHeight = 0;
    private ICallBackListener<NNUserInfo> iCallBackListener;
    /**
     * Created on the first rights-card click and kept for later clicks.
     */
    RightsDialog rightsDialog;

    public NNUserInfoCardView(Context context) {
        super(context);
        initViews(context);
    }

    public NNUserInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNUserInfoCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;

        // Inflating with a null parent means the XML root's layout_ attributes are not applied,
        // and the root gets default LinearLayout params when it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.view_userinfo_card_layout, null);
        rootView = (LinearLayout) view;
        addView(rootView);
    }

    public void renderDataToView(final NNUserInfo userInfo, OnClickListener listener) {

        // A null user leaves every child view as the previous render left it.
        if (userInfo == null) return;

        // Click forwarding is wired only if a listener is already set. With no listener, any click
        // handlers from an earlier render stay attached.
        if (iCallBackListener != null) {
            rootView.findViewById(R.id.person_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    iCallBackListener.onSuccess(userInfo);
                }
            });
            rootView.findViewById(R.id.layout_tags).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    iCallBackListener.onSuccess(userInfo);
                }
            });
        }


        RoundedImageView userIcon = (RoundedImageView) rootView.findViewById(R.id.user_icon);
        ImageView vipIcon = (ImageView) rootView.findViewById(R.id.user_vip);

        String userImgUrl = "" + userInfo.getAvatar();
        if (!TextUtils.isEmpty(userImgUrl)) {
            ImageUtils.getInstance().loadAvatar(mContext, userImgUrl, userIcon);
        }

        NNIconInfo vipIconInfo = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(userInfo.getVip_level(), userInfo.getVip_year());
        if (vipIconInfo != null) {
            vipIcon.setVisibility(View.VISIBLE);

            // Scales the icon to three quarters before the dp conversion, using integer math. For
            // example, icon_width 50 gives 150 / 4 = 37 dp.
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
                // Sends the analytics event first, then opens the scheme screen with the user's
                // VIP level in the parameters.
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
        LinearLayout mainBrandLayout = (LinearLayout) rootView.findViewById(R.id.layout_main_brand);

        // For an unregistered user (show_unregister with an id of 0 or less), an empty brand hides
        // the row. In every other case the row is shown, with the fallback text when the brand is
        // empty.
        if (userInfo.isShow_unregister() && userInfo.getId() <= 0) {
            if (TextUtils.isEmpty(userInfo.getMain_brand())) {
                mainBrandLayout.setVisibility(View.GONE);
            } else {
                mainBrandLayout.setVisibility(View.VISIBLE);
                mainBrand.setText(convertString(userInfo.getMain_brand(), "未填写"));
            }
        } else {
            mainBrandLayout.setVisibility(View.VISIBLE);
            mainBrand.setText(convertString(userInfo.getMain_brand(), "未填写"));
        }

        final TextView userAboutTextView = (TextView) rootView.findViewById(R.id.user_about);
        NNUserInfo.DealAmountOrRating dealAmount = userInfo.getDeal_amount();
        NNUserInfo.DealAmountOrRating rating = userInfo.getRating();
        NNUserInfo.DealAmountOrRating age = userInfo.getAge();

        // Joins only the non-empty cell_display parts with " | ". For example, an empty deal
        // amount, rating "R" and age "A" give "R | A".
        String userAbout = "";
        if (dealAmount != null && !TextUtils.isEmpty(dealAmount.cell_display)) {
            userAbout += dealAmount.cell_display;
        }
        if (rating != null && !TextUtils.isEmpty(rating.cell_display)) {
            userAbout += (TextUtils.isEmpty(userAbout) ? "" : " | ") + rating.cell_display;
        }
        if (age != null && !TextUtils.isEmpty(age.cell_display)) {
            userAbout += (TextUtils.isEmpty(userAbout) ? "" : " | ") + age.cell_display;
        }

        if (!TextUtils.isEmpty(userAbout)) {
            userAboutTextView.setVisibility(VISIBLE);
            // Parsed as HTML, so the display strings may carry markup.
            userAboutTextView.setText(Html.fromHtml(userAbout));
        } else {
            userAboutTextView.setVisibility(GONE);
        }

        FrameLayout tagsLayout = (FrameLayout) rootView.findViewById(R.id.layout_tags);
        List<String> tagsList = userInfo.getEvaluation_tags();
        if (tagsList != null && tagsList.size() > 0) {
            tagsLayout.setVisibility(VISIBLE);
            LinearLayout tagsContent = (LinearLayout) tagsLayout.findViewById(R.id.tags_content);
            // Clears the old rows so that binding again does not duplicate the tags.
            tagsContent.removeAllViews();
            fillTags(tagsContent, tagsList);
        } else {
            tagsLayout.setVisibility(GONE);
        }

        ImageView personArr = (ImageView) rootView.findViewById(R.id.person_arr);
        TextView unregisterView = (TextView) rootView.findViewById(R.id.text_unregister);

        // A registered user (id > 0) gets the arrow and no register hint. An unregistered user
        // with show_unregister gets the hint text instead. If neither case applies, both views
        // keep their previous visibility.
        if (userInfo.getId() > 0) {
            personArr.setVisibility(VISIBLE);
            unregisterView.setVisibility(GONE);
        } else if (userInfo.isShow_unregister()) {
            personArr.setVisibility(GONE);
            if (!TextUtils.isEmpty(userInfo.getRegister_display())) {
                unregisterView.setVisibility(VISIBLE);
                unregisterView.setText(userInfo.getRegister_display());
            } else {
                unregisterView.setVisibility(GONE);
            }
        }

        ImageView imgPromotion = (ImageView) rootView.findViewById(R.id.res_promotion);
        // The badge appears only when deposit_level is non-empty and the icon lookup finds a match
        // for it.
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

        // For example, with setBottomSpaceHeight(8) and a user whose bottom_space_height is 0, the
        // spacer is 8 dp. A user value of 12 makes it 12 dp, and that value is then kept for later
        // renders.
        if (showBottomSpace) {
            if (userInfo.bottom_space_height != 0) {
                bottomSpaceHeight = userInfo.bottom_space_height;
            }
        } else {
            bottomSpaceHeight = 0;
        }
        rootView.findViewById(R.id.bottom_space).getLayoutParams().height = ViewUtils.dip2px(mContext, bottomSpaceHeight);


        final NNRightsCardView rightCardView = (NNRightsCardView) rootView.findViewById(R.id.right_card);

        // The rights card is shown only when there is at least one cell_rights entry.
        if (userInfo.rights_info != null && userInfo.rights_info.cell_rights != null && userInfo.rights_info.cell_rights.size() > 0) {
            rightCardView.setVisibility(VISIBLE);
            rightCardView.renderDataToView(userInfo.rights_info);
            rightCardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRihgtsDialog(userInfo.rights_info);
                }
            });

            // Hides the nested card's own bottom divider so it does not show inside this card.
            rightCardView.setBottomLineVisible(GONE);
        } else {
            rightCardView.setVisibility(GONE);
        }


    }

    /**
     * Calls builder() again on each show, so the reused dialog is re-rendered with the current
     * RightsCard.
     */
    private void showRihgtsDialog(RightsCard rightsCard) {
        if (null == rightsDialog) {
            rightsDialog = new RightsDialog(mContext);
        }

        rightsDialog.builder().renderDialog(rightsCard).show();
    }

    /**
     * Looks up the line on the first call and caches it. status is a View visibility constant such
     * as VISIBLE or GONE.
     */
    public void setTopLineVisible(int status) {
        if (topLine == null) {
            topLine = rootView.findViewById(R.id.top_line);
        }
        topLine.setVisibility(status);
    }

    public void setBottomLineVisible(int status) {
        if (bottomLine == null) {
            bottomLine = rootView.findViewById(R.id.bottom_line);
        }
        bottomLine.setVisibility(status);
    }


    /**
     * Takes effect only on the next renderDataToView call.
     */
    public void setShowBottomSpace(boolean show) {
        showBottomSpace = show;
    }


    /**
     * The value is in dp. The next render can replace it with a non-zero bottom_space_height, or
     * zero it if showBottomSpace is false.
     */
    public void setBottomSpaceHeight(int bottomSpaceHeight) {
        this.bottomSpaceHeight = bottomSpaceHeight;
    }

    /*填充标签*/
    private void fillTags(LinearLayout tagContent, List<String> tagsList) {

        // Lays out tags in rows no wider than the screen. currentX starts at the full width, so
        // the first tag always opens a row, and linearLayout is never null at the first addView.
        // For example, with a width of 1080 px, 5 dp = 15 px and 15 dp = 45 px, tags 300 px wide
        // run as follows: the first opens a row (x = 315), the second reaches 630, and the third
        // reaches 945 (945 + 45 ≤ 1080). The fourth reaches 1260 and wraps to a new row.
        int width = ViewUtils.getScreenWidthPixels(mContext);
        int currentX = width;
        LinearLayout linearLayout = null;
        for (String tagText : tagsList) {
            TextView tagView = new TextView(mContext);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(mContext, 20));
            layoutParams.leftMargin = ViewUtils.dip2px(mContext, 5);
            tagView.setGravity(Gravity.CENTER_VERTICAL);
            tagView.setLayoutParams(layoutParams);
            tagView.setText(tagText);
            tagView.setSingleLine();
            tagView.setBackgroundResource(R.drawable.tag_radius_ffedd9);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagView.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
            tagView.setPadding(ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 0),
                    ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 0));

            // MeasureSpec 0 means UNSPECIFIED for both dimensions, so the measured width is the
            // tag's natural single-line width.
            tagView.measure(0, 0);
            currentX += tagView.getMeasuredWidth() + ViewUtils.dip2px(mContext, 5);

            if (ViewUtils.dip2px(mContext, 15) + currentX > width) {
                //换一行的时候先添加L
                linearLayout = new LinearLayout(mContext);
                LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams1.topMargin = ViewUtils.dip2px(mContext, 5);
                linearLayout.setLayoutParams(layoutParams1);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                tagContent.addView(linearLayout);
                // The new row starts with only this tag's width plus its 5 dp margin.
                currentX = (tagView.getMeasuredWidth() + ViewUtils.dip2px(mContext, 5));
            }
            linearLayout.addView(tagView);

        }
    }


    /**
     * Returns content unless it is null or empty. In that case it returns the first default if
     * that default is non-empty, and "" otherwise. For example, convertString(null) gives "" and
     * convertString("", "x") gives "x".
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

    public void showPromotionCell() {
        showPromotion = true;
    }

    /**
     * Must be set before renderDataToView, because the click handlers are wired only during
     * rendering.
     */
    public void setCallBackListener(ICallBackListener<NNUserInfo> iCallBackListener) {
        this.iCallBackListener = iCallBackListener;
    }
}
