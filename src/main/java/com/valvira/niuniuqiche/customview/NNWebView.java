/*
 * A WebView that calls the registered DisplayFinish after every onDraw, so the callback runs on
 * each redraw, not only once per page.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 自定义webView, 每次绘制后回调
 */
public class NNWebView extends WebView {

    DisplayFinish df;

    public void setDf(DisplayFinish df) {
        this.df = df;
    }

    public NNWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NNWebView(Context context) {
        super(context);
    }


    /**
     * 绘制完成后回调
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw so content is drawn first; with no listener it behaves as a
        // plain WebView.
        if (df != null) {
            df.After();
        }
    }

    public interface DisplayFinish {
        /**
         * 绘制完成回调
         */
        void After();
    }
}
