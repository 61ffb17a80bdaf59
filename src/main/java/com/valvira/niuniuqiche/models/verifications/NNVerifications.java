/*
 * Groups a list of NNVerification entries with a TopInfoBean and a BottomAdBean, which pairs an
 * image URL with a schema string.
 */
package com.valvira.niuniuqiche.models.verifications;

import com.valvira.niuniuqiche.models.TopInfoBean;

import java.util.List;

public class NNVerifications {
    public List<NNVerification> verifications;
    public TopInfoBean top_info;

    public BottomAdBean bottom_ad;

    public static class BottomAdBean{
        public String image_url;
        public String schema;
    }
}
