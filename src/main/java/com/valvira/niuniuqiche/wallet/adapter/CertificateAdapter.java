/*
 * Binds bank receipt entries into list rows that show a name, creation time, amount, status and
 * thumbnail, and supplies the no-data placeholder and the footer text shown after the last row.
 * Only items that are NNBankReceipt get their row filled. A tap on a row's thumbnail goes,
 * together with that row's position, to whichever CerImgClickListener was last given to
 * setOnItemImgClickListener.
 */
package com.valvira.niuniuqiche.wallet.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.wallet.NNBankReceipt;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.util.List;

public class CertificateAdapter extends WNBaseAdapter<Object> {



    /**
     * Callback for thumbnail taps; it receives the tapped view and the adapter position of its
     * row.
     */
    public interface CerImgClickListener {
        void listener(View v, int position);
    }

    /**
     * Read when a tap happens rather than when a row is bound, so a listener registered or
     * replaced after binding still takes effect; while it is null, taps do nothing.
     */
    private CerImgClickListener clickListener;

    public CertificateAdapter(Context context, List<?> mList, int layoutId) {
        super(context, mList, layoutId);
    }



    @Override
    public View getEmptyView() {
        // Match-parent in both directions so the placeholder covers the whole list area instead of
        // shrinking to its content.
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyStateView.setTip("您还没有上传过凭证");
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyStateView;
    }

    @Override
    public View getEndView() {
        TextView emptyTextView = new TextView(mContext);
        emptyTextView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        emptyTextView.setGravity(Gravity.CENTER);
        // COMPLEX_UNIT_PX is needed because getDimensionPixelSize already returns pixels; giving
        // the same number as sp would scale it a second time.
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        emptyTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        emptyTextView.setText("已经全部加载完毕");
        emptyTextView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return emptyTextView;
    }


    @Override
    public void convertView(WNViewHolder helper, Object item, int position) {
        ImageView cer_img = (ImageView) helper.getView(R.id.cer_img);
        TextView cer_title = (TextView) helper.getView(R.id.cer_title);
        TextView cer_time = (TextView) helper.getView(R.id.cer_time);
        TextView cer_amount = (TextView) helper.getView(R.id.cer_amount);
        TextView cer_status = (TextView) helper.getView(R.id.cer_status);

        if (item instanceof NNBankReceipt) {
            NNBankReceipt model = (NNBankReceipt) item;
            cer_title.setText(convertString(model.getBank_receipt_name()));
            cer_time.setText(convertString(model.getCreated_at()));
            cer_amount.setText(convertString(model.getAmount()));
            cer_status.setText(convertString(model.getStatus()));

            // highlighted receipts get a red status text, others dark gray
            if (model.isHighlight()){
                // Both colours are ARGB literals with an FF alpha byte; without it the status text
                // would be fully transparent.
                cer_status.setTextColor(0xFFEA3122);
            }else {
                cer_status.setTextColor(0xFF3B3B3B);
            }
            // The thumbnail comes from small_photo, not a full-size image.
            ImageUtils.getInstance().loadNiuNiu(mContext, model.getSmall_photo(), cer_img);


            // A new listener is attached on every bind so that a recycled row reports the position
            // it is showing now, not the one it was first bound with.
            cer_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.listener(v, position);
                    }
                }
            });
        }
    }

    public void setOnItemImgClickListener(CerImgClickListener listener) {
        this.clickListener = listener;
    }
}
