/*
 * Binds business-type options into list rows, each showing the option's name and a check mark
 * whose visibility follows its selected flag.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.BusinessTypeBean;

import java.util.List;

public class NNBusinessTypeAdapter extends WNBaseAdapter<BusinessTypeBean.Option> {
    private Context mContext;

    public NNBusinessTypeAdapter(Context context, List<?> list, int resLayout) {
        super(context, list, resLayout);
        this.mContext = context;
    }

    @Override
    public void convertView(WNViewHolder holder, BusinessTypeBean.Option option, int position) {
        // A null option returns before touching any view, so a recycled row keeps the name and
        // mark from its previous binding.
        if (option == null) {
            return;
        }

        TextView nameText = (TextView) holder.getView(R.id.text_name);
        ImageView selectedImg = (ImageView) holder.getView(R.id.img_selected);

        nameText.setText(convertString(option.name));
        // GONE rather than INVISIBLE, so an unselected row reserves no space for the mark.
        selectedImg.setVisibility(option.selected ? View.VISIBLE : View.GONE);

    }
}
