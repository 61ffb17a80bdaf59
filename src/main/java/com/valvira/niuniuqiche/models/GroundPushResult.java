/*
 * A list of companies plus a separate total_count, which nothing here ties to the size of that
 * list.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class GroundPushResult {
    public int total_count;
    public List<GroundPushCompany> companies;
}
