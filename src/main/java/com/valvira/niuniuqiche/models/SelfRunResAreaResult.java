/*
 * Groups SelfRunResource posts into sections, each with its own header title, alongside navigation
 * data.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class SelfRunResAreaResult {

    public NNCommonNav nav;
    public List<SectionPosts> sections;


    public static class SectionPosts {

        /**
         * Each SelfRunResource also has its own section_header_title, and nothing here keeps the
         * two equal.
         */
        public String section_header_title;
        public List<SelfRunResource> posts;

    }
}
