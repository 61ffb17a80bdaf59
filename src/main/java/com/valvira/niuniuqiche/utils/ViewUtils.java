package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Screen metrics, unit conversions and layout sizes kept to a design ratio.
 */
public class ViewUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to nearest: 10 dp at density
        // 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 100 px at density 3 is 33.33 + 0.5, giving 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, which density does not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar in px, 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Full screen width, and a height that keeps the height:width ratio h:w.
     */
    public static LinearLayout.LayoutParams getLayoutParams(Context context, int h, int w) {
        return getLayoutParams(h, w, getScreenWidthPixels(context));
    }

    /**
     * The given width, and a height that keeps the height:width ratio h:w.
     */
    public static LinearLayout.LayoutParams getLayoutParams(int h, int w, int width) {
        // Integer math with the multiply first: width 1080 and h:w 9:16 give 1080 * 9 / 16 = 607
        // px. w must not be 0.
        return new LinearLayout.LayoutParams(width, width * h / w);
    }

    public static FrameLayout.LayoutParams getFrameLayoutParams(Context context, int h, int w) {
        int width = getScreenWidthPixels(context);
        // Same ratio and screen width as getLayoutParams, for a FrameLayout parent.
        return new FrameLayout.LayoutParams(width, width * h / w);
    }

    /**
     * Sets the text size (sp) to maxSize, or smaller in half-sp steps down to minSize, so the
     * text fits in maxWidth px. A non-positive maxWidth leaves the size as it is.
     */
    public static void resetTvSizeByMaxWidth(TextView textView, float maxSize, float minSize, int maxWidth) {
        if (textView == null || maxWidth <= 0) {
            return;
        }
        String text = textView.getText() == null ? "" : textView.getText().toString();
        // A copy, so measuring at trial sizes leaves the view's own paint alone.
        TextPaint paint = new TextPaint(textView.getPaint());
        float size = maxSize;
        // Steps 16, 15.5, 15 and so on until the text fits. Once size reaches minSize the loop
        // ends and minSize is set even if the text is still too wide. A maxSize at or below
        // minSize is set unchanged.
        while (size > minSize) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, textView.getResources().getDisplayMetrics()));
            if (paint.measureText(text) <= maxWidth) {
                break;
            }
            size = Math.max(minSize, size - 0.5f);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Sum of the measured heights of every row, header and footer of listView plus its dividers.
     */
    public static int getTotalHeightOfListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // With a known width, rows wrap to it; before layout the width is 0 and rows are measured
        // at their natural width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no recycled view builds every row anew, so the cost grows with the item
            // count.
            View item = adapter.getView(i, null, listView);
            // Rows built without a parent have no layout params; they are given wrap-content ones
            // before measuring.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // n rows have n - 1 dividers: five 100 px rows with 2 px dividers give 500 + 8 = 508. When
        // headers or footers are added, getAdapter returns the wrapping adapter, so they are in
        // getCount.
        return totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }
}
