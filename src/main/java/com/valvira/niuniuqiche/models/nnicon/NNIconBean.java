/*
 * Serializable holder of four separate NNIconInfo lists, one per icon group: other, vip, vip_year
 * and verification.
 */
package com.valvira.niuniuqiche.models.nnicon;

import java.io.Serializable;
import java.util.List;

public class NNIconBean implements Serializable {
    public List<NNIconInfo> other_icons;
    public List<NNIconInfo> vip_icons;
    public List<NNIconInfo> vip_year_icons;
    public List<NNIconInfo> verification_icons;
}
