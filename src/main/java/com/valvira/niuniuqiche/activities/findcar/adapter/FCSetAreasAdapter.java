/*
 * Renders each region option as a title, a tag list of its provinces and a select-all icon. The
 * icon comes from the provinces' checked flags through isSelectAll and is recomputed after each
 * tag click. Tapping select_layout checks or unchecks every tag at once through
 * TagAreaListView.setTagsStatus.
 */
package com.valvira.niuniuqiche.activities.findcar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.tagview.TagAreaListView;
import com.valvira.niuniuqiche.models.findcar.FcSettings;
import com.valvira.niuniuqiche.models.tag.TagBean;

import java.util.List;

public class FCSetAreasAdapter extends WNBaseAdapter<FcSettings.AreasBean.OptionsBean> {
    public FCSetAreasAdapter(Context context, List<?> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, final FcSettings.AreasBean.OptionsBean optionsBean, int position) {
        final LinearLayout selectLayout = (LinearLayout) holder.getView(R.id.select_layout);
        final ImageView selectImg = (ImageView) holder.getView(R.id.select_img);
        TextView areaTitle = (TextView) holder.getView(R.id.area_title);

        setSelectImgStatus(optionsBean, selectImg);

        areaTitle.setText(optionsBean.getName());

        final TagAreaListView tagListView = (TagAreaListView) holder.getView(R.id.fc_area_tag_view);
        tagListView.setIsShowIcon(true);
        tagListView.setTags(optionsBean.getProvs());
        // The tag list is hidden when the region has no provinces.
        tagListView.setVisibility(optionsBean.getProvs().size() > 0 ? View.VISIBLE : View.GONE);

        tagListView.setOnTagClickListener(new TagAreaListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView tagView, TagBean tag) {
                // Re-reads the flags after a tag click, so checking the last unchecked province
                // switches the icon to the all-selected image.
                setSelectImgStatus(optionsBean, selectImg);
            }
        });

        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 2 of 3 provinces checked, isSelect is false, so every tag is set
                // checked and the icon becomes btn_receive_s. With all 3 checked, every tag is
                // unchecked and the icon becomes btn_receive_p. Here the icon is set from the old
                // state rather than re-read.
                boolean isSelect = isSelectAll(optionsBean.getProvs());
                tagListView.setTagsStatus(!isSelect);
                selectImg.setImageResource(isSelect ? R.drawable.btn_receive_p : R.drawable.btn_receive_s);
            }
        });
    }

    private void setSelectImgStatus(FcSettings.AreasBean.OptionsBean optionsBean, ImageView imageView) {
        boolean isSelect = isSelectAll(optionsBean.getProvs());
        // btn_receive_s marks a region whose provinces are all selected and btn_receive_p marks
        // any other region, matching the select-all click handler.
        imageView.setImageResource(isSelect ? R.drawable.btn_receive_s : R.drawable.btn_receive_p);
    }

    /**
     * Returns false at the first unchecked entry; a null or empty list counts as all selected.
     */
    private boolean isSelectAll(List<FcSettings.AreasBean.OptionsBean.ProvsBean> tags) {
        if (tags != null) {
            for (FcSettings.AreasBean.OptionsBean.ProvsBean tag : tags) {
                if (!tag.isChecked()) return false;
            }
        }
        return true;
    }
}
