package com.valvira.niuniuqiche.activities.resource.activities;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.ObservableScrollView;
import com.valvira.niuniuqiche.customview.mask.GuideMask;
import com.valvira.niuniuqiche.customview.mask.GuideMaskBuilder;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.quote.DurationBean;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.models.ressundries.ResTopTip;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles the tag chips, the guide overlay, the top tip, the promotion banner,
 * and the expiry and insurance selectors of the resource edit screen.
 */
public class NNCommonResEditActivity extends NNBaseActivity implements View.OnClickListener {

    protected NNResPromotion resPromotionResource;
    protected NNResPromotion resPromotionSundries;
    protected NNResPromotion resPromotionSelected;

    protected NNResPromotion resPromotionParam;
    public String resType = "";
    protected LinearLayout tip_layout;
    protected TextView tip_text;
    protected TextView tip_close;
    protected LinearLayout res_promotion_root_layout;
    protected LinearLayout res_promotion_layout;
    protected TextView insurance_tv;
    protected ImageView res_promotion_banner;
    protected TextView res_promotion_title;
    protected TextView res_promotion_tip;
    protected TextView res_promotion_sub_title;
    protected ImageView res_promotion_right_arr;
    protected TextView res_promotion_right_title;
    protected LinearLayout res_promotion_display_layout;
    protected TextView res_promotion_display;
    protected PostForRelease mPostForRelease;
    protected TextView expiry_date_tv;
    protected List<String> tagsSelected;
    protected List<TextView> tagsSelectedList;
    protected int tenderId = -1;

    protected int getBY_TAG() {
        return 1;
    }

    protected int getResId() {
        return -1;
    }

    @Override
    public void onCropCancel() {
    }

    protected void onSundriesRequestSuccess() {
    }

    protected void checkSubmitBtnStatus() {
    }

