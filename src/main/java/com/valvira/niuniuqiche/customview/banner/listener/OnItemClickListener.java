/*
 * Callback that receives the position of a clicked item.
 */
package com.valvira.niuniuqiche.customview.banner.listener;

public interface OnItemClickListener {
     void onItemClick(int position);
}
