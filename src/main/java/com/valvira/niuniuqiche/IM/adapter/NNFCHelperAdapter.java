/*
 * Renders finder-helper messages (FCHelper) into list rows. Each row can show inflated parameter
 * lines, mark and content images, an HTML title and subtitle, a margin-seal amount, a detail
 * button, tag badges, an expired stamp and a bottom-right icon. Rows are recycled, so each
 * optional view is first reset to hidden or empty and then shown only when its data is present.
 * The adapter also supplies an empty-state view with a tip and a footer text shown after the last
 * item.
 */
package com.valvira.niuniuqiche.IM.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.FCHelper;
import com.valvira.niuniuqiche.models.FCHelperParam;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class NNFCHelperAdapter extends WNBaseAdapter<FCHelper> {
    /**
     * Reassigned on every convertView call; it holds the parameters of the row being bound.
     */
    private List<FCHelperParam> modelParams;
    /**
     * Hides the inherited mContext; the constructor sets it to the same context.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinearLayout.LayoutParams imageParams;
    private LinearLayout.LayoutParams tipImgParams;
    //优选标签
    private final String OPTIMUM = "optimum";
    //找车竞价小助手
    private final String AUCTION_FIND_CAR = "auction_findcar";
    //成交
    private final String DEALED = "dealed";


    public NNFCHelperAdapter(Context context, List<Object> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        // Width is screen width minus 46dp and height is half of that. E.g. 1080px at density 3:
        // 1080−138 gives 942 wide, 471 tall, plus 13dp margins on each side.
        imageParams = getLayoutParams(mContext, 1, 2);
        imageParams.setMargins(ViewUtils.dip2px(context, 13f), 0, ViewUtils.dip2px(context, 13f), 0);
        tipImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 60dp side margins and 28dp top margin for the empty-state tip image, centred
        // horizontally.
        tipImgParams.setMargins(ViewUtils.dip2px(mContext, 60), ViewUtils.dip2px(mContext, 28), ViewUtils.dip2px(mContext, 60), 0);
        tipImgParams.gravity = Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Height is the width scaled by n/m. The multiply happens before the integer divide, so
     * 942*1/2 gives 471 with no early truncation.
     */
    public LinearLayout.LayoutParams getLayoutParams(Context context, int n, int m) {
        int screenWidthPixels = ViewUtils.getScreenWidthPixels(context) - ViewUtils.dip2px(context, 46f);
        return new LinearLayout.LayoutParams(screenWidthPixels, n * screenWidthPixels / m);
    }

    @Override
    public View getEmptyView() {
        NNEmptyStateView nnEmptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        // Shown when the list has no items.
        nnEmptyStateView.setTip("寻车助手会根据您近期发布的资源、给寻车报价、联系过寻车方等行为来为您智能定向推送相关寻车消息！", tipImgParams);
        // Fills the whole list area, so the tip appears in place of the rows.
        nnEmptyStateView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return nnEmptyStateView;
    }

    @Override
    public View getEndView() {
        TextView textView = new TextView(mContext);
        textView.setPadding(0, DisplayUtil.dip2px(mContext, 10f),
                0, DisplayUtil.dip2px(mContext, 10f));
        textView.setGravity(Gravity.CENTER);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        textView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        textView.setText("已经全部加载完毕");
        textView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return textView;
    }

    @Override
    public void convertView(WNViewHolder holder, final FCHelper mFCHelper, int position) {

        ImageView title_icon_url = holder.getView(R.id.title_icon_url);
        ImageView icon_bid_status = holder.getView(R.id.icon_bid_status);
        ImageView icon_auction_fc = holder.getView(R.id.icon_auction_fc);
        ImageView img_dealed = holder.getView(R.id.icon_dealed);

        FrameLayout icon_layout = holder.getView(R.id.icon_layout);
        ImageView icon_iv = holder.getView(R.id.icon_iv);

        TextView created_at = holder.getView(R.id.created_at);
        TextView title = holder.getView(R.id.title);
        TextView sub_title = holder.getView(R.id.sub_title);
        View top_line = holder.getView(R.id.top_line);
        ImageView msg_image = holder.getView(R.id.msg_image);
        LinearLayout post_margin_seal_layout = holder.getView(R.id.post_margin_seal);
        TextView post_margin_amount = holder.getView(R.id.post_margin_amount);
        LinearLayout button_layout = holder.getView(R.id.view_detail_layout);
        LinearLayout param_layout = holder.getView(R.id.param_layout);
        TextView show_more_text_view = holder.getView(R.id.show_more);
        ImageView bottom_right_icon = holder.getView(R.id.img_bottom_right);
        ImageView img_expried = holder.getView(R.id.expired_iv);


        img_expried.setVisibility(View.GONE);

        param_layout.setVisibility(View.GONE);
        // Without this, a recycled row would keep adding parameter lines on top of those from
        // earlier items.
        param_layout.removeAllViews();
        modelParams = mFCHelper.getParam();
        if (modelParams != null && modelParams.size() > 0) {
            param_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < modelParams.size(); i++) {
                // Inflating with a null parent drops the item root's layout attributes; addView
                // then gives it default LinearLayout params.
                View fcHelperParamItem = mLayoutInflater.inflate(R.layout.view_fc_helper_param_item, null);
                TextView left_text_view = fcHelperParamItem.findViewById(R.id.left_text);
                TextView right_text_view = fcHelperParamItem.findViewById(R.id.right_text);

                // Both sides of each parameter line are parsed as HTML.
                left_text_view.setText(Html.fromHtml(convertString(modelParams.get(i).getLeftTitle())));
                right_text_view.setText(Html.fromHtml(convertString(modelParams.get(i).getRightTitle())));

                param_layout.addView(fcHelperParamItem);
            }

        }

        icon_iv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mFCHelper.getMark_image_url())) {
            icon_iv.setVisibility(View.VISIBLE);
            ImageUtils.getInstance().loadNiuNiu(mContext, mFCHelper.getMark_image_url(), icon_iv);
        }

        top_line.setVisibility(View.VISIBLE);
        msg_image.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mFCHelper.getContent_image_url())) {
            // A content image replaces the top divider line; all image rows share the single
            // imageParams instance.
            top_line.setVisibility(View.GONE);
            msg_image.setVisibility(View.VISIBLE);
            msg_image.setLayoutParams(imageParams);
            ImageUtils.getInstance().loadNiuNiu(mContext, mFCHelper.getContent_image_url(), msg_image);
        }

        created_at.setText(convertString(mFCHelper.getCreated_at()));
        title.setText(Html.fromHtml(convertString(mFCHelper.getTitle())));
        sub_title.setText(Html.fromHtml(convertString(mFCHelper.getSub_title())));
        post_margin_seal_layout.setVisibility(View.GONE);
        // The seal and amount appear only when the amount is nonzero.
        if (mFCHelper.getPost_margin_amount() != 0) {
            post_margin_seal_layout.setVisibility(View.VISIBLE);
            post_margin_amount.setText(String.valueOf(mFCHelper.getPost_margin_amount()));
        }
        show_more_text_view.setText(Html.fromHtml(convertString(mFCHelper.getShow_more())));

        button_layout.setVisibility(View.GONE);
        // Only visibility depends on the scheme URL; no click handler is set here.
        if (!TextUtils.isEmpty(mFCHelper.getScheme_url())) {
            button_layout.setVisibility(View.VISIBLE);
        }
        // The title icon is loaded on every bind, with no check for an empty URL.
        ImageUtils.getInstance().loadNiuNiu(mContext, mFCHelper.getTitle_icon_url(), title_icon_url);

        // The badges are all hidden before being chosen, because recycled rows may carry another
        // item's badges.
        icon_layout.setVisibility(View.GONE);
        icon_bid_status.setVisibility(View.GONE);
        icon_auction_fc.setVisibility(View.GONE);
        img_dealed.setVisibility(View.GONE);

        // The auction badge depends only on this flag, independently of the tag icon below.
        if(mFCHelper.is_findcar_auction()){
            icon_auction_fc.setVisibility(View.VISIBLE);
        }
        //icon标签
        if (!TextUtils.isEmpty(mFCHelper.getTag_icon())) {
            // "optimum" shows the bid-status badge and "dealed" shows the dealed badge; any other
            // value leaves icon_layout hidden.
            if (OPTIMUM.equals(mFCHelper.getTag_icon())) {
                icon_layout.setVisibility(View.VISIBLE);
                icon_bid_status.setVisibility(View.VISIBLE);
            } else if (DEALED.equals(mFCHelper.getTag_icon())) {
                icon_layout.setVisibility(View.VISIBLE);
                img_dealed.setVisibility(View.VISIBLE);
            }
        }

        //已过期时显示过期图标
        if (mFCHelper.is_expired()) {
            img_expried.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mFCHelper.getBottom_right_icon())) {
            bottom_right_icon.setVisibility(View.VISIBLE);
            // This icon is loaded through Glide with centre crop, unlike the other images, which
            // go through ImageUtils.
            Glide.with(mContext).load(mFCHelper.getBottom_right_icon()).centerCrop().into(bottom_right_icon);
        } else {
            bottom_right_icon.setVisibility(View.GONE);
        }

    }


}
