/*
 * A tab strip paired with a ViewPager. resetText builds one equally weighted tab per label, setOk
 * attaches them on the next measure pass, and dispatchDraw paints an underline one tab wide under
 * the current page. resetViewPager installs a page listener that moves the underline with
 * scrolling, recolours labels on selection and forwards every event to an optional
 * VPOnPageChangeListener. The order of calls matters: resetText must run before setOk or any
 * recolouring, because the tab list is null until then. resetViewPager must run before a tab is
 * clicked, because onClick drives the stored pager. Underline positions are multiples of the first
 * tab's measured width.
 */
package com.valvira.niuniuqiche.customview.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;

import java.util.ArrayList;

/**
 * 覆写导航栏，底部小线条固定，max width : wrap_content， weight
 *
 */
public class ViewPagerFixedIndicate extends LinearLayout implements View.OnClickListener  {

    /**
     * 初始状态下标签颜色值 {正常, 高亮}
     */
    private int[] mTextColors = new int[] {0xff4A4A4A, 0xffff8400};
    /**
     * Copies of mTextColors[0] and [1], refreshed by initData and resetTextColor; setTextHighlight
     * reads these, not the array.
     */
    private int mTextNormalColor;
    private int mTextHighlightColor;
    private LayoutInflater mInflater;

    private Paint mPaint;

    /**
     * Only read when the paint stroke is set, so assigning the field alone would not change the
     * drawn line.
     */
    private int lineHeight = 4; //下划线的高度 dp
    private int lineColor = 0xffff8400;//下划线的颜色
    /**
     * Pixel offset of the underline from the left edge, set by drawUnderline and applied in
     * dispatchDraw.
     */
    private float mTranslateX;
    /**
     * Size of the first tab, recorded in the measure pass after setOk; both stay 0 before that, so
     * no visible line is drawn.
     */
    private int mTabWidth;
    private int mTabHeight;

    /**
     * Tab containers built by resetText; null until its first call.
     */
    private ArrayList<LinearLayout> mTextViews;
    /**
     * isDrawOK stays true once setOk runs and enables underline drawing; isMeasureOk is one-shot
     * and is cleared after the next measure.
     */
    private boolean isDrawOK;
    private boolean isMeasureOk;
    private Context mContext;

    private ViewPager mViewPager;


    public ViewPagerFixedIndicate(Context context) {
        super(context);
        initData(context);
    }

