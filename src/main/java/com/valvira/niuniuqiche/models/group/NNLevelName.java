/*
 * Pairs an internal level name with its display text, both set by the only constructor.
 */
package com.valvira.niuniuqiche.models.group;

public class NNLevelName {
    public String name;
    public String showName;

    public NNLevelName(String name, String showName) {
        this.name = name;
        this.showName = showName;
    }
}
