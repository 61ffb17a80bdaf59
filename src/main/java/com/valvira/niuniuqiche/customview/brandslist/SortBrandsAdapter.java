/*
 * Grouped brand adapter built on WNBaseAdapter, whose convertView binds each row from a
 * WNViewHolder. As in SortAdapter, the first character of sortLetters keys each section. Headings
 * here show getSectionName, and rows can show brand icons. One selected position is highlighted,
 * and star changes are animated through a per-row status: 1 plays an expand animation on the next
 * bind and is then reset to 0, and 2 marks a removed row. Each star tap also posts an EventBus
 * event, so the owner must pair registerEventBus with unRegisterEventBus.
 */
package com.valvira.niuniuqiche.customview.brandslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.TinyDb;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.List;

/**
 * 品牌适配器
 */
public class SortBrandsAdapter extends WNBaseAdapter<SortModel> implements SectionIndexer {
    /**
     * The same list object is passed to the superclass constructor; refreshData and filledData
     * change it in place instead of replacing it.
     */
    private List<SortModel> list;
    private Context mContext;
    private PinyinUtilsPro characterParser;
    private boolean mIsShowStar = true;
    private TinyDb mDb;
    /**
     * -1 means no row is highlighted; it is changed through setSelectPosition.
     */
    private int selectPosition = -1;
    /**
     * layoutParam0 has zero width and weight 3, so the name shares the row width by weight;
     * layoutParam15 is full width with weight 1 and a 15dp left margin, and is used when the icon
     * area is hidden for the all row.
     */
    private LinearLayout.LayoutParams layoutParam0;
    private LinearLayout.LayoutParams layoutParam15;

    private static final int CHANGYONG = 1;
    private static final int REMEN = 2;
    private static final int ALL = 3;

    private boolean isShowImg;//是否显示品牌图标

    public SortBrandsAdapter(Context mContext, List<SortModel> list, int itemLayoutId) {
        super(mContext, list, itemLayoutId);
        this.mContext = mContext;
        this.list = list;
        mDb = new TinyDb(mContext.getApplicationContext());
        characterParser = new PinyinUtilsPro();
        initLayoutParams();
    }

    private void initLayoutParams() {
        layoutParam0 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3);
        layoutParam0.setMargins(0, 0, 0, 0);

