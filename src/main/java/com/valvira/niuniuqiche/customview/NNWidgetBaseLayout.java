package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the profile section widgets: a vertical layout that builds its views (initView) and
 * its data holders (initData) when it is created.
 */
public abstract class NNWidgetBaseLayout extends LinearLayout {

    protected Context mContext;

    public NNWidgetBaseLayout(Context context) {
        super(context);
        init(context);
    }

    public NNWidgetBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NNWidgetBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This runs from the superclass constructor, so initView and initData see subclass fields
     * before their initializers and constructor bodies have run.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();
}
