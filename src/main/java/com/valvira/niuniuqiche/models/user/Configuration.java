package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

/**
 * price is a float and reads 0 when unset.
 */
public class Configuration implements Serializable {
    public String human_remark;
    public float price;
    public String remark;
}
