package com.valvira.niuniuqiche.customview.custom_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title, a list of items and a cancel row. Items are numbered
 * from 1 in the order they are added (0 is the title row), and a tap closes the sheet before the
 * item's listener runs.
 */
public class ActionSheetDialog {

    private final Context mContext;
    private CustomDialog mDialog;
    private LinearLayout mTitleLayout, mContent;
    private TextView mTitleView, mSubTitleView;
    private ImageView mIconView;
    private final List<SheetItem> mItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /**
     * Must run before the other calls, which all work on the dialog made here.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_action_sheet, null);
        // The sheet's minimum width is the full screen width.
        view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mTitleLayout = (LinearLayout) view.findViewById(R.id.cv_sheet_title_layout);
        mTitleView = (TextView) view.findViewById(R.id.cv_sheet_title);
        mSubTitleView = (TextView) view.findViewById(R.id.cv_sheet_subtitle);
        mIconView = (ImageView) view.findViewById(R.id.cv_sheet_icon);
        mContent = (LinearLayout) view.findViewById(R.id.cv_sheet_content);
        view.findViewById(R.id.cv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog = new CustomDialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // Bottom-left gravity with full width pins the sheet to the bottom edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
        return this;
    }

    /**
     * Shows the owner of the listed numbers as the sheet's title: its title, subtitle and icon.
     */
    public ActionSheetDialog setUserMobile(UserMobiles userMobiles) {
        // Without a title nothing is shown, not even the subtitle or icon.
        if (userMobiles == null || TextUtils.isEmpty(userMobiles.getTitle())) {
            return this;
        }
        setTitle(userMobiles.getTitle());
        if (!TextUtils.isEmpty(userMobiles.getSub_title())) {
            mSubTitleView.setVisibility(View.VISIBLE);
            mSubTitleView.setText(userMobiles.getSub_title());
        }
        if (!TextUtils.isEmpty(userMobiles.getIcon())) {
            mIconView.setVisibility(View.VISIBLE);
            // Picasso loads the icon into the view without blocking.
            Picasso.with(mContext).load(userMobiles.getIcon()).into(mIconView);
        }
        return this;
    }

    /**
     * Makes the title row tappable; the tap closes the sheet and reports 0.
     */
    public ActionSheetDialog setRichTitleClickListener(final OnSheetItemClickListener listener) {
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(0);
                }
            }
        });
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        mItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Rows are rebuilt from the list on each show, so showing again adds no duplicates. Items
        // added later appear on the next show.
        mContent.removeAllViews();
        // 48 dp per row: at density 3 this is 144 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                mContext.getResources().getDisplayMetrics());
        for (int i = 0; i < mItems.size(); i++) {
            // The first item reports 1, because 0 belongs to the title row.
            final int which = i + 1;
            final SheetItem item = mItems.get(i);
            TextView row = new TextView(mContext);
            row.setText(item.name);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(mContext.getResources().getColor(R.color.cv_dialog_bg));
            row.setTextColor(mContext.getResources().getColor(item.color.colorRes));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // A 1 px gap between rows, in pixels rather than dp.
            lp.topMargin = 1;
            mContent.addView(row, lp);
        }
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShow() {
        // False when builder has not run.
        return mDialog != null && mDialog.isShowing();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            // A null color falls back to Blue.
            this.color = color == null ? SheetItemColor.Blue : color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        Blue(R.color.cv_sheet_blue);

        final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }
}
