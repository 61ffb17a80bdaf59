/*
 * A titled video section with a list of VideoBean entries and a SectionBottomBean footer.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;
import java.util.List;

public class CompanyVideoSectionBean implements Serializable {
    public String section_title;
    public List<VideoBean> videos;
    public SectionBottomBean section_bottom;

}
