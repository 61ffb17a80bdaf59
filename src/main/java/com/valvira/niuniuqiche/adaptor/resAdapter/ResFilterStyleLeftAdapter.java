/*
 * Shows model entries, each with an optional manufacturer heading and a model name whose text size
 * is reduced until it fits a width derived from the screen. The row at checkItemPosition gets a
 * white background and an orange model name; the other rows get a grey background and dark text.
 * The selection is a position set through setCheckItem, which redraws, and getCurSelect reads it
 * back as an entry. refreshData clears and refills the constructor's list in place.
 */
package com.valvira.niuniuqiche.adaptor.resAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.resfilter.RFStyle;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ResFilterStyleLeftAdapter extends WNBaseAdapter<RFStyle> {
    private List<RFStyle> stylesList;
    private int checkItemPosition = -1;
    /**
     * Scratch view used only while measuring inside setTvSize; it is nulled after each measurement
     * so it is not kept between calls.
     */
    private TextView tempTextView;

    public ResFilterStyleLeftAdapter(Context context, List<RFStyle> datas, int layoutId) {
        super(context, datas, layoutId);
        this.stylesList = datas;
    }

    /**
     * 修改选中位置，用于改变文字显示颜色
     *
     * @param position 位置
     */
    public void setCheckItem(int position) {
        this.checkItemPosition = position;
        notifyDataSetChanged();
    }

    public int getCheckItemPosition() {
        return checkItemPosition;
    }

    /**
     * 刷数据
     */
    public void refreshData(ArrayList<RFStyle> datas) {
        stylesList.clear();
        if (datas != null) {
            stylesList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public RFStyle getCurSelect() {
        // Returns null when nothing is selected (-1) or when the index is past the end after a
        // refresh shrank the list.
        if (stylesList != null && checkItemPosition != -1 && checkItemPosition < stylesList.size()) {
            return stylesList.get(checkItemPosition);
        }
        return null;
    }

    @Override
    public void convertView(WNViewHolder holder, RFStyle rfStyle, int position) {
        LinearLayout leftLayout = holder.getView(R.id.left_layout);
        TextView title = holder.getView(R.id.title);
        TextView sub_title = holder.getView(R.id.sub_title);

        // An empty manufacturer hides and clears the heading, so a recycled row never shows a
        // previous entry's maker.
        if (!TextUtils.isEmpty(rfStyle.manufacturer)) {
            title.setVisibility(View.VISIBLE);
            title.setText(convertString(rfStyle.manufacturer));
        } else {
            title.setVisibility(View.GONE);
            title.setText("");
        }

        sub_title.setText(convertString(rfStyle.car_model_name));

        // The target width is a third of the screen width, in integer pixels, minus what
        // ViewUtils.dip2px returns for 20. For example, a 1080px screen gives 1080*2/6 = 360
        // before the subtraction. The name starts at 16 and may shrink no lower than 14.
        setTvSize(sub_title, 16, 14, ViewUtils.getScreenWidthPixels(mContext) * 2 / 6 - ViewUtils.dip2px(mContext, 20));

        // -1 means no selection; rows are then not restyled and keep their recycled colours.
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                leftLayout.setBackgroundColor(0xFFFFFFFF);
                sub_title.setTextColor(0xFFFF8500);
            } else {
                leftLayout.setBackgroundColor(0xFFF1F1F1);
                sub_title.setTextColor(0xFF030303);
            }
        }
    }

    // 逐级减小字号，直到文字宽度不超过 width 或达到最小字号
    private void setTvSize(TextView tv, float tempSize, float defaultSize, int width) {
        if (tv != null) {
            // A fresh TextView holds the same text at the trial size. Measuring it with 0,0
            // (UNSPECIFIED specs) yields its natural unwrapped width, without touching the real
            // view's layout.
            tempTextView = new TextView(mContext);
            tempTextView.setText(tv.getText());
            tempTextView.setTextSize(tempSize);
            tempTextView.measure(0, 0);
            int textWidth = tempTextView.getMeasuredWidth();
            tempTextView = null;
            // The size drops by 1 per recursive call. With 16 and 14, at most three measurements
            // are made (16, 15, 14), and 14 is applied even if the text is still wider than the
            // width. Only the final accepted size is set on tv.
            if (textWidth > width && tempSize > defaultSize) {
                setTvSize(tv, tempSize - 1, defaultSize, width);
            } else {
                tv.setTextSize(tempSize);
            }
        }
    }
}
