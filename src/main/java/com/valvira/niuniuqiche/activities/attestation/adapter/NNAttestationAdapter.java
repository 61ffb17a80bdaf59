/*
 * Renders verification entries as list rows. Each row shows its title, an optional description,
 * subtitle, tag and status texts, a grid of features and an optional action button. Optional texts
 * are set to GONE when empty, which matters because holders are reused across rows. The feature
 * grid gets its own anonymous adapter on each bind, and both feature taps and the button open a
 * scheme URL through SchemeUtil. The button's NNButton is kept as the view tag so the click
 * listener reads the URL from the tapped view, and the row position is passed along for analytics
 * on the first two rows.
 */
package com.valvira.niuniuqiche.activities.attestation.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.verifications.NNFeature;
import com.valvira.niuniuqiche.models.verifications.NNVerification;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NNAttestationAdapter extends WNBaseAdapter<NNVerification> {

    /**
     * Style looked up for the row bound most recently; it is rewritten on every bind that has a
     * button, so it is shared scratch state rather than per-row data.
     */
    private NNContract.NNButtons btnStyle = null;

    /**
     * @param context    上下文
     * @param mListDatas 数据
     * @param layoutId   自定义的convertview
     */
    public NNAttestationAdapter(Context context, List<?> mListDatas, int layoutId) {
        super(context, mListDatas, layoutId);
    }

    @Override
    public View getEmptyView() {
        // Empty-state view that fills the whole list area when there are no items.
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyView.setTip("暂无信息");
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public void convertView(WNViewHolder holder, NNVerification item, int position) {
        holder.setText(R.id.title, convertString(item.title));
        TextView desc_tv = (TextView) holder.getView(R.id.desc_tv);
        if (!TextUtils.isEmpty(item.desc)) {
            desc_tv.setVisibility(View.VISIBLE);
            desc_tv.setText(item.desc);
        } else {
            desc_tv.setVisibility(View.GONE);
        }

        TextView sub_title = (TextView) holder.getView(R.id.sub_title);
        if (!TextUtils.isEmpty(item.subtitle)) {
            sub_title.setVisibility(View.VISIBLE);
            // Subtitle HTML is parsed and then flattened to plain text, dropping any styling,
            // unlike status_display, which keeps the styled spans.
            sub_title.setText(Html.fromHtml(item.subtitle).toString());
        } else {
            sub_title.setVisibility(View.GONE);
        }

        TextView good_icon = (TextView) holder.getView(R.id.good_icon);
        if (!TextUtils.isEmpty(item.title_tag)) {
            good_icon.setVisibility(View.VISIBLE);
            good_icon.setText(item.title_tag);
        } else {
            good_icon.setVisibility(View.GONE);
        }

        NoScrollGridView function_gv = (NoScrollGridView) holder.getView(R.id.function_gv);
        View divider_function = holder.getView(R.id.divider_function);
        if (item.features != null) {
            function_gv.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, over this row's feature list.
            WNBaseAdapter<NNFeature> adapter = new WNBaseAdapter<NNFeature>(mContext, item.features, R.layout.view_verificaton_function_item) {
                @Override
                public void convertView(WNViewHolder holder, NNFeature item, int position) {
                    TextView item_tip = (TextView) holder.getView(R.id.item_tip);
                    item_tip.setText(Html.fromHtml(TUtils.convertString(item.title)));
                    ImageView item_icon = (ImageView) holder.getView(R.id.item_icon);
                    if (!TextUtils.isEmpty(item.icon)) {
                        // RGB_565 uses two bytes per pixel and has no alpha, half the memory of
                        // ARGB_8888.
                        Picasso.with(mContext).load(item.icon).config(Bitmap.Config.RGB_565).into(item_icon);
                    } else {
                        // Resource id 0 clears the image so a reused cell does not keep showing
                        // the previous icon.
                        item_icon.setImageResource(0);
                    }
                }
            };
            function_gv.setAdapter(adapter);
            function_gv.setOnItemClickListener(new SubItemClickListener());
        } else {
            function_gv.setVisibility(View.GONE);
        }

        // The divider is hidden when features are null or empty; a non-null empty list still
        // leaves the grid visible.
        if (item.features == null || item.features.isEmpty()) {
            divider_function.setVisibility(View.GONE);
        }

        TextView status_display = (TextView) holder.getView(R.id.status_display);
        if (!TextUtils.isEmpty(item.status_display)) {
            status_display.setVisibility(View.VISIBLE);
            status_display.setText(Html.fromHtml(item.status_display));
        } else {
            status_display.setVisibility(View.GONE);
        }
        TextView button = (TextView) holder.getView(R.id.button);
        NNButton itemButton = item.button;
        if (itemButton != null) {
            button.setVisibility(View.VISIBLE);
            // The button style comes from the item's style key; when no style matches, the
            // background and text colour are left as they were.
            btnStyle = NNContract.NNButtons.getBtn(itemButton.getStyle());
            if (btnStyle != null) {
                button.setBackgroundResource(btnStyle.btnBg);
                ColorStateList textColor = mContext.getResources().getColorStateList(btnStyle.textColor);
                if (textColor != null) {
                    button.setTextColor(textColor);
                }
            }
            button.setGravity(Gravity.CENTER);
            button.setText(convertString(itemButton.getText()));
            button.setTag(itemButton);
            // setTextSize(float) takes sp units, so this is 14sp.
            button.setTextSize(14);
            button.setOnClickListener(new ConsoleBtnClickListener(position));
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private class SubItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Ignores taps that DateConvert reports as a fast double click.
            if (DateConvert.isFastDoubleClick()) {
                return;
            }
            Object adapterViewItem = adapterView.getItemAtPosition(position);
            // Only NNFeature items carry a schema; anything else is ignored.
            if (adapterViewItem == null || !(adapterViewItem instanceof NNFeature)) {
                return;
            }
            NNFeature subItem = (NNFeature) adapterViewItem;
            SchemeUtil.getInstance().initData(mContext, subItem.schema).schemeProcessing();
        }
    }

    private class ConsoleBtnClickListener implements View.OnClickListener {
        /**
         * Adapter position of the row that owns the button, used only to pick the analytics event.
         */
        private int pos;

        public ConsoleBtnClickListener(int position) {
            this.pos = position;
        }


        @Override
        public void onClick(View v) {
            // Position 0 tracks the identity upgrade and position 1 the company upgrade; other
            // positions send no event but still go on to open the scheme.
            if(pos>-1){
                switch (pos){
                    case 0://身份认证升级
                        ZhugeIOHelper.track("认证升级Click", "点击", "身份认证");
                        break;
                    case 1://公司认证升级
                        ZhugeIOHelper.track("认证升级Click", "点击", "公司认证");
                        break;
                }
            }
            NNButton tag = (NNButton) v.getTag();
            String schema = tag.getUrl();
            if (tag == null || TextUtils.isEmpty(schema) || TextUtils.isEmpty(schema)) {
                return;
            }
            SchemeUtil.getInstance().initData(mContext, schema).schemeProcessing();
        }
    }
}
