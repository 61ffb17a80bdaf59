/*
 * Lists the user's prizes, binding the title, subtitle and status display text of each
 * MyPrizes.Item through convertString. Rows holding any other kind of object are left as the view
 * holder gives them. An empty list shows a full-size no-data state view with the tip "暂无奖品" (no
 * prizes), and the footer is a bare View with no content.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.MyPrizes;

import java.util.List;

public class MyPrizesAdapter extends WNBaseAdapter<Object> {


    public MyPrizesAdapter(Context context, List<?> datas, int row_id) {
        super(context, datas, row_id);
    }

    @Override
    public View getEmptyView(){
        NNEmptyStateView emptyView;
        emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyView.setTip("暂无奖品");
        // AbsListView.LayoutParams are used because the view is placed directly inside a list;
        // MATCH_PARENT makes it fill the list area.
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public View getEndView() {
        View endView;
        endView = new View(mContext);
        return endView;
    }

    @Override
    public void convertView(WNViewHolder holder, Object data, int position) {
        TextView mTitleTextView = (TextView)holder.getView(R.id.title);
        TextView mSubTitleTextView = (TextView)holder.getView(R.id.sub_title);
        TextView mStatusTextView = (TextView)holder.getView(R.id.text_status);
        if(data instanceof MyPrizes.Item){
            MyPrizes.Item mItem = (MyPrizes.Item)data;
            if(mItem!=null){
                mTitleTextView.setText(convertString(mItem.title));
                mSubTitleTextView.setText(convertString(mItem.subtitle));
                mStatusTextView.setText(convertString(mItem.status_display));
            }
        }
    }
}
