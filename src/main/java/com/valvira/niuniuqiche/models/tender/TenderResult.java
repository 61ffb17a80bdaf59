/*
 * Data holder with private fields and plain getters and setters; none of the accessors validate or
 * transform what they store or return.
 */
package com.valvira.niuniuqiche.models.tender;

import com.valvira.niuniuqiche.models.NotifyGuide;

/**
 * 立即出价 返回的结果
 */
public class TenderResult {

    /**
     * tender_id : 139364
     * can_quick_resource : No
     * message :
     * schema_url :
     * notify_guide : {"has_submitted":true}
     * type : 1
     */

    private int tender_id;
    /**
     * This is kept as text rather than a boolean, and the sample gives "No", so callers compare
     * strings.
     */
    private String can_quick_resource;
    /**
     * The sample shows message and schema_url arriving empty, so check for an empty string as well
     * as null before showing or opening them.
     */
    private String message;
    private String schema_url;
    private NotifyGuide notify_guide;
    /**
     * This is a primitive int, so a missing value reads as 0, which differs from the sample value
     * 1.
     */
    private int type;

    public int getTender_id() {
        return tender_id;
    }

    public void setTender_id(int tender_id) {
        this.tender_id = tender_id;
    }

    public String getCan_quick_resource() {
        return can_quick_resource;
    }

    public void setCan_quick_resource(String can_quick_resource) {
        this.can_quick_resource = can_quick_resource;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public NotifyGuide getNotify_guide() {
        return notify_guide;
    }

    public void setNotify_guide(NotifyGuide notify_guide) {
        this.notify_guide = notify_guide;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
