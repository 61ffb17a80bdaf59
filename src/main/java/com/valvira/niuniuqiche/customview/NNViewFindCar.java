/*
 * Shows one find-car list entry built from a MyFcOrQuote: the layout is inflated once at
 * construction, and each renderDataToView call then fills the post-info section, the optional
 * extended section (two text rows, an audio player and up to three styled buttons) and the gray
 * bottom spacer. The same instance can be rendered again, so every branch sets visibility
 * explicitly and the button row is cleared before it is refilled. The cell click callback and the
 * spacer height are read only during a render, so set them before rendering. The title width is
 * capped against the screen width using the natural sizes of its neighbouring views, and button
 * text shrinks until it fits the fixed button width.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNAudioButton;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 找车条目封装类
 *
 */

public class NNViewFindCar extends LinearLayout {

    private Context mContext;
    private LinearLayout itemView;
    /**
     * Read only while rendering, so it has no effect on an item that has already been rendered.
     */
    private ICallBackListener<MyFcOrQuote> iCallBackListener; // 点击事件回调
    /**
     * Screen width in pixels, read once at construction; it is the whole row budget when the title
     * width is capped.
     */
    private int screenWidth;
    private TextView tempTextView;//用来测量的textView
    /**
     * In dp and converted to pixels on every render; the default is 5.
     */
    private int bottomSpaceHeight = 5;
    /**
     * Button width in pixels; setTvSize shrinks button text to fit it, and a value of 0 skips that
     * shrinking.
     */
    private int btnMaxW = 0;
    /**
     * One instance is shared by every generated button TextView, so a change to it affects all
     * buttons.
     */
    private LayoutParams btnLayoutParams;

    public NNViewFindCar(Context context) {
        super(context);
        initViews(context);
    }

