/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.valvira.niuniuqiche.models.res;

public class ResPromotionInfo {
}
