/*
 * Backs a sectioned brand list whose rows show a name, a count and an optional logo, with a header
 * on the first row of each section. Sections come from each SortModel's sort letters. filledData
 * assigns those letters from the type or from pinyin. getSectionForPosition turns a row's letters
 * into a first-character code, and getPositionForSection finds the first row with that code;
 * convertView uses both to set header and divider visibility. refreshData edits the shared list
 * when a brand is starred or unstarred, then relabels it and redraws.
 */
package com.valvira.niuniuqiche.customview.brandslist.fc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FcFilterBrandsAdapter extends WNBaseAdapter<SortModel> implements SectionIndexer {
    /**
     * Same List instance given to the base adapter; filledData returns the object it receives, so
     * the reassignments in refreshData keep pointing at this instance.
     */
    private List<SortModel> list = null;
    private Context mContext;
    private PinyinUtilsPro characterParser;
    /**
     * Type codes from SortModel.getType(); filledData maps each to a fixed group label, and
     * starred copies get CHANGYONG.
     */
    private final static int CHANGYONG = 1;
    private final static int REMEN = 2;
    private final static int ALL = 3;
    private LinearLayout.LayoutParams layoutParam15;
    private LinearLayout.LayoutParams layoutParam0;
    private String selectBrand;

    public FcFilterBrandsAdapter(Context mContext, List<SortModel> list, int resLayout) {
        super(mContext, list, resLayout);
        this.mContext = mContext;
        this.list = list;
        characterParser = new PinyinUtilsPro();
        initLayoutParams();
    }

    /**
     * layoutParam0 sizes the name by weight 3 with zero width; layoutParam15 fills the row with a
     * 15 dp left inset for rows whose icon area is hidden.
     */
    private void initLayoutParams() {
        layoutParam0 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
        layoutParam0.setMargins(0, 0, 0, 0);

        layoutParam15 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        layoutParam15.setMargins(DisplayUtil.dip2px(mContext, 15), 0, 0, 0);
    }

    @Override
    public void convertView(WNViewHolder holder, final SortModel model, int position) {
        TextView items = (TextView) holder.getView(R.id.tv_titile);
        FrameLayout iconLayout = (FrameLayout) holder.getView(R.id.icon_layout);
        // Visibility and colour are set on every bind, so a reused row does not keep the previous
        // brand's state.
        iconLayout.setVisibility(View.VISIBLE);
        ImageView imageButton = (ImageView) holder.getView(R.id.tv_star);

        ImageView img = (ImageView) holder.getView(R.id.brand_img);
        TextView text = (TextView) holder.getView(R.id.tv_content);
        text.setLayoutParams(layoutParam0);

        text.setText(model.getName());

        if (!TextUtils.isEmpty(selectBrand) && selectBrand.equals(model.getName())) {
            text.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
        } else {
            text.setTextColor(mContext.getResources().getColor(R.color.nnc_3B3B3B));
        }

        // Hides this row's divider when the next row starts a new section. For example, with
        // labels B, B, C, row 1 has no divider because row 2 is the first C, while row 0 keeps its
        // divider.
        View lineView = holder.getView(R.id.tv_user_line);
        int section = getSectionForPosition(position);
        int index = position + 1;
        if (index < list.size()) {
            if (index == getPositionForSection(getSectionForPosition(index))) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }
        // The header appears only on the first row whose label shares this row's first character.
        if (position == getPositionForSection(section)) {
            items.setVisibility(View.VISIBLE);
            items.setText(model.getSectionName());
        } else {
            items.setVisibility(View.GONE);
        }

        Picasso.with(mContext).load(model.getBrand_image()).placeholder(R.drawable.img_brand_default).error(R.drawable.img_brand_default).into(img);
        img.setVisibility(View.GONE);
        TextView textView = (TextView) holder.getView(R.id.count);
        textView.setText(model.getCount());
        textView.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.GONE);

        // Rows whose letters start with the first character of the ALL label hide the icon area
        // and take the inset layout; all other rows show their logo.
        if (model.getSortLetters().startsWith("全")) {
            text.setLayoutParams(layoutParam15);
            iconLayout.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unstarring a CHANGYONG copy removes that exact object, while unstarring any other row
     * removes the first entry with the same name. Both paths clear the star on every entry with
     * that name and set status 2. Starring inserts a new CHANGYONG copy with status 1. A non-null
     * v is the row view to animate.
     */
    public void refreshData(SortModel model, boolean isStar, final View v) {
        if (model.getType() == CHANGYONG && !isStar) {
            model.setStatus(2);
            list.remove(model);
            renameListByName(model.getName());
            list = filledData(list);
            if (v != null) {
                // Fades in while collapsing vertically toward the bottom-right over 100 ms; the
                // redraw waits for onAnimationEnd so the collapse plays first.
                AnimationSet set = new AnimationSet(true);
                AlphaAnimation al1 = new AlphaAnimation(0.0f, 1.0f);
                al1.setDuration(100);
                set.addAnimation(al1);

                ScaleAnimation sc1 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                sc1.setDuration(100);
                set.addAnimation(sc1);

                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }
                });

                v.startAnimation(set);
            } else {
                notifyDataSetChanged();
            }
        } else if (model.getType() != CHANGYONG && !isStar) {
            removeListByName(model.getName());
            renameListByName(model.getName());
            model.setStatus(2);
            list = filledData(list);
            notifyDataSetChanged();
        } else {
            SortModel newModel = new SortModel();
            newModel.setStatus(1);
            newModel.setId(model.getId());
            newModel.setType(CHANGYONG);
            newModel.setIsStar(isStar);
            newModel.setSortLetters("常用品牌");
            newModel.setName(model.getName());
            if (isStar) {
                model.setIsStar(true);
                // Keeps a leading ALL entry first: [ALL, A1] becomes [ALL, copy, A1].
                if (list != null && list.size() > 0 && "全部".equals(list.get(0).getName())) {
                    list.add(1, newModel);
                } else {
                    list.add(0, newModel);
                }
                list = filledData(list);
            } else {
                list.remove(model);
                renameListByName(model.getName());
                list = filledData(list);
            }
            notifyDataSetChanged();
        }
    }

    private void renameListByName(String name) {
        for (SortModel listEntity : list) {
            if (listEntity.getName().equals(name)) {
                listEntity.setIsStar(false);
            }
        }
    }

    /**
     * Removes only the first match; returning at once stops the for-each loop from stepping its
     * iterator after the removal, which would throw ConcurrentModificationException.
     */
    private void removeListByName(String name) {
        for (SortModel listEntity : list) {
            if (listEntity.getName().equals(name)) {
                list.remove(listEntity);
                return;
            }
        }
    }

    /**
     * Relabels entries in place: types 1, 2 and 3 get group labels. Any other type gets its
     * upper-cased pinyin only when that whole string is one A-Z character; otherwise its letters
     * are left unchanged.
     */
    private List<SortModel> filledData(List<SortModel> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String pinyin = characterParser.convertChineseToPinyin(list.get(i).getName());
            String sortString = pinyin.substring(0, pinyin.length()).toUpperCase();

            if (list.get(i).getType() == CHANGYONG) {
                list.get(i).setSortLetters("常用品牌");
            } else if (list.get(i).getType() == REMEN) {
                list.get(i).setSortLetters("热门品牌");
            } else if (list.get(i).getType() == ALL) {
                list.get(i).setSortLetters("全部");
            } else if (sortString.matches("[A-Z]")) {
                list.get(i).setSortLetters(sortString.toUpperCase());
            }
        }
        return list;
    }

    /**
     * A section id is the char code of the label's first character, e.g. "B" gives 66.
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan for the first row whose upper-cased label starts with that character; returns -1
     * when none matches.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0, length = getCount(); i < length; i++) {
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

    public void setCheckItemName(String brandName) {
        selectBrand = brandName;
        notifyDataSetChanged();
    }
}
