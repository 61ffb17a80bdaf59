/*
 * Backs a brand list grouped under headings. Each SortModel carries sortLetters, and the first
 * character of that string acts as the section key: rows sharing it form one group, and only the
 * group's first row shows the heading. Tapping a star calls refreshData, which adds or removes a
 * type-1 copy of the brand in the common-brands group and sets or clears star flags. It then
 * relabels every row through filledData and notifies the view. The list given by the caller is
 * changed in place.
 */
package com.valvira.niuniuqiche.customview.brandslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.TinyDb;

import java.util.List;

/**
 * 品牌适配器
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list;
    private Context mContext;
    private PinyinUtilsPro characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * When false, no row shows a star, whatever its type.
     */
    private boolean mIsShowStar = true;
    private TinyDb mDb;

    /**
     * Row types: 1 is the common-brands group, 2 the hot-brands group and 3 the entry labelled
     * all; other types keep letter-based sortLetters.
     */
    private static final int CHANGYONG = 1;
    private static final int REMEN = 2;
    private static final int ALL = 3;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
        mDb = new TinyDb(mContext.getApplicationContext());
        characterParser = new PinyinUtilsPro();
        pinyinComparator = new PinyinComparator();
    }

    public SortAdapter(Context mContext, List<SortModel> list, Boolean showStar) {
        this.mContext = mContext;
        this.list = list;
        mDb = new TinyDb(mContext.getApplicationContext());
        characterParser = new PinyinUtilsPro();
        pinyinComparator = new PinyinComparator();
        mIsShowStar = showStar;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Three cases by row type and new star state. Unstarring a type-1 row removes that row and
     * clears the star on other rows with the same name. Unstarring any other row removes the first
     * row with that name in list order, then clears stars on the rows that remain. Starring
     * inserts a new type-1 copy near the top and marks the tapped row starred.
     */
    public void refreshData(SortModel sortModel, boolean isStar) {
        if (sortModel.getType() == CHANGYONG && !isStar) {
            list.remove(sortModel);
            renameListByName(sortModel.getName());
        } else if (sortModel.getType() != CHANGYONG && !isStar) {
            removeListByName(sortModel.getName());
            renameListByName(sortModel.getName());
            list = filledData(list);
            notifyDataSetChanged();
            return;
        } else {
            SortModel item = new SortModel();
            item.setId(sortModel.getId());
            item.setType(CHANGYONG);
            item.setIsStar(isStar);
            item.setSortLetters("常用品牌");
            item.setName(sortModel.getName());
            if (isStar) {
                sortModel.setIsStar(true);
                if (list != null && list.size() > 0 && "全部".equals(list.get(0).getName())) {
                    // CHANGYONG (1) is used as an index here: when row 0 is the all entry, [全部,
                    // A…] becomes [全部, copy, A…]; otherwise the copy goes to index 0.
                    list.add(CHANGYONG, item);
                } else {
                    list.add(0, item);
                }
                list = filledData(list);
            } else {
                list.remove(sortModel);
                renameListByName(sortModel.getName());
            }
        }
        list = filledData(list);
        notifyDataSetChanged();
    }

    private void renameListByName(String str) {
        for (SortModel sortModel : list) {
            if (sortModel.getName().equals(str)) {
                sortModel.setIsStar(false);
            }
        }
    }

    /**
     * Only the first match is removed; returning right after remove stops the for-each iterator
     * from stepping over the changed list, which would throw ConcurrentModificationException.
     */
    private void removeListByName(String str) {
        for (SortModel sortModel : list) {
            if (sortModel.getName().equals(str)) {
                list.remove(sortModel);
                return;
            }
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> list) {
        // Relabels rows in place. Types 1 to 3 get fixed Chinese headings. Any other row gets a
        // letter only when its whole uppercased pinyin is a single letter A to Z; otherwise its
        // existing sortLetters stay.
        for (int i = 0; i < list.size(); i++) {
            // 汉字转换成拼音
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
    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final SortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_item, null);
            viewHolder.tv_titile = (TextView) view.findViewById(R.id.tv_titile);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tv_Star = (ImageView) view.findViewById(R.id.tv_star);
            viewHolder.tv_user_line = view.findViewById(R.id.tv_user_line);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // The divider under a row is hidden when the next row opens a new section, for example the
        // last common brand before the first hot brand; the last row leaves the divider unchanged.
        if ((position + 1) < list.size()) {
            int nextSection = getSectionForPosition(position + 1);

            if ((position + 1) == getPositionForSection(nextSection)) {
                viewHolder.tv_user_line.setVisibility(View.GONE);
            } else {
                viewHolder.tv_user_line.setVisibility(View.VISIBLE);
            }
        }

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tv_titile.setVisibility(View.VISIBLE);
            // Chinese group headings are shown in full; letter headings show only their first
            // character.
            if (list.get(position).getSortLetters().startsWith("全") || list.get(position).getSortLetters().startsWith("常") || list.get(position).getSortLetters().startsWith("热")) {
                viewHolder.tv_titile.setText(list.get(position).getSortLetters());
            } else {
                viewHolder.tv_titile.setText(list.get(position).getSortLetters().substring(0, 1));
            }
        } else {
            viewHolder.tv_titile.setVisibility(View.GONE);
        }

        // Hot rows, the all entry and adapters built with showStar false show no star.
        if (mContent.getType() == REMEN || mContent.getType() == ALL || !mIsShowStar) {
            viewHolder.tv_Star.setVisibility(View.GONE);
        } else {
            viewHolder.tv_Star.setVisibility(View.VISIBLE);
            if (mContent.isStar()) {
                viewHolder.tv_Star.setImageResource(R.drawable.star_check_down);
            } else {
                viewHolder.tv_Star.setImageResource(R.drawable.star_check_up);
            }
        }

        // A new listener is made on each bind and captures this position, so a recycled view
        // toggles the row it currently shows.
        viewHolder.tv_Star.setOnClickListener(new NNOnClickListener(position));
        viewHolder.tv_content.setText(this.list.get(position).getName());

        return view;

    }

    final static class ViewHolder {
        TextView tv_titile;
        TextView tv_content;
        ImageView tv_Star;
        View tv_user_line;
    }

    /**
     * The section key is the UTF-16 value of the first character of sortLetters, for example 'B'
     * gives 66 and "常用品牌" gives the code of 常.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan for the first row whose uppercased leading character equals the key, returning
     * -1 when none matches; getView calls it on every bind, so each bind costs time in proportion
     * to list size.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * No section array is offered; sections resolve only through the two position methods.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    class NNOnClickListener implements View.OnClickListener {
        int position;

        public NNOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Hot-brand rows ignore taps; any other row flips its current star state.
            if (list.get(position).getType() == REMEN) return;
            if (list.get(position).isStar()) {
                refreshData(list.get(position), false);
            } else {
                refreshData(list.get(position), true);
            }
        }
    }
}
