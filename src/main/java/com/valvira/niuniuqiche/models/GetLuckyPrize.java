/*
 * Pairs a prize result dialog with a generic message dialog, and either field reads null when not
 * set.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

//领取抽奖的
public class GetLuckyPrize {
    public TaskBonusDialog result_dialog;
    public CommonDialogInfo message_dialog;
}
