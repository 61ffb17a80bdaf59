/*
 * Lays out a list of items as rows of TextView tags stacked vertically, each row a separately
 * inflated layout. renderView inflates one tag per item and lets an IRenderItem callback fill it,
 * then measures it and adds it to running row widths. Once the estimated width passes the screen
 * width, the row is closed and its leftover space is spread as equal left and right padding on
 * each of its tags through addTagLayout. A tag that would squeeze that padding below the minimum
 * is pushed to the next row. resetTagViews and setTagViewStatus then walk the rows to set each
 * tag's selection flag, background and text colour. Screen width is looked up once and cached.
 */
package com.valvira.niuniuqiche.customview.tagview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.ConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AleteTagView extends LinearLayout {

    private List<TextView> tagTextViewList;
    /**
     * Added to each tag's measured width in lineMeasureW, so a row is closed before its raw text
     * width reaches the screen.
     */
    private int tagMeasureW;//tag 英文长度为0的时候、View 的测量宽度
    private int tagMinPadding;
    private int tagMarginR;//tag 右边的margin

    private Context mContext;
    private int screenW;
    private int lineActualTextW = 0;//当前行实际显示tag的宽度的总和
    private int lineMeasureW = 0;//当前行上tag View的测量宽度的总和测量宽度=实际宽度+tag英文长度为0的时候的宽度
    private LinearLayout.LayoutParams tagTextParams;//textView的布局参数
    /**
     * Scratch references reused by the status loops; after a call they still point at the last
     * row, tag view and bean visited.
     */
    private LinearLayout viewLayoutTemp;
    private TextView tagTvTemp;
    private ConfigBean.TagBean tagBeanTemp;

    public AleteTagView(Context context) {
        super(context);
        initView();
    }

    public AleteTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AleteTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mContext = getContext();
        // Row fitting uses the full display width, not this view's own width or its 10dp left
        // padding.
        screenW = getScreenWidthPixels(getContext());
        tagTextViewList = new ArrayList<>();

        tagMeasureW = dip2px(mContext, 50);    //英文长度为0的时候，tag的长度
        tagMinPadding = dip2px(mContext, 15);   //tag 最小的左右内边距
        tagMarginR = dip2px(mContext, 10); //tag 右边的外边距

        // Every tag is 35dp high, as wide as its content, with a 10dp right margin.
        tagTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT
                , dip2px(mContext, 35));
        tagTextParams.setMargins(0, 0, tagMarginR, 0);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(dip2px(getContext(),10),0,0,dip2px(getContext(),7));
    }

    /**
     * render TagView
     *
     * @param renderList 需要render的数据
     */
    public void renderView(List<Object> renderList, IRenderItem renderComment) {
        // A null list leaves the current rows in place; an empty list clears them and adds
        // nothing.
        if (renderList == null) {
            return;
        }
        tagTextViewList.clear();
        lineActualTextW = 0;
        lineMeasureW = 0;

        removeAllViews();

        int tagTextLength = renderList.size();
        //1.添加所有tagTextView
        for (int i = 0; i < tagTextLength; i++) {
            // The layout's root must be a TextView for this cast.
            TextView textView = (TextView) View.inflate(mContext, R.layout.view_alete_tag, null);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(tagTextParams);
            // The item becomes the view tag; the status methods only update beans when it is a
            // ConfigBean.TagBean.
            textView.setTag(renderList.get(i));;
            if (renderComment != null) {
                // The callback runs before measuring so its text and styling count toward the
                // width.
                renderComment.onRenderItem(renderList.get(i),textView);
            }
            // A spec of 0 is UNSPECIFIED, so the width is the tag's natural content width plus its
            // current padding.
            textView.measure(0, 0);
            int tvWActual = textView.getMeasuredWidth();
            lineActualTextW += tvWActual;
            // E.g. screenW 1080 and tagMeasureW 150 (50dp at density 3) with 200px tags: three
            // tags give 1050, and the fourth gives 1400, which is over the limit and triggers the
            // row check.
            lineMeasureW += tagMeasureW + tvWActual;
            tagTextViewList.add(textView);
            // 根据文字的换行状态设置以及view的屏幕显示
            if (lineMeasureW > screenW) {
                int textSize = tagTextViewList.size();
                if (textSize > 0) {
                    //--------------控制换行开始-----------
                    // tag之间的间距一样
                    int pad = (screenW - lineActualTextW - tagMarginR * (textSize + 1)) / (textSize * 2);
                    boolean hasChangeTag =false;
                    //判断是否要换行
                    if (pad < tagMinPadding && tagTextViewList.size() > 1) {
                        //如果该行只有一个TextView,不换行
                        hasChangeTag = true;//要换行

                    }
                    if (hasChangeTag) {
                        //--------------控制文字换行-----------
                        lineActualTextW -= tvWActual;
                        tagTextViewList.remove(textView);
                        int textSize2 = tagTextViewList.size();
                        int pa = (screenW - lineActualTextW - tagMarginR * (textSize2 + 1)) / (textSize2 * 2);
                        addTagLayout(tagTextViewList, pa);
                    } else {
                        //--------------没有换行-----------
                        addTagLayout(tagTextViewList, pad);
                    }
                    // A pushed-out tag that is also the last item gets its own row now, since no
                    // later pass would close it; with one tag the formula is (screenW - width - 2
                    // * margin) / 2.
                    if (i == renderList.size() - 1 && hasChangeTag) {//最后一个，并且换行
                        tagTextViewList.clear();
                        tagTextViewList.add(textView);
                        int textSize2 = tagTextViewList.size();
                        int pa = (screenW - tvWActual - tagMarginR * 2) / (textSize2 * 2);
                        addTagLayout(tagTextViewList, pa);
                    }
                    //------------TextView集合重置
                    tagTextViewList.clear();
                    lineActualTextW = 0;
                    lineMeasureW = 0;
                    //------------要展示的TextView被换行处理把自己添加
                    if (hasChangeTag) {
                        lineActualTextW += tvWActual;
                        lineMeasureW += tagMeasureW + tvWActual;
                        tagTextViewList.add(textView);
                    }
                }
            } else {
                // The last item on a row that never overflowed closes that partial row, e.g. two
                // 200px tags get (1080 - 400 - 90) / 4 = 170 padding each.
                if (i == renderList.size() - 1) {//一行刚刚显示得下，失去对这一行最后一个textView的padding重置权
                    int textSize = tagTextViewList.size();
                    int pad = (screenW - lineActualTextW - tagMarginR * (textSize + 1)) / (textSize * 2);
                    addTagLayout(tagTextViewList, pad);
                    tagTextViewList.clear();
                    lineActualTextW = 0;
                    lineMeasureW = 0;
                }
            }


        }
    }

    /**
     * 为每一行的tagView添加内边距
     *
     * @param ls
     * @param padding
     */
    private void addTagLayout(List<TextView> ls, int padding) {
        try {
            // Each row is a freshly inflated layout whose root must be a LinearLayout; its 18dp
            // bottom padding spaces the rows apart.
            LinearLayout view = (LinearLayout) View.inflate(mContext, R.layout.view_alete_tag_layout, null);
            view.setPadding(0, 0, 0, dip2px(mContext,18));
            int size = ls.size();
            if (size == 1) {
                // 单独一个tagTextView 单行显示，超出部分中间省略
                TextView textView = ls.get(0);

                // Negative padding means one tag is wider than the screen minus its margins; it
                // then gets the minimum padding, left alignment and a middle ellipsis.
                if (padding < 0) {
                    padding = tagMinPadding;
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                // The padding set here replaces whatever the tag had when it was measured in
                // renderView.
                textView.setPadding(padding, 0, padding, 0);
                textView.setSingleLine(true);//只显示一行
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);//中间省略号
                view.addView(textView);
            } else {
                for (TextView textView : ls) {
                    textView.setPadding(padding, 0, padding, 0);
                    view.addView(textView);
                }
            }
            addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 重置AleteTag  全部tag 设置好up状态
     */
    public void resetTagViews() {
        // Every row is walked: beans in TagBean tags are unselected, and every TextView gets the
        // up background and dark text, whatever its tag type.
        int childViewCount = getChildCount();
        View childView;
        for (int i = 0; i < childViewCount; i++) {
            childView = getChildAt(i);
            if (childView instanceof LinearLayout) {
                viewLayoutTemp = (LinearLayout) childView;
                int tagViewCount = viewLayoutTemp.getChildCount();
                View tagView;
                for (int j = 0; j < tagViewCount; j++) {
                    tagView = viewLayoutTemp.getChildAt(j);
                    if (tagView instanceof TextView) {
                        Object tag = tagView.getTag();
                        if (tag instanceof ConfigBean.TagBean) {
                            tagBeanTemp = (ConfigBean.TagBean) tag;
                            tagBeanTemp.isSelect = false;
                        }
                        tagTvTemp = (TextView) tagView;
                        tagTvTemp.setBackgroundResource(R.drawable.bg_alete_tag_up);
                        tagTvTemp.setTextColor(0xFF3B3B3B);
                    }
                }
            }
        }

    }

    /**
     * 设置AleteTag 对应的状态
     *
     * @param statusTags
     */
    public void setTagViewStatus(HashMap<String,String> statusTags) {
        // A null or empty map returns without touching any view, so it does not clear earlier
        // selections; resetTagViews does that.
        if(statusTags==null||statusTags.size()==0){
            return;
        }
        int childViewCount = getChildCount();
        View childView;
        for (int i = 0; i < childViewCount; i++) {
            childView = getChildAt(i);
            if (childView instanceof LinearLayout) {
                viewLayoutTemp = (LinearLayout) childView;
                int tagViewCount = viewLayoutTemp.getChildCount();
                View tagView;
                for (int j = 0; j < tagViewCount; j++) {
                    tagView = viewLayoutTemp.getChildAt(j);
                    if (tagView instanceof TextView) {
                        tagTvTemp = (TextView) tagView;
                        Object tag = tagView.getTag();
                        if (tag instanceof ConfigBean.TagBean) {
                            // Matching uses the displayed text, as set by the render callback,
                            // against the map's keys; the values are ignored.
                            String tagContentStr = tagTvTemp.getText().toString();
                            tagBeanTemp = (ConfigBean.TagBean) tag;
                            if (statusTags.containsKey(tagContentStr)) {
                                tagBeanTemp.isSelect = true;
                            } else {
                                tagBeanTemp.isSelect = false;
                            }
                            // Only TagBean-tagged views are restyled here, unlike in
                            // resetTagViews.
                            tagTvTemp.setBackgroundResource(tagBeanTemp.isSelect
                                    ? R.drawable.bg_alete_tag_down : R.drawable.bg_alete_tag_up);
                            tagTvTemp.setTextColor(tagBeanTemp.isSelect ? 0xFFFFFFFF : 0xFF3B3B3B);
                        }
                    }
                }
            }
        }

    }

    /**
     * 获取屏幕宽度
     */
    private int screenWidthPixels;

    /**
     * The first positive width is cached in a field; a null context returns 0 without caching.
     */
    public int getScreenWidthPixels(Context context) {
        if (context == null) {
            return 0;
        }

        if (screenWidthPixels > 0) {
            return screenWidthPixels;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidthPixels = dm.widthPixels;
        return screenWidthPixels;
    }


    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28; a null context
     * returns the dp value unchanged.
     */
    public int dip2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * renderView passes each list element as-is and the TextView is not yet attached, so the
     * callback can set text and style before measuring.
     */
    public interface IRenderItem<T> {
        void onRenderItem(T itemData,TextView view);
    }
}
