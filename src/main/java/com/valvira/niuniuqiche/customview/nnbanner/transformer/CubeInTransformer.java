/*
 * Rotates pages about their vertical axis, hinged on the edge nearer the centre page; position 0.5
 * gives -45°.
 */
package com.valvira.niuniuqiche.customview.nnbanner.transformer;

import android.view.View;

public class CubeInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
