package com.valvira.niuniuqiche.customview;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * Link span drawn in the link colour without an underline.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super sets the link colour and underline first; the underline is then turned off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
