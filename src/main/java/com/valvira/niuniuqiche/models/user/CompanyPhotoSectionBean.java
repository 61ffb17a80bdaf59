/*
 * A titled photo section holding a list of PubPhoto entries and a SectionBottomBean footer. Each
 * stays null until assigned.
 */
package com.valvira.niuniuqiche.models.user;

import com.valvira.niuniuqiche.models.fc_detail.PubPhoto;

import java.io.Serializable;
import java.util.List;

public class CompanyPhotoSectionBean implements Serializable {
    public String section_title;

    public List<PubPhoto> photos;
    public SectionBottomBean section_bottom;

}
