/*
 * Describes one guide element that is positioned against an anchor with x/y offsets and inflated
 * on demand. Its constants name the highlight shapes that GuideMask compares with its graph style.
 */
package com.valvira.niuniuqiche.customview.mask;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int ROUND_RECT = 0;
    int CIRCLE = 1;
    int ROUND_RECT_TIP_BELOW = 2;//区域下方圆角矩形一个三角形Tip显示
    int ROUND_RECT_TIP_ABOVE = 3;//区域上方圆角矩形一个三角形Tip显示

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();

    View getView(LayoutInflater inflater);
}
