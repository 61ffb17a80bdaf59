/*
 * A Serializable pair of name and value strings with no behaviour.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class NameValue implements Serializable {

    public String name;
    public String value;
}
