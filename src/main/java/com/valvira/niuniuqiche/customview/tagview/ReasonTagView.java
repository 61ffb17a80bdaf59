/*
 * A FlowLayout of tappable tags. Each TagBean is stored in mTags and shown as an inflated view
 * that carries the bean as its view tag and shows the bean's title. Tapping a tag hands its title
 * to an optional ICallBackListener. setTags replaces all tags, addTags appends, and removeTag
 * finds the view again through its tag object. Padding given to setPadding is stored as dp for
 * tags inflated later instead of being applied to the layout.
 */
package com.valvira.niuniuqiche.customview.tagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.tag.TagBean;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReasonTagView extends FlowLayout {

    protected Context mContext;

    protected boolean mIsShowIcon;

    protected int mTagViewTextColorResId = Color.BLACK;

    private final List<TagBean> mTags = new ArrayList<>();

    protected int itemViewId=-1;

    /**
     * Inner padding of each tag in dp, default 5, converted to pixels when a tag is inflated.
     */
    protected int pLeft=5,pRight=5,pTop=5,pBottom=5;

    public ReasonTagView(Context context) {
        super(context);
        init();
    }

    public ReasonTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReasonTagView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setItemViewId(int itemViewId) {
        this.itemViewId = itemViewId;
    }

    @Override
    public void setPadding(int pLeft, int pTop, int pRight, int pBottom) {
        this.pLeft = pLeft;
        this.pTop = pTop;
        this.pRight = pRight;
        this.pBottom = pBottom;
    }

    private void init() {
        mContext = getContext();
        maxLine = 20;   //默认view最大行数
    }

    private List<WeakReference<TagView>> tagViews =new ArrayList<>();

    /**
     * Inflates one tag, stores the bean as its view tag, converts the dp padding to pixels and
     * appends the view at the end of the flow.
     */
    protected void inflateTagView(final TagBean tagBean, boolean isSelect) {
        LinearLayout v = (LinearLayout)
                View.inflate(getContext(), R.layout.view_reason_tag, null);
        v.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        // findViewWithTag matches tags with equals, so of two equal beans the first view found is
        // the one returned.
        v.setTag(tagBean);
        v.setPadding(ViewUtils.dip2px(mContext,pLeft)
                ,ViewUtils.dip2px(mContext,pTop)
                ,ViewUtils.dip2px(mContext,pRight)
                ,ViewUtils.dip2px(mContext,pBottom));
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    // The listener receives only the title, not the id or bean; with no listener a
                    // tap does nothing.
                    onItemClickListener.onSuccess(tagBean.getTitle());
                }
            }
        });
        ((TextView)v.findViewById(R.id.tag_text)).setText(tagBean.getTitle());
        addView(v);
    }

    public void addTag(final int id, final String title) {
        addTag(id, title, false);
    }

    public void addTag(final int id, final String title, boolean isSelect) {
        addTag(new TagBean(id, title), isSelect);
    }

    public void addTag(final TagBean tagBean) {
        addTag(tagBean, false);
    }

    public void addTag(final TagBean tagBean, boolean isSelect) {
        // The list and the views are appended together, so they stay in the same order.
        mTags.add(tagBean);
        inflateTagView(tagBean, isSelect);
    }

    public void addTags(List<TagBean> tagBeen){
        addTags(tagBeen,false);
    }

    /**
     * Appends to the current tags without removing any.
     */
    public void addTags(List<TagBean> tagBeen,boolean isSelect){
        tagViews.clear();
        for (int i =0;i<tagBeen.size();i++){
            addTag(tagBeen.get(i),isSelect);
        }
    }

    public List<TagBean> getTags() {
        // Returns the internal list itself; changing it does not add or remove any views.
        return mTags;
    }

    public View getViewByTag(TagBean tagBean) {
        return findViewWithTag(tagBean);
    }

    public void removeTag(TagBean tagBean) {
        // Both the list removal and the view lookup match by equals, and each removes only the
        // first match.
        mTags.remove(tagBean);
        removeView(getViewByTag(tagBean));
    }

    public void setIsShowIcon(boolean isShowIcon) {
        this.mIsShowIcon = isShowIcon;
    }

    public void setTagViewTextColorRes(int textColorResId) {
        mTagViewTextColorResId = textColorResId;
    }

    public void setTags(final List<? extends TagBean> tags) {
        setTags(tags, false);
    }

    public void setTags(final List<? extends TagBean> tags, boolean isSelect) {
        // removeAllViews also drops any child that was not added through addTag.
        removeAllViews();
        mTags.clear();
        for (int i=0;i<tags.size();i++){
            addTag(tags.get(i),isSelect);
        }
    }

    private ICallBackListener<String> onItemClickListener;

    public void setOnItemClickListener(ICallBackListener<String> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
