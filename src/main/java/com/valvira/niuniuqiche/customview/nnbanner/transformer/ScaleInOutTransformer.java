/*
 * Shrinks pages linearly as they move away from the centre, pivoting at mid-height on their outer
 * edge; position ±0.25 gives scale 0.75.
 */
package com.valvira.niuniuqiche.customview.nnbanner.transformer;

import android.view.View;

public class ScaleInOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? 0f : view.getWidth());
        view.setPivotY(view.getHeight()/2f);
        float scale = position < 0f ? position + 1f : (1f-position);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
