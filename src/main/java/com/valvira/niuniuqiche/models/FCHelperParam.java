package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class FCHelperParam implements Serializable {
    private String leftTitle;
    private String rightTitle;

    /**
     * Both titles are stored as given, and either may be null. The class is Serializable, so
     * renaming a field changes its serialized form.
     */
    public FCHelperParam(String leftTitle, String rightTitle) {
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }
}
