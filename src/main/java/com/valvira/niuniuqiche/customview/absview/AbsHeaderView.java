/*
 * Base for list header builders: fillView checks the data, keeps it in mEntity and calls the
 * subclass getView, which inflates a header and adds it to the ListView.
 */
package com.valvira.niuniuqiche.customview.absview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;

import java.util.List;

public abstract class AbsHeaderView<T>{

    protected LayoutInflater mInflate;
    protected T mEntity;
    protected Activity mActivity;

    public AbsHeaderView(Activity activity){
        this.mActivity = activity;
        mInflate = LayoutInflater.from(activity);
    }

    protected abstract void getView(T t, ListView listView);

    public boolean fillView(T t, ListView listView) {
        if (t == null) {
            return false;
        }
        // Null or empty List data returns false and adds no header; other values, even an empty
        // String, pass.
        if ((t instanceof List) && ((List) t).size() == 0) {
            return false;
        }
        mEntity = t;
        getView(t, listView);
        return true;
    }
}
