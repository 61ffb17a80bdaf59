/*
 * Binds VipBrands.Directory entries into list rows, each with a hot badge, an optional letter
 * header, a purchase checkbox, a logo, the name and an optional HTML subtitle. Callers own
 * selection through the public sets, and convertView only reads selectedIds to set the checkbox
 * state. After setShowSection(true), a row shows its section_name only when it is the first row
 * whose uppercased pinyin starts with the same letter. getSectionForPosition and
 * getPositionForSection together decide this. The subtitle's text size is shrunk by setTvSize
 * until it fits the screen width minus 98dp.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.VipBrands;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NNVipBrandsAdapter extends WNBaseAdapter<VipBrands.Directory> {

    /**
     * Read in convertView to mark purchasable rows as selected; nothing in this class adds or
     * removes entries.
     */
    public Set<Integer> selectedIds = new HashSet<>();//选中的品牌ID
    public Set<String> selectedNames = new HashSet<>();//选中的品牌Name
    /**
     * Same list that is passed to the base constructor; the section lookups index into it by row
     * position.
     */
    private List<VipBrands.Directory> brands;
    private boolean showSection;
    private int screenWidth;
    private TextView tempTextView;

    public NNVipBrandsAdapter(Context context, List<VipBrands.Directory> datas, int itemLayoutId){
        super(context, datas, itemLayoutId);
        this.brands = datas;
        // Cached once at construction and used as the base of the subtitle width budget.
        screenWidth = ViewUtils.getScreenWidthPixels(context);
    }

    @Override
    public void convertView(WNViewHolder holder, VipBrands.Directory item, int position) {
        // A null item returns before any view is touched, so the row keeps whatever a recycled
        // view last showed.
        if (item == null)
            return;
        //hot
        ImageView imgHot = holder.getView(R.id.img_hot);
        if (item.is_hot){
            imgHot.setVisibility(View.VISIBLE);
        }else {
            imgHot.setVisibility(View.GONE);
        }

        //title
        TextView sectionTV = holder.getView(R.id.tv_titile);
        // With sections on, the header shows only at the first row of its letter. For pinyin
        // "aodi", "aston", "baoma", row 1 gives section 'A', the first 'A' row is 0, so its header
        // is hidden, while row 2 is the first 'B' row and shows it. A missing pinyin makes both
        // lookups return -1, which never equals a real position, so the header stays hidden.
        if (showSection){
            sectionTV.setVisibility(View.VISIBLE);
            // Section key is the uppercased first pinyin char, matching the uppercased lookup
            // below.
            int section = getSectionForPosition(position);
            int sectionPosition = getPositionForSection(section);
            if(position == sectionPosition){
                sectionTV.setVisibility(View.VISIBLE);
                sectionTV.setText(item.section_name);
            }else{
                sectionTV.setVisibility(View.GONE);
            }
        }else {
            sectionTV.setVisibility(View.GONE);
        }

        //select
        ImageView imgSelect = holder.getView(R.id.img_brand_select);
        // Only purchasable brands show membership in selectedIds; the others get the disabled
        // drawable instead.
        if (!item.can_purchase) {
            imgSelect.setBackgroundResource(R.drawable.ic_vip_disable);
        }else {
            imgSelect.setBackgroundResource(R.drawable.bg_cb_4s_brands_purchase);
            imgSelect.setSelected(selectedIds.contains(item.id));
        }

        //image
        ImageView imgBrand = holder.getView(R.id.img_car_brand);
        // Appending "" turns a null brand_icon into the text "null", so this check skips only an
        // empty icon string.
        String logo = item.brand_icon + "";
        if (!TextUtils.isEmpty(logo)) {
            ImageUtils.getInstance().loadBrand(mContext, logo, imgBrand);
        }
        //品牌名称
        TextView textName = holder.getView(R.id.text_name);
        textName.setText(convertString(item.name));

        TextView textSub = holder.getView(R.id.text_subtitle);
        if (!TextUtils.isEmpty(item.sub_info)) {
            textSub.setVisibility(View.VISIBLE);
            textSub.setText(Html.fromHtml(convertString(item.sub_info)));

            try {
                // For a 1080px-wide screen at density 3, the budget is 1080 - 294 = 786px; the
                // subtitle starts at 14sp and may drop to 10sp.
                int textMaxWidth = screenWidth - ViewUtils.dip2px(mContext, 98);
                setTvSize(textSub, 14, 10, textMaxWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            textSub.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the text at tvSize in a detached TextView; measure(0, 0) passes UNSPECIFIED specs,
     * so the result is the natural one-line width. While that width exceeds the budget and tvSize
     * is above the minimum, it recurses with 1sp less. Only the final size is applied to tvTitle,
     * so 14 to 10 takes at most five measurements.
     */
    private void setTvSize(TextView tvTitle, float tvSize, float tvMinSize,int textMaxWidth){

        if (tvTitle != null){

            tempTextView = new TextView(mContext);
            tempTextView.setText(tvTitle.getText());
            tempTextView.setTextSize(tvSize);
            tempTextView.measure(0, 0);
            int textWidth = tempTextView.getMeasuredWidth();
            tempTextView = null;

            // 超出最大宽度时逐步缩小字号，直到最小字号
            if (textWidth > textMaxWidth && tvSize > tvMinSize) {
                setTvSize(tvTitle,tvSize - 1, tvMinSize, textMaxWidth);
            } else {
                tvTitle.setTextSize(tvSize);
            }
        }
    }

    /**
     * Returns the uppercased first pinyin character as an int, or -1 when the position or pinyin is missing
     * or empty.
     */
    public int getSectionForPosition(int position) {

        try {
            return brands.get(position).pinyin.toUpperCase().charAt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Linear scan for the first row whose uppercased pinyin starts with the given char code,
     * otherwise -1. A null or empty pinyin in any earlier row throws, which ends the scan and also
     * gives -1.
     */
    public int getPositionForSection(int section) {

        try {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = brands.get(i).pinyin.toUpperCase();
                int firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Only stores the flag; it takes effect on the next bind, as no data-change notification is
     * sent here.
     */
    public void setShowSection(boolean showSection){

        this.showSection = showSection;
    }
}
