/*
 * Four Serializable strings with no logic; all start as null.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class NotifyInfo implements Serializable {
    public String content;
    public String schema;
    public String title;
    public String small_icon;
}
