/*
 * Binds freeze records into rows of amount text, record time and title, each parsed as HTML so the
 * fields can carry markup such as colour or bold. Also supplies a no-data placeholder and a footer
 * whose text can be replaced through setDownMessage. getEndView reads that message at the moment
 * it builds the footer, so the setter must run before the footer is created to change it.
 */
package com.valvira.niuniuqiche.wallet.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.wallet.NNFreeze;
import com.valvira.niuniuqiche.utils.DisplayUtil;

import java.util.List;

public class FreezeAdapter extends WNBaseAdapter<Object> {

    /**
     * Custom footer text; it stays null until setDownMessage is called, and getEndView passes a
     * built-in "all loaded" text to convertString next to it.
     */
    private String downMessage;

    public void setDownMessage(String downMessage) {
        this.downMessage = downMessage;
    }

    public FreezeAdapter(Context context, List<?> mList, int layoutId) {
        super(context, mList, layoutId);
    }

    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyStateView.setTip("暂无记录");
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyStateView;
    }

    @Override
    public View getEndView() {
        TextView emptyTextView = new TextView(mContext);
        // 40dp of vertical padding, larger than in the receipt list's footer.
        emptyTextView.setPadding(0, DisplayUtil.dip2px(mContext, 40), 0, DisplayUtil.dip2px(mContext, 40));
        emptyTextView.setGravity(Gravity.CENTER);
        // Pixel unit because getDimensionPixelSize has already converted the dimension to pixels.
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        emptyTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));


        emptyTextView.setText(convertString(downMessage,"已经全部加载完毕"));

        emptyTextView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return emptyTextView;
    }

    @Override
    public void convertView(WNViewHolder helper, Object item, int position) {

        TextView amount_text = (TextView) helper.getView(R.id.amount_text);
        TextView record_time = (TextView) helper.getView(R.id.record_time);
        TextView title = (TextView) helper.getView(R.id.title);

        // Only NNFreeze.Record items fill the three text views.
        if (item instanceof NNFreeze.Record) {
            NNFreeze.Record model = (NNFreeze.Record) item;
            // Each field goes through convertString before Html.fromHtml, which turns its tags
            // into styled text spans.
            amount_text.setText(Html.fromHtml(convertString(model.getAmount_text())));
            record_time.setText(Html.fromHtml(convertString(model.getRecord_time())));
            title.setText(Html.fromHtml(convertString(model.getTitle())));
        }
    }
}
