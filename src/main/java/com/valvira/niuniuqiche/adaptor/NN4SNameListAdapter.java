/*
 * Lists 4S dealer companies, each drawn by an NNView4S cell that renders a Company4S. On every
 * bind the cell gets a fresh listener. When the cell reports success with a company that has a
 * scheme_url, that link is opened through SchemeUtil; failures are ignored. An empty list shows a
 * full-size no-data state with a tip, and the end of the list shows a centred "已经全部加载完毕" (all
 * loaded) footer on the item background colour.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNView4S;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.Company4S;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.util.List;

public class NN4SNameListAdapter extends WNBaseAdapter<Company4S> {
    /**
     * Context from the constructor, used for the empty view, the footer and scheme links.
     */
    private Context mContext;
    private boolean isFavorite = false;
    private Callback callback;

    public NN4SNameListAdapter(Context context, List<?> datas, int row_id) {
        super(context, datas, row_id);
        mContext = context;
    }

    @Override
    public View getEmptyView(){
        NNEmptyStateView mEmptyStateView;
        mEmptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        // The tip reads roughly "oh no, nothing here...".
        mEmptyStateView.setTip("oh no,啥也没有...");
        mEmptyStateView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return mEmptyStateView;
    }

    @Override
    public View getEndView() {
        TextView endTextView = new TextView(mContext);
        endTextView.setPadding(0, DisplayUtil.dip2px(mContext,10), 0, DisplayUtil.dip2px(mContext,10));
        endTextView.setGravity(Gravity.CENTER);
        endTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        // AbsListView.LayoutParams suit a view placed directly in the list.
        endTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        endTextView.setText("已经全部加载完毕");
        endTextView.setBackgroundColor(mContext.getResources().getColor(R.color.item_bg));
        endTextView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return endTextView;
    }

    @Override
    public void convertView(WNViewHolder holder, final Company4S data, int position) {
        NNView4S mNNView4S = (NNView4S)holder.getView(R.id.name4s_cell);
         // Setting the listener on each bind replaces whatever a recycled cell held, and the
         // listener uses the company the cell passes back rather than the bound item.
         mNNView4S.setCallBackListener(new ICallBackListener<Company4S>() {
             @Override
             public void onSuccess(Company4S mData) {
                 if(!TextUtils.isEmpty(mData.scheme_url)){
                     SchemeUtil.getInstance().initData(mContext,mData.scheme_url).schemeProcessing();
                 }
             }

             @Override
             public void onFailure(String msg) {

             }
         });
        mNNView4S.renderDataToView(data);
    }

    public void setIsFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Receives the ID and list position of an item whose favourite is cancelled.
     */
    public interface Callback {
        void onFavoriteCancelClicked(String mID, int mPosition);
    }
}
