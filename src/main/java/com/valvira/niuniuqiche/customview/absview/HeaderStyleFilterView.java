package com.valvira.niuniuqiche.customview.absview;

import android.app.Activity;
import android.widget.ListView;

import com.valvira.niuniuqiche.customview.listviewmenu.FilterView;

/**
 * List header holding a filter bar, so the filter scrolls with the list content.
 */
public class HeaderStyleFilterView extends AbsHeaderView<Object> {

    private FilterView filterView;

    public HeaderStyleFilterView(Activity activity) {
        super(activity);
    }

    @Override
    protected void getView(Object o, ListView listView) {
        filterView = new FilterView(mActivity, null);
        listView.addHeaderView(filterView);
    }

    /** The header's filter bar; null until fillView has added it. */
    public FilterView getFilterView() {
        return filterView;
    }
}
