/*
 * Groups a ShareText, a Suggest and a ShareCard in public fields, with no logic.
 */
package com.valvira.niuniuqiche.models.share;

public class Share {

    public ShareText text;
    public Suggest suggest_title;
    public ShareCard card;
}
