/*
 * Holds one feature entry's title, icon and schema strings, with no behaviour.
 */
package com.valvira.niuniuqiche.models.verifications;

public class NNFeature implements java.io.Serializable {
    public String title;
    public String icon;
    public String schema;
}
