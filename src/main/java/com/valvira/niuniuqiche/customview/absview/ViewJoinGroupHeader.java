package com.valvira.niuniuqiche.customview.absview;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Hint row at the top of the join-group list; the String entity is its text when it is not
 * empty.
 */
public class ViewJoinGroupHeader extends AbsHeaderView<String> {

    public ViewJoinGroupHeader(Activity activity) {
        super(activity);
    }

    @Override
    protected void getView(String text, ListView listView) {
        TextView hint = new TextView(mActivity);
        int pad = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
        hint.setPadding(pad, pad, pad, pad);
        hint.setGravity(Gravity.CENTER_VERTICAL);
        hint.setTextColor(0xFF999999);
        // The exact value "header" shows the built-in hint; any other value is shown as it is.
        hint.setText("header".equals(text) ? "搜索群名称或群号加入群组，也可以从下方推荐中选择" : text);
        listView.addHeaderView(hint);
    }
}
