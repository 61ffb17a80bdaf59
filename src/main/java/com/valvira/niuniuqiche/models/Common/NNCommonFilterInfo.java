/*
 * Serializable titled group of options, each an NNCommonFilterItem.
 */
package com.valvira.niuniuqiche.models.Common;

import java.io.Serializable;
import java.util.List;

public class NNCommonFilterInfo implements Serializable {
    public String title;
    public List<NNCommonFilterItem> options;

}
