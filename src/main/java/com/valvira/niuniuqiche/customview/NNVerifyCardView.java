/*
 * Renders a verification card with a title, a footer and a wrapping set of tag views, one inflated
 * per string. renderDataToView hides the tag area and its divider when the list is null or empty.
 * Otherwise it rebuilds the rows through fillTags, which packs tags left to right and starts a new
 * row when the running width would pass the screen width. The three visibility setters look up
 * their divider or spacer view on first use, cache it in a field, and can be called before or
 * after rendering.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.VerificationCard;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class NNVerifyCardView extends LinearLayout {

    private LinearLayout rootView;
    private Context mContext;
    private View topLine;
    private View bottomLine;
    private View bottomSpace;

    public NNVerifyCardView(Context context) {
        super(context);
        initViews(context);
    }

    public NNVerifyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNVerifyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        // With a null parent the root's XML layout_ attributes are dropped, and addView gives it
        // default LinearLayout params.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_verify_card_layout, null);
        addView(rootView);
    }

    public void renderDataToView(VerificationCard verificationCard) {
        if (verificationCard == null) {
            return;
        }

        LinearLayout sectionLayout = rootView.findViewById(R.id.layout_section);
        TextView titleTextView = sectionLayout.findViewById(R.id.section_title);
        titleTextView.setText(convertString(verificationCard.getTitle()));

        TextView footerTextView = rootView.findViewById(R.id.text_footer);
        footerTextView.setText(convertString(verificationCard.getFooter()));

        LinearLayout tagsLayout = rootView.findViewById(R.id.layout_tags);
        View belowTagView = rootView.findViewById(R.id.divider_below_tags);
        if (verificationCard.getVerified_infos() == null || verificationCard.getVerified_infos().size() == 0) {
            tagsLayout.setVisibility(View.GONE);
            belowTagView.setVisibility(View.GONE);
        } else {
            tagsLayout.setVisibility(View.VISIBLE);
            belowTagView.setVisibility(View.VISIBLE);

            // Any exception from building tags is printed and not rethrown, so the title and
            // footer still show. Rows added before the failure stay in the layout.
            try {
                fillTags(tagsLayout, verificationCard.getVerified_infos());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * visible is a View visibility constant (VISIBLE, INVISIBLE or GONE) and is passed straight to
     * setVisibility.
     */
    public void setTopLineVisible(int visible) {
        if (topLine == null) {
            topLine = rootView.findViewById(R.id.top_line);
        }
        topLine.setVisibility(visible);
    }

    public void setBottomLineVisible(int visible) {
        if (bottomLine == null) {
            bottomLine = rootView.findViewById(R.id.bottom_line);
        }
        bottomLine.setVisibility(visible);
    }

    public void setBottomSpaceVisible(int visible) {
        if (bottomSpace == null) {
            bottomSpace = rootView.findViewById(R.id.bottom_space);
        }
        bottomSpace.setVisibility(visible);
    }

    private void fillTags(LinearLayout tagsLayout, List<String> verified_infos) throws Exception {
        if (verified_infos == null || verified_infos.size() == 0) {
            return;
        }
        if (tagsLayout == null) {
            return;
        }
        // The row limit is the full screen width, not the width of tagsLayout, so any padding or
        // margin around the tag area is not subtracted.
        int maxWidth = ViewUtils.getScreenWidthPixels(mContext);
        tagsLayout.removeAllViews();
        LinearLayout layoutTag = null;  //每一行的layout
        // Starting at maxWidth makes the first tag always overflow and create the first row. This
        // guarantees layoutTag is non-null before the first addView below.
        int totalWidth = maxWidth;  //用来叠加长度，如果大于最大宽度，就要换行
        for (String tag : verified_infos) {
            View convertView = View.inflate(mContext, R.layout.view_verify_card_tag, null);
            TextView textView = convertView.findViewById(R.id.text_tag);
            textView.setText(convertString(tag));

            // The 10dp left padding forms the gap between tags and is counted in the measured
            // width.
            convertView.setPadding(ViewUtils.dip2px(mContext, 10), 0, 0, 0);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the tag's natural width
            // with no constraint.
            convertView.measure(0, 0);
            totalWidth += convertView.getMeasuredWidth();
            // Example: with a 1080 px screen, 10dp = 30 px and tags 300 px wide, the first tag
            // opens a row (total 330). The second gives 630, checked as 660, so it stays on the
            // row. The third gives 930, checked as 960, so it stays. The fourth gives 1230 and
            // opens a new row, so three tags fit per row.
            if (totalWidth + ViewUtils.dip2px(mContext, 10) > maxWidth) {   //判断这个宽度是不是比最大的宽度大，大的话就另起一行
                layoutTag = new LinearLayout(mContext);
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ViewUtils.dip2px(mContext, 8);
                layoutTag.setLayoutParams(layoutParams);
                layoutTag.setOrientation(LinearLayout.HORIZONTAL);
                // The new row's running width starts at this tag's width plus an extra 10dp, on
                // top of the padding already measured.
                totalWidth = convertView.getMeasuredWidth() + ViewUtils.dip2px(mContext, 10);
                tagsLayout.addView(layoutTag);
            }
            layoutTag.addView(convertView);
        }
    }

    private String convertString(String str, String... placeholders) {
        if (TextUtils.isEmpty(str)) {
            return placeholders.length > 0 && !TextUtils.isEmpty(placeholders[0]) ? placeholders[0] : "";
        }
        return str;
    }
}
