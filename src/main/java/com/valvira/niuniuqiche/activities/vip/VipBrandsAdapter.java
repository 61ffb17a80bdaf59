/*
 * Shows a brand list grouped into sections, where each row's section key is the first character of
 * its sort letters, and lets a brand be pinned into a "常用品牌" group near the top. convertView draws
 * a header on the first row of each section and a divider between rows of the same section, both
 * found by the SectionIndexer methods scanning the list. refreshData edits the list when a star is
 * toggled, filledData reassigns sort letters from each item's type, and then the adapter redraws.
 * An item's status links the two: 1 makes convertView play an expand animation once and reset it
 * to 0, and removals set it to 2.
 */
package com.valvira.niuniuqiche.activities.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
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
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.util.List;

public class VipBrandsAdapter extends WNBaseAdapter<SortModel> implements SectionIndexer {
    /**
     * Turns brand names into pinyin for filledData.
     */
    private PinyinUtilsPro characterParser;
    private List<SortModel> list;
    private Context mContext;
    /**
     * One instance is shared by every row's name view; its width comes from weight 3 of the row's
     * spare space, since the fixed width is zero.
     */
    private LinearLayout.LayoutParams layoutParam0;
    private LinearLayout.LayoutParams layoutParam15;
    /**
     * Values of SortModel type; filledData maps each one to a fixed section label.
     */
    private static final int CHANGYONG = 1;
    private static final int REMEN = 2;
    private static final int ALL = 3;

    public VipBrandsAdapter(Context context, List<SortModel> list, int layoutId) {
        super(context, list, layoutId);
        this.mContext = context;
        this.list = list;
        characterParser = new PinyinUtilsPro();
        initLayoutParams();
    }

