/*
 * Adapter that feeds a VH table from a list of string rows and a list of column titles. The row
 * count is the number of row lists and the column count is the number of titles, so each row list
 * needs at least as many entries as there are titles. Header cells get a fixed width of 58 dp,
 * content cells reuse their views through a tag holder, and the footer is a loading text that
 * setFooterText can change once getFooterView has created it.
 */
package com.valvira.niuniuqiche.customview.vhtableview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 用户数据报表表格适配器
 */
public class UserReportVHTableAdapter implements VHBaseAdapter {

    private Context context;

    private int titleWidth;  //头部列宽

    private ArrayList<ArrayList<String>> contentAllData;
    private ArrayList<String> titleData;

    private TextView footerTextView;

    public UserReportVHTableAdapter(Context context, ArrayList<ArrayList<String>> contentAllData,
                                    ArrayList<String> titleData) {
        this.context = context;

        titleWidth = ViewUtils.dip2px(context, 58.0f);
        this.contentAllData = contentAllData;
        this.titleData = titleData;
    }


    @Override
    public int getContentRows() {
        return contentAllData.size();
    }

    @Override
    public int getContentColumn() {
        return titleData.size();
    }

    @Override
    public View getTitleView(int column, ViewGroup parent) {

        // A new header view is inflated on every call; nothing is reused.
        FrameLayout vTitle = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_user_report_header, null);
        TextView tvTitle = (TextView) vTitle.findViewById(R.id.tv_title);
        String title = titleData.get(column);
        tvTitle.setWidth(titleWidth);
        tvTitle.setText(title);
        return vTitle;
    }

    @Override
    public View getTableCellView(int row, int column, View cellView, ViewGroup parent) {

        TableCellView cellvView = null;

        // First use inflates the cell and stores its holder in the tag; a recycled cell gets its
        // holder back from the tag, so only the text is reset.
        if (cellView == null) {
            cellvView = new TableCellView();
            cellView = LayoutInflater.from(context).inflate(R.layout.layout_user_report_content, null);

            cellvView.flContent = (FrameLayout) cellView.findViewById(R.id.fl_content);
            cellvView.tvTitle = (TextView) cellView.findViewById(R.id.tv_title);
            cellvView.tvTitle.setGravity(Gravity.CENTER);

            cellView.setTag(cellvView);
        } else {
            cellvView = (TableCellView) cellView.getTag();
        }

        // A row list shorter than titleData throws on get for the missing columns.
        ArrayList<String> rowValues = contentAllData.get(row);
        String value = rowValues.get(column);

        int length = rowValues.size();

        cellvView.tvTitle.setText(value);
        return cellView;
    }

    @Override
    public View getFooterView(ListView listView) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_user_report_cell_footer, null);
        footerTextView = (TextView) view.findViewById(R.id.tv_title);
        footerTextView.setText("正在加载更多...");
        // These padding values are pixels, not dp.
        footerTextView.setPadding(20, 20, 20, 20);
        return view;
    }

    public void setFooterText(String text) {
        // Before getFooterView runs there is no footer text view and the call is ignored; null or
        // empty text clears the footer.
        if (footerTextView != null) {
            text = TextUtils.isEmpty(text) ? "" : text;
            footerTextView.setText(text);
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row list for the given row index.
        return contentAllData.get(position);
    }

    @Override
    public void OnClickContentRowItem(int row, View cellView) {

    }

   /**
    * Holder kept in each cell's tag so the id lookups run only when the cell is inflated.
    */
   class TableCellView {
        FrameLayout flContent;
        TextView tvTitle;
    }
}
