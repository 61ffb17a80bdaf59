/*
 * Serializable option: display title, pinyin string and filter key.
 */
package com.valvira.niuniuqiche.models.Common;

import java.io.Serializable;

public class NNCommonFilterItem implements Serializable{

    public String pinyin;
    public String title;
    public String filter_key;

}
