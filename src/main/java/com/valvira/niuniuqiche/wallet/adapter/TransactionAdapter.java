/*
 * Binds wallet transaction records into list rows and supplies the list's empty-state view and
 * end-of-list footer. For each NNTransaction, convertView fills the icon, title, amount, status
 * and time. It shows the reject message and the arrow only when those fields are non-empty, and
 * colours the amount by the highlight flag. It then calls resetPostTitle, which measures the
 * amount and arrow, takes the width left from the screen width cached in the constructor, and
 * shrinks the title from 16 to 14 until it fits.
 */
package com.valvira.niuniuqiche.wallet.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.wallet.NNTransaction;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class TransactionAdapter extends WNBaseAdapter<Object> {

    private String emptyTip = "暂无交易记录";
    private int screenWidth;

    public TransactionAdapter(Context context, List<?> data, int itemLayoutID, String emptyTip) {
        super(context, data, itemLayoutID);
        screenWidth = ViewUtils.getScreenWidthPixels(context);
        this.emptyTip = emptyTip;
    }

    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyStateView.setTip(emptyTip);
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyStateView;
    }

    @Override
    public View getEndView() {
        TextView tv = new TextView(mContext);
        tv.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        tv.setGravity(Gravity.CENTER);
        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setText("已经全部加载完毕");
        tv.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return tv;
    }

    @Override
    public void convertView(WNViewHolder holder, Object item, int position) {
        ImageView status_img = holder.getView(R.id.status_img);
        TextView status_title = holder.getView(R.id.status_title);
        TextView status_amount = holder.getView(R.id.status_amount);
        TextView status_result = holder.getView(R.id.status_result);
        TextView status_time = holder.getView(R.id.status_time);

        TextView failure_causes = holder.getView(R.id.failure_causes);
        // Hidden first because row views are reused; without this a row could keep the reject
        // message of an earlier transaction. Items that are not NNTransaction get only this reset.
        failure_causes.setVisibility(View.GONE);

        if (item instanceof NNTransaction) {
            NNTransaction transaction = (NNTransaction) item;
            ImageUtils.getInstance().loadEmpty(mContext, transaction.getTransaction_icon(), status_img);
            status_title.setText(Html.fromHtml(convertString(transaction.getTransaction_name())));
            status_amount.setText(convertString(transaction.getTransaction_amount()));
            status_result.setText(convertString(transaction.getTransaction_status()));
            status_time.setText(convertString(transaction.getCreated_at()));

            if (!TextUtils.isEmpty(transaction.getReject_message())) {
                failure_causes.setVisibility(View.VISIBLE);
                failure_causes.setText(transaction.getReject_message());
            }

            // Both branches set a colour explicitly, so a reused row drops the highlight of an
            // earlier item.
            if (transaction.isTransaction_highlight()) {
                status_amount.setTextColor(0xFFFF8500);
            } else {
                status_amount.setTextColor(0xE6030303);
            }

            ImageView arrow_img = holder.getView(R.id.arrow_img);
            arrow_img.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(transaction.getScheme_url())) {
                arrow_img.setVisibility(View.VISIBLE);
            }

            // Runs last because it measures the amount text just set and reads the arrow
            // visibility decided above.
            resetPostTitle(status_title, arrow_img, status_amount);

        }
    }

    // Fits the title into the width left beside the amount and the arrow.
    private void resetPostTitle(TextView status_title, ImageView arrow, TextView status_amount) {
        final int leftPS = ViewUtils.dip2px(mContext, 20);
        final int rightPS = ViewUtils.dip2px(mContext, 31);

        // measure(0, 0) passes UNSPECIFIED specs, so the result is the amount text's natural
        // width, not its laid-out width.
        status_amount.measure(0, 0);
        int amountWidth = status_amount.getMeasuredWidth();

        int arrowWidth = 0;
        if (arrow.getVisibility() == View.VISIBLE) {
            arrowWidth = ViewUtils.dip2px(mContext, 10);
        }

        // Example: with a 1080 px screen, insets of 60 and 93 px, an amount of 200 px and a
        // visible 30 px arrow, the title gets 1080 - 60 - 93 - 200 - 30 = 697 px.
        int totalW = screenWidth - leftPS - rightPS - amountWidth - arrowWidth;
        resetPostTitle(status_title, totalW);
    }

    // Shrinks the title text size step by step until it fits the given width.
    private void resetPostTitle(TextView title, int width) {
        title.setTextSize(16);
        title.measure(0, 0);
        int w = title.getMeasuredWidth();
        if (w > width) {
            // Too wide at 16, so the title is capped to the available width before the loop; a
            // title that fits stays at 16 and wraps its content.
            title.getLayoutParams().width = width;
        } else {
            title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            return;
        }

        int sizeMin = 14;
        // Tries 16, 15 and 14, and stops at the first size whose natural width fits, narrowing the
        // title to exactly that width. Example: width 300 with measurements 340, 319 and 298 ends
        // at size 14 and width 298. If even 14 is too wide, the text stays at 14 and the width
        // stays capped.
        for (int size = 16; size >= sizeMin; size--) {
            title.setTextSize(size);
            title.measure(0, 0);
            w = title.getMeasuredWidth();
            if (w > width) {
                continue;
            }
            title.getLayoutParams().width = w;
            break;
        }
    }
}
