/*
 * Empty-state item with a guide flag and a no-network flag. No constructor sets noNet, so it stays
 * false unless it is assigned directly.
 */
package com.valvira.niuniuqiche.models.list_empty;

public class NNListEmptyPost {

    public boolean showEndGuide;
    public boolean noNet;

    public NNListEmptyPost() {
    }

    public NNListEmptyPost(boolean showEndGuide) {
        this.showEndGuide = showEndGuide;
    }
}
