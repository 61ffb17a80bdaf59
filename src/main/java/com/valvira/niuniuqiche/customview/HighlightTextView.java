/*
 * A TextView that renders strings as HTML through Html.fromHtml, with helpers that color key text
 * orange and bold and that keep newlines as line breaks.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HighlightTextView extends TextView {

    private Context context;

    public HighlightTextView(Context context) {
        super(context);
        this.context = context;
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 带emoji表情高亮文本
     * @param text1
     * @param keyText
     * @param text2
     */
    public void setEmojiText(String text1, String keyText, String text2) {
        // The key text is wrapped in orange bold markup and then placed between text1 and text2 in
        // the rendered string.
        keyText = "<font color='#ff8500'><b>" + keyText + "</b></font>";
        text2 = "</b></font>" + text1 + keyText + text2;
        setText(Html.fromHtml(text2, null, null));
    }

    /**
     * 带emoji表情高亮文本
     * @param htmlStr
     */
    public void setHighLightText(String htmlStr) {
        // Each em tag pair becomes orange bold font markup. htmlStr must not be null, because
        // replaceAll is called on it directly.
        htmlStr = htmlStr.replaceAll("<em>","<font color='#ff8500'><b>");
        htmlStr = htmlStr.replaceAll("</em>","</b></font>");
        // 增加换行
        htmlStr = htmlStr.replaceAll("\n","<br/>");
        this.setText(Html.fromHtml(htmlStr, null, null));
    }

    public void setHtmlText(String htmlStr) {
        // 增加换行
        htmlStr = htmlStr.replaceAll("\n","<br/>");
        // Unlike setHighLightText, this leaves em tags alone, so Html.fromHtml renders them with
        // its own default styling.
        this.setText(Html.fromHtml(htmlStr, null, null));
    }

}
