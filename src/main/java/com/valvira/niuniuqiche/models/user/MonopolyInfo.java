/*
 * Pairs a list of Brand entries with an intercept_message text. Neither is checked.
 */
package com.valvira.niuniuqiche.models.user;

import com.valvira.niuniuqiche.models.Brand;

import java.io.Serializable;
import java.util.List;

public class MonopolyInfo implements Serializable {

    public List<Brand> brands;
    public String intercept_message;

}