    /**
     * Lays out the tags as wrapped horizontal rows sized to the screen width and wires each tag as
     * a toggle that refreshes the submit button.
     */
    protected void fillTags(final LinearLayout tags, List<String> item_tags, Set<String> selected_tags) {
        int screenWidth = ViewUtils.getScreenWidthPixels(this);
        tags.removeAllViews();
        // Both selection lists are cleared with the views, so repeated calls rebuild the selection
        // only from selected_tags and later clicks; the lists must be set before this is called.
        tagsSelected.clear();
        tagsSelectedList.clear();
        int item_padding = ViewUtils.dip2px(this, 10);
        // starts at full width so that the first tag opens a new row
        int itemMaxWidth = screenWidth;
        Iterator<String> iterator = item_tags.iterator();
        LinearLayout layout = null;
        while (iterator.hasNext()) {

            final String tag = iterator.next();
            final TextView tagTV = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(this, 32));
            layoutParams.leftMargin = ViewUtils.dip2px(this, 10);
            tagTV.setGravity(Gravity.CENTER_VERTICAL);
            tagTV.setLayoutParams(layoutParams);
            tagTV.setText(tag);
            tagTV.setSingleLine();
            tagTV.setBackgroundResource(R.drawable.bg_fc_tags_item);
            tagTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagTV.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
            tagTV.setPadding(ViewUtils.dip2px(this, 8), ViewUtils.dip2px(this, 0), ViewUtils.dip2px(this, 8), ViewUtils.dip2px(this, 0));

            tagTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click flips the selected state and keeps tagsSelected (texts) and
                    // tagsSelectedList (views) in step; duplicate tag texts are removed one entry
                    // at a time by value.
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        if (tv.isSelected()) {
                            tv.setSelected(false);
                            tv.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                            tagsSelected.remove(tv.getText().toString());
                            tagsSelectedList.remove(tv);
                        } else {
                            tv.setSelected(true);
                            tv.setTextColor(getResources().getColor(R.color.colorWhite));
                            tagsSelected.add(tv.getText().toString());
                            tagsSelectedList.add(tv);
                        }
                        checkSubmitBtnStatus();
                    }
                }
            });

            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the tag's natural
            // single-line width, which the row-wrap check below depends on.
            tagTV.measure(0, 0);

            itemMaxWidth += tagTV.getMeasuredWidth() + item_padding;

            // A new row starts when the tag plus its margin plus a 10dp allowance would pass the
            // screen width; a single tag wider than the screen still gets its own row and is never
            // dropped.
            if (itemMaxWidth + ViewUtils.dip2px(this, 10) > screenWidth) {
                layout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams1 =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.bottomMargin = item_padding;
                layout.setLayoutParams(layoutParams1);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                tags.addView(layout);

                // The running width restarts with only this tag, so the next tag is measured
                // against the row just opened.
                itemMaxWidth = tagTV.getMeasuredWidth() + item_padding;
            }

            // Preselection is applied after the row is chosen, so a tag whose text is in
            // selected_tags starts selected and counted without calling checkSubmitBtnStatus; a
            // null set selects nothing.
            if (selected_tags != null && selected_tags.contains(tag)) {
                tagsSelected.add(tag);
                tagsSelectedList.add(tagTV);
                tagTV.setSelected(true);
                tagTV.setTextColor(getResources().getColor(R.color.colorWhite));
            }

            // layout is only null before the first row, and the full-width start value forces a
            // row on the first tag, so every tag is added.
            if (layout != null) {
                layout.addView(tagTV);
            }
        }
    }

    /**
     * 引导灰色蒙层
     */
    public void showGuideView(final View targetView, final String tip, final String key) {
        //tip是遮罩文案
        boolean isShowed = NNApplication.asp.read(key, false);
        if (isShowed) {
            return;
        }

        // The shown flag is written before the delayed display, so the guide shows at most once
        // per key even if the post never runs.
        NNApplication.asp.write(key, true);
        if (targetView != null) {
            // The 500 ms delay lets the target be laid out so its screen position and height are
            // real values.
            targetView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        LinearLayout edit_bottom = findViewById(R.id.edit_bottom);
                        int scroll_y;
                        ObservableScrollView res_scrollview = findViewById(R.id.res_scrollview);
                        int[] location = new int[2];
                        targetView.getLocationOnScreen(location);
                        int targetView_y = location[1];
                        // Scrolls so the target's bottom sits just above the bottom bar. Example:
                        // target at y=1800, height 100, screen 1920, visible bar 120 gives
                        // 1800-1820+120=100; negatives are clamped to 0.
                        scroll_y = targetView_y - (ViewUtils.getScreenHeightPixels(NNCommonResEditActivity.this) - targetView.getHeight())
                                + (edit_bottom.getVisibility() == View.VISIBLE ? edit_bottom.getHeight() : 0);
                        res_scrollview.scrollTo(0, Math.max(0, scroll_y));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GuideMaskBuilder builder = new GuideMaskBuilder();
                    builder
                            .setTargetView(targetView)
                            .setHighTargetGraphStyle(3)
                            .resetMaskBg(true)
                            .setHiddenTargetRadiate(true)
                            .setAlpha(70)
                            .setHighTargetCorner(ViewUtils.dip2px(NNCommonResEditActivity.this, 5))
                            .setHighTargetPaddingLeft(-10)
                            .setHighTargetPaddingTop(4)
                            .setHighTargetPaddingRight(-10)
                            .setHighTargetPaddingBottom(4)
                            .setTargetTip(tip)
                            .setHighLightedText(key)
                            .setOnVisibilityChangedListener(new GuideMaskBuilder.OnVisibilityChangedListener() {
                                @Override
                                public void onShown() {

                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                    GuideMask mask = builder.createGuide();
                    mask.setShouldCheckLocInWindow(true);
                    mask.show(NNCommonResEditActivity.this);
                }
            }, 500);
        }

    }


    /**
     * Shows the top tip when it has text; "always_show" tips have no close button, other types
     * stay hidden once closed for this user and type.
     */
    protected void renderTopTip(ResTopTip resTopTip) {
        if (tip_layout != null) {
            if (!TextUtils.isEmpty(resTopTip.text)) {
                String tipType = "";
                if (!TextUtils.isEmpty(resTopTip.type)) {
                    tipType = resTopTip.type;
                }
                if ("always_show".equals(tipType)) {
                    tip_layout.setVisibility(View.VISIBLE);
                    tip_text.setText(resTopTip.text);
                    tip_close.setVisibility(View.GONE);
                } else {
                    //已关闭的提示不再显示
                    boolean isClosed = NNApplication.asp.read(AccountUtil.getUserId() + "NNCommonResEditActivity" + tipType, false);
                    if (!isClosed) {
                        tip_layout.setVisibility(View.VISIBLE);
                        tip_text.setText(resTopTip.text);
                        // The close button carries the raw type, which may be null while the key
                        // above used an empty string.
                        tip_close.setTag(resTopTip.type);
                    } else {
                        tip_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                tip_layout.setVisibility(View.GONE);
            }
        }
    }

    //推广区域 start
    protected void renderResPromotion() {
        // Cleared first so that when no branch picks a promotion the whole area is hidden.
        resPromotionParam = null;
        // For the edit-my-resource screen with a resType other than "single", no promotion is
        // chosen and the area stays hidden.
        if (isResEditActivity() && !"single".equals(resType)) {
            //complex
        } else {
            if (isResReleaseActivity()) {
                //资源发布页：选中的推广优先，否则显示杂项的推广
                if (resPromotionSelected != null) {
                    resPromotionParam = resPromotionSelected;
                } else {
                    resPromotionParam = resPromotionSundries;
                }
            } else {
                //其他编辑页：选中的推广优先，其次资源的推广，最后杂项的推广
                if (resPromotionSelected != null) {
                    resPromotionParam = resPromotionSelected;
                } else {
                    if (resPromotionResource != null) {
                        resPromotionParam = resPromotionResource;
                    } else {
                        resPromotionParam = resPromotionSundries;
                    }
                }
            }
        }

        if (resPromotionParam != null) {
            res_promotion_root_layout.setVisibility(View.VISIBLE);
            //banner
            if (!TextUtils.isEmpty(resPromotionParam.ad_image_url)) {
                res_promotion_layout.setVisibility(View.GONE);
                res_promotion_banner.setVisibility(View.VISIBLE);
                res_promotion_banner.setTag(resPromotionParam.scheme_url);

                // Banner size comes from an 80 by 375 ratio passed to ViewUtils.getLayoutParams.
                res_promotion_banner.setLayoutParams(ViewUtils.getLayoutParams(this,
                        80, 375));
                // RGB_565 halves memory per pixel versus ARGB_8888 and drops alpha; the
                // placeholder also stands in on load failure.
                Picasso.with(this)
                        .load(resPromotionParam.ad_image_url)
                        .placeholder(R.drawable.img_default_promotion)
                        .error(R.drawable.img_default_promotion)
                        .config(Bitmap.Config.RGB_565)
                        .into(res_promotion_banner, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                res_promotion_layout.setVisibility(View.VISIBLE);
                res_promotion_banner.setVisibility(View.GONE);
                res_promotion_layout.setTag(resPromotionParam.scheme_url);
                res_promotion_right_arr.setVisibility(!TextUtils.isEmpty(resPromotionParam.scheme_url) ? View.VISIBLE : View.GONE);

                res_promotion_title.setText(TUtils.convertString(resPromotionParam.selected_title));
                res_promotion_title.setVisibility(!TextUtils.isEmpty(resPromotionParam.selected_title) ? View.VISIBLE : View.GONE);

                res_promotion_tip.setText(Html.fromHtml(TUtils.convertString(resPromotionParam.tip_html)));
                res_promotion_tip.setVisibility(!TextUtils.isEmpty(resPromotionParam.tip_html) ? View.VISIBLE : View.GONE);

                res_promotion_sub_title.setText(Html.fromHtml(TUtils.convertString(resPromotionParam.subtitle_html)));
                res_promotion_sub_title.setVisibility(!TextUtils.isEmpty(resPromotionParam.subtitle_html) ? View.VISIBLE : View.GONE);

                res_promotion_right_title.setText(TUtils.convertString(resPromotionParam.right_title));
                res_promotion_right_title.setVisibility(!TextUtils.isEmpty(resPromotionParam.right_title) ? View.VISIBLE : View.GONE);

                res_promotion_display.setText(TUtils.convertString(resPromotionParam.res_promotion_display));
                res_promotion_display_layout.setVisibility(!TextUtils.isEmpty(resPromotionParam.res_promotion_display) ? View.VISIBLE : View.GONE);
            }
        } else {
            res_promotion_root_layout.setVisibility(View.GONE);
        }
    }

    private boolean isResEditActivity() {
        // Screen type is detected from the subclass name suffix, so renaming those subclasses
        // changes promotion choice.
        return getLocalClassName().endsWith("NNEditMyResActivity");
    }

    private boolean isResReleaseActivity() {
        return getLocalClassName().endsWith("NNReleaseResActivity");
    }

    private boolean isResReleaseSameActivity() {
        return getLocalClassName().endsWith("NNReleaseSameResActivity");
    }
    //推广区域 end

    private void refreshExpiryDataText(DurationBean bean, List<DurationBean.OptionsBeanX> data) {
        // Only the release screen, or the release-same screen when tenderId is set, picks an
        // expiry default; others keep their current value.
        if (!(this instanceof NNReleaseResActivity)
                && !(this instanceof NNReleaseSameResActivity && tenderId != -1)) {
            return;
        }

        resetExpiryDataText(bean, data);
    }

    private void resetExpiryDataText(DurationBean bean, List<DurationBean.OptionsBeanX> data) {
        if (expiry_date_tv == null) {
            return;
        }

        // The first select_index wins when it is within range; otherwise default_index is used,
        // and if that is also out of range the text and post field are left as they were.
        int selectIndex = -1;
        List<Integer> selectIndexList = bean.getSelect_index();
        if (selectIndexList != null && !selectIndexList.isEmpty()) {
            selectIndex = selectIndexList.get(0);
            // data must be non-null here; size() is called without a check.
            if (selectIndex >= data.size() || selectIndex <= -1) {
                selectIndex = -1;
            }
        }
        if (selectIndex >= data.size() || selectIndex <= -1) {
            selectIndex = bean.getDefault_index();
        }
        if (selectIndex < data.size() && selectIndex > -1) {
            DurationBean.OptionsBeanX option = data.get(selectIndex);
            expiry_date_tv.setTextColor(getResources().getColor(R.color.nnc_030303));
            expiry_date_tv.setText(option.getName());
            expiry_date_tv.setTag(option.getValue());

            // The post field is kept equal to the tag of the text view so the value submitted
            // matches what is shown.
            mPostForRelease.expiry_date = option.getValue();
        }

        // Called even when no option applied, so the submit button reflects the current state.
        checkSubmitBtnStatus();
    }

    /**
     * Same screen rule as the expiry refresh: defaults apply only on release, or release-same with
     * a tender.
     */
    private void refreshInsuranceText(AutoQuoteOptions.Options baoxianResponse) {
        if (!(this instanceof NNReleaseResActivity)
                && !(this instanceof NNReleaseSameResActivity && tenderId != -1)) {
            return;
        }

        resetInsuranceText(baoxianResponse);
    }

    private void resetInsuranceText(AutoQuoteOptions.Options baoxianResponse) {
        if (baoxianResponse == null) {
            return;
        }

        if (insurance_tv == null) {
            return;
        }

        // getOptions() must be non-null; size() is called on it with no check.
        List<AutoQuoteChooseItem> options = baoxianResponse.getOptions();

        // Same index rule as for expiry: valid first select_index, else default_index, else no
        // change.
        int selectIndex = -1;
        List<Integer> selectIndexList = baoxianResponse.getSelect_index();
        if (selectIndexList != null && !selectIndexList.isEmpty()) {
            selectIndex = selectIndexList.get(0);
            if (selectIndex >= options.size() || selectIndex <= -1) {
                selectIndex = -1;
            }
        }
        if (selectIndex >= options.size() || selectIndex <= -1) {
            selectIndex = baoxianResponse.getDefault_index();
        }

        if (selectIndex < options.size() && selectIndex > -1) {
            AutoQuoteChooseItem option = options.get(selectIndex);
            insurance_tv.setTextColor(getResources().getColor(R.color.nnc_030303));
            insurance_tv.setText(option.getName());
            insurance_tv.setTag(option.getValue());

            mPostForRelease.insurance = option.getValue();
        }

        checkSubmitBtnStatus();
    }
}
