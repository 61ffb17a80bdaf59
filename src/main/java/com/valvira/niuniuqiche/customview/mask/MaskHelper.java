package com.valvira.niuniuqiche.customview.mask;

import android.graphics.Rect;
import android.view.View;

/**
 * Where a view sits in its window, offset by a parent's position.
 */
class MaskHelper {

    static Rect getViewAbsRect(View view, int parentX, int parentY) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // Uses the measured size, so an unmeasured view gives an empty rect at its position.
        Rect rect = new Rect(loc[0], loc[1], loc[0] + view.getMeasuredWidth(), loc[1] + view.getMeasuredHeight());
        // Moves into the parent's coordinates. A view at window y 300 under a parent at y 75 gets
        // top 225.
        rect.offset(-parentX, -parentY);
        return rect;
    }
}
