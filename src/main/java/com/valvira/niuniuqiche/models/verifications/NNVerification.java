/*
 * Public-field data holder for one verification entry: several text strings, a status display
 * string, a list of NNFeature entries and an NNButton.
 */
package com.valvira.niuniuqiche.models.verifications;

import com.valvira.niuniuqiche.models.NNButton;

import java.io.Serializable;
import java.util.List;

public class NNVerification implements Serializable{
    public String title;
    public String subtitle;
    public String title_tag;
    public String desc;
    public String status_display;
    public List<NNFeature> features;
    public NNButton button;
}
