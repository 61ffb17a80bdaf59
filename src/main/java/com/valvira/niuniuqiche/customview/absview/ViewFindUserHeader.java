/*
 * Adds a header of five tappable entries to a list and turns taps into screen changes. Every tap
 * is first passed to the optional INNOnClickListener, and then the switch starts the contacts,
 * recommended filter, by-area or parallel-import filter activity for four of the entries. Taps on
 * fu_wechat_layout reach only that listener, since the switch has no case for them. The str
 * argument is not used.
 */
package com.valvira.niuniuqiche.customview.absview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.arealist.NNFollowByAreaActivity;
import com.valvira.niuniuqiche.activities.filter.NNFilterByRecommendActivity;
import com.valvira.niuniuqiche.activities.user.activities.NNContactsActivity;

public class ViewFindUserHeader extends AbsHeaderView<String> implements View.OnClickListener{

    private Intent mJumpIntent;

    public ViewFindUserHeader(Activity activity) {
        super(activity);
    }

    private LinearLayout fu_contact_layout;
    private LinearLayout fu_brand_layout;
    private LinearLayout fu_area_layout;
    private LinearLayout fu_import_layout;
    private LinearLayout fu_wechat_layout;

    @Override
    protected void getView(String str, ListView listView) {
        // Inflated against the list for its layout params and attached only through addHeaderView.
        View view = mInflate.inflate(R.layout.view_find_user_header, listView, false);

        fu_contact_layout = (LinearLayout) view.findViewById(R.id.fu_contact_layout);
        fu_contact_layout.setOnClickListener(this);

        fu_brand_layout = (LinearLayout) view.findViewById(R.id.fu_brand_layout);
        fu_brand_layout.setOnClickListener(this);

        fu_area_layout = (LinearLayout) view.findViewById(R.id.fu_area_layout);
        fu_area_layout.setOnClickListener(this);

        fu_import_layout = (LinearLayout) view.findViewById(R.id.fu_import_layout);
        fu_import_layout.setOnClickListener(this);

        fu_wechat_layout = (LinearLayout) view.findViewById(R.id.fu_wechat_layout);
        fu_wechat_layout.setOnClickListener(this);

        listView.addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before navigation, so it sees every tap, including the ones that leave
        // for another activity.
        if(innOnClickListener != null) {
            innOnClickListener.onClick(v);
        }
        int id = v.getId();
        switch (id) {
            case R.id.fu_contact_layout:
                // mJumpIntent is rebuilt on each tap; only the last one is kept.
                mJumpIntent = new Intent(mActivity, NNContactsActivity.class);
                mActivity.startActivity(mJumpIntent);
                break;
            case R.id.fu_brand_layout:
                // Brand and import open the same activity; only the import entry adds the
                // standard_type extra below.
                mJumpIntent = new Intent(mActivity, NNFilterByRecommendActivity.class);
                mActivity.startActivity(mJumpIntent);
                break;
            case R.id.fu_area_layout:
                mJumpIntent = new Intent(mActivity, NNFollowByAreaActivity.class);
                mActivity.startActivity(mJumpIntent);
                break;
            case R.id.fu_import_layout:
                mJumpIntent = new Intent(mActivity, NNFilterByRecommendActivity.class);
                mJumpIntent.putExtra("standard_type", "parallel_import");
                mActivity.startActivity(mJumpIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 添加点击事件监听器->配合自己的点击事件
     */
    private INNOnClickListener innOnClickListener;

    public void setInnOnClickListener(INNOnClickListener l) {
        this.innOnClickListener = l;
    }

    /**
     * Called with the tapped entry view before this class handles the tap.
     */
    public interface INNOnClickListener {
        void onClick(View v);
    }

}
