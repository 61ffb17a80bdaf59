/*
 * Lists brand options grouped by sort letter; each row shows a logo, a name and a selection icon.
 * A letter header appears above the first row of each group, and the divider is hidden under the
 * last row of a group. SectionIndexer is implemented with a letter's character code as its section
 * number. Groups are found by first occurrence, so headers and dividers come out right only when
 * the list is ordered by sort letter.
 */
package com.valvira.niuniuqiche.activities.findcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.findcar.FcSettings;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FCSetBrandsAdapter extends WNBaseAdapter<FcSettings.BrandsBean.OptionsBeanX> implements SectionIndexer {

    /**
     * The same list passed to the base class, kept here for the section lookups.
     */
    private List<FcSettings.BrandsBean.OptionsBeanX> list;
    private Context mContext;

    public FCSetBrandsAdapter(Context context, List<FcSettings.BrandsBean.OptionsBeanX> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
        this.mContext = context;
        list = mDatas;
    }

    @Override
    public void convertView(WNViewHolder holder, FcSettings.BrandsBean.OptionsBeanX itemBean, int position) {
        TextView sectionTitle = (TextView) holder.getView(R.id.section_title);
        sectionTitle.setOnClickListener(null);
        ImageView selectImg = (ImageView) holder.getView(R.id.select_img);
        TextView brandName = (TextView) holder.getView(R.id.brand_name);
        ImageView brandImg = (ImageView) holder.getView(R.id.brand_img);
        View bottomLine = holder.getView(R.id.bottom_line);

        if (!TextUtils.isEmpty(itemBean.getBrand_image())) {
            Picasso.with(mContext).load(itemBean.getBrand_image())
                    .placeholder(R.drawable.img_brand_default)
                    .error(R.drawable.img_brand_default)
                    .config(Bitmap.Config.RGB_565)
                    .into(brandImg);
        } else {
            Picasso.with(mContext).load(R.drawable.img_brand_default).into(brandImg);
        }

        brandName.setText(convertString(itemBean.getName()));
        selectImg.setImageResource(itemBean.isSelected() ? R.drawable.btn_receive_s : R.drawable.btn_receive_p);

        int section = getSectionForPosition(position);

        // The divider is hidden when the next row starts a new group. Example: with sort letters
        // A, A, B, the next row after position 1 has section 66 ('B'), whose first index is 2, so
        // the divider under row 1 is hidden.
        if (position + 1 < list.size()) {
            if (position + 1 == getPositionForSection(getSectionForPosition(position + 1))) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
        // Example: with A, A, B, positions 0 and 2 are the first rows of their letters and get
        // headers, while position 1 gets none.
        if (position == getPositionForSection(section)) {
            sectionTitle.setVisibility(View.VISIBLE);
            sectionTitle.setText(itemBean.getSortLetters());
        } else {
            sectionTitle.setVisibility(View.GONE);
            sectionTitle.setText("");
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code itself, e.g. 'B' gives 66, not a 0-based index; every item's
        // sort letters must be non-empty because charAt(0) is read.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top, so each call costs time proportional to the list length and
        // each bind makes two such calls. It returns -1 when no item starts with that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
