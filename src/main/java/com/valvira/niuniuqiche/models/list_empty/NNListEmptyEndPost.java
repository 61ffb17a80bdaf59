/*
 * Trailing list item with a guide flag and a space height. No constructor takes the height, so it
 * starts at 0 until setSpaceHeight is called.
 */
package com.valvira.niuniuqiche.models.list_empty;

public class NNListEmptyEndPost {

    public boolean showEndGuide;
    public int spaceHeight;

    public NNListEmptyEndPost() {
    }

    public NNListEmptyEndPost(boolean showEndGuide) {
        this.showEndGuide = showEndGuide;
    }

    public void setSpaceHeight(int spaceHeight) {
        this.spaceHeight = spaceHeight;
    }
}
