package com.valvira.niuniuqiche.customview.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that keeps a bound partner at the same horizontal offset, e.g. a row
 * pinned at the top of a page and its copy inside the list.
 */
public class BindHorizontalScrollView extends HorizontalScrollView {

    private BindHorizontalScrollView mBindView;

    public BindHorizontalScrollView(Context context) {
        super(context);
    }

    public BindHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binding is one way. For both views to follow each other, bind each one to the other.
     */
    public void bindView(BindHorizontalScrollView view) {
        mBindView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The equality check stops the partner's own callback from echoing the scroll back.
        if (mBindView != null && mBindView.getScrollX() != l) {
            mBindView.scrollTo(l, mBindView.getScrollY());
        }
    }
}
