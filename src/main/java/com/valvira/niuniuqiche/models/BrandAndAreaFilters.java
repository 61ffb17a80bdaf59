package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * Both lists hold plain strings and are null until assigned.
 */
public class BrandAndAreaFilters {
    public List<String> areas;
    public List<String> brands;
}