    public ViewPagerFixedIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public ViewPagerFixedIndicate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    public ViewPagerFixedIndicate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData(context);
    }

    private void initData(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        isDrawOK = false;
        isMeasureOk = false;
        mTextNormalColor = mTextColors[0];
        mTextHighlightColor = mTextColors[1];
        mPaint = new Paint();
        // The dp height becomes whole pixels, e.g. 4dp at density 2.0 gives 8px.
        mPaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,lineHeight,mContext.getResources().getDisplayMetrics()));
        mPaint.setColor(lineColor);

    }

    /**
     * @description 修改标签下划线的高度和颜色
     * @param lineHeight    单位（dp）
     * @param lineColor
     */
    public void resetUnderline(int lineHeight, int lineColor) {
        // The fields and the paint are updated, but no redraw is requested, so the change shows at
        // the next draw.
        this.lineHeight = lineHeight;
        this.lineColor = lineColor;
        mPaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,lineHeight,mContext.getResources().getDisplayMetrics()));
        mPaint.setColor(lineColor);
    }

    /**
     * @description 修改文字高亮和正常状态的颜色
     * @param textColors    {normalColor, hightlightColor}
     */
    public void resetTextColor(int[] textColors) {
        // The array must hold at least two entries; tabs already coloured only change when
        // setTextHighlight runs again.
        mTextColors = textColors;
        mTextNormalColor = mTextColors[0];
        mTextHighlightColor = mTextColors[1];
    }

    /**
     * @description 重置导航标签文字
     * @param layoutRes     每个标签控件的布局id
     * @param textArrs      标签文字
     */
    public void resetText(int layoutRes, String[] textArrs) {
        // Replaces the list only; the old tabs stay attached until setOk makes onMeasure swap in
        // the new ones.
        mTextViews = new ArrayList<>();
        int len = textArrs.length;
        for(int i=0; i<len; i++) {
            // With a null parent the root's XML layout params are not applied, so explicit
            // MATCH_PARENT params with weight 1 are set below to make tabs share the width
            // equally.
            LinearLayout inflate = (LinearLayout) mInflater.inflate(layoutRes, null);
            inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
            TextView tv = inflate.findViewById(R.id.tab_text);
            tv.setText(textArrs[i]);
            // The index stored here is what onClick turns into a page number.
            tv.setTag(i);
            tv.setOnClickListener(this);
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
            // The tab_line divider is hidden on the last tab only, e.g. with 3 labels tabs 0 and 1
            // show it and tab 2 does not.
            inflate.findViewById(R.id.tab_line).setVisibility(i==len-1 ? GONE : VISIBLE);
            mTextViews.add(inflate);
        }
        // The new tabs are not attached yet; the colours they get here show once setOk adds them.
        setTextHighlight(0);    //重制某个标签文字颜色为高亮状态
    }
    /**
     * @description 刷新选中的Tab 标题
     */
    public void refreshTabTitle(String [] textArrs){
        // Walks the existing tabs, so textArrs needs at least as many entries as there are tabs;
        // extra entries are ignored.
        for(int i=0; i<mTextViews.size(); i++) {
            TextView tv = mTextViews.get(i).findViewById(R.id.tab_text);
            tv.setText(textArrs[i]);
        }
    }
    /**
     * An index outside the list leaves every tab in the normal colour.
     */
    public void setTextHighlight(int index) {
        for(int i=0; i< mTextViews.size(); i++) {
            if(i == index) {
                TextView tv = mTextViews.get(index).findViewById(R.id.tab_text);
                tv.setTextColor(mTextHighlightColor);
            } else {
                TextView tv = mTextViews.get(i).findViewById(R.id.tab_text);
                tv.setTextColor(mTextNormalColor);
            }
        }
    }

    /**
     * Arms both flags and requests layout, so the next onMeasure attaches the tabs and records
     * their size.
     */
    public void setOk() {
        isMeasureOk = true;
        isDrawOK = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are swapped before super.onMeasure so the LinearLayout measures the new
        // tabs.
        if(isMeasureOk) {
            removeAllViews();
            for(View item:mTextViews) {
                addView(item);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(isMeasureOk) {
            if(mTextViews.size() > 0) {
                // Only the first tab is read; its width is the step per page and its height is the
                // underline's y.
                LinearLayout linear = (LinearLayout) getChildAt(0);
                mTabWidth = linear.getMeasuredWidth();
                mTabHeight = linear.getMeasuredHeight();
            }
            // Cleared so later measure passes keep the children instead of removing and re-adding
            // them.
            isMeasureOk = false;
        }
    }

    /**
     * @description 根据分页和偏移量，计算滑动距离，重置下划线的位置
     * @param position
     * @param positionOffset
     */
    private void drawUnderline(int position, float positionOffset) {
        // E.g. position 1, offset 0.5 and tab width 200 give 300px, halfway between the second and
        // third tabs.
        mTranslateX = (position * mTabWidth + positionOffset * mTabWidth);
        invalidate();
    }

    /**
     * @description 重置下划线的位置
     * @param position
     */
    private void drawUnderline(int position) {
        mTranslateX = position * mTabWidth;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the line sits on top of them.
        if(isDrawOK) {
            canvas.translate(mTranslateX, 0);
            // The stroke is centred on y = mTabHeight, the first tab's bottom edge, and runs one
            // tab width from the translated origin.
            canvas.drawLine(0, mTabHeight, mTabWidth, mTabHeight, mPaint);
        }
    }

    public void resetViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // setOnPageChangeListener keeps a single listener on the pager, so callers should watch
        // pages through setVPOnPageChangeListener.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                setTextHighlight(position);
                if (onPageChangeListener!=null){
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Called on every scroll frame, so the underline slides continuously between tabs.
                drawUnderline(position, positionOffset);
                if (onPageChangeListener!=null){
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener!=null){
                    onPageChangeListener.onPageScrollStateChanged(state);
                }

            }
        });
    }

    /**
     * Optional; every forward in the pager listener checks it for null.
     */
    private VPOnPageChangeListener onPageChangeListener;

    public void setVPOnPageChangeListener(VPOnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the index set in resetText.
        int index = (int) v.getTag();
        mViewPager.setCurrentItem(index,true);
    }

    public interface VPOnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels);

        void onPageScrollStateChanged(int state) ;
    }
}
