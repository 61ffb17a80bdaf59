/*
 * Groups banners, one owner profile and a list of car posts into a single public-field data
 * object.
 */
package com.valvira.niuniuqiche.models.generalize;

import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.banner.NNBanner;

import java.util.List;

public class GeneralizeInfo {

	public List<NNBanner> banners;

	public Owner owner;

	public List<SearchCarItem> posts;

}
