/*
 * Adds a tappable search prompt as a list header, with its hint and its destination chosen by the
 * type string given to fillView. getView stores that type in mType, and onClick reads it later to
 * open the user search or the group search activity.
 */
package com.valvira.niuniuqiche.customview.absview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNSearchGroupActivity;
import com.valvira.niuniuqiche.activities.NNSearchUserActivity;

public class ViewFindSearchHeader extends AbsHeaderView<String> implements View.OnClickListener {

    public static final String TYPE_USER = "TYPE_USER";

    public static final String TYPE_GROUP = "TYPE_GROUP";

    private String mType = "";

    private Intent mJumpIntent;

    public ViewFindSearchHeader(Activity activity) {
        super(activity);
    }

    private LinearLayout fu_search_layout;
    private TextView follow_search_edit;

    @Override
    protected void getView(String type, ListView listView) {
        this.mType = type;

        // Passing the list as parent with attach false gives the view list layout params;
        // addHeaderView then attaches it.
        View view = mInflate.inflate(R.layout.view_find_search_header, listView, false);

        // 搜索
        fu_search_layout = (LinearLayout) view.findViewById(R.id.fu_search_layout);
        fu_search_layout.setOnClickListener(this);

        follow_search_edit = (TextView) view.findViewById(R.id.follow_search_edit);
        // A type other than TYPE_USER or TYPE_GROUP keeps the layout's own hint, and taps on the
        // prompt then start nothing.
        if(TYPE_USER.equals(mType)) {
            follow_search_edit.setText("输入姓名/手机号/公司名查找用户");
        }else if(TYPE_GROUP.equals(mType)) {
            follow_search_edit.setText("输入群名/品牌/省市查找群聊");
        }

        // Each fillView call with a non-null type adds one more header to the list.
        listView.addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fu_search_layout:
                if(TYPE_USER.equals(mType)) {
                    mJumpIntent = new Intent(mActivity, NNSearchUserActivity.class);
                    mActivity.startActivity(mJumpIntent);
                }else if(TYPE_GROUP.equals(mType)) {
                    mJumpIntent = new Intent(mActivity, NNSearchGroupActivity.class);
                    mActivity.startActivity(mJumpIntent);
                }
                break;
            default:
                break;
        }
    }
}
