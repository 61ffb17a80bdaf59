/*
 * Serializable wrapper around a list of FCHelper messages, reached through a getter and setter,
 * plus a public top_info block.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

public class FCHelpers implements Serializable {
    private List<FCHelper> findcar_messages;
    public TopInfoBean top_info; //最上面的区域

    public List<FCHelper> getFindcar_messages() {
        return findcar_messages;
    }

    public void setFindcar_messages(List<FCHelper> findcar_messages) {
        this.findcar_messages = findcar_messages;
    }
}
