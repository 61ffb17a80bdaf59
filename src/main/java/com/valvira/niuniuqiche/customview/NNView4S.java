/*
 * Renders a 4S dealer cell from a Company4S: a title, up to four colored tags on the right, the
 * brand, HTML area text, an optional review block, an optional remark block, an optional HTML
 * description, and a bottom spacer. The click listener and spacer height are read from fields
 * during renderDataToView, so setCallBackListener and setBottomSpaceHeight must be called before
 * rendering to take effect. The review block shows either tag chips, wrapped by fillTags into the
 * width left beside the review title, or HTML content. Tags take priority over content.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.Company4S;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class NNView4S extends LinearLayout {

    private LinearLayout rootView;
    private Context mContext;
    private ICallBackListener<Company4S> iCallBackListener;
    /**
     * The height is in dp and is converted to pixels only when rendering.
     */
    private int bottomSpaceHeight = 5; //默认5dp
    private boolean isFavorite;

    public NNView4S(Context context) {
        super(context);
        initViews(context);
    }

    public NNView4S(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNView4S(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_nn_4s, null);
        addView(rootView);
    }

    public void renderDataToView(final Company4S item) {
        if (item == null) {
            return;
        }

        // The cell click is attached only if a listener is set at render time. When it is null,
        // nothing is set here, so a listener from an earlier render on this view stays attached.
        if (iCallBackListener != null) {
            rootView.findViewById(R.id.cell_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iCallBackListener.onSuccess(item);
                }
            });
        }

        TextView titleTextView = rootView.findViewById(R.id.text_title);
        titleTextView.setText(TUtils.convertString(item.title, ""));

        LinearLayout rightTagsLayout = rootView.findViewById(R.id.layout_right_tags);
        if (item.tags != null && item.tags.size() > 0) {
            rightTagsLayout.setVisibility(View.VISIBLE);
            // Clearing first stops tags from an earlier render piling up when the view is reused.
            rightTagsLayout.removeAllViews();
            // At most four tags are shown; for example, six tags display only the first four.
            for (int i = 0; i < Math.min(4, item.tags.size()); i++) {
                String tagStr = item.tags.get(i);
                TextView textView = new TextView(mContext);
                textView.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                textView.setBackgroundColor(-146345);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(ViewUtils.dip2px(mContext, 5), 0, 0, 0);
                textView.setLayoutParams(layoutParams);
                textView.setPadding(ViewUtils.dip2px(mContext, 6), ViewUtils.dip2px(mContext, 3),
                        ViewUtils.dip2px(mContext, 6), ViewUtils.dip2px(mContext, 3));
                textView.setText(TUtils.convertString(tagStr));
                // The single-argument setTextSize uses sp units.
                textView.setTextSize(12);
                rightTagsLayout.addView(textView);
            }
        } else {
            rightTagsLayout.setVisibility(View.GONE);
        }

        TextView mainBrandTextView = rootView.findViewById(R.id.text_main_brand);
        mainBrandTextView.setText(TUtils.convertString(item.main_brand, ""));

        TextView areaTextView = rootView.findViewById(R.id.text_area);
        areaTextView.setText(Html.fromHtml(TUtils.convertString(item.area_html, "")));

        LinearLayout reviewLayout = rootView.findViewById(R.id.layout_review);
        if (item.review != null) {
            reviewLayout.setVisibility(View.VISIBLE);
            TextView reviewTextView = rootView.findViewById(R.id.text_review);
            TextView reviewContent = rootView.findViewById(R.id.text_review_content);
            LinearLayout reviewTags = rootView.findViewById(R.id.tags_content);
            reviewTextView.setText(TUtils.convertString(item.review.title));
            // If the review has neither tags nor HTML content, neither branch runs and both child
            // views keep their current visibility.
            if (item.review.tags != null && item.review.tags.size() > 0) {
                reviewTags.setVisibility(View.VISIBLE);
                reviewContent.setVisibility(View.GONE);
                reviewTags.removeAllViews();
                // The title's natural width is measured so the chips get the screen width minus
                // 20dp and the title. For example, a 1080 px screen at density 3 with a 240 px
                // title leaves 1080 - 60 - 240 = 780 px.
                reviewTextView.measure(0, 0);
                fillTags(reviewTags,
                        ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 20) - reviewTextView.getMeasuredWidth(),
                        item.review.tags);
            } else if (!TextUtils.isEmpty(item.review.content_html)) {
                reviewTags.setVisibility(View.GONE);
                reviewContent.setVisibility(View.VISIBLE);
                reviewContent.setText(Html.fromHtml(item.review.content_html));
            }
        } else {
            reviewLayout.setVisibility(View.GONE);
        }

        LinearLayout remarkLayout = rootView.findViewById(R.id.layout_remark);
        if (item.remark != null) {
            remarkLayout.setVisibility(View.VISIBLE);
            TextView remarkTextView = rootView.findViewById(R.id.text_remark);
            remarkTextView.setText(TUtils.convertString(item.remark.title));
            TextView remarkContent = rootView.findViewById(R.id.text_remark_content);
            remarkContent.setText(TUtils.convertString(item.remark.content));
        } else {
            remarkLayout.setVisibility(View.GONE);
        }

        TextView descTextView = rootView.findViewById(R.id.text_desc);
        if (!TextUtils.isEmpty(item.desc_html)) {
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(Html.fromHtml(item.desc_html));
        } else {
            descTextView.setVisibility(View.GONE);
        }

        View bottomSpace = rootView.findViewById(R.id.bottom_space);
        // The height is written into the existing layout params object rather than set through
        // setLayoutParams.
        bottomSpace.getLayoutParams().height = ViewUtils.dip2px(mContext, bottomSpaceHeight);
    }

    public void setBottomSpaceHeight(int bottomSpaceHeight) {
        this.bottomSpaceHeight = bottomSpaceHeight;
    }

    public void setIsFavorite() {
        this.isFavorite = true;
    }

    public void setCallBackListener(ICallBackListener<Company4S> listener) {
        this.iCallBackListener = listener;
    }

    /**
     * Unlike the verification card, this version takes the row width from the caller and does not
     * clear tagsLayout itself; the caller removes the old views first. Each chip is 20dp tall with
     * a 5dp left margin.
     */
    private void fillTags(LinearLayout tagsLayout, int maxWidth, List<String> tags) {
        LinearLayout layoutTag = null;  //每一行的layout
        // Starting at maxWidth forces the first chip to open a row, so layoutTag is non-null
        // before the first addView.
        int totalWidth = maxWidth;  //用来叠加长度，如果大于最大宽度，就要换行
        for (String tag : tags) {
            TextView textView = new TextView(mContext);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(mContext, 20));
            layoutParams.leftMargin = ViewUtils.dip2px(mContext, 5);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(layoutParams);
            textView.setText(tag);
            textView.setSingleLine();
            textView.setBackgroundResource(R.drawable.tag_radius_ffedd9);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
            textView.setPadding(ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 0));
            textView.measure(0, 0);
            // The 5dp is added because the measured width excludes the chip's left margin.
            // Example: maxWidth 780 px, 5dp = 15 px, 200 px chips. The first opens a row (215),
            // then 430 and 645 fit, and 860 overflows, so three chips fit per row.
            totalWidth += textView.getMeasuredWidth() + ViewUtils.dip2px(mContext, 5);
            if (totalWidth > maxWidth) {   //判断这个宽度是不是比最大的宽度大，大的话就另起一行
                layoutTag = new LinearLayout(mContext);
                LayoutParams linearLayoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Each row after the first is also offset 5dp from the review title's top, since
                // every row gets this margin.
                linearLayoutParams.topMargin = ViewUtils.dip2px(mContext, 5);
                layoutTag.setLayoutParams(linearLayoutParams);
                layoutTag.setOrientation(LinearLayout.HORIZONTAL);
                totalWidth = textView.getMeasuredWidth() + ViewUtils.dip2px(mContext, 5);
                tagsLayout.addView(layoutTag);
            }
            layoutTag.addView(textView);
        }
    }
}
