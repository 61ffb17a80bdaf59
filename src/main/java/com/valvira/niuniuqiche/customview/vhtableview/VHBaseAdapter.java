/*
 * Contract a VH table uses to build itself: the size of the content grid, one header view per
 * column, a cell view per row and column with a view to reuse, a footer for its ListView, row
 * items and row clicks.
 */
package com.valvira.niuniuqiche.customview.vhtableview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public interface VHBaseAdapter {

    //Contents Row
    public abstract int getContentRows();


    //Content Column
    public abstract int getContentColumn();

    //Header
    public abstract View getTitleView(int position, ViewGroup table);


    //Content
    public abstract View getTableCellView(int row, int column, View convertView, ViewGroup group);

    //Footer
    public abstract View getFooterView(ListView listView);


    public abstract Object getItem(int position);

    public abstract void OnClickContentRowItem(int postion, View cellView);

}
