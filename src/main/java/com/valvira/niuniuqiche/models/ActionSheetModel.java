/*
 * Serializable holder of an action sheet's title and items; serialization fails if an item type is
 * not Serializable.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.user.NNActionSheetItem;

import java.io.Serializable;
import java.util.List;

/**
 * 通用的点击弹层，是一组界面，不是单个的界面
 */

public class ActionSheetModel implements Serializable {
    public List<NNActionSheetItem> items;
    public String title;
}
