/*
 * Tilts each page about its bottom centre by 18.75° per unit of position (-15 × -1.25). Position 1
 * gives 18.75° clockwise, and -1 gives the same angle the other way.
 */
package com.valvira.niuniuqiche.customview.nnbanner.transformer;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        final float rotation = ROT_MOD * position * -1.25f;

        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