    public NNViewFindCar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNViewFindCar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * screenWidth and the button params are computed before the layout is inflated. Inflating with
     * a null root means the root's XML layout_* attributes are not applied, and addView gives it
     * default LinearLayout params.
     */
    private void initViews(Context context){
        this.mContext = context;
        screenWidth = ViewUtils.getScreenWidthPixels(context);
        initLayoutParams();
        itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_nn_find_car, null);
        addView(itemView);
    }

    private void initLayoutParams(){
        btnMaxW = ViewUtils.dip2px(mContext, 75);
        // 75dp by 26dp with a 10dp left margin, the same size the audio player is given in
        // renderDataToView.
        btnLayoutParams = new LayoutParams(btnMaxW, ViewUtils.dip2px(mContext, 26));
        btnLayoutParams.setMargins(ViewUtils.dip2px(mContext, 10), 0, 0, 0);
    }

    public void renderDataToView(MyFcOrQuote myFcOrQuote, OnClickListener btnLayoutOnClickListener){
        // Renders with the gray bottom spacer shown.
        renderDataToView(myFcOrQuote, btnLayoutOnClickListener, true);
    }

    /**
     * 渲染数据
     * @param myFcOrQuote 信息
     * @param btnLayoutOnClickListener 按钮点击事件
     * @param isShowBottomSpace 底部灰色分割带是否显示
     */
    public void renderDataToView(final MyFcOrQuote myFcOrQuote, OnClickListener btnLayoutOnClickListener, boolean isShowBottomSpace) {
        // A null item returns at once, so the views keep whatever an earlier render put in them.
        if (myFcOrQuote == null) return;
        // The cell listener is attached only when a callback exists; with no callback, any
        // listener set by an earlier render stays attached.
        if (iCallBackListener != null){
            itemView.findViewById(R.id.cells_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iCallBackListener.onSuccess(myFcOrQuote);
                }
            });
        }

        // 初始化集合元素数据
        LinearLayout postInfoLayout = itemView.findViewById(R.id.layout_post_info);
        MyFcOrQuote.PostInfo postInfo = myFcOrQuote.post_info;
        if (postInfo != null) {
            postInfoLayout.setVisibility(VISIBLE);
            // 左上角 图标
            ImageView imgCarBrand = itemView.findViewById(R.id.img_car_brand);
            String brand_image = "" + myFcOrQuote.post_info.brand_image;
            if (!TextUtils.isEmpty(brand_image)) {
                ImageUtils.getInstance().loadBrand(mContext, brand_image, imgCarBrand);
            }
            TextView titleBrandNameTv = itemView.findViewById(R.id.text_title);
            // 条目左上角标题
            titleBrandNameTv.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            titleBrandNameTv.setText(convertString(myFcOrQuote.post_info.title));

            // 原创找车标签
            ImageView imgVipLevel = itemView.findViewById(R.id.vip_level);
            if (myFcOrQuote.post_info.is_original_findcar) {
                // The icon comes from shared icon config under the key "original_fc"; without that
                // entry the tag is hidden even when the flag is set.
                NNIconInfo otherIconForLevel = NNIconUtils.getInstance().getOtherIconForLevel("original_fc");
                if (null != otherIconForLevel) {
                    imgVipLevel.setVisibility(VISIBLE);
                    imgVipLevel.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, otherIconForLevel.icon_width, otherIconForLevel.icon_height, 3));
                    Picasso.with(mContext).load(otherIconForLevel.icon_url).into(imgVipLevel);
                } else {
                    imgVipLevel.setVisibility(GONE);
                }
            } else {
                imgVipLevel.setVisibility(GONE);
            }
            // 标题左侧等级标签
            LevelImg userLevel = itemView.findViewById(R.id.user_level);
            if (!TextUtils.isEmpty(myFcOrQuote.post_info.user_level)) {
                userLevel.setImageResource(myFcOrQuote.post_info.user_level);
            } else {
                userLevel.setVisibility(GONE);
            }
            // 标题右侧文字
            TextView textRightZero = itemView.findViewById(R.id.text_right_zero);
            if (!TextUtils.isEmpty(myFcOrQuote.post_info.right_zero)) {
                textRightZero.setVisibility(VISIBLE);
                textRightZero.setText(Html.fromHtml(myFcOrQuote.post_info.right_zero));
            } else {
                textRightZero.setVisibility(GONE);
            }
            ((TextView) itemView.findViewById(R.id.text_left_one)).setText(Html.fromHtml(convertString(myFcOrQuote.post_info.left_one)));
            ((TextView) itemView.findViewById(R.id.text_left_two)).setText(Html.fromHtml(convertString(myFcOrQuote.post_info.left_two)));
            ((TextView) itemView.findViewById(R.id.text_right_one)).setText(Html.fromHtml(convertString(myFcOrQuote.post_info.right_one)));
            ((TextView) itemView.findViewById(R.id.text_right_two)).setText(Html.fromHtml(convertString(myFcOrQuote.post_info.right_two)));
            // 竞拍
            TextView tvAuctionText = itemView.findViewById(R.id.auction_text);
            TextView tvHumanRemark = itemView.findViewById(R.id.human_remark);
            if (!TextUtils.isEmpty(myFcOrQuote.post_info.human_remark)) {
                tvHumanRemark.setVisibility(VISIBLE);
                tvHumanRemark.setText(convertString(myFcOrQuote.post_info.human_remark));
            } else {
                tvHumanRemark.setVisibility(GONE);
            }
            // 新手标签
            ImageView new_user_tag = itemView.findViewById(R.id.new_user_tag);
            new_user_tag.setVisibility(myFcOrQuote.post_info.new_user_tag ? VISIBLE : GONE);
            // 联盟业务车源图标
            MyFcOrQuote.AlliFCInfo alliFCInfo = myFcOrQuote.post_info.alliance_findcar_info;
            ImageView layoutAllianceFcTag = itemView.findViewById(R.id.layout_alliance_fc_tag);
            // 联盟业务    控制: new_user_tag, 缩略图
            // 非联盟业务   控制: 缩略图
            try {
                LinearLayout imgsLayout = (LinearLayout) itemView.findViewById(R.id.layout_imgs);
                // A missing alliance object and one with empty text are treated the same, as a
                // non-alliance item.
                if (alliFCInfo == null || TextUtils.isEmpty(alliFCInfo.text)){
                    // 非联盟业务
                    layoutAllianceFcTag.setVisibility(GONE);
                    imgsLayout.setVisibility(VISIBLE);

                    // 标题过长时限制标题宽度
                    imgsLayout.measure(0, 0);
                    titleBrandNameTv.measure(0, 0);
                    int rightZeroW = 0;
                    textRightZero.measure(0, 0);
                    if (!TextUtils.isEmpty(myFcOrQuote.post_info.right_zero)) {
                        rightZeroW = textRightZero.getMeasuredWidth();
                    }
                    int newUserTagW = 0;
                    new_user_tag.measure(0,0);
                    if (myFcOrQuote.post_info.new_user_tag) {
                        newUserTagW = new_user_tag.getMeasuredWidth();
                    }
                    // If a fixed 71dp plus the natural widths overflow the screen, the title gets
                    // the leftover width. Example: screen 1080px, 71dp = 213px at density 3, title
                    // 600, thumbnails 240, right_zero 90, no tag: 1143 > 1080, so the title width
                    // becomes 1080 - (213 + 240 + 90) = 537.
                    if (ViewUtils.dip2px(getContext(), 71) + titleBrandNameTv.getMeasuredWidth()
                            + imgsLayout.getMeasuredWidth() + rightZeroW + newUserTagW > screenWidth) {
                        titleBrandNameTv.getLayoutParams().width   = screenWidth
                                - (ViewUtils.dip2px(getContext(), 71) + imgsLayout.getMeasuredWidth() + rightZeroW + newUserTagW);
                    } else {
                        titleBrandNameTv.getLayoutParams().width   = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                } else {
                    // 联盟业务
                    imgsLayout.setVisibility(GONE);
                    new_user_tag.setVisibility(GONE);
                    layoutAllianceFcTag.setVisibility(VISIBLE);
                    NNIconInfo otherIconForLevel = NNIconUtils.getInstance().getOtherIconForLevel("alliance");
                    if (null != otherIconForLevel) {
                        layoutAllianceFcTag.setVisibility(VISIBLE);
                        layoutAllianceFcTag.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, otherIconForLevel.icon_width, otherIconForLevel.icon_height, 3));
                        if (!TextUtils.isEmpty(otherIconForLevel.icon_url)) {
                            Picasso.with(mContext).load(otherIconForLevel.icon_url).into(layoutAllianceFcTag);
                        }
                    } else {
                        layoutAllianceFcTag.setVisibility(GONE);
                    }

                    // 标题过长时限制标题宽度
                    layoutAllianceFcTag.measure(0, 0);
                    // In this branch the alliance icon takes the place of the thumbnails, and the
                    // new-user tag is not counted because it is hidden.
                    titleBrandNameTv.measure(0, 0);
                    int rightZeroW = 0;
                    textRightZero.measure(0, 0);
                    if (!TextUtils.isEmpty(myFcOrQuote.post_info.right_zero)) {
                        rightZeroW = textRightZero.getMeasuredWidth();
                    }
                    // The same check with a 74dp allowance. Example: screen 1080px, 74dp = 222px,
                    // title 700, icon 120, right_zero 0: 1042 fits, so the title stays
                    // WRAP_CONTENT.
                    if (ViewUtils.dip2px(getContext(), 74) + titleBrandNameTv.getMeasuredWidth() +
                            layoutAllianceFcTag.getMeasuredWidth() + rightZeroW > screenWidth) {
                        titleBrandNameTv.getLayoutParams().width   = screenWidth
                                - (ViewUtils.dip2px(getContext(), 74) + layoutAllianceFcTag.getMeasuredWidth() + rightZeroW);
                    } else {
                        titleBrandNameTv.getLayoutParams().width   = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(myFcOrQuote.post_info.bottom_text)){
                tvAuctionText.setVisibility(GONE);
            } else {
                tvAuctionText.setVisibility(VISIBLE);
                tvAuctionText.setText(Html.fromHtml(convertString(myFcOrQuote.post_info.bottom_text)));
            }
            // 线上 为 true 显示
            ImageView imgOnline = itemView.findViewById(R.id.img_auction_type);
            // Compared as a string, so null or any value other than "true" hides it. INVISIBLE
            // keeps its space in the row, unlike GONE.
            if ("true".equals(myFcOrQuote.post_info.is_findcar_auction)) {
                imgOnline.setVisibility(VISIBLE);
            } else {
                imgOnline.setVisibility(INVISIBLE);
            }
            // 倒计时
            ImageView imgCountDown = itemView.findViewById(R.id.img_countdown);
            if ("true".equals(myFcOrQuote.post_info.is_countdown)) {
                imgCountDown.setVisibility(VISIBLE);
            } else {
                imgCountDown.setVisibility(GONE);
            }
            // 底部右侧图片
            ImageView imgBottomRight = itemView.findViewById(R.id.img_bottom_right);
            // Runs after bottom_text is handled so it can override that visibility.
            if (TextUtils.isEmpty(myFcOrQuote.post_info.bottom_right_icon)){
                imgBottomRight.setVisibility(GONE);
            } else {
                imgBottomRight.setVisibility(VISIBLE);
                // The bottom text view is forced visible, with empty text, whenever a bottom-right
                // icon is shown.
                if (tvAuctionText.getVisibility() != View.VISIBLE) {
                    tvAuctionText.setVisibility(VISIBLE);
                    tvAuctionText.setText("");
                }
                // Glide loads the icon asynchronously, center-cropped into the view's bounds.
                Glide.with(getContext()).load(myFcOrQuote.post_info.bottom_right_icon).centerCrop().into(imgBottomRight);
            }
        } else {
            // Without post_info the whole upper section is hidden and only the extended section
            // and spacer can show.
            postInfoLayout.setVisibility(GONE);
        }

        // 处理扩展集合
        try {
            // Exceptions anywhere in this section are printed and skipped, so the spacer below is
            // still configured.
            LinearLayout extendPostInfoLayout = (LinearLayout) itemView.findViewById(R.id.layout_extend_post_info);
            // 初始化集合元素数据
            if (myFcOrQuote.extend_info != null && (
                    myFcOrQuote.extend_info.buttons != null
                            || myFcOrQuote.extend_info.audio_button != null
                            || myFcOrQuote.extend_info.left_one != null
                            || myFcOrQuote.extend_info.left_two != null
                            || myFcOrQuote.extend_info.right_one_icon != null
                            || myFcOrQuote.extend_info.audio_title_html != null)) {
                // The section shows when any listed field is non-null; each row inside is then
                // hidden or shown by its own emptiness checks.
                extendPostInfoLayout.setVisibility(VISIBLE);
                // 处理bottom_one
                LinearLayout bottomOneLayout = itemView.findViewById(R.id.layout_bottom_one);
                // Row one is hidden only when both the text and the icon key are empty. Only the
                // value "behind" shows the backward-status icon.
                if (TextUtils.isEmpty(myFcOrQuote.extend_info.left_one) && TextUtils.isEmpty(myFcOrQuote.extend_info.right_one_icon)) {
                    bottomOneLayout.setVisibility(GONE);
                } else {
                    bottomOneLayout.setVisibility(VISIBLE);
                    // 第一层左侧文字
                    TextView bottomOneText = (TextView) itemView.findViewById(R.id.text_bottom_one);
                    bottomOneText.setText(Html.fromHtml(convertString(myFcOrQuote.extend_info.left_one)));
                    ImageView bottomOneRightImg = itemView.findViewById(R.id.img_bottom_one);
                    if ("behind".equals(myFcOrQuote.extend_info.right_one_icon)) {
                        bottomOneRightImg.setVisibility(VISIBLE);
                        bottomOneRightImg.setBackgroundResource(R.drawable.icon_fcd_status_backward);
                    } else {
                        bottomOneRightImg.setVisibility(GONE);
                    }
                }
                View dividerExtend = itemView.findViewById(R.id.divider_extend);
                View dividerExtend02 = itemView.findViewById(R.id.divider_extend_2);
                // Default divider state, which is swapped below when an audio title is present.
                dividerExtend.setVisibility(VISIBLE);
                dividerExtend02.setVisibility(GONE);
                LinearLayout bottomTwoLayout = (LinearLayout) itemView.findViewById(R.id.layout_bottom_two);
                final List<MyFcOrQuote.Button> buttons = myFcOrQuote.extend_info.buttons;
                final NNAudioButton audio_button = myFcOrQuote.extend_info.audio_button;
                // Row two is hidden only when it has no text, no audio title, no buttons and no
                // audio button.
                if (TextUtils.isEmpty(myFcOrQuote.extend_info.left_two) && TextUtils.isEmpty(myFcOrQuote.extend_info.audio_title_html) &&
                        (null == buttons || buttons.size() <= 0) && null == audio_button) {
                    bottomTwoLayout.setVisibility(GONE);
                } else {
                    bottomTwoLayout.setVisibility(VISIBLE);
                    // 第二层左侧文字, 右侧按钮
                    TextView bottomTwoText = (TextView) itemView.findViewById(R.id.text_bottom_two);
                    bottomTwoText.setText(Html.fromHtml(convertString(myFcOrQuote.extend_info.left_two)));
                    // 竞拍语音播报标题
                    TextView audioTitle = itemView.findViewById(R.id.text_audio_title);
                    // An audio title replaces the left_two text and switches to the second
                    // divider.
                    if (!TextUtils.isEmpty(myFcOrQuote.extend_info.audio_title_html)) {
                        audioTitle.setVisibility(VISIBLE);
                        bottomTwoText.setVisibility(GONE);
                        audioTitle.setText(Html.fromHtml(convertString(myFcOrQuote.extend_info.audio_title_html)));
                        dividerExtend.setVisibility(GONE);
                        dividerExtend02.setVisibility(VISIBLE);
                    } else {
                        audioTitle.setVisibility(GONE);
                        bottomTwoText.setVisibility(VISIBLE);
                        dividerExtend.setVisibility(VISIBLE);
                        dividerExtend02.setVisibility(GONE);
                    }
                    LinearLayout btnLayout = itemView.findViewById(R.id.layout_btns);
                    // && binds tighter than ||, so this reads (non-empty buttons) or (an audio
                    // button is present).
                    if (null != buttons && buttons.size() > 0 || null != audio_button) {
                        btnLayout.setVisibility(VISIBLE);
                        // inflate display button
                        btnLayout.removeAllViews();

                        // 语音播放按钮
                        if (null != audio_button && !TextUtils.isEmpty(audio_button.url)){
                            NNPlayerView playerView = new NNPlayerView(mContext);
                            LayoutParams playerParams = new LayoutParams(ViewUtils.dip2px(mContext, 75), ViewUtils.dip2px(mContext, 26));
                            playerParams.leftMargin = ViewUtils.dip2px(mContext, 10);
                            playerView.setLayoutParams(playerParams);
                            playerView.renderDataToView(audio_button, true);
                            btnLayout.addView(playerView);
                        }
                        // 最多显示3个按钮
                        if (null != buttons && buttons.size() > 0) {
                            // Only the first three buttons are shown; for example, five buttons
                            // give bs = 3.
                            int bs = (buttons.size() > 3 ? 3 : buttons.size());
                            for (int bi = 0; bi < bs; bi++) {
                                MyFcOrQuote.Button button = buttons.get(bi);
                                TextView tv = new TextView(mContext);
                                // A style with no match leaves the TextView's default background
                                // and text color.
                                NNContract.NNButtons btn = NNContract.NNButtons.getBtn(button.getStyle());
                                if (btn != null) {
                                    tv.setBackgroundResource(btn.btnBg);
                                    ColorStateList csl = mContext.getResources().getColorStateList(btn.textColor);
                                    if (csl != null) {
                                        tv.setTextColor(csl);
                                    }
                                }
                                tv.setGravity(Gravity.CENTER);
                                tv.setLayoutParams(btnLayoutParams);
                                tv.setText(convertString(button.getText()));
                                // 按钮携带的数据
                                tv.setTag(myFcOrQuote);
                                tv.setTag(R.id.tag_first, button);
                                tv.setTag(R.id.tag_second, myFcOrQuote);
                                // Starts at 14sp and shrinks toward 10sp until the text fits
                                // btnMaxW.
                                if (0 != btnMaxW){
                                    setTvSize(tv, 14, 10, btnMaxW);
                                } else {
                                    tv.setTextSize(14);
                                }
                                tv.setOnClickListener(btnLayoutOnClickListener);
                                btnLayout.addView(tv);
                            }
                        }
                    } else {
                        btnLayout.setVisibility(GONE);
                    }
                }
            } else {
                extendPostInfoLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 下方灰色分割带
        View viewBottomSpace = itemView.findViewById(R.id.bottom_space);
        // Spacer visibility and height are set on every render, so a height set with
        // setBottomSpaceHeight takes effect at the next render.
        viewBottomSpace.setVisibility(isShowBottomSpace ? VISIBLE : GONE);
        viewBottomSpace.getLayoutParams().height = ViewUtils.dip2px(mContext, bottomSpaceHeight);
    }

    /**
     * 设置底部灰色行高
     * @param height dp
     */
    public void setBottomSpaceHeight(int height){
        // Only stored; a view that has already been rendered does not change until
        // renderDataToView runs again.
        this.bottomSpaceHeight = height;
    }

    /**
     * Turns null or empty into the first default if one is given and non-empty, otherwise into "".
     * Every call here passes no default, so null becomes "" before it reaches setText or
     * Html.fromHtml.
     */
    private String convertString(String str, String... defaultStr) {
        if (TextUtils.isEmpty(str)) {
            if (defaultStr.length > 0 && !TextUtils.isEmpty(defaultStr[0])) {
                str = defaultStr[0];
            } else {
                str = "";
            }
        }
        return str;
    }

    /**
     * 添加点击事件
     */
    public void setCallBackListener(ICallBackListener<MyFcOrQuote> iCallBackListener) {
        // Must be set before renderDataToView, which is the only place the callback is attached to
        // the cell.
        this.iCallBackListener = iCallBackListener;
    }

    /**
     * 动态设置当前textView的字号
     */
    private void setTvSize(TextView textView, float startSize, float miniSize, int wantWidth) {
        // Measures the text in a throwaway TextView at startSize and recurses one sp smaller while
        // it is wider than wantWidth and still above miniSize. Example with wantWidth 225: 260px
        // at 14, 235 at 13 and 215 at 12, so it settles at 12sp. At miniSize the text is set even
        // if it still overflows.
        if (mContext != null && textView != null) {
            tempTextView = new TextView(mContext);
            tempTextView.setText(textView.getText());
            tempTextView.setTextSize(startSize);
            tempTextView.measure(0, 0);
            int stringWidth = tempTextView.getMeasuredWidth();
            tempTextView = null;
            if (stringWidth > wantWidth && startSize > miniSize) {
                setTvSize(textView, --startSize, miniSize, wantWidth);
            } else {
                textView.setTextSize(startSize);
            }
        }
    }

}
