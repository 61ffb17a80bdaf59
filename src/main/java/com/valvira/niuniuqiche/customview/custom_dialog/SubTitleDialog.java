package com.valvira.niuniuqiche.customview.custom_dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet whose items carry a title and a smaller subtitle. Items are numbered from
 * 1 in the order they are added; a tap closes the sheet before the item's listener runs.
 */
public class SubTitleDialog {

    private final Context mContext;
    private CustomDialog mDialog;
    private LinearLayout mContent;
    /**
     * Each item is {title, subTitle, SheetItemColor, listener}. show() casts by these indexes, so
     * the order must be kept.
     */
    private final List<Object[]> mItems = new ArrayList<>();

    public SubTitleDialog(Context context) {
        mContext = context;
    }

    /**
     * Call this first. setCancelable, setCanceledOnTouchOutside and show all use mDialog and
     * mContent.
     */
    public SubTitleDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_action_sheet, null);
        view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mContent = (LinearLayout) view.findViewById(R.id.cv_sheet_content);
        view.findViewById(R.id.cv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog = new CustomDialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view);
        mDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public SubTitleDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public SubTitleDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SubTitleDialog addSheetItem(String title, String subTitle, SheetItemColor color, OnSheetItemClickListener listener) {
        // A null color falls back to Blue. The listener may be null.
        mItems.add(new Object[]{title, subTitle, color == null ? SheetItemColor.Blue : color, listener});
        return this;
    }

    public void show() {
        // Rows are rebuilt from mItems on each show. Showing twice does not duplicate rows, and
        // items added later appear on the next show.
        mContent.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                mContext.getResources().getDisplayMetrics());
        for (int i = 0; i < mItems.size(); i++) {
            // which starts at 1, so the first item added reports 1.
            final int which = i + 1;
            final Object[] item = mItems.get(i);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            row.setBackgroundColor(mContext.getResources().getColor(R.color.cv_dialog_bg));
            TextView title = new TextView(mContext);
            title.setText((String) item[0]);
            title.setTextSize(16);
            title.setTextColor(mContext.getResources().getColor(((SheetItemColor) item[2]).colorRes));
            row.addView(title);
            TextView subTitle = new TextView(mContext);
            subTitle.setText((String) item[1]);
            subTitle.setTextSize(12);
            subTitle.setTextColor(mContext.getResources().getColor(R.color.cv_dialog_text));
            row.addView(subTitle);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs. A null listener just closes it.
                    mDialog.dismiss();
                    if (item[3] != null) {
                        ((OnSheetItemClickListener) item[3]).onClick(which);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 1 px gap between rows. This is raw pixels, not dp.
            lp.topMargin = 1;
            mContent.addView(row, lp);
        }
        mDialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue(R.color.cv_sheet_blue);

        final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }
}
