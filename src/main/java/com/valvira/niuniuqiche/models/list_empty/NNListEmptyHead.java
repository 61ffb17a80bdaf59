/*
 * Stateless marker type whose class alone sets it apart from other list items.
 */
package com.valvira.niuniuqiche.models.list_empty;

/**
 * 自己扔到adapter中去 不需要recyclerview提示
 */
public class NNListEmptyHead {

    public NNListEmptyHead() {

    }
}
