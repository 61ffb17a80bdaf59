/*
 * Pairs an evaluation dialog with a generic message dialog, and either field reads null when not
 * set.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

/**
 * 用户评价的dialogBean
 */

public class EvaluationBean {

    public NNEvaluation evaluation_dialog;
    public CommonDialogInfo message_dialog;
}
