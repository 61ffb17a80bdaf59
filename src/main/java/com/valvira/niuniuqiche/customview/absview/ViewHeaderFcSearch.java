/*
 * Adds the layout_fc_search view to the list as a header; the str argument is not used. onClick
 * matches only the fu_search_layout id and takes no action for it, and getView registers no click
 * listener.
 */
package com.valvira.niuniuqiche.customview.absview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvira.niuniuqiche.R;

public class ViewHeaderFcSearch extends AbsHeaderView<String> implements View.OnClickListener{

    private Intent mJumpIntent;

    public ViewHeaderFcSearch(Activity activity) {
        super(activity);
    }

    private LinearLayout fu_search_layout;

    @Override
    protected void getView(String str, ListView listView) {
        View view = mInflate.inflate(R.layout.layout_fc_search, listView, false);
        listView.addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fu_search_layout:
                break;
            default:
                break;
        }
    }
}