    private void initLayoutParams() {
        layoutParam0 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f);
        layoutParam0.setMargins(0, 0, 0, 0);
        layoutParam15 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        layoutParam15.setMargins(DisplayUtil.dip2px(mContext, 15), 0, 0, 0);
    }

    // 淡入并纵向展开
    private void show(View v) {
        AnimationSet set = new AnimationSet(true);

        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(100);
        set.addAnimation(aa);

        // Height grows from 10% to full while the width stays the same, with the pivot at the
        // right edge and at 10% of the height, so the row opens downward over 100 ms alongside the
        // fade-in.
        ScaleAnimation sa = new ScaleAnimation(1f, 1f, 0.1f, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.1f);
        sa.setDuration(100);
        set.addAnimation(sa);

        v.startAnimation(set);
    }

    @Override
    public void convertView(WNViewHolder holder, final SortModel mContent, final int position) {
        TextView line = (TextView) holder.getView(R.id.tv_titile);
        View user_line = holder.getView(R.id.tv_user_line);
        TextView name = (TextView) holder.getView(R.id.tv_content);
        name.setLayoutParams(layoutParam0);
        // The section is the character code of the row's first sort letter, so every row labelled
        // "常用品牌" shares the section '常'.
        int section = getSectionForPosition(position);
        // The divider is hidden when the next row starts a new section. With letters
        // ["常用品牌","常用品牌","A"], position 1 sees section 'A' first at 2, equal to position+1, so it
        // is hidden; position 0 sees '常' first at 0, not 1, so it is shown. The last row gets no
        // change and keeps whatever the recycled view had.
        if (position + 1 < list.size()) {
            int nextSection = getPositionForSection(getSectionForPosition(position + 1));
            if (position + 1 == nextSection) {
                user_line.setVisibility(View.GONE);
            } else {
                user_line.setVisibility(View.VISIBLE);
            }
        }
        // Only the first row of a section shows the header text.
        if (position == getPositionForSection(section)) {
            line.setVisibility(View.VISIBLE);
            line.setText(mContent.getSectionName());
        } else {
            line.setVisibility(View.GONE);
        }
        final ImageView brand_img = (ImageView) holder.getView(R.id.brand_img);
        brand_img.setVisibility(View.VISIBLE);
        // Concatenation turns a null image into the text "null", so the emptiness check skips only
        // an empty string.
        String brand_img_url = mContent.getBrand_image() + "";
        if (!TextUtils.isEmpty(brand_img_url)) {
            ImageUtils.getInstance().loadBrand(mContext, brand_img_url, brand_img);
        }
        View content_layout = holder.getView(R.id.content_layout);
        name.setText(list.get(position).getName());
        // Status 1 marks a newly starred copy; resetting it to 0 keeps the animation from
        // replaying when the row is bound again on scroll.
        if (mContent.getStatus() == 1) {
            show(content_layout);
            mContent.setStatus(0);
        }
    }

    /**
     * Applies a star toggle for data. Unchecking a row in the common group removes that row;
     * unchecking in another group removes the first row with the same name; any checked toggle
     * adds a new common copy. Each path updates star flags and recomputes sort letters before
     * notifyDataSetChanged. When view is null no animation runs and the refresh happens at once.
     */
    public void refreshData(SortModel data, boolean isChecked, View view) {
        // type -- 1:"常用品牌" 2:"热门品牌" 3:"全部"
        if (data.getType() == CHANGYONG && !isChecked) {// 常用品牌
            data.setStatus(2);// 删除操作
            list.remove(data);
            // Clears isStar on every remaining row with this name, so the brand's rows in other
            // groups show as unstarred.
            renameListByName(data.getName());
            list = filledData(list);
            if (view != null) {
                // 删除操作，先播放收起动画，然后在动画监听中进行删除后的全部刷新
                AnimationSet set = new AnimationSet(true);
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                aa.setDuration(100);
                set.addAnimation(aa);
                // The collapse shrinks the height from full to zero about the bottom edge in 100
                // ms, before the list is redrawn.
                ScaleAnimation sa = new ScaleAnimation(1, 1, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 1f);
                sa.setDuration(100);
                set.addAnimation(sa);
                set.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 当动画结束后，全部刷新。
                        notifyDataSetChanged();
                    }
                });
                view.startAnimation(set);
            } else {
                notifyDataSetChanged();
            }
        } else if (data.getType() != CHANGYONG && !isChecked) {// 其他分组中取消常用
            // Removes only the first row with a matching name in list order, then clears the star
            // on the rest.
            removeListByName(data.getName());
            renameListByName(data.getName());

            data.setStatus(2);
            list = filledData(list);
            notifyDataSetChanged();
        } else {// 加入常用品牌
            // Status 1 makes convertView play the expand animation on first bind, and type
            // CHANGYONG makes filledData place it under "常用品牌".
            SortModel star_data = new SortModel();
            star_data.setStatus(1);
            star_data.setId(data.getId());
            star_data.setType(CHANGYONG);
            star_data.setIsStar(isChecked);
            star_data.setSortLetters("常用品牌");
            star_data.setName(data.getName());
            if (isChecked) {
                data.setIsStar(true);
                // A leading row named "全部" stays at index 0 and the copy goes right after it;
                // otherwise the copy becomes the first row.
                if (list != null && list.size() > 0 && "全部".equals(list.get(0).getName())) {
                    list.add(1, star_data);
                } else {
                    list.add(0, star_data);
                }
                list = filledData(list);
            } else {
                list.remove(data);
                renameListByName(data.getName());
                list = filledData(list);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rows are kept; only their isStar flag is cleared. A row with a null name throws
     * NullPointerException.
     */
    private void renameListByName(String name) {
        for (SortModel result : list) {
            if (result.getName().equals(name)) {
                result.setIsStar(false);
            }
        }
    }

    /**
     * The break after remove is needed: continuing a for-each over a standard java.util list after
     * removing from it throws ConcurrentModificationException. Only the first match is removed.
     */
    private void removeListByName(String name) {
        for (SortModel result : list) {
            if (result.getName().equals(name)) {
                list.remove(result);
                break;
            }
        }
    }

    /**
     * Rewrites sort letters in place and returns the same list. Types 1, 2 and 3 get fixed labels;
     * other items get the upper-cased pinyin only when the whole pinyin is one letter A–Z. A
     * pinyin such as "BAOMA" does not match, so that item keeps its existing letters.
     */
    private List<SortModel> filledData(List<SortModel> data) {
        for (int i = 0; i < data.size(); i++) {
            String pinyin = characterParser.convertChineseToPinyin(data.get(i).getName());
            // A substring from 0 to the length is the whole pinyin, so nothing is cut.
            String sortString = pinyin.substring(0, pinyin.length()).toUpperCase();
            if (data.get(i).getType() == CHANGYONG) {
                data.get(i).setSortLetters("常用品牌");
            } else if (data.get(i).getType() == REMEN) {
                data.get(i).setSortLetters("热门品牌");
            } else if (data.get(i).getType() == ALL) {
                data.get(i).setSortLetters("全部");
            } else {
                if (sortString.matches("[A-Z]")) {
                    data.get(i).setSortLetters(sortString.toUpperCase());
                }
            }
        }
        return data;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered; the adapter itself relies only on the two position
        // methods.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose sort letters start with the character equal to
        // section, or -1 when none does. convertView calls it for every bind, so the cost grows
        // with the list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Throws if the row's sort letters are null or empty, so letters must be set before the
        // row is bound.
        return list.get(position).getSortLetters().charAt(0);
    }

}
