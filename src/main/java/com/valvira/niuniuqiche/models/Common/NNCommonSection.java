/*
 * Serializable section settings: type, items kept as one string, cell type, extra NNButton list,
 * two bottom margins and a header title.
 */
package com.valvira.niuniuqiche.models.Common;

import com.valvira.niuniuqiche.models.NNButton;

import java.io.Serializable;
import java.util.List;

public class NNCommonSection implements Serializable{

    public String section_type;
    public String section_items;
    public String cell_type;
    public List<NNButton> more_buttons;
    public int section_bottom_margin;
    public int cell_bottom_margin;
    public String section_header_title;
}
