/*
 * Commission breakdown made of one summary row and a list of price rows, each with a title and
 * HTML detail. Price rows add a description link, and everything is Serializable.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

public class CalcCommission implements Serializable {
    public PriceSummaryItem price_summary_item;
    public List<PriceItem> price_items;

    public static class PriceSummaryItem implements Serializable {
        public String title; // 结算汽车价格
        public String detail_html; // ￥76,000
    }

    public static class PriceItem implements Serializable {
        public String title; // 标准佣金
        public String detail_html; // ￥2000
        public String desc_scheme_url; // bodo://webview?url=sample.com
    }
}
