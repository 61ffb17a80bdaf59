/*
 * Rotates pages by 90° times position, pivoting at mid-height on the edge nearer the centre page;
 * position -1 gives -90°.
 */
package com.valvira.niuniuqiche.customview.nnbanner.transformer;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
