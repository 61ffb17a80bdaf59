/*
 * Orders banners by the text form of their ids, so id 10 sorts before id 9 because the strings are
 * compared character by character.
 */
package com.valvira.niuniuqiche.utils;

import com.valvira.niuniuqiche.models.banner.NNBanner;

import java.util.Comparator;

public class ComparatorBanner implements Comparator<NNBanner> {


    @Override
    public int compare(NNBanner banner0, NNBanner banner1) {
        return String.valueOf(banner0.getId()).compareTo(String.valueOf(banner1.getId()));

    }
}
