/*
 * Renders a list of TagBean items as clickable shortcut chips inside the inherited flow layout.
 * Every add path ends in inflateTagView, which inflates one chip per bean, stores the bean as the
 * chip's view tag and appends the chip. mTags keeps the beans in the same order, so removeTag can
 * drop both the bean and the view found by that tag. Tapping a chip records a tracking event with
 * the bean's title, then hands the bean's schema to SchemeUtil for processing. Padding given
 * through setPadding is applied to each chip rather than to the layout itself.
 */
package com.valvira.niuniuqiche.customview.tagview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.tag.TagBean;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Search selection label
 */
public class SearchTagView extends FlowLayout {
    protected Context mContext;
    protected int mTagViewTextColorResId = Color.BLACK;
    private final List<TagBean> mTags = new ArrayList<>();
    protected int itemViewId = -1;
    /**
     * Chip padding in dp, 5 on each side until setPadding replaces it; inflateTagView converts
     * these values to pixels for each chip.
     */
    protected int pLeft = 5;
    protected int pRight = 5;
    protected int pTop = 5;
    protected int pBottom = 5;

    protected boolean mIsShowIcon;

    public void setItemViewId(int itemViewId) {
        this.itemViewId = itemViewId;
    }

    /**
     * Does not call super, so the layout keeps its own padding; the four values only affect chips
     * inflated afterwards, not chips already added.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        pLeft = left;
        pTop = top;
        pRight = right;
        pBottom = bottom;
    }

    private List<WeakReference<TagView>> tagViews;

    {
        tagViews = new ArrayList<>();
    }

    public SearchTagView(Context context) {
        super(context);
        init();
    }

    public SearchTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mContext = getContext();
        // Sets the inherited maxLine field to 2 on every constructor path.
        maxLine = 2;
    }

    protected void inflateTagView(final TagBean tagBean, boolean isFlipping) {
        LinearLayout textView = (LinearLayout) View.inflate(
                getContext(), R.layout.view_search_tag, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewUtils.dip2px(mContext, 37));
        textView.setLayoutParams(lp);
        // The bean becomes the view tag so getViewByTag can find this chip with findViewWithTag,
        // which matches tags by equals.
        textView.setTag(tagBean);
        textView.setPadding(ViewUtils.dip2px(mContext, pLeft), ViewUtils.dip2px(mContext, pTop), ViewUtils.dip2px(mContext, pRight), ViewUtils.dip2px(mContext, pBottom));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeIOHelper.track("搜索界面快捷入口Click", "点击", tagBean.getTitle());
                SchemeUtil.getInstance().initData(mContext, tagBean.getSchema()).schemeProcessing();
            }
        });
        ImageView tagIcon = (ImageView) textView.findViewById(R.id.tag_img);
        if (tagBean.isShow_icon()) {
            tagIcon.setVisibility(View.VISIBLE);
            // RGB_565 decodes the icon without an alpha channel, at two bytes per pixel.
            Picasso.with(mContext).load(tagBean.getIcon()).config(Bitmap.Config.RGB_565).into(tagIcon);
        } else {
            tagIcon.setVisibility(GONE);
        }
        ((TextView) textView.findViewById(R.id.tag_text)).setText(tagBean.getTitle());
        addView(textView);
    }

    public void addTag(int tagKey, String tagValue) {
        addTag(tagKey, tagValue, false);
    }

    public void addTag(int tagKey, String tagValue, boolean isFlipping) {
        TagBean tagBean = new TagBean(tagKey, tagValue);
        addTag(tagBean, isFlipping);
    }

    public void addTag(TagBean tag) {
        addTag(tag, false);
    }

    public void addTag(TagBean tagBean, boolean isFlipping) {
        mTags.add(tagBean);
        inflateTagView(tagBean, isFlipping);
    }

    public void addTags(List<TagBean> keyValueList) {
        addTags(keyValueList, false);
    }

    public void addTags(List<TagBean> keyValueList, boolean isFlipping) {
        // Only appends: mTags and the current children are kept, so use setTags to replace the
        // whole set.
        tagViews.clear();
        for (int i = 0; i < keyValueList.size(); i++) {
            addTag(keyValueList.get(i), isFlipping);
        }
    }

    public List<TagBean> getTags() {
        // Returns the internal list itself; changing it does not add or remove any chip.
        return mTags;
    }

    public View getViewByTag(TagBean tagBean) {
        return findViewWithTag(tagBean);
    }

    public void removeTag(TagBean tagBean) {
        // List.remove drops the first equal bean, and the view lookup then uses the same equals
        // match on view tags.
        mTags.remove(tagBean);
        View viewByTag = getViewByTag(tagBean);
        removeView(viewByTag);
    }

    public void setIsShowIcon(boolean isShowIcon) {
        mIsShowIcon = isShowIcon;
    }

    public void setTagViewTextColorRes(int color) {
        mTagViewTextColorResId = color;
    }

    public void setTags(List<? extends TagBean> tagBeanList) {
        setTags(tagBeanList, false);
    }

    public void setTags(List<? extends TagBean> tagBeanList, boolean isFlipping) {
        // Views and mTags are both emptied before re-adding, so the two stay in step; an empty
        // list leaves no chips.
        removeAllViews();
        mTags.clear();
        for (int i = 0; i < tagBeanList.size(); i++) {
            addTag(tagBeanList.get(i), isFlipping);
        }
    }
}
