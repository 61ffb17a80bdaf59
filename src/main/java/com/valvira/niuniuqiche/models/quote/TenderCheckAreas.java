/*
 * Plain public-field holder: an input-visibility flag, reason tags, a reason string and an HTML
 * tip.
 */
package com.valvira.niuniuqiche.models.quote;

import java.io.Serializable;
import java.util.List;

public class TenderCheckAreas implements Serializable {
    public boolean show_tender_reason_input;
    public List<String> reason_tags;
    public String reason;
    public String area_match_tip_html;
}
