package com.valvira.niuniuqiche.customview.custom_dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.RightsCard;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.squareup.picasso.Picasso;

/**
 * Bottom sheet listing all rights of a rights card: a title, then one row per right (icon, title,
 * subtitle). Section entries show as headers; a row with a scheme_url opens it.
 */
public class RightsDialog {

    private final Context mContext;
    private CustomDialog mDialog;
    private LinearLayout mContent;

    public RightsDialog(Context context) {
        mContext = context;
    }

    /**
     * Call this before renderDialog() and show(). Both use mContent and mDialog, which stay null
     * until this runs.
     */
    public RightsDialog builder() {
        int pad = dp(12);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mContext.getResources().getColor(R.color.cv_dialog_bg));
        // The minimum width is the screen width, so the sheet's content fills the width that
        // CustomDialog gives the window.
        root.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        ScrollView scrollView = new ScrollView(mContext);
        mContent = new LinearLayout(mContext);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(pad, pad, pad, pad);
        scrollView.addView(mContent);
        // Height 0 with weight 1 lets the list take only the space left over, so the close bar
        // below stays visible when the list scrolls.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView close = new TextView(mContext);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(mContext.getResources().getColor(R.color.cv_dialog_text));
        close.setBackgroundColor(mContext.getResources().getColor(R.color.cv_sheet_bg));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        mDialog = new CustomDialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        // The window is anchored to the bottom-left corner, which makes this a bottom sheet.
        mDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public RightsDialog renderDialog(RightsCard rightsCard) {
        // Old rows are cleared first, so rendering again replaces the list instead of appending to
        // it.
        mContent.removeAllViews();
        // A null card leaves the sheet empty apart from the close bar.
        if (rightsCard == null) {
            return this;
        }
        if (!TextUtils.isEmpty(rightsCard.all_rights_title)) {
            TextView title = text(rightsCard.all_rights_title, 17);
            title.setGravity(Gravity.CENTER);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            mContent.addView(title);
        }
        if (rightsCard.all_rights == null) {
            return this;
        }
        for (final RightsCard.Right right : rightsCard.all_rights) {
            if (right.is_section) {
                // Section entries become bold headers with extra space above them. They get no
                // icon and no click action.
                TextView section = text(Html.fromHtml(convert(right.title_html)), 15);
                section.setTypeface(Typeface.DEFAULT_BOLD);
                section.setPadding(0, dp(12), 0, dp(4));
                mContent.addView(section);
                continue;
            }
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, dp(6), 0, dp(6));
            ImageView icon = new ImageView(mContext);
            // With no icon URL, the 32dp slot stays empty, so the titles still line up.
            if (!TextUtils.isEmpty(right.icon)) {
                Picasso.with(mContext).load(right.icon).into(icon);
            }
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(32), dp(32));
            iconParams.rightMargin = dp(10);
            row.addView(icon, iconParams);
            LinearLayout texts = new LinearLayout(mContext);
            texts.setOrientation(LinearLayout.VERTICAL);
            // The title row is always added, even when title_html is null. convert() turns null
            // into an empty string.
            texts.addView(text(Html.fromHtml(convert(right.title_html)), 14));
            if (!TextUtils.isEmpty(right.subtitle_html)) {
                texts.addView(text(Html.fromHtml(right.subtitle_html), 12));
            }
            row.addView(texts);
            // Rows without a scheme_url are not clickable.
            if (!TextUtils.isEmpty(right.scheme_url)) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        SchemeUtil.getInstance().initData(mContext, right.scheme_url).schemeProcessing();
                    }
                });
            }
            mContent.addView(row);
        }
        return this;
    }

    public void show() {
        mDialog.show();
    }

    private TextView text(CharSequence value, int sp) {
        TextView textView = new TextView(mContext);
        textView.setText(value);
        textView.setTextSize(sp);
        textView.setTextColor(mContext.getResources().getColor(R.color.cv_dialog_text));
        return textView;
    }

    /**
     * null becomes "", and any other string is returned unchanged.
     */
    private static String convert(String s) {
        return s == null ? "" : s;
    }

    /**
     * The result is truncated, for example 12dp at density 1.75 gives 21 px.
     */
    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }
}
