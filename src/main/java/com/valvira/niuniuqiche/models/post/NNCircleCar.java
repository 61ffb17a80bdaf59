/*
 * Serializable aggregate of a post section, a timeline section and a CommonDialogInfo. Both
 * sections carry a CRSectionHeader; the post section adds a batch example, a batch publishing
 * flag, a message and a list of NNResource posts, while the timeline section holds one
 * BusinessDonutOfOne.
 */
package com.valvira.niuniuqiche.models.post;

import com.valvira.niuniuqiche.models.BusinessDonutOfOne;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.io.Serializable;
import java.util.List;

public class NNCircleCar implements Serializable{
    public PostSectionBean post_section;
    public TimelineSectionBean timeline_section;
    public CommonDialogInfo dialog_info;


    /**
     * Nested beans implement Serializable.
     */
    public static class PostSectionBean implements Serializable {

        public CRSectionHeader section_header;

        public String batch_example;
        public boolean batch_res_publishing;
        public String message;

        public List<NNResource> posts;

    }

    public static class TimelineSectionBean implements Serializable {
        public CRSectionHeader section_header;

       public BusinessDonutOfOne timeline;
    }

}
