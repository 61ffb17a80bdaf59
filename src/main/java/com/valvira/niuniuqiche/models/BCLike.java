/*
 * Holds the like count as ready-made display text.
 */
package com.valvira.niuniuqiche.models;

public class BCLike {
    public String display_like_counter;
}
