/*
 * End-of-list label whose no-arg constructor fills in a fixed default title.
 */
package com.valvira.niuniuqiche.models.list_empty;

public class NNListEnd {
    public String title;
    public NNListEnd() {
        title = "已经全部加载完毕";
    }

    public NNListEnd(String txt) {
        this.title = txt;
    }
}
