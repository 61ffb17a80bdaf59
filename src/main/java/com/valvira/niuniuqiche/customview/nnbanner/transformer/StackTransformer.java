/*
 * Pages to the right of centre are shifted back by their own offset, so they stay stacked under
 * the current page.
 */
package com.valvira.niuniuqiche.customview.nnbanner.transformer;

import android.view.View;

public class StackTransformer extends ABaseTransformer {



    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
