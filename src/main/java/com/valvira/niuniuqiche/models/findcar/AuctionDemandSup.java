package com.valvira.niuniuqiche.models.findcar;

import java.io.Serializable;
import java.util.List;

/**
 * One requirement of an auction find-car and how the bidder matches it.
 */
public class AuctionDemandSup implements Serializable {
    private String id;
    private String style;
    /**
     * Serializing this object also serializes each AuctionDemand in values, and the list instance
     * itself must be Serializable too.
     */
    private List<AuctionDemand> values;
    private String placeholder;
    /**
     * limit_size is a primitive int, so it reads 0 when never set and 0 cannot be told apart from
     * absent.
     */
    private int limit_size;
    private String status;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public List<AuctionDemand> getValues() {
        return values;
    }

    public void setValues(List<AuctionDemand> values) {
        this.values = values;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public int getLimit_size() {
        return limit_size;
    }

    public void setLimit_size(int limit_size) {
        this.limit_size = limit_size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
