/*
 * NNCellBaseBean subclass that adds only a list of NNButton entries.
 */
package com.valvira.niuniuqiche.models.Common;

import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.NNCellBaseBean;

import java.util.List;

public class NNMoreButton extends NNCellBaseBean{

    public List<NNButton> moreButtons;
}
