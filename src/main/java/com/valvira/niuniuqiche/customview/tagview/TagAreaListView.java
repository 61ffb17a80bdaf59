/*
 * Shows each TagBean as a checkable area tag whose checked state, text colour and selection mark
 * stay in sync with the bean. inflateTagView wraps a TagView in an inflated FrameLayout, stores
 * the bean on the TagView, and installs one shared click handler plus a per-tag checked-change
 * listener. Both hand the TagView and its bean to whichever external listener is set.
 * setTagsStatus walks that FrameLayout-then-TagView nesting to check or uncheck every tag at once.
 */
package com.valvira.niuniuqiche.customview.tagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.tag.TagBean;
import com.valvira.niuniuqiche.utils.ViewUtils;

public class TagAreaListView extends TagListView implements View.OnClickListener {
    /**
     * Scratch references reused by setTagsStatus; between calls they hold the last visited child
     * and carry no other state.
     */
    private FrameLayout superLayout;
    private TagView tagView;
    private View childView;
    private View subChildView;
    private OnTagClickListener mOnTagClickListener;
    private OnTagCheckedChangedListener mOnTagCheckedChangedListener;
    private TagBean tagBean;

    public TagAreaListView(Context context) {
        super(context);
    }

    public TagAreaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAreaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateTagView(final TagBean tagBean, boolean isFlipping) {
        FrameLayout textView = (FrameLayout) View.inflate(
                getContext(), R.layout.view_tag_area, null);
        final ImageView areasSelected = (ImageView) textView.findViewById(R.id.img_fc_area_selected);
        final TagView tagView = (TagView) textView.findViewById(R.id.tag_area);
        tagView.setText(tagBean.getTitle());
        tagView.setTag(tagBean);
        // Sets 12 dp horizontal padding and a 30 dp height; the height is set by editing the
        // layout params the inflated layout already gave the TagView.
        tagView.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 0));
        tagView.getLayoutParams().height = ViewUtils.dip2px(mContext, 30);
        areasSelected.setVisibility(GONE);
        // Unchecked look: gray text and no mark. Checked look: white text, and the mark appears
        // only when the inherited mIsShowIcon flag is set, so a checked tag without that flag
        // shows only the colour change.
        tagView.setTextColor(0xFF4A4A4A);
        if (tagBean.isChecked()) {
            tagView.setTextColor(Color.WHITE);
            if (mIsShowIcon) {
                areasSelected.setVisibility(View.VISIBLE);
            }
        }
        tagView.setOnClickListener(this);
        // The initial state is applied before the checked listener is attached, so building the
        // view neither rewrites the bean nor notifies mOnTagCheckedChangedListener.
        tagView.setChecked(tagBean.isChecked());
        tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bean is updated first so the colour logic below and the outside listener
                // both read the new state.
                tagBean.setIsChecked(isChecked);
                areasSelected.setVisibility(GONE);
                tagView.setTextColor(0xFF4A4A4A);
                if (tagBean.isChecked()) {
                    tagView.setTextColor(Color.WHITE);
                    if (mIsShowIcon) {
                        areasSelected.setVisibility(View.VISIBLE);
                    }
                }
                if (mOnTagCheckedChangedListener != null) {
                    mOnTagCheckedChangedListener.onTagCheckedChanged((TagView) buttonView, tagBean);
                }
            }
        });
        addView(textView);
    }

    @Override
    public void onClick(View v) {
        // This one handler is shared by every tag; the bean is read back from the TagView's view
        // tag set in inflateTagView.
        if (v instanceof TagView) {
            TagView tagView = (TagView) v;
            TagBean tagBean = (TagBean) tagView.getTag();
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick(tagView, tagBean);
            }
        }
    }

    /**
     * Set the state of all child label views
     *
     * @param status status
     */
    public void setTagsStatus(boolean status) {
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);
            if (childView instanceof FrameLayout) {
                superLayout = (FrameLayout) childView;
                for (int j = 0; j < superLayout.getChildCount(); j++) {
                    subChildView = superLayout.getChildAt(j);
                    if (subChildView instanceof TagView) {
                        tagView = (TagView) subChildView;
                        // Going through setChecked lets the checked-change listener repaint and
                        // report the tag. The bean is then set directly as well, and that step is
                        // skipped when the view tag is null.
                        tagView.setChecked(status);
                        tagBean = (TagBean) tagView.getTag();
                        if (tagBean != null)
                            tagBean.setIsChecked(status);
                    }
                }
            }
        }
    }

    public void setOnTagClickListener(
            OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagCheckedChangedListener(
            OnTagCheckedChangedListener onTagCheckedChangedListener) {
        mOnTagCheckedChangedListener = onTagCheckedChangedListener;
    }

    public interface OnTagClickListener {
        void onTagClick(TextView tag, TagBean tagBean);
    }

    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tag, TagBean tagBean);
    }
}
