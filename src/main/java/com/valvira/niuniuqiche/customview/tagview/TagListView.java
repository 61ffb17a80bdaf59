package com.valvira.niuniuqiche.customview.tagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.niuniuqiche.models.tag.TagBean;

import java.util.List;

/**
 * Wrapping list of tags, one view per TagBean. Each tag is inflated from the item layout set with
 * setItemViewId (its first TextView shows the title, one is added when it has none), or is a
 * plain TagView when none is set; the tag background and text colour apply to every tag. The
 * padding (in dp) is the padding of each tag, not of the list.
 */
public class TagListView extends FlowLayout {

    protected Context mContext;
    protected boolean mIsShowIcon;
    private int mItemViewId = -1;
    private int mTagViewBackgroundResId = -1;
    private int mTagViewTextColor = Color.BLACK;
    private int pLeft = 5, pTop = 5, pRight = 5, pBottom = 5;

    public TagListView(Context context) {
        super(context);
        mContext = getContext();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = getContext();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = getContext();
    }

    /** Whether a checked tag shows its selection mark; set before setTags. */
    public void setIsShowIcon(boolean isShowIcon) {
        mIsShowIcon = isShowIcon;
    }

    /** Layout resource of one tag. */
    public void setItemViewId(int itemViewId) {
        mItemViewId = itemViewId;
    }

    public void setTagViewBackgroundRes(int resId) {
        mTagViewBackgroundResId = resId;
    }

    /** The colour value of the tag texts. */
    public void setTagViewTextColorRes(int color) {
        mTagViewTextColor = color;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // super is not called, so the list's own padding is unchanged. The dp values apply only to
        // tags added afterwards.
        pLeft = left;
        pTop = top;
        pRight = right;
        pBottom = bottom;
    }

    public void setTags(List<? extends TagBean> tags) {
        // Each call replaces all tags, and null leaves the list empty.
        removeAllViews();
        if (tags == null) return;
        for (TagBean tag : tags) {
            inflateTagView(tag, false);
        }
    }

    protected void inflateTagView(TagBean tagBean, boolean isFlipping) {
        View tagView;
        TextView textView;
        if (mItemViewId != -1) {
            // The view is inflated with no parent and added without params, so each tag gets
            // FlowLayout's default wrap_content size.
            tagView = View.inflate(getContext(), mItemViewId, null);
            textView = findTextView(tagView);
            if (textView == null && tagView instanceof ViewGroup) {
                // The added TagView goes last inside the item's root.
                textView = new TagView(getContext());
                ((ViewGroup) tagView).addView(textView);
            }
        } else {
            textView = new TagView(getContext());
            tagView = textView;
        }
        if (textView != null) {
            textView.setText(tagBean.getTitle());
            textView.setTextColor(mTagViewTextColor);
        }
        // With -1, the tag keeps its layout's or TagView's own background.
        if (mTagViewBackgroundResId != -1) {
            tagView.setBackgroundResource(mTagViewBackgroundResId);
        }
        float density = getResources().getDisplayMetrics().density;
        tagView.setPadding((int) (pLeft * density), (int) (pTop * density), (int) (pRight * density), (int) (pBottom * density));
        // The bean is stored as the view's tag so click handlers can read it back.
        tagView.setTag(tagBean);
        addView(tagView);
    }

    private static TextView findTextView(View view) {
        // The search is depth-first, and the first TextView in child order wins. A TagView counts,
        // being a CheckBox.
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