        layoutParam15 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParam15.setMargins(DisplayUtil.dip2px(mContext, 15), 0, 0, 0);
    }

    public SortBrandsAdapter(Context mContext, List<SortModel> list, int itemLayoutId, Boolean showStar) {
        super(mContext, list, itemLayoutId);
        this.mContext = mContext;
        this.list = list;
        mDb = new TinyDb(mContext.getApplicationContext());
        characterParser = new PinyinUtilsPro();
        mIsShowStar = showStar;
        initLayoutParams();
    }

    /**
     * Registers this adapter with the default bus; the bus keeps a reference to it until
     * unRegisterEventBus is called.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void setShowImg(boolean showImg) {
        isShowImg = showImg;
    }

    /**
     * Expand-in effect over 100 ms: the view fades from transparent to opaque while its height
     * scales from 10% to full, pivoted at the right edge and 10% down.
     */
    private void show(View v) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(100);
        animationSet.addAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.1f);

        scaleAnimation.setDuration(100);
        animationSet.addAnimation(scaleAnimation);//添加画面效果
        v.startAnimation(animationSet);//播放效果
    }

    private void hide(View v) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);//添加画面效果
        v.startAnimation(animationSet);//播放效果
    }

    @Override
    public void convertView(WNViewHolder holder, SortModel sortModel, final int position) {
        TextView tv_titile = (TextView) holder.getView(R.id.tv_titile);
        FrameLayout iconLayout = (FrameLayout) holder.getView(R.id.icon_layout);
        iconLayout.setVisibility(View.VISIBLE);
        ImageView tv_Star = (ImageView) holder.getView(R.id.tv_star);
        ImageView brandImg = (ImageView) holder.getView(R.id.brand_img);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        // Layout params are reset on every bind because a recycled view may still carry
        // layoutParam15 from an all row.
        tv_content.setLayoutParams(layoutParam0);
        // The selected position gets the highlight color and every other row the normal text
        // color, so recycled views never keep a stale highlight.
        if (selectPosition == position) {
            tv_content.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
        } else {
            tv_content.setTextColor(mContext.getResources().getColor(R.color.nnc_3B3B3B));
        }
        View tv_user_line = holder.getView(R.id.tv_user_line);
        TextView tvPurchased = (TextView) holder.getView(R.id.tv_purchased);


        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // The divider is hidden when the next row opens a new section; the last row leaves the
        // divider unchanged.
        if ((position + 1) < list.size()) {
            int nextSection = getSectionForPosition(position + 1);

            if ((position + 1) == getPositionForSection(nextSection)) {
                tv_user_line.setVisibility(View.GONE);
            } else {
                tv_user_line.setVisibility(View.VISIBLE);
            }
        }

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            tv_titile.setVisibility(View.VISIBLE);
            // Unlike SortAdapter, the heading text comes from getSectionName rather than
            // sortLetters.
            tv_titile.setText(sortModel.getSectionName());
        } else {
            tv_titile.setVisibility(View.GONE);
        }
        Picasso.with(mContext).load(sortModel.getBrand_image()).placeholder(R.drawable.img_brand_default).error(R.drawable.img_brand_default).into(brandImg);
        // The brand image starts hidden and is shown only on starless rows when isShowImg is set
        // and the row is not the all entry.
        brandImg.setVisibility(View.GONE);
        // Type 4 rows, like hot and all rows, never show a star; with icons enabled, the all row
        // (sortLetters starting with 全) hides the whole icon area and takes the 15dp margin
        // layout.
        if (sortModel.getType() == REMEN || sortModel.getType() == ALL || !mIsShowStar || sortModel.getType() == 4) {
            tv_Star.setVisibility(View.GONE);
            if (isShowImg) {
                if (sortModel.getSortLetters().startsWith("全")) {
                    tv_content.setLayoutParams(layoutParam15);
                    iconLayout.setVisibility(View.GONE);
                } else {
                    brandImg.setVisibility(View.VISIBLE);
                }
            }
        } else {
            tv_Star.setVisibility(View.VISIBLE);
            if (sortModel.isStar()) {
                tv_Star.setImageResource(R.drawable.star_check_down);
            } else {
                tv_Star.setImageResource(R.drawable.star_check_up);
            }
        }
        View llContent = holder.getView(R.id.content_layout);
        // The listener is given the content layout so that unstarring a common row can animate
        // that view before the list redraws.
        tv_Star.setOnClickListener(new NNOnClickListener(position, llContent));
        tv_content.setText(list.get(position).getName());

        if (list.get(position).isPurchased()) {
            tvPurchased.setVisibility(View.VISIBLE);
        } else {
            tvPurchased.setVisibility(View.GONE);
        }
        // Status 1 is set on a newly inserted common copy; the show animation plays on its first
        // bind, and the reset to 0 stops later rebinds from replaying it.
        if (sortModel.getStatus() == 1) {
            show(llContent);
            sortModel.setStatus(0);
        }
    }

    /**
     * Unstarring a type-1 row removes it; when a view is given, that view collapses and the notify
     * waits for the animation to end, so the row stays on screen while shrinking. Unstarring any
     * other row removes the first row with that name and notifies at once. Starring inserts a
     * type-1 copy with status 1, so it animates in on its next bind.
     */
    public void refreshData(SortModel sortModel, boolean isStar, final View v) {
        if (sortModel.getType() == CHANGYONG && !isStar) {
            sortModel.setStatus(2);
            list.remove(sortModel);
            renameListByName(sortModel.getName());
            list = filledData(list);
            if (v != null) {
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(100);
                animationSet.addAnimation(alphaAnimation);
                // Height scales from full to zero over 100 ms, pivoted at the bottom right; the
                // list has already changed, so the delayed notify is what redraws it.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);

                scaleAnimation.setDuration(100);
                animationSet.addAnimation(scaleAnimation);//添加画面效果
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(animationSet);//播放效果
            } else {
                notifyDataSetChanged();
            }
            return;

        } else if (sortModel.getType() != CHANGYONG && !isStar) {
            removeListByName(sortModel.getName());
            renameListByName(sortModel.getName());
            sortModel.setStatus(2);
            list = filledData(list);
            notifyDataSetChanged();
            return;
        } else {
            SortModel item = new SortModel();
            item.setStatus(1);
            item.setId(sortModel.getId());
            item.setType(CHANGYONG);
            item.setIsStar(isStar);
            item.setSortLetters("常用品牌");
            item.setName(sortModel.getName());
            if (isStar) {
                sortModel.setIsStar(true);
                if (list != null && list.size() > 0 && "全部".equals(list.get(0).getName())) {
                    // CHANGYONG (1) is used as an index: when row 0 is the all entry, the copy
                    // goes just after it at index 1; otherwise it goes to index 0.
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
        int count = list.size();
        // The size can be cached because the loop only relabels rows and never adds or removes
        // any. Types 1 to 3 get fixed headings; other rows get a letter only when their whole
        // uppercased pinyin is a single letter.
        for (int i = 0; i < count; i++) {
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

    /**
     * The section key is the UTF-16 value of the first character of sortLetters, so all rows
     * labelled "常用品牌" share the code of 常.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Returns the first row whose uppercased leading character equals the key, or -1 when none
     * matches; each bind scans the list.
     */
    public int getPositionForSection(int section) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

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

    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * notifyDataSetChanged rebinds the rows so the new highlight applies; -1 clears it.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    class NNOnClickListener implements View.OnClickListener {
        int position;
        View v;

        public NNOnClickListener(int position, View v) {
            this.position = position;
            this.v = v;
        }

        @Override
        public void onClick(View viewIn) {
            // Hot rows ignore taps. After any other toggle an NNEditedFavBrandEvent is posted, so
            // subscribers learn that the favourites changed.
            if (list.get(position).getType() == REMEN) return;
            if (list.get(position).isStar()) {
                refreshData(list.get(position), false, v);
            } else {
                refreshData(list.get(position), true, v);
            }
            EventBus.getDefault().post(new NNEventType.NNEditedFavBrandEvent());
        }
    }

    public void onEventMainThread(NNEventType.NNEditFavBrandEvent event) {


    }
}
