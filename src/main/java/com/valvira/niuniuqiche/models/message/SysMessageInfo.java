package com.valvira.niuniuqiche.models.message;

import java.io.Serializable;

/**
 * Public fields with no accessors, both null until assigned.
 */
public class SysMessageInfo implements Serializable {
    public String content;
    public String created_at;
}
